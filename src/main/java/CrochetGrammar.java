/*
 * Randomly builds crochet stitch patterns from ten base stitch types and draws them beside a
 * control panel, as a Processing sketch. Each frame, draw refreshes control hover states, draws
 * the current stitches, clusters, pieces, filler pieces and row in fixed horizontal bands, then
 * draws the panel on top. A mouse press marks hovered controls as pressed, and the matching
 * release toggles checkboxes, copies every control's value into the generation fields and, for the
 * Generate button, runs the chain generateStitches, generateClusters, generateFillerStitches,
 * generateAlternateCluster, generateRow. Each step rebuilds shared list fields that the later
 * steps and testDraw read.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class CrochetGrammar extends PApplet {
	//Draw engine
	//storage/ memory for stitches, clusters, pieces, rows, etc., to be used in drawing
	//ui controls for user

	Stitch coreSts[] = new Stitch[10];

	/**
	 * These progress fields are set here and not read by any shown method.
	 */
	int currHeightAboveRow = 0;
	int currWidthProg = 0;
	int maxWidth = 10;
	int prevAnchor = -1;
	int currAnchor = -1;
	Stitch currStitch;
	Stitch lastStitch;

	//array lists to hold current progress in pattern
	ArrayList stitches = new ArrayList();
	/**
	 * generateClusters replaces this list and passes the same list object to the first
	 * PatternPiece, so pieces[0] and clusters refer to one list until the next generation.
	 */
	ArrayList clusters = new ArrayList();
	/**
	 * After a generation, index 0 is the main piece and, when horizontal reversal is on, index 1
	 * is its mirrored copy.
	 */
	ArrayList pieces = new ArrayList();

	/**
	 * Holds either nothing or a single piece of repeated filler stitches, rebuilt by
	 * generateFillerStitches.
	 */
	ArrayList fillerPieces = new ArrayList();

	/**
	 * generateRow clears this and adds exactly one Row, which testDraw lays out at y 500.
	 */
	ArrayList rows = new ArrayList();

	//Fonts
	PFont masterFont;
	PFont titleFont;

	// ---------------------------------------------------------------//
	// SETUP
	// ---------------------------------------------------------------//

	public void setup() {
		// The window is 1000 by 600; the left uiWidth (250) pixels hold the panel, and testDraw
		// offsets every pattern x by uiWidth so it starts to the right of it.
		size(1000, 600);
		smooth();

		//Fonts
		masterFont = loadFont("ArialMT-11.vlw");
		titleFont = loadFont("Arial-Black-24.vlw");

		//initialize stitches - Stitch ID, CoreSt ID, name, width, height, needsAnchor, anchorSt
		//core stitches
		coreSts[0] = new Stitch(-1, 0, "slip knot", 0, 0, false, -1);
			// The x and y passed to initGraphics are only starting values, since drawStitch
			// overwrites both each time a stitch is drawn.
			coreSts[0].initGraphics(0, 1, 5, 5, loadImage("SlipKnotStart.png"));

		coreSts[1] = new Stitch(-1, 1, "close slip knot", 0, 0, true, -1);
			coreSts[1].initGraphics(20, 1, 5, 5, loadImage("SlipKnotEnd.png"));

		coreSts[2] = new Stitch(-1, 2, "turn right", 0, 0, false, -1);
			coreSts[2].initGraphics(40, 1, 0, 0, loadImage("SlipKnotStart.png"));

		coreSts[3] = new Stitch(-1, 3, "turn left", 0, 0, false, -1);
			coreSts[3].initGraphics(60, 1, 0, 0, loadImage("SlipKnotEnd.png"));

		// Indexes 4 to 9 are the stitches generation draws from: generateStitches and generateRand
		// pick 4..9, generateFillerStitches picks 5..9, and a symmetric peak always uses index 4,
		// so reordering this array changes what each range yields.
		coreSts[4] = new Stitch(-1, 4, "chain", 1, 0, false, -1);
			coreSts[4].initGraphics(80, 1, 20, 10, loadImage("ChainStitch.png"));


		coreSts[5] = new Stitch(-1, 5, "slip stitch", 1, 0, true, -1);
			coreSts[5].initGraphics(100, 1, 20, 10, loadImage("SlipStitch.png"));

		// For indexes 6 to 9 the drawn height is 20 times h (20, 40, 60, 80) and the drawn width
		// is always 20, so a cluster of three such stitches measures 60 pixels wide.
		coreSts[6] = new Stitch(-1, 6, "single crochet", 1, 1, true, -1);
			coreSts[6].initGraphics(120, 1, 20, 20, loadImage("SingleCrochet.png"));

		coreSts[7] = new Stitch(-1, 7, "half double crochet", 1, 2, true, -1);
			coreSts[7].initGraphics(140, 1, 20, 40, loadImage("HalfDoubleCrochet.png"));

		coreSts[8] = new Stitch(-1, 8, "double crochet", 1, 3, true, -1);
			coreSts[8].initGraphics(160, 1, 20, 60, loadImage("DoubleCrochet.png"));

		coreSts[9] = new Stitch(-1, 9, "triple crochet", 1, 4, true, -1);
			coreSts[9].initGraphics(180, 1, 20, 80, loadImage("TripleCrochet.png"));

		// ui
		loadUI();
	}

	// ---------------------------------------------------------------//
	// UPDATE
	// ---------------------------------------------------------------//
	public void update(){
		// Runs first in each frame, so hover flags match the current mouse before controls are
		// drawn and before a later press asks pressedUI about them.
		updateUI();
	}

	// ---------------------------------------------------------------//
	// DRAW
	// ---------------------------------------------------------------//

	public void draw() {
		update();
		background(255);

		testDraw();
		// The panel is drawn after the patterns, so it covers anything that would reach into the
		// left uiWidth pixels.
		drawUI();
	}

	/**
	 * Draws each generated level in its own band: raw stitches at y 100, clusters at 200, pieces
	 * at 300, filler pieces at 400 and the row at 500.
	 */
	public void testDraw(){
		//placeholder draw, just to show things
		for(int ii = 0; ii < stitches.size(); ii++){
			Stitch tmpSt = (Stitch)stitches.get(ii);
				if(tmpSt.needsAnchor){
					fill(255);
				}else{
					fill(0);
				}
			// Stitches sit 50 pixels apart, the first at uiWidth + 50 (x 300).
			tmpSt.drawStitch(50 * (ii + 1) + uiWidth, 100);
		}

		int growWidth = 50;
		for(int ii = 0; ii < clusters.size(); ii++){
			Cluster clst = (Cluster)clusters.get(ii);

			// drawCluster sets wid to the width just drawn, so the advance below uses this frame's
			// width plus a 25 pixel gap.
			clst.drawCluster(growWidth + uiWidth, 200);

			growWidth += clst.wid + 25;
		}

		growWidth = 50;
		for(int ii = 0; ii < pieces.size(); ii++){
			PatternPiece tmpPc = (PatternPiece)pieces.get(ii);

			for(int jj = 0; jj < tmpPc.clusters.size(); jj++){
				Cluster clst = (Cluster)tmpPc.clusters.get(jj);

				clst.drawCluster(growWidth + uiWidth, 300);

				growWidth += clst.wid  + 25;
			}
		}

		growWidth = 50;
		for(int ii = 0; ii < fillerPieces.size(); ii++){
			PatternPiece tmpPc = (PatternPiece)fillerPieces.get(ii);

			for(int jj = 0; jj < tmpPc.clusters.size(); jj++){
				Cluster clst = (Cluster)tmpPc.clusters.get(jj);

				clst.drawCluster(growWidth + uiWidth, 400);

				growWidth += clst.wid + 25;
			}
		}

		//rows, drawn without gaps between clusters
		growWidth = 50;
		// The row holds the same piece objects several times, so each repeat redraws those
		// clusters and stitches at a new x.
		for(int ii = 0; ii < rows.size(); ii++){
			Row row = (Row)rows.get(ii);

			for(int jj = 0; jj < row.pieces.size(); jj++){
				PatternPiece tmpPc = (PatternPiece)row.pieces.get(jj);

				for(int kk = 0; kk < tmpPc.clusters.size(); kk++){
					Cluster clst = (Cluster)tmpPc.clusters.get(kk);

					clst.drawCluster(growWidth + uiWidth, 500);

					growWidth += clst.wid;
				}
			}
		}
	}

	// ---------------------------------------------------------------//
	// LISTEN
	// ---------------------------------------------------------------//

	public void mousePressed() {
		//check for UI
		if(!pressedUI()){
			//stitches
			for(int ii = 0; ii < stitches.size(); ii++){
				// pressedUI runs for its side effect as well: it marks hovered controls as
				// pressed. Only presses outside the panel and its controls reach this console dump
				// of stitch names, cluster contents and piece contents.
				Stitch tempSt = (Stitch)stitches.get(ii);
				print(tempSt.name + ", ");
			}
			println();
			//Clusters
			for(int ii = 0; ii < clusters.size(); ii++){
				Cluster tempCl = (Cluster)clusters.get(ii);
				// contents is the semicolon list built by appendStitch, e.g. "chain;single
				// crochet;".
				println(tempCl.contents);
			}
			println();
			//pieces
			for(int ii = 0; ii < pieces.size(); ii++){
				PatternPiece tempPc = (PatternPiece)pieces.get(ii);
					println("piece piece: ");
					for(int jj = 0; jj < tempPc.clusters.size(); jj++){
						Cluster tempCl = (Cluster)tempPc.clusters.get(jj);
						println(tempCl.contents);
					}
			}
			println();
		}
	}

	public void mouseReleased(){
		// Every release goes to the UI, which commits control values and fires the Generate button
		// if it was pressed.
		releaseUI();
	}


	// ---------------------------------------------------------------//
	// GENERATE
	// ---------------------------------------------------------------//

	//for testing and reference - throws up 1 pattern piece of multiple clusters aligned in a horizontal row - no row construction yet
	public void generateRand(){

		// Builds 1 to 5 stitches (random(5) gives 0..4, plus 1), grouping each new stitch either
		// into a fresh cluster or onto the last one, then appends one piece; pieces is not
		// cleared, so repeated calls add pieces.
		stitches = new ArrayList();
		clusters = new ArrayList();
		Cluster tmpClst;
		int randStNum = (int)random(5) + 1;
		for(int ii = 0; ii < randStNum; ii++){
			//Stitches
			int tempStID = (int)random(coreSts.length- 4) + 4;	//currently limited to stitches after turn types
			stitches.add(coreSts[tempStID].copyStitch());

			//Clusters
			//manually check initial cluster
			if(clusters.size() == 0){
				tmpClst = new Cluster(coreSts[tempStID].copyStitch());
				clusters.add(tmpClst);
			}else{
				//rando addition
				if((int)random(2) == 0){//if new cluster
					tmpClst = new Cluster(coreSts[tempStID].copyStitch());
					clusters.add(tmpClst);
				}else{ //if old cluster
					tmpClst = (Cluster)clusters.get(clusters.size() - 1);

					//adding stitch
					tmpClst.appendStitch(coreSts[tempStID].copyStitch());
				}
			}
		}

		//Pieces
		PatternPiece tmpPc = new PatternPiece(clusters);
		//Add to master ArrayLists
		pieces.add(tmpPc);
	}

	// ---------------------------------------------------------------//

	public void generateStitches(){
		//make new stitches ArrayList
		stitches = new ArrayList();
		// Either the slider value (0 to 100) or, when that value is 0, a random count of 1 to 5.
		int procStNum = 0;
		int tempStID;
		//how many
		if(numStitches == 0){
			procStNum = (int)random(5) + 1;
		}else{
			procStNum = numStitches;
		}
		//fill stitches ArrayList
		for(int ii = 0; ii < procStNum; ii++){
			if(ii == 0){
				tempStID = (int)random(coreSts.length- 4) + 4;	//currently limited to stitches after turn types
				stitches.add(coreSts[tempStID].copyStitch());
			}else{
				// With chanceOfRepetition 100 every stitch repeats the first one's type; with 0
				// the type is always drawn afresh, though it may still match by chance.
				if((int)random(100) < chanceOfRepetition){
					//repeat same stitch previous
					Stitch tmpSt = (Stitch)stitches.get(ii-1);
					// The repeat is copied from the core table by coreStID, not from the previous
					// stitch object.
					stitches.add(coreSts[tmpSt.coreStID].copyStitch());
				}else{
					//generate another stitch
					tempStID = (int)random(coreSts.length- 4) + 4;	//currently limited to stitches after turn types
					stitches.add(coreSts[tempStID].copyStitch());
				}

			}
		}
		//symmetry
		if((int)random(100) < chanceOfSymmetry){
			symmetrical = true;
			// For 5 stitches itemNum is 2; for 4 it is also 2.
			int itemNum = procStNum/2;	//number of items per side
			// The odd test uses the count before any insertion: with 5 stitches the middle index 2
			// becomes a chain, while with 4 a chain is inserted at index 2, making 5 stitches with
			// the chain in the middle.
			if(insertChainAtPeak && procStNum%2 == 1){
				//add only a chain to peak
				stitches.set(itemNum, coreSts[4].copyStitch());
			}else if(insertChainAtPeak){
				//add a level of item*
				stitches.add(itemNum, coreSts[4].copyStitch());
			}
			//from start copy over
			for(int ii = 0; ii < itemNum; ii++){
				Stitch tmpSt = (Stitch)stitches.get(ii);
				// Mirrors the first itemNum stitches onto the end: [A,B,C,D,E] becomes
				// [A,B,C,B,A], and [A,B,C,D] without a peak chain becomes [A,B,B,A].
				stitches.set(stitches.size()-1-ii, tmpSt.copyStitch());
			}
		}else{
			symmetrical = false;
		}
		// generateClusters reads the symmetrical flag set just above, so it must run after this
		// step.
		generateClusters();
	}

	// ---------------------------------------------------------------//

	public void generateClusters(){
		// Clearing pieces here discards any reversed piece or generateRand pieces from earlier
		// generations.
		clusters = new ArrayList();
		pieces = new ArrayList();
		//global
		Cluster tmpClst;
		//random for grouping
		int clusteringRand = (int)random(100);
		//grouping or no
		if(clusteringRand < chanceToGroup){
			// The same draw also serves as the first stitch's check in the non-symmetric loop,
			// where it is already below chanceToGroup, so that stitch never closes its cluster on
			// that condition alone.
			clustersOn = true;
		}else{
			clustersOn = false;
		}
		//make clusters
		if(clustersOn){
			// random(6) gives 0..5, so a grouped cluster spans 2 to 7.
			int maxCluster = (int)random(6) + 2;	//max cluster size
			if(symmetrical){//if symmetrical
				//center it
				int symTemp = stitches.size()/2; //middle of row
				tmpClst = null;
				int startAt = 0;
				// Example: 6 stitches and maxCluster 4 give symTemp 3 and startAt 3 - 2 - 1 = 0; 5
				// stitches and maxCluster 3 give startAt 2 - 1 = 1. startAt can be negative for
				// short rows, which just places every stitch inside the window.
				if(stitches.size()%2 == 0 && maxCluster%2 == 0){
					startAt = symTemp - (maxCluster/2)-1;
				}else{
					startAt = symTemp - (maxCluster/2);
				}
				//go through stitches, and organize into clusters
				for(int ii = 0; ii < stitches.size(); ii++){
					// Both ends are inclusive, so the window covers maxCluster + 1 positions; with
					// startAt 1 and maxCluster 3 it takes indexes 1 to 4 of 5 stitches.
					if(ii >= startAt && ii <= startAt + maxCluster){
						//start making symmetric cluster
						if(tmpClst == null){
							tmpClst = new Cluster();
						}
						//append
						tmpClst.appendStitch(((Stitch)stitches.get(ii)).copyStitch());
					}else{
						//follow traditional rules to generate around
						Stitch tmpSt = (Stitch)stitches.get(ii);
						// Outside the window each stitch becomes its own one-stitch cluster, added
						// at once so order is kept.
						tmpClst = new Cluster(tmpSt.copyStitch());
						//store cluster
						clusters.add(tmpClst);
						//reset cluster
						tmpClst = null;
					}
					//when event passes store backlog
					if(ii == min(startAt + maxCluster, stitches.size()-1)){
						// The grouped cluster is added when ii reaches the window's end, or the last stitch
						// if the window runs past it, which keeps it in order between the single clusters.
						clusters.add(tmpClst);
						//reset cluster
						tmpClst = null;
					}
				}
			}else{//not symmetrical
				//sporadic groups
				tmpClst = null;
				// Counts stitches in the open cluster so it can close once it reaches maxCluster.
				int stitchesInCluster = 0; //at 0, new cluster
				//for loop to run through array
				for(int ii = 0; ii < stitches.size(); ii++){
					if(tmpClst == null){
						//make cluster
						tmpClst = new Cluster();
					}
					tmpClst.appendStitch(((Stitch)stitches.get(ii)).copyStitch());
					stitchesInCluster++;

					//store, reset conditions
					if(ii == stitches.size()-1 || stitchesInCluster == maxCluster || clusteringRand >= chanceToGroup){
						clusters.add(tmpClst);
						tmpClst = null;
						stitchesInCluster = 0;
					}
					// Redrawn after each stitch, so the decision to close follows the next
					// stitch's append.
					clusteringRand = (int)random(100);
				}
			}
		}else{
			//no grouping
			for(int ii = 0; ii < stitches.size(); ii++){
				Stitch tmpSt = (Stitch)stitches.get(ii);
				tmpClst = new Cluster(tmpSt.copyStitch());
				clusters.add(tmpClst);
			}
		}
		//create piece[0] array
		PatternPiece pcInit = new PatternPiece(clusters);
		// The piece wraps the clusters list itself, and its counts are taken once here.
		pieces.add(pcInit);

		//additional programs
		generateFillerStitches();
		// Filler and reversal must run before generateRow, since the row copies whatever pieces
		// and fillerPieces hold at that moment; the reversal reads pieces[0], which exists from
		// the line above.
		generateAlternateCluster();
		generateRow();

	}

	// ---------------------------------------------------------------//

	public void generateFillerStitches(){
		//add
		fillerPieces = new ArrayList();
		// With 0 filler stitches fillerPieces stays empty, so the row gets no filler.
		if(numFillerStitches > 0){
			// random(5) gives 0..4, so filler uses core indexes 5 to 9, never a chain.
			int tmpStID = (int)random(coreSts.length-5) + 5; //from core sts 5+
			Stitch tmpSt = coreSts[tmpStID].copyStitch();

			PatternPiece fillerPiece = new PatternPiece();
			for(int ii = 0; ii < numFillerStitches; ii++){
				// Every filler cluster holds its own copy of one chosen stitch type, so all filler
				// stitches match.
				fillerPiece.appendCluster(new Cluster(tmpSt.copyStitch()));
			}
			fillerPieces.add(fillerPiece);
		}
	}

	// ---------------------------------------------------------------//

	public void generateAlternateCluster(){
		// Built unconditionally but only stored when reversal is on and a first piece exists.
		PatternPiece alt = new PatternPiece();
			//flip everything over horizontally
			if(horizontalReversal && pieces.size() > 0){
				PatternPiece tempPc = (PatternPiece)pieces.get(0);
				// Reverses both cluster order and stitch order inside each cluster: clusters
				// [A,B][C] become [C][B,A].
				for(int ii = tempPc.clusters.size()-1; ii >= 0; ii--){
					Cluster oldClst = (Cluster)tempPc.clusters.get(ii);
					Cluster newClst = new Cluster();
					//reverse stitch order within the cluster
					for(int jj = oldClst.clustSts.size()-1; jj >= 0; jj--){
						newClst.appendStitch(((Stitch)oldClst.clustSts.get(jj)).copyStitch());
					}
					alt.appendCluster(newClst);
				}
				// Becomes pieces[1], so the row alternates the original and mirrored piece.
				pieces.add(alt);
			}
	}

	// ---------------------------------------------------------------//

	public void generateRow(){
		//rows
			//add filler pieces between normal pieces
			rows = new ArrayList();
			// The single row built from pieces and filler pieces, stored as rows[0].
			Row row = new Row();
			int rowNum = lengthRows;
			//add first filler round
			if(numFillerStitches > 0){
				for(int jj = 0; jj < fillerPieces.size(); jj++){
					row.appendPiece((PatternPiece)fillerPieces.get(jj));
				}
			}
			// With the default lengthRows 5 this leaves 4 repeats; with filler and reversal the
			// row is F, then 4 times P, A, F, giving 13 piece entries that share the same 3 piece
			// objects.
			rowNum--;	//account for first filler round just in case
			for(int jj2 = 0; jj2 < rowNum; jj2++){
				//cycle through pieces
				for(int kk = 0; kk < pieces.size(); kk++){
					row.appendPiece((PatternPiece)pieces.get(kk));
				}
				//fillerpieces
				for(int kk = 0; kk < fillerPieces.size(); kk++){
					row.appendPiece((PatternPiece)fillerPieces.get(kk));
				}
			}
			rows.add(row);
	}

	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//
	// STITCH
	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//

	class Stitch {
		int ID;
		int coreStID;
		String name;
		int w;
		int h;
		/**
		 * testDraw chooses the fill from this flag before drawing each stitch.
		 */
		Boolean needsAnchor;
		int anchorStitch;	//id of stitch which it func as anchor for

		PImage img;
		int x;
		int y;
		int drawW;
		int drawH;

		/**
		 * Holds logical stitch data only; initGraphics must be called before drawStitch because
		 * img is otherwise null.
		 */
		Stitch(int stitchId, int coreStID, String name, int w, int h, Boolean needsAnchor, int anchorStitch) {
			this.ID = stitchId;
			this.coreStID = coreStID;
			this.name = name;
			this.w = w;
			this.h = h;
			this.needsAnchor = needsAnchor;
			this.anchorStitch = anchorStitch;
		}

		public void initGraphics(int x, int y, int drawW, int drawH, PImage img){
			this.x = x;
			this.y = y;
			this.drawW = drawW;
			this.drawH = drawH;
			this.img = img;
		}

		/**
		 * Records where the stitch was last drawn, so x and y change every frame it is on screen.
		 */
		public void drawStitch(int x, int y){
			this.x = x;
			this.y = y;
			// Drawing from y - drawH puts the bottom of every image on y, so stitches of different
			// heights share a baseline.
			image(img, x, y -drawH);
		}

		/**
		 * The copy shares the same PImage object and starts at the original's last drawn position.
		 */
		public Stitch copyStitch(){
			Stitch copy = new Stitch(this.ID, this.coreStID, this.name, this.w, this.h, this.needsAnchor, this.anchorStitch);
			copy.initGraphics(this.x, this.y, this.drawW, this.drawH, this.img);
			return copy;
		}


	}

	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//
	// CLUSTER
	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//

	class Cluster{
		/**
		 * Grows by name plus ";" on each append, e.g. "double crochet;chain;".
		 */
		String contents = "";
		ArrayList clustSts = new ArrayList();
		int drawW;
		/**
		 * Stays 0 until the cluster is first drawn; testDraw relies on drawCluster setting it.
		 */
		int wid = 0;
		int numStitches = 0;

		/**
		 * Takes the given list as is and derives only numStitches; drawW and contents keep their
		 * initial values.
		 */
		Cluster(ArrayList clustSts){
			this.clustSts = clustSts;
			numStitches = clustSts.size();
		}

		Cluster(Stitch tmpSt){
			appendStitch(tmpSt);
		}

		Cluster(){
		}

		/**
		 * Draws stitches left to right from x, each advanced by its drawW, and stores the total
		 * width: a chain and a double crochet give wid 40.
		 */
		public void drawCluster(int x, int y){
			int growWidth = x;
			for(int ii = 0; ii < clustSts.size(); ii++){
				Stitch tmpSt = (Stitch)clustSts.get(ii);
				tmpSt.drawStitch(growWidth, y);
				growWidth += tmpSt.drawW;
			}
			wid = growWidth - x;
		}

		/**
		 * Keeps drawW, contents and numStitches in step with the list, so stitches should be added
		 * only through here.
		 */
		public void appendStitch(Stitch tmpSt){
			drawW += tmpSt.drawW;
			contents += tmpSt.name + ";";
			numStitches++;
			clustSts.add(tmpSt);
		}
	}

	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//
	// PatternPiece
	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//

	class PatternPiece {
		ArrayList clusters = new ArrayList();

		int numStitches = 0;
		int numClusters = 0;

		/**
		 * Stores the given list itself and sums its clusters' stitch counts once; clusters added
		 * to that list later are not counted.
		 */
		PatternPiece(ArrayList clusters){
			this.clusters = clusters;
			Cluster tmpClst;
			for(int ii = 0; ii < clusters.size(); ii++){
				tmpClst = (Cluster)clusters.get(ii);
				numStitches += tmpClst.numStitches;
				numClusters++;
			}
		}

		PatternPiece(){
		}

		/**
		 * Adds the cluster's stitch count as it is now, so later appends to that cluster are not
		 * reflected.
		 */
		public void appendCluster(Cluster clst){
			numStitches += clst.numStitches;
			numClusters++;
			clusters.add(clst);
		}
	}

	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//
	// Row
	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//

	class Row {
		ArrayList pieces = new ArrayList();

		int numStitches = 0;
		int numClusters = 0;
		int numPieces = 0;

		/**
		 * Counts are taken once from the list, as in PatternPiece.
		 */
		Row(ArrayList pieces){
			this.pieces = pieces;
			PatternPiece tmpPc;
			for(int ii = 0; ii < pieces.size(); ii++){
				tmpPc = (PatternPiece)pieces.get(ii);
				numStitches += tmpPc.numStitches;
				numClusters += tmpPc.numClusters;
				numPieces ++;
			}
		}

		Row(){
		}

		/**
		 * The same piece may be appended many times; each time its counts are added again, so
		 * totals count every repeat.
		 */
		public void appendPiece(PatternPiece pc){
			numStitches += pc.numStitches;
			numClusters += pc.numClusters;
			numPieces++;
			pieces.add(pc);
		}
	}

	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//
	// User-Interface
	// ---------------------------------------------------------------//
	// ---------------------------------------------------------------//

	//-------------------------------------------------//
	// UI Classes
	//-------------------------------------------------//

	class Label{
		int id;
		int x;
		int y;
		String words;
		PFont font;
		Label(int id, int x, int y, String words, PFont font){
			this.id = id;
			this.x = x;
			this.y = y;
			this.words = words;
			this.font = font;
		}

		/**
		 * Sets font and black fill itself, so it does not depend on drawing state left by earlier
		 * calls.
		 */
		public void drawLabel(){
			textFont(font);
			fill(0);
			stroke(0);
			strokeWeight(1);
			text(words, x, y);
		}
	}

	/**
	 * A press sets clickCheck only if the button was hovered at the last update; releaseUI acts on
	 * clickCheck and clears it.
	 */
	class Button{
		int id;
		int x;
		int y;
		int w;
		int h;

		String words;

		PFont font;

		int hover;
		int click;
		int standard;
		Boolean hoverCheck = false;
		Boolean clickCheck = false;
		Boolean clicked = false;

		Button(int id, int x, int y, int w, int h, String words, PFont font){
			this.id = id;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;

			this.words = words;
			this.font = font;

			// Light grey normally, darker on hover, darkest while pressed; drawButton checks
			// pressed before hover.
			standard = color(250,250,250);
			hover = color(225, 225, 225);
			click = color(150,150,150);
		}

		public void drawButton(){
			stroke(0);
			strokeWeight(2);
			if(clickCheck){
				fill(click);
			}else if(hoverCheck){
				fill(hover);
			}else{
				fill(standard);
			}
			rect(x, y, w, h);
			textFont(font);
			fill(0);
			// The label starts 5 pixels in and sits 5 pixels below the vertical middle.
			text(words, x+5, y + h/2 + 5);
		}

		public void updateButton(){
			// Strict comparisons mean the border pixels themselves do not count as hovered.
			if(mouseX > x && mouseX < x+w && mouseY > y && mouseY < y+h){
				hoverCheck = true;
			}else{
				hoverCheck = false;
			}
		}
		//true if hovered
		public boolean checkCollision(){
			if(hoverCheck){
				return true;
			}
			return false;
		}

		public void collide(){
			clickCheck = true;
		}

	}

	/**
	 * A press marks clickCheck, and release flips the checked state; clicked is the value
	 * releaseUI reads.
	 */
	class CheckBox{
		int id;
		int x;
		int y;
		int s;
		int hover;
		int click;
		int standard;
		Boolean hoverCheck = false;
		Boolean clickCheck = false;
		Boolean clicked = false;

		CheckBox(int id, int x, int y, int s){
			this.id = id;
			this.x = x;
			this.y = y;
			this.s = s;

			standard = color(250,250,250);
			hover = color(225, 225, 225);
			click = color(150,150,150);
		}

		public void drawCheckBox(){
			stroke(0);
			strokeWeight(2);
			if(clickCheck){
				fill(click);
			}else if(hoverCheck){
				fill(hover);
			}else{
				fill(standard);
			}
			rect(x, y, s, s);
			// A checked box draws a filled square inset 3 pixels on each side.
			if(clicked){
				fill(click);
				rect(x+3, y+3, s-6, s-6);
			}
		}

		public void updateCheckBox(){
			if(mouseX > x && mouseX < x+s && mouseY > y && mouseY < y+s){
				hoverCheck = true;
			}else{
				hoverCheck = false;
			}
		}
		//true if hovered
		public boolean checkCollision(){
			if(hoverCheck){
				return true;
			}
			return false;
		}

		public void collide(){
			clickCheck = true;
		}

		/**
		 * Toggles whenever the box was pressed, even if the pointer left the box before release.
		 */
		public void release(){
			if(clickCheck){
				if(clicked){
					clicked = false;
				}else{
					clicked = true;
				}
				clickCheck = false;
			}
		}
	}

	/**
	 * A horizontal track with a triangular handle; while pressed, the handle follows the mouse and
	 * value runs from 0 to 100.
	 */
	class Slider{
		int id;
		int x;
		int y;
		int w;
		int h;

		PFont font;

		int value = 0;
		int sliderPoint = 0;

		Boolean hoverCheck = false;
		Boolean clickCheck = false;
		Boolean percentage = false;

		Slider(int id, int x, int y, int w, int h, Boolean percentage, PFont font){
			this.id = id;
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;

			this.font = font;
			this.percentage = percentage;

			value = 0;

			// value starts at 0, so the handle starts at the left end x.
			sliderPoint = x + value * (w/10);
		}

		public void drawSlider(){
			stroke(0);
			strokeWeight(1);
			//line
			line(x, y + h - 2, x + w, y + h - 2);
			//ticks
			for(int ii = x; ii < x + w; ii += w/10){
				// Ticks fall every w/10 pixels, 20 for a 200-wide slider, from x to x + 180; the
				// right end line is drawn separately below.
				line(ii, y + h - 1, ii, y + h - 3);
			}
			//ends
			line(x, y + h - 5, x, y + h);
			line(x + w, y + h - 5, x + w, y + h);
			//point
			if(hoverCheck){
				fill(0);
			}else{
				fill(255);
			}
			// The tip points down at the track, and the base spans h/4 pixels each side of
			// sliderPoint at the top.
			triangle(sliderPoint, y + h - 4, sliderPoint + h/4, y, sliderPoint - h/4, y);
			//label
			textFont(font);
			fill(0);
			if(percentage){
				text("" + value + " %", x + w + 5, y + h/2 + 5);
			}else{
				text(value, x + w + 5, y + h/2 + 5);
			}
		}

		public void updateSlider(){
			// Counts as hovered either over the handle's box or over the thin band along the
			// track, so a press on the track also starts a drag.
			if(mouseX > sliderPoint - h/4 && mouseX < sliderPoint - h/4 + h/2 && mouseY > y && mouseY < y + h - 4 || mouseX > x && mouseX < x + w && mouseY > y + h - 5 && mouseY < y + h){
				hoverCheck = true;
			}else{
				hoverCheck = false;
			}

			// While pressed, the handle is clamped to the track, and value is the offset divided
			// by w/100: for w 200 that divisor is 2, so the mouse at x + 57 gives 28 and the right
			// end gives 100.
			if(clickCheck){
				//check it's bounds
				if(mouseX <= x){
					sliderPoint = x;
				}else if(mouseX >= x + w){
					sliderPoint = x + w;
				}else{
					sliderPoint = mouseX;
				}
				//get per
				int perLength = w/100;
				//set value
				value = (sliderPoint - x)/ perLength;
			}
		}

		//true if hovered
		public boolean checkCollision(){
			if(hoverCheck){
				return true;
			}
			return false;
		}

		public void collide(){
			clickCheck = true;
		}

		/**
		 * Ends the drag; the value stays where it was.
		 */
		public void release(){
			clickCheck = false;
		}

	}

	//-------------------------------------------------//
	// UI Declarations
	//-------------------------------------------------//

	ArrayList titleLabels = new ArrayList();
	/**
	 * The panel controls by section; loadUI fills them, and updateUI, drawUI, pressedUI and
	 * releaseUI walk each list.
	 */
	ArrayList titleButtons = new ArrayList();

	ArrayList genSliders = new ArrayList();
	ArrayList genCheckboxes = new ArrayList();
	ArrayList genLabels = new ArrayList();

	ArrayList holdCheckboxes = new ArrayList();
	ArrayList holdLabels = new ArrayList();

	ArrayList finishSliders = new ArrayList();
	ArrayList finishLabels = new ArrayList();

	//-------------------------------------------------//
	// UI Global variables - responsible for holding current values for various operations
	//-------------------------------------------------//

	//Generate
	int numStitches = 0;
	/**
	 * These generation settings are copied from the controls on every mouse release, so a slider
	 * value only takes effect once the mouse is released.
	 */
	int chanceOfRepetition = 0;
	int chanceOfSymmetry = 0;
	Boolean insertChainAtPeak = false;
	int chanceToGroup = 0;
	Boolean groupAroundChains = false;

	//Hold Your Horses
	int numFillerStitches = 0;
	Boolean horizontalReversal = false;

	//Finish
	int amountOffsetRows = 0;
	int numFillerRows = 0;

	/**
	 * Not tied to any control; generateRow builds the row from this count.
	 */
	int lengthRows = 5; //default


	/**
	 * Written by generateStitches and generateClusters for the next step to read.
	 */
	Boolean symmetrical = false;
	Boolean clustersOn = false;

	/**
	 * Width of the panel, used both for the hit test in pressedUI and as the x offset in testDraw.
	 */
	int uiWidth = 250;
	int MODE = 0;
	//-------------------------------------------------//
	// UI Generation
	//-------------------------------------------------//

	public void loadUI(){

		//Title
		int xPlacement = 30;
		int yPlacement = 30;
		// The Generate button is placed 50 pixels above the bottom edge, at y 550 in a 600-tall
		// window.
		titleLabels.add(new Label(0, xPlacement, yPlacement, "Control Panel", titleFont));
		//Button
		titleButtons.add(new Button(21, 90, height -50, 60, 30, "Generate", masterFont));

		//-------------------------------------------------//

		//Generate

		//Stitches
		int startX = 12;
		int startY = 70;
		// Each control row moves down 40 pixels; rows after a checkbox get 20 or 25 more.
		int spaceVert = 40;
		//label
		genLabels.add(new Label(1, startX - 5, startY-5, "# of Stitches", masterFont));
		//Slider
		genSliders.add(new Slider(2, startX, startY, 200, 13, false, masterFont));

		//Repetition
		startY += spaceVert;
		//label
		genLabels.add(new Label(3, startX - 5, startY-5, "% Chance of Repetition", masterFont));
		//Slider
		genSliders.add(new Slider(4, startX, startY, 200, 13, true, masterFont));

		//Symmetry
		startY += spaceVert;
		//label
		genLabels.add(new Label(5, startX - 5, startY-5, "% Chance of Symmetry", masterFont));
		//Slider
		genSliders.add(new Slider(6, startX, startY, 200, 13, true, masterFont));

		//Insert chain at peak
		startY += spaceVert;
		//label
		genLabels.add(new Label(7, startX - 5, startY, "Insert Chain at Symmetrical Peak", masterFont));
		//CheckBox
		genCheckboxes.add(new CheckBox(8, startX + 165, startY - 10, 12));

		//Clustering
		startY += spaceVert + 25; //extra space after a checkbox row
		//label
		genLabels.add(new Label(9, startX - 5, startY-5, "% Chance to Group into one Anchor", masterFont));
		//slider
		genSliders.add(new Slider(10, startX, startY, 200, 13, true, masterFont));

		//Group side traits
		startY += spaceVert;
		//label
		genLabels.add(new Label(11, startX - 5, startY, "Group Around Chains, if any", masterFont));
		//CheckBox
		genCheckboxes.add(new CheckBox(12, startX + 145, startY - 10, 12));

		//Filler Stitches
		startY += spaceVert + 20; //extra space after a checkbox row
		//Label
		genLabels.add(new Label(13, startX - 5, startY-5, "# of Filler Stitches (Between Clusters)", masterFont));
		//Slider
		genSliders.add(new Slider(14, startX, startY, 200, 13, false, masterFont));

		//Horizontal Reversal
		startY += spaceVert;
		//Label
		genLabels.add(new Label(15, startX - 5, startY, "Alternate Horizontal Reversal (if applicable)", masterFont));
		//CheckBox
		genCheckboxes.add(new CheckBox(16, startX + 213, startY - 10, 12));

		//Offset
		startY += spaceVert + 25; //extra space after a checkbox row
		//Label
		genLabels.add(new Label(17, startX - 5, startY-5, "% Offset Even Rows", masterFont));
		//Slider
		genSliders.add(new Slider(18, startX, startY, 200, 13, true, masterFont));

		//Filler Rows
		startY += spaceVert;
		//label
		genLabels.add(new Label(19, startX - 5, startY-5, "# of Filler Rows", masterFont));
		//Slider
		genSliders.add(new Slider(20, startX, startY, 200, 13, true, masterFont));

	}

	/**
	 * Only refreshes hover state, plus drag position for pressed sliders; nothing here changes
	 * generation settings.
	 */
	public void updateUI(){
		//Update
		//titleLabels, can't be pressed
		//titleButtons
		for(int ii = 0; ii < titleButtons.size(); ii++){
			Button tmpBt = (Button)titleButtons.get(ii);
			tmpBt.updateButton();
		}

		//-------------------------------------------------//

		//GENERATE

		//genSliders
		for(int ii = 0; ii < genSliders.size(); ii++){
			Slider tmpSl = (Slider)genSliders.get(ii);
			tmpSl.updateSlider();
		}

		//genCheckBoxes
		for(int ii = 0; ii < genCheckboxes.size(); ii++){
			CheckBox tmpCh = (CheckBox)genCheckboxes.get(ii);
			tmpCh.updateCheckBox();
		}

		//-------------------------------------------------//

		//Hold Your Horses

		//holdCheckBoxes
		for(int ii = 0; ii < holdCheckboxes.size(); ii++){
			CheckBox tmpCh = (CheckBox)holdCheckboxes.get(ii);
			tmpCh.updateCheckBox();
		}

		//-------------------------------------------------//

		//FINISH

		//finishSliders
		for(int ii = 0; ii < finishSliders.size(); ii++){
			Slider tmpSl = (Slider)finishSliders.get(ii);
			tmpSl.updateSlider();
		}

		//-------------------------------------------------//
	}

	/**
	 * The panel background is drawn first, so every control lands on top of it.
	 */
	public void drawUI(){
		stroke(0);
		strokeWeight(1);
		//Background

		fill(230);
		rect(0, 0, uiWidth, height);
		//Elements
		for(int ii = 0; ii < titleLabels.size(); ii++){
			Label tmpLb = (Label)titleLabels.get(ii);
			tmpLb.drawLabel();
		}
		for(int ii = 0; ii < titleButtons.size(); ii++){
			Button tmpBt = (Button)titleButtons.get(ii);
			tmpBt.drawButton();
		}

		//-------------------------------------------------//

		//GENERATE

		//genSliders
		for(int ii = 0; ii < genSliders.size(); ii++){
			Slider tmpSl = (Slider)genSliders.get(ii);
			tmpSl.drawSlider();
		}

		//genCheckboxes
		for(int ii = 0; ii < genCheckboxes.size(); ii++){
			CheckBox tmpCh = (CheckBox)genCheckboxes.get(ii);
			tmpCh.drawCheckBox();
		}

		//genLabels
		for(int ii = 0; ii < genLabels.size(); ii++){
			Label tmpLb = (Label)genLabels.get(ii);
			tmpLb.drawLabel();
		}

		//-------------------------------------------------//

		//Hold Your Horses

		//holdCheckboxes
		for(int ii = 0; ii < holdCheckboxes.size(); ii++){
			CheckBox tmpCh = (CheckBox)holdCheckboxes.get(ii);
			tmpCh.drawCheckBox();
		}

		//holdLabels
		for(int ii = 0; ii < holdLabels.size(); ii++){
			Label tmpLb = (Label)holdLabels.get(ii);
			tmpLb.drawLabel();
		}

		//-------------------------------------------------//

		//FINISH

		//finishSliders
		for(int ii = 0; ii < finishSliders.size(); ii++){
			Slider tmpSl = (Slider)finishSliders.get(ii);
			tmpSl.drawSlider();
		}
		//finishLabels
		for(int ii = 0; ii < finishLabels.size(); ii++){
			Label tmpLb = (Label)finishLabels.get(ii);
			tmpLb.drawLabel();
		}

		//-------------------------------------------------//
	}

	//true if the press landed on the ui
	public Boolean pressedUI(){
		Boolean tmpOnUI = false;
		//background
		if(mouseX > 0 && mouseX < uiWidth && mouseY > 0 && mouseY < height){
			// Any press inside the panel counts as a UI press, even when it hits no control.
			tmpOnUI = true;
		}

		//-------------------------------------------------//

		//GENERATE

		//buttons
		for(int ii = 0; ii < titleButtons.size(); ii++){
			Button tmpBt = (Button)titleButtons.get(ii);
			if(tmpBt.checkCollision()){
				tmpOnUI = true;
				// Every hovered control is marked, and each list is checked even after a hit.
				tmpBt.collide();
			}
		}
		//sliders
		for(int ii = 0; ii < genSliders.size(); ii++){
			Slider tmpSl = (Slider)genSliders.get(ii);
			if(tmpSl.checkCollision()){
				tmpOnUI = true;
				tmpSl.collide();
			}
		}

		//checkboxes
		for(int ii = 0; ii < genCheckboxes.size(); ii++){
			CheckBox tmpCh = (CheckBox)genCheckboxes.get(ii);
			if(tmpCh.checkCollision()){
				tmpOnUI = true;
				tmpCh.collide();
			}
		}

		//-------------------------------------------------//

		//HOLD YOUR HORSES Op

		//holdCheckboxes
		for(int ii = 0; ii < holdCheckboxes.size(); ii++){
			CheckBox tmpCh = (CheckBox)holdCheckboxes.get(ii);
			if(tmpCh.checkCollision()){
				tmpOnUI = true;
				tmpCh.collide();
			}
		}

		//-------------------------------------------------//

		//FINISH

		//finishSliders
		for(int ii = 0; ii < finishSliders.size(); ii++){
			Slider tmpSl = (Slider)finishSliders.get(ii);
			if(tmpSl.checkCollision()){
				tmpOnUI = true;
				tmpSl.collide();
			}
		}

		//-------------------------------------------------//

		//return
		return tmpOnUI;
	}

	/**
	 * Must follow pressedUI's marking: only controls marked on press are toggled or fired here.
	 */
	public void releaseUI(){

		//-------------------------------------------------//

		//GENERATE

		//buttons
		for(int ii = 0; ii < titleButtons.size(); ii++){
			Button tmpBt = (Button)titleButtons.get(ii);
			if(tmpBt.clickCheck){
				// Id 21 is the Generate button; the generation uses settings already stored on
				// earlier releases, since this loop runs before the slider and checkbox values are
				// copied.
				if(tmpBt.id == 21){
					generateStitches();
				}
				tmpBt.clickCheck = false;
			}
		}
		//sliders
		Slider tmpSl;
		// Every slider's value is copied on each release, pressed or not; the ids here must match
		// those given in loadUI.
		for(int ii = 0; ii < genSliders.size(); ii++){
			tmpSl = (Slider)genSliders.get(ii);
			tmpSl.release();
			//pick ID, store value
			switch(tmpSl.id){
				case 2:
					numStitches = tmpSl.value;
					break;
				case 4:
					chanceOfRepetition = tmpSl.value;
					break;
				case 6:
					chanceOfSymmetry = tmpSl.value;
					break;
				case 10:
					chanceToGroup = tmpSl.value;
					break;
				case 14:
					numFillerStitches = tmpSl.value;
					break;
				case 18:
					amountOffsetRows = tmpSl.value;
					break;
				case 20:
					numFillerRows = tmpSl.value;
					break;
			}
		}

		//checkboxes
		CheckBox tmpCh;
		for(int ii = 0; ii < genCheckboxes.size(); ii++){
			tmpCh = (CheckBox)genCheckboxes.get(ii);
			// release flips the checkbox first, so the switch reads its new state.
			tmpCh.release();
			//pick ID, store value
			switch(tmpCh.id){
				case 8:
					if(tmpCh.clicked){
						insertChainAtPeak = true;
					}else{
						insertChainAtPeak = false;
					}
					break;
				case 12:
					if(tmpCh.clicked){
						groupAroundChains = true;
					}else{
						groupAroundChains = false;
					}
					break;
				case 16:
					if(tmpCh.clicked){
						horizontalReversal = true;
					}else{
						horizontalReversal = false;
					}
					break;
			}
		}

	}

	/**
	 * Starts the sketch by class name and passes on any command-line arguments after it.
	 */
	static public void main(String args[]) {
	  String[] appletArgs = new String[] { "CrochetGrammar" };
	  if (args != null) {
	    PApplet.main(concat(appletArgs, args));
	  } else {
	    PApplet.main(appletArgs);
	  }
	}
}
