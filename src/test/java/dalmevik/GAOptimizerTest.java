/*
 * Exercises GATest, a GAOptimizer that minimises half the squared distance of (X, Y) from the
 * origin. A run must improve over six generations, then reload its state from the CSV file and
 * continue. The Swing view's Run GA button must start only one background run, however many times
 * it is clicked.
 */
package dalmevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GAOptimizerTest
{
	@Test
	public void searchMovesTowardTheOriginAndGoesOnFromItsFile() throws Exception
	{
		// The log subfolder does not exist yet, so saving has to create it.
		String file= new File(Files.createTempDirectory("ga").toFile(), "log/test.csv").getPath();
		GATest ga= new GATest(file);
		ga.nextGeneration();
		double first= ga.getBest()[GAOptimizer.F];
		for(int g= 2; g <= 6; g++)
			ga.nextGeneration();
		double[] best= ga.getBest();
		assertTrue(best[GAOptimizer.F] < first);
		assertTrue(best[GAOptimizer.F] < 2e-3);
		// With a delta of 0, the stored fitness must equal exactly the value computed from the
		// stored genes.
		assertEquals(.5*(best[GATest.X]*best[GATest.X] + best[GATest.Y]*best[GATest.Y]), best[GAOptimizer.F], 0);

		// started again, it goes on from its file
		GATest again= new GATest(file);
		// A new optimizer on the same file takes its generation count and population size from
		// that file instead of starting over.
		assertEquals(6, again.generation);
		assertEquals(100, again.size);
		assertTrue(again.testCoherence());
		again.nextGeneration();
		assertEquals(7, again.getBest()[GAOptimizer.G], 0);
		assertTrue(again.getBest()[GAOptimizer.F] <= best[GAOptimizer.F]);
		assertTrue(again.testCoherence());
	}

	static void components(Container parent, ArrayList<Component> all)
	{
		for(Component c: parent.getComponents())
		{
			all.add(c);
			if(c instanceof Container)
				components((Container) c, all);
		}
	}

	@Test
	public void aSecondClickOnRunGAStartsNoSecondRun() throws Exception
	{
		// Collects every thread that runs evaluate, so a single entry afterward means only one run
		// executed.
		final Set<Thread> evaluating= ConcurrentHashMap.newKeySet();
		final GATest ga= new GATest(new File(Files.createTempDirectory("ga").toFile(), "test.csv").getPath())
		{
			@Override
			protected double evaluate(double[] geno)
			{
				evaluating.add(Thread.currentThread());
				try
				{
					Thread.sleep(1);
				}
				catch(InterruptedException e)
				{
				}
				return super.evaluate(geno);
			}
		};
		final JFrame frame= ga.getSwingView();
		try
		{
			ArrayList<Component> all= new ArrayList<>();
			components(frame.getContentPane(), all);
			JButton run= null;
			for(Component c: all)
				if(c instanceof JFormattedTextField)
					((JFormattedTextField) c).setValue(3);
				else if(c instanceof JButton && ((JButton) c).getText().equals("Run GA"))
					run= (JButton) c;
			final JButton button= run;
			// the tree lock holds back a run's thread until both clicks are in
			SwingUtilities.invokeAndWait(() ->
			{
				synchronized(frame.getTreeLock())
				{
					button.doClick(0);
					button.doClick(0);
				}
			});
			// Polls for up to 300 × 50 ms = 15 s, until generation 3 is reached and the button is
			// enabled again, which marks the end of the run.
			for(int i= 0; i < 300 && !(ga.generation >= 3 && button.isEnabled()); i++)
				Thread.sleep(50);
			assertEquals(3, ga.generation);
			assertEquals(1, evaluating.size());
			assertTrue(ga.testCoherence());
		}
		finally
		{
			frame.dispose();
		}
	}
}
