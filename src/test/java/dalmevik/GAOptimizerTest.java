package dalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GAOptimizerTest
{
	@Test
	public void searchMovesTowardTheOriginAndGoesOnFromItsFile() throws Exception
	{
		String file= new File(Files.createTempDirectory("ga").toFile(), "log/test.csv").getPath();
		GATest ga= new GATest(file);
		ga.nextGeneration();
		double first= ga.getBest()[GAOptimizer.F];
		for(int g= 2; g <= 6; g++)
			ga.nextGeneration();
		double[] best= ga.getBest();
		assertTrue(best[GAOptimizer.F] < first);
		assertTrue(best[GAOptimizer.F] < 2e-3);
		assertEquals(.5*(best[GATest.X]*best[GATest.X] + best[GATest.Y]*best[GATest.Y]), best[GAOptimizer.F], 0);

		// started again, it goes on from its file
		GATest again= new GATest(file);
		assertEquals(6, again.generation);
		assertEquals(100, again.size);
		assertTrue(again.testCoherence());
		again.nextGeneration();
		assertEquals(7, again.getBest()[GAOptimizer.G], 0);
		assertTrue(again.getBest()[GAOptimizer.F] <= best[GAOptimizer.F]);
		assertTrue(again.testCoherence());
	}
}
