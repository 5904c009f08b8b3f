package applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Applet viewer for programs: shows an applet in a window of its own, gives it the program's
 * name=value arguments as its parameters, and starts it as a browser does.
 */
public class AppletStub implements java.applet.AppletStub
{
	/** parameters of the applets, from the program's arguments */
	static Properties properties= new Properties();

	JFrame frame;
	/** set by the thread that starts the applet, read by others */
	volatile boolean active= false;

	/** keep each name=value argument as the applet parameter of that name */
	public static void argsToProperties(String[] args)
	{
		for(String arg: args)
		{
			int eq= arg.indexOf('=');
			if(eq > 0)
				properties.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
		}
	}

	public static boolean valueToBoolean(String value)
	{
		return Boolean.parseBoolean(value.trim());
	}

	/** the number in value, null when there is none */
	public static Double valueToDouble(String value)
	{
		if(value == null)
			return null;
		try
		{
			return Double.valueOf(value.trim());
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}

	/** show the applet in a window of that title, then init and start it; closing the window
	 * stops and destroys it */
	public AppletStub(final Applet applet, String title)
	{
		applet.setStub(this);
		frame= new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent event)
			{
				applet.stop();
				applet.destroy();
			}
		});
		frame.add(applet);
		frame.setSize(900, 600);
		frame.setVisible(true);

		// init and start in a thread of their own, as a browser does: not in the event thread
		new Thread()
		{
			public void run()
			{
				applet.init();
				applet.start();
				active= true;
				// lay out what init added to the window
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						frame.validate();
					}
				});
			}
		}.start();
	}

	public boolean isActive()
	{
		return active;
	}

	public String getParameter(String name)
	{
		return properties.getProperty(name);
	}

	/** there is no page: no document, code base or context */
	public URL getDocumentBase()
	{
		return null;
	}

	public URL getCodeBase()
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	/** the window sets the size */
	public void appletResize(int width, int height)
	{
	}
}
