import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Window listener that closes the applet cleanly.
  */
final class WindowCloser extends WindowAdapter
{
	final SimulApplet applet;

	WindowCloser(SimulApplet applet)
	{
		this.applet = applet;
	}

	/**
	 * Calls stop and destroy first, so the update thread is joined before the program exits.
	 */
	public void windowClosing(WindowEvent event)
	{
		applet.stop();
		applet.destroy();
		System.exit(0);
	}
}
