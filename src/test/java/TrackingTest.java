/*
 * Checks that Statistics records, on each update, the distance from the focus field's activity to
 * the nearest stimulus, or NO_FOCUS_ERROR when the field is empty, and that a GATracking
 * evaluation returns a fitness in that range and writes its statistics file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TrackingTest
{
	@Test
	public void errorIsTheDistanceFromTheFocusToTheNearestStimulus()
	{
		CNFT model= ModelTest.build(new DiscreteCNFT(50));
		model.update(0.1);
		Statistics stats= new Statistics(model);
		DenseMatrixMap focus= (DenseMatrixMap) model.get(CNFT.FOCUS);

		// empty focus
		focus.scale(0);
		stats.update();
		// Each stats.update appends one row, so indices 0, 1 and 2 of the ERROR coordinate hold
		// the three cases in order.
		assertEquals(Statistics.NO_FOCUS_ERROR, stats.getCoord(Statistics.ERROR).get(0), 0);

		// one active unit on the stimulus s1, another beside it
		double[] s1= ModelTest.stimulus(model, "s1").getCenter();
		int[] cell= focus.doubleToInt(s1[0], s1[1]);
		focus.values[cell[0]][cell[1]]= 1;
		focus.values[cell[0] + 1][cell[1]]= 1;
		double[] center= focus.intToDouble(cell[0], cell[1]);
		// The expected point is moved .5/50 along the first axis, halfway toward the second active
		// unit, so the error is measured from the mean of the two equal activities.
		double expected= Math.hypot(center[0] + .5/50 - s1[0], center[1] - s1[1]);
		stats.update();
		assertEquals(expected, stats.getCoord(Statistics.ERROR).get(1), 1e-9);
		assertTrue(expected < .03);

		// activity at the center of the circle of the stimuli
		focus.scale(0);
		int[] middle= focus.doubleToInt(0, 0);
		focus.values[middle[0]][middle[1]]= 2;
		stats.update();
		double[] m= focus.intToDouble(middle[0], middle[1]);
		// From the centre of the circle every stimulus is equally far away, so the distance to s0
		// is the nearest distance.
		assertEquals(ModelTest.stimulus(model, "s0").getDistance(m[0], m[1]), stats.getCoord(Statistics.ERROR).get(2), 1e-9);
		// The time column holds the 0.1 that was passed to model.update.
		assertEquals(0.1, stats.getCoord(Statistics.TIME).get(2), 1e-9);
		assertTrue(stats.getCoord(Statistics.ERROR).get(2) < Statistics.NO_FOCUS_ERROR);
	}

	@Test
	public void evaluateGivesAFiniteFitness() throws Exception
	{
		GATracking ga= new GATracking(new File(Files.createTempDirectory("ga").toFile(), "results.csv").getPath());
		double[] ind= {1, 0, 1, .5, .5, 1, .75, 1, .75};
		double fitness= ga.evaluate(ind);
		assertTrue(fitness >= 0 && fitness <= Statistics.NO_FOCUS_ERROR);
		assertTrue(new File(ga.getSimulStatsFilename(ind, "Opti_e")).isFile());
	}
}
