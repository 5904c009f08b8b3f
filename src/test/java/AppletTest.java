/*
 * Runs a SimulApplet inside an AppletStub window and drives it as a user would.
 * AppletStub.argsToProperties fills the static properties that the applet reads as parameters.
 * init and start run on the stub's own thread, so each test polls with waitFor before reading the
 * applet's fields. The last test builds a SwingMap directly and feeds it mouse presses, which go
 * through its selection logic.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import applet.AppletStub;

import org.junit.Test;

public class AppletTest
{
	/**
	 * Polls every 50 ms, at most 300 times (about 15 s), then asserts the condition, so a timeout
	 * fails the test rather than hanging it.
	 */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		for(int i= 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void appletRunsTheModelItsParametersChooseToATimeLimit() throws Exception
	{
		// The properties are static and never cleared, so these values remain visible to any
		// applet created later in the same JVM.
		AppletStub.argsToProperties(new String[]{"model=spike", "views=all", "interact=true",
				"resolution=32", "a1=2", "s2=0.8", "h=-0.1", "tau=fast"});
		final SimulApplet applet= new SimulApplet();
		final AppletStub stub= new AppletStub(applet, "CNFT simulation");
		// isActive turns true only after init and start have returned, so the model and views read
		// below already exist.
		waitFor(stub::isActive);
		try
		{
			assertTrue(applet.model instanceof SpikeCNFT);
			assertEquals(4, applet.views.length);
			assertEquals(32, ((DenseMatrixMap) applet.model.get(CNFT.FOCUS)).xs);
			Map weights= applet.model.get(CNFT.CNFT_WEIGHTS);
			assertEquals(2, ((Stimulus) weights.get(CNFT.EXCITATION)).getValue(Gaussian.INTENSITY), 0);
			assertEquals(.8, ((Stimulus) weights.get(CNFT.INHIBITION)).getValue(Gaussian.WIDTH), 0);
			assertEquals(-.1, applet.model.h, 0);
			assertEquals(.75, applet.model.tau, 0);

			// a time limit typed in its field stops the run there
			SwingUtilities.invokeAndWait(() ->
			{
				applet.tlimit.setText("1.5");
				applet.tlimit.postActionEvent();
			});
			// The extra 500 ms sleep gives a run that overshoots the limit time to show up. At dt
			// 0.1, a limit of 1.5 means 15 steps, which the test expects as 15 statistics rows.
			waitFor(() -> applet.model.time > 1.45);
			Thread.sleep(500);
			assertEquals(1.5, applet.model.time, 1e-6);
			assertEquals(15, applet.stats.getCoord(Statistics.TIME).size());
		}
		finally
		{
			// The window and applet are released even when an assertion above fails.
			SwingUtilities.getWindowAncestor(applet).dispose();
			applet.destroy();
		}
	}

	@Test
	public void closingTheWindowStopsTheAppletsThread() throws Exception
	{
		final SimulApplet applet= new SimulApplet();
		final AppletStub stub= new AppletStub(applet, "CNFT simulation");
		waitFor(stub::isActive);
		final Thread updater= applet.updater;
		assertTrue(updater.isAlive());
		final Window window= SwingUtilities.getWindowAncestor(applet);
		// On the event thread, WINDOW_CLOSING runs the stub's listener, which calls stop and
		// destroy. The next line expects the updater thread to be over by the time that returns.
		SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		assertFalse(updater.isAlive());
		assertFalse(window.isDisplayable());
	}

	static void click(SwingMap view, int x, int y)
	{
		// A MOUSE_PRESSED event reaches SwingMap's mousePressed handler.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void clickOnAMapSelectsTheStimulusUnderIt()
	{
		Gaussian near= new Gaussian("near", .2, -.1, .1, 1), far= new Gaussian("far", -.3, .3, .1, 1);
		CompositionMap trackable= new CompositionMap("Trackable", near, far);
		SwingMap view= (SwingMap) trackable.getSwingView();
		// At 100×100 px, pixel (70,40) maps to (.7-.5, .4-.5) = (.2,-.1), the center of near, and
		// (20,80) maps to (-.3,.3), the center of far.
		view.setSize(100, 100);
		view.setSelectionMap(trackable);
		final ArrayList<Stimulus> heard= new ArrayList<>();
		view.addStimulusListener(heard::add);

		click(view, 70, 40);
		assertSame(near, view.getSelected());
		click(view, 20, 80);
		assertSame(far, view.getSelected());
		// the selected one again, then empty space, deselect
		click(view, 20, 80);
		assertNull(view.getSelected());
		// far is selected again, then (50,50), the point (0,0), lies on neither shape, so it
		// deselects.
		click(view, 20, 80);
		click(view, 50, 50);
		assertNull(view.getSelected());
		// Every click reports its result, nulls included, in order.
		assertEquals(java.util.Arrays.asList(near, far, null, far, null), heard);
	}
}
