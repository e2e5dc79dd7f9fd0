/*
 * Drives one shared CrochetGrammar sketch through its startup, its mouse handlers and its pattern
 * generators, then checks the fields they leave behind. The class setup launches the sketch once,
 * waits for its first frame and stops its draw loop, so every test then changes the same instance
 * from the test thread. Each test sets its own seed and generation settings before acting. Helpers
 * flatten stitches or clusters into ordered lists of core stitch ids so that results can be
 * compared.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

// Runs the sketch in its own window (needs a display, e.g. xvfb-run) and works it through its handlers.
public class CrochetGrammarTest {
	/**
	 * Set once in start and never replaced, so lists such as pieces keep growing across tests.
	 */
	static CrochetGrammar sketch;

	@BeforeClass
	public static void start() throws Exception {
		sketch = new CrochetGrammar();
		PApplet.runSketch(new String[] { "CrochetGrammar" }, sketch);
		// Polls at most 300 times at 50 ms, about 15 seconds, until frameCount leaves zero, which
		// shows setup has finished.
		for(int ii = 0; ii < 300 && sketch.frameCount == 0; ii++){
			Thread.sleep(50);
		}
		assertTrue("setup() did not run", sketch.frameCount > 0);
		// Stops draw from running on the animation thread while tests write fields directly; the
		// 200 ms sleep gives a frame already in progress time to end.
		sketch.noLoop();
		Thread.sleep(200);
	}

	@AfterClass
	public static void stop(){
		// Closes the window the sketch opened, after the last test.
		sketch.frame.dispose();
	}

	//press and release at x, y as the running sketch would see it
	static void click(int x, int y){
		sketch.mouseX = x;
		sketch.mouseY = y;
		sketch.update();
		sketch.mousePressed();
		sketch.update();
		sketch.mouseReleased();
	}

	/**
	 * Repetition is always forced to 0 so it never changes stitch counts; tests pass 0 or 100 for
	 * sym and group to make those choices certain.
	 */
	static void settings(int num, int sym, boolean peak, int group, int filler, boolean reversal){
		sketch.numStitches = num;
		sketch.chanceOfRepetition = 0;
		sketch.chanceOfSymmetry = sym;
		sketch.insertChainAtPeak = peak;
		sketch.chanceToGroup = group;
		sketch.numFillerStitches = filler;
		sketch.horizontalReversal = reversal;
	}

	/**
	 * Keeps list order; the raw ArrayList holds the ids boxed as Integer, which is why tests
	 * compare them with int literals through assertEquals on objects.
	 */
	static ArrayList stitchIds(ArrayList sts){
		ArrayList tmpIds = new ArrayList();
		for(int ii = 0; ii < sts.size(); ii++){
			tmpIds.add(((CrochetGrammar.Stitch)sts.get(ii)).coreStID);
		}
		return tmpIds;
	}

	/**
	 * Joins the stitch ids of every cluster in cluster order, so a grouped result can be compared
	 * with the flat stitch list.
	 */
	static ArrayList ids(ArrayList clusters){
		ArrayList tmpIds = new ArrayList();
		for(int ii = 0; ii < clusters.size(); ii++){
			tmpIds.addAll(stitchIds(((CrochetGrammar.Cluster)clusters.get(ii)).clustSts));
		}
		return tmpIds;
	}

	// ---------------------------------------------------------------//
	// Jobs
	// ---------------------------------------------------------------//

	@Test
	public void startLoadsPanelFontsAndImages(){
		assertEquals(1, sketch.titleLabels.size());
		assertEquals(1, sketch.titleButtons.size());
		assertEquals(10, sketch.genLabels.size());
		assertEquals(7, sketch.genSliders.size());
		assertEquals(3, sketch.genCheckboxes.size());
		assertEquals(11, sketch.masterFont.getSize());
		assertEquals(24, sketch.titleFont.getSize());
		for(int ii = 0; ii < sketch.coreSts.length; ii++){
			CrochetGrammar.Stitch tmpSt = sketch.coreSts[ii];
			assertNotNull(tmpSt.img);
			// Only stitches with a positive drawW must have an image resized to drawW by drawH;
			// the others need only a loaded image.
			if(tmpSt.drawW > 0){
				assertEquals(tmpSt.name, tmpSt.drawW, tmpSt.img.width);
				assertEquals(tmpSt.name, tmpSt.drawH, tmpSt.img.height);
			}
		}
	}

	@Test
	public void sliderPressStoresValueOnRelease(){
		//"# of Stitches" bar runs from x 12 to 212 at y 80..82, 2 px a unit
		click(62, 81);
		// x 62 is 50 px past the bar start at 12, and at 2 px a unit that is 25.
		assertEquals(25, sketch.numStitches);
		assertEquals(25, ((CrochetGrammar.Slider)sketch.genSliders.get(0)).value);
	}

	@Test
	public void checkboxTogglesOnPressAndRelease(){
		//"Insert Chain at Symmetrical Peak" box at 177, 180, 12 px
		boolean before = sketch.insertChainAtPeak;
		// 183, 186 is the centre of the 12 px box at 177, 180.
		click(183, 186);
		assertEquals(!before, sketch.insertChainAtPeak);
		click(183, 186);
		assertEquals(before, sketch.insertChainAtPeak);
	}

	@Test
	public void generateButtonBuildsPatternAndRow(){
		sketch.randomSeed(1);
		// With no symmetry and no grouping, each of the 6 stitches ends up in its own cluster.
		settings(6, 0, false, 0, 2, false);
		click(120, 565);
		assertEquals(6, sketch.stitches.size());
		assertEquals(6, sketch.clusters.size());
		assertEquals(1, sketch.pieces.size());
		assertSame(sketch.clusters, ((CrochetGrammar.PatternPiece)sketch.pieces.get(0)).clusters);
		assertEquals(1, sketch.fillerPieces.size());
		assertEquals(1, sketch.rows.size());
		ArrayList rowPieces = ((CrochetGrammar.Row)sketch.rows.get(0)).pieces;
		// Filler pieces sit at even indices and pattern pieces at odd ones, so lengthRows 4 would
		// give 1 + 2 * 3 = 7 entries.
		assertEquals(1 + 2 * (sketch.lengthRows - 1), rowPieces.size());
		for(int ii = 0; ii < rowPieces.size(); ii++){
			assertSame(ii % 2 == 0 ? sketch.fillerPieces.get(0) : sketch.pieces.get(0), rowPieces.get(ii));
		}
	}

	@Test
	public void pressOutsidePanelPrintsPattern(){
		sketch.randomSeed(2);
		settings(3, 0, false, 0, 0, false);
		sketch.generateStitches();
		PrintStream oldOut = System.out;
		ByteArrayOutputStream outside = new ByteArrayOutputStream();
		ByteArrayOutputStream panel = new ByteArrayOutputStream();
		try{
			System.setOut(new PrintStream(outside, true));
			// Each click's output goes to its own buffer: 600, 300 is outside the panel and must
			// print the pattern, while 200, 530 is inside it and must print nothing.
			click(600, 300);
			System.setOut(new PrintStream(panel, true));
			click(200, 530);
		}finally{
			System.setOut(oldOut);
		}
		String printed = outside.toString();
		for(int ii = 0; ii < sketch.stitches.size(); ii++){
			assertTrue(printed, printed.contains(((CrochetGrammar.Stitch)sketch.stitches.get(ii)).name + ", "));
			assertTrue(printed, printed.contains(((CrochetGrammar.Cluster)sketch.clusters.get(ii)).contents));
		}
		assertTrue(printed.contains("piece piece: "));
		assertEquals("", panel.toString());
	}

	@Test
	public void generateRandAppendsOnePiece(){
		// Over 30 seeds, each call must append exactly one piece of 1 to 5 stitches, all with core
		// ids 4 to 9.
		for(int seed = 0; seed < 30; seed++){
			sketch.randomSeed(seed);
			int before = sketch.pieces.size();
			sketch.generateRand();
			assertEquals(before + 1, sketch.pieces.size());
			ArrayList tmpIds = ids(((CrochetGrammar.PatternPiece)sketch.pieces.get(before)).clusters);
			assertTrue(tmpIds.size() >= 1 && tmpIds.size() <= 5);
			for(int ii = 0; ii < tmpIds.size(); ii++){
				int id = (Integer)tmpIds.get(ii);
				assertTrue(id >= 4 && id <= 9);
			}
		}
	}

	// ---------------------------------------------------------------//
	// Generation rules
	// ---------------------------------------------------------------//

	@Test
	public void symmetryMirrorsWithChainAtPeak(){
		for(int num = 4; num <= 5; num++){
			sketch.randomSeed(num);
			settings(num, 100, true, 0, 0, false);
			sketch.generateStitches();
			ArrayList tmpIds = stitchIds(sketch.stitches);
			//odd count: peak becomes a chain; even count: a chain is inserted
			assertEquals(5, tmpIds.size());
			// Both counts must yield the shape a b 4 b a, with id 4 in the middle and index ii
			// equal to index 4 - ii.
			assertEquals(4, tmpIds.get(2));
			for(int ii = 0; ii < 2; ii++){
				assertEquals(tmpIds.get(ii), tmpIds.get(4 - ii));
			}
		}
	}

	@Test
	public void groupingKeepsEveryStitchInOrder(){
		// sym takes 0 and then 100, which gives 2 * 8 * 20 = 320 runs; grouping must not drop,
		// duplicate or reorder any stitch.
		for(int sym = 0; sym <= 100; sym += 100){
			for(int num = 1; num <= 8; num++){
				for(int seed = 0; seed < 20; seed++){
					sketch.randomSeed(seed);
					settings(num, sym, false, 100, 0, false);
					sketch.generateStitches();
					assertEquals("sym " + sym + " n " + num + " seed " + seed, stitchIds(sketch.stitches), ids(sketch.clusters));
				}
			}
		}
	}

	@Test
	public void horizontalReversalAddsReversedPiece(){
		sketch.randomSeed(3);
		settings(8, 0, false, 100, 0, true);
		sketch.generateStitches();
		// With reversal on, the reversed copy is added as a second piece after the original.
		assertEquals(2, sketch.pieces.size());
		ArrayList original = ((CrochetGrammar.PatternPiece)sketch.pieces.get(0)).clusters;
		ArrayList reversed = ((CrochetGrammar.PatternPiece)sketch.pieces.get(1)).clusters;
		assertEquals(original.size(), reversed.size());
		for(int ii = 0; ii < original.size(); ii++){
			// Cluster i of the original must match cluster n - 1 - i of the copy in size, so sizes
			// 2, 1, 3 become 3, 1, 2.
			assertEquals(((CrochetGrammar.Cluster)original.get(ii)).clustSts.size(), ((CrochetGrammar.Cluster)reversed.get(original.size() - 1 - ii)).clustSts.size());
		}
		ArrayList tmpIds = ids(original);
		Collections.reverse(tmpIds);
		assertEquals(tmpIds, ids(reversed));
	}

	@Test
	public void fillerIsOneStitchTypeAfterChain(){
		for(int seed = 0; seed < 30; seed++){
			sketch.randomSeed(seed);
			settings(3, 0, false, 0, 4, false);
			sketch.generateStitches();
			ArrayList tmpIds = ids(((CrochetGrammar.PatternPiece)sketch.fillerPieces.get(0)).clusters);
			assertEquals(4, tmpIds.size());
			int id = (Integer)tmpIds.get(0);
			// Ids 5 to 9 leave out 4, which the symmetry test shows as the chain; all 4 filler
			// stitches must share that first id.
			assertTrue(id >= 5 && id <= 9);
			for(int ii = 1; ii < tmpIds.size(); ii++){
				assertEquals(id, tmpIds.get(ii));
			}
		}
	}
}
