import applet.AppletStub;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applet that runs a CNFT model on a background thread and shows selected maps, with optional
 * controls for time, noise, distractors, resolution and stimuli.
 */
public class SimulApplet extends JApplet implements StimulusListener
{
// - fields -------------------------------------------------------------------

	double dt_repaint = 0.1;  // simulated time interval between two display updates
	double dt = 0.1;  // time increment of the step button

	boolean gui = true;  // draw views and enable interface elements
	boolean interact = false;  // create the GUI to interact with the layers

	CNFT model;  // simulated CNFT model
	SwingMap views[];  // graphic views to display the model dynamics
	String vs[];  // names of the displayed components
	double resolution = 50;  // number of units per unit of space

	Statistics stats;  // statistics
	UpdateThread updater;  // thread updating the model and display

	JLabel tvalue;  // current simulation time
	JTextField tlimit;  // time limit
	DecimalFormat dformat = new DecimalFormat("#0.00");

	JPanel commands;  // list of commands and parameters

	JComponent time_commands;  // select the updating speed
	JComponent noise_commands;  // select the noise level
	JComponent distractor_commands;  // modify the distractor elements
	JComponent size_commands;  // select the map resolution
	JComponent statistics_commands;  // display statistics

// - methods ------------------------------------------------------------------

	/** Initializes the applet. 
	  * Called after the parameters have been set.
	  * The GUI is created in the Swing Event Thread.
	  */
	public void init()
	{
		try
		{
			// The GUI is built on the event thread, and init waits for it to finish; any failure
			// inside is only printed.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					// applet parameters:

					String s = getParameter("gui");
					if (s != null)
						gui = AppletStub.valueToBoolean(s);
					s = getParameter("interact");
					if (s != null)
						interact = AppletStub.valueToBoolean(s);

					s = getParameter("views");
					// Only the value "all" shows four views; anything else shows two, which also
					// decides the grid height in createGUI.
					if (s != null && s.equals("all"))
						vs = new String[]{CNFT.INPUT, CNFT.CNFT_WEIGHTS, CNFT.CNFT_LAYER, CNFT.FOCUS};
					else
						vs = new String[]{CNFT.INPUT, CNFT.FOCUS};

					// create the CNFT model (if it has not been created already):

					if (model == null)
					{
						// map resolution:
						Double r = AppletStub.valueToDouble(getParameter("resolution"));
						if (r != null)
							resolution = r;

						// maps & model creation:
						s = getParameter("model");
						// Only "spike" selects the spiking model; any other value, or none, gives
						// DiscreteCNFT.
						if (s != null && s.equals("spike"))
							model = new SpikeCNFT(resolution);
						else
							model = new DiscreteCNFT(resolution);

						// inputs:
						s = getParameter("scenario");
						if (s == null)
							s = "asymmetry1";
						model.put(getInputs(s));

						// CNFT weights:
						Double a1  = AppletStub.valueToDouble(getParameter("a1"));
						if (a1 == null)
							a1 = 1.25;
						Double s1  = AppletStub.valueToDouble(getParameter("s1"));
						if (s1 == null)
							s1 = 0.1;
						Double a2  = AppletStub.valueToDouble(getParameter("a2"));
						if (a2 == null)
							a2 = -0.7;
						Double s2 = AppletStub.valueToDouble(getParameter("s2"));
						if (s2 == null)
							s2 = 1.0;
						model.put(model.getCNFTWeights(a1, s1, a2, s2));

						// Runs after the inputs and weights are put; for SpikeCNFT this also
						// creates the Potential map that compute reads.
						if (model instanceof DenseCNFT)
							((DenseCNFT) model).setResolution(resolution);

						// other model parameters:
						Double alpha = AppletStub.valueToDouble(getParameter("alpha"));
						if (alpha != null)
							model.alpha = alpha;
						Double tau = AppletStub.valueToDouble(getParameter("tau"));
						if (tau != null)
							model.tau = tau;
						Double h = AppletStub.valueToDouble(getParameter("h"));
						if (h != null)
							model.h = h;
					}

					stats = new Statistics(model);
					// The updater must exist before createGUI, because the time commands read its
					// time limit.
					updater = new UpdateThread();
					updater.start();

					createGUI();  // generate the GUI
					// Must follow createGUI, since setTimeLimit writes to tlimit. Until then the
					// limit keeps its default of 0, so the thread only polls.
					setTimeLimit(dt);  // stop the model after dt increment
				}
			});
		}
		catch (Exception e)
		{
			System.err.println("The initialization did not successfully complete");
			e.printStackTrace();
		}
	}

	/** Returns initial inputs (stimuli) for the given scenario name.
	  * Can also be used to create inputs when instantiating the model.
	  */
	public Map getInputs(String scenario)
	{
		int track_nb = 2;  // number of stimuli to be tracked
		int distr_nb = 0;  // number of distractors (non trackable)
		double noise = 0;  // amplitude of the noise

		if (scenario.equals("asymmetry1"))
			noise = .01;  // existence of a small noise
		if (scenario.equals("asymmetry2"))
			track_nb = 5;  // more trackable stimuli
		if (scenario.equals("distracters"))
			distr_nb = 5;  // other cues in the environment
		if (scenario.equals("noise"))
			noise = .5;  // heavy noise

		return model.getDefaultInputs(track_nb, distr_nb,
			new UniformNoise(), noise);
	}

	/** Creates the GUI of the application.
	  */
	public void createGUI()
	{
		UIManager.put("Panel.background", Color.white);  // set the look and feel colors
		setViews();  // create the maps and their views

		if (interact)
		{
			// right panel (commands panel):

			commands = new JPanel();
			commands.setLayout(new BoxLayout(commands, BoxLayout.Y_AXIS));
			commands.setPreferredSize(new Dimension(270, 200));

			// noise amplitude:

			NoiseMap nmap = (NoiseMap) model.get(CNFT.INPUT).get(CNFT.NOISE);
			String title = (nmap.noise instanceof UniformNoise) ? "Uniform" : "Gaussian";
			// The slider works in percent; the start value is truncated, so an amplitude of 0.01
			// shows as 1.
			noise_commands = new SliderCommands(title + " noise level (in %)", 0, 100, 50, (int) (nmap.amplitude * 100))
			{
				protected void valueChanged(int value)
				{
					nmap.amplitude = value / 100.0;
				}
			};

			// number of distractors (non trackable stimuli):

			final MultiMap dmap = (MultiMap) model.get(CNFT.INPUT).get(CNFT.DISTR);
			distractor_commands = new SliderCommands("Number of distractors", 0, 30, 10, dmap.maps.size())
			{
				protected void valueChanged(int value)
				{
					// Holds the map's lock so the stimulus count doesn't change while it is being
					// updated.
					synchronized (dmap)
					{
						// for consistency: don't add or remove stimuli while updating them
						int delta = dmap.maps.size() - value;  // number of stimuli to remove
						for (int i = 0; i < delta; i++)
							dmap.remove(null);
						for (int i = 0; i < -delta; i++)
							dmap.put(model.getDefaultDistracter());
					}
				}
			};

			// size of views in number of units:

			size_commands = new SliderCommands("Map size (number of units per space unit)", 10, 130, 20, (int) resolution)
			{
				protected void valueChanged(int value)
				{
					resolution = value;
					if (model instanceof DenseCNFT)
						((DenseCNFT) model).setResolution(resolution);
					updateViews();
				}
			};

			// statistics:

			statistics_commands = stats.getSwingView();

			// fill the commands panel, with no stimulus selected:

			stimulusSelected(null);

			// add the commands panel to the window:

			getContentPane().add(commands, BorderLayout.EAST);
		}

		getContentPane().add(getTimeCommands(), BorderLayout.SOUTH);

		// maps:

		JPanel maps_panel = getPanel();  // for the maps and their titles

		// Two columns, so two views fill one row and four views fill two rows.
		int nb_lines = (views.length < 3) ? 1 : 2;
		maps_panel.setLayout(new GridLayout(nb_lines, 2));  // two columns

		for (int v = 0; v < vs.length; v++)
			maps_panel.add(getLayerPanel(v));

		getContentPane().add(maps_panel);
	}

	/** Updates the arrays of maps and their views:
	  * must be executed after the model maps have been created.
	  */
	public void setViews()
	{
		views = new SwingMap[vs.length];

		for (int v = 0; v < vs.length; v++)
		{
			views[v] = (SwingMap) model.get(vs[v]).getSwingView();  // view

			// The weights view gets no overlay; every other view is referenced to views[0], the
			// Inputs view.
			if (vs[v] != CNFT.CNFT_WEIGHTS)
				views[v].setReference(views[0]);  // overlay input stimuli locations on all other maps
			views[v].setResolution(resolution);

			if (interact)
				views[v].addStimulusListener(this);  // listen to stimulus selections
		}

		// track selected stimuli:

		if (interact)
		{
			// In views[0], clicks select among the trackable input stimuli only.
			views[0].setSelectionMap(model.get(CNFT.INPUT).get(CNFT.TRACK));
			if (vs[1] == CNFT.CNFT_WEIGHTS)
				views[1].setSelectionMap(model.get(CNFT.CNFT_WEIGHTS));
		}
	}

	/** Updates the Maps that already have views:
	  * this is used when new Maps are created,
	  * but the old views are kept on the screen.
	  */
	public void updateViews()
	{
		for (int v = 0; v < vs.length; v++)
		{
			views[v].setMap(model.get(vs[v]));  // set the new map for this view
			views[v].setResolution(resolution);
		}
	}

// - GUI panels: --------------------------------------------------------------

	/** Returns a new JPanel without border, with a BorderLayout
	  * (this is used as a generic class for GUI components).
	  */
	public JPanel getPanel()
	{
		return getPanel(null);
	}

	/** Returns a new JPanel with a BorderLayout,
	  * and optionally a titled border.
	  */
	public JPanel getPanel(String title)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		if (title != null)
			panel.setBorder(BorderFactory.createTitledBorder(title));
		return panel;
	}

	/** Returns a JPanel titled vs[v],
	  * containing the map's view views[v].
	  */
	public JPanel getLayerPanel(int v)
	{
		JPanel panel = getPanel(vs[v]);
		panel.add(views[v], BorderLayout.CENTER);
		return panel;
	}

// - controllers: -------------------------------------------------------------

	/** Returns a JComponent with the time commands
	  * and the focus reset button.
	  */
	private JComponent getTimeCommands()
	{
		JPanel commands = new JPanel();
		commands.setLayout(new FlowLayout(FlowLayout.LEADING));
		commands.setBorder(BorderFactory.createTitledBorder("Commands"));

		// current time:

		commands.add(new JLabel("Time ="));
		tvalue = new JLabel("-");
		commands.add(tvalue);

		// pause button:

		final JButton tpause = new JButton(">");
		tpause.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JButton src = (JButton) e.getSource();
				// This toggles between run and pause. Pausing sets the limit to the current model
				// time, so the thread stops taking steps.
				if (src.getText() == "||")
				{
					setTimeLimit(model.time);
					src.setText(">");
				}
				else
				{
					setTimeLimit(Double.POSITIVE_INFINITY);
					src.setText("||");
				}
			}
		});
		tpause.setMnemonic(KeyEvent.VK_P);
		commands.add(tpause);

		// time step button:

		JButton tstep = new JButton("|>");
		tstep.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A step runs up to dt beyond the current time and then stops, so the button goes
				// back to showing play.
				setTimeLimit(model.time + dt);
				tpause.setText(">");
			}
		});
		commands.add(tstep);

		// time limit:

		commands.add(new JLabel("(time limit ="));
		tlimit = new JTextField(Double.toString(updater.time_limit), 4);
		tlimit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JTextField src = (JTextField) e.getSource();
				// The simulation stops once model time passes the typed limit.
				setTimeLimit(Double.valueOf(src.getText()));
			}
		});
		commands.add(tlimit);
		commands.add(new JLabel(")"));

		// reset focus button:

		JButton reset = new JButton("Reset focus");
		reset.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				((MatrixMap) model.get(CNFT.FOCUS)).scale(0);
				if (model instanceof SpikeCNFT)
					((MatrixMap) model.get(SpikeCNFT.POTENTIAL)).scale(0);
				repaint();
			}
		});
		reset.setMnemonic(KeyEvent.VK_R);
		commands.add(reset);

		return commands;
	}

// - stimulus slider commands: ------------------------------------------------

	/** Creates a GUI element to control a parameter with the given title,
	  * with the parameter initialized to the given value,
	  * and a slider which can range from min to max,
	  * with major ticks separated by ticks.
	  */
	private abstract class SliderCommands extends JPanel
	{
		public SliderCommands(String title, int min, int max, int ticks, int value)
		{
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(title));
			final JFormattedTextField field = new JFormattedTextField(value);
			final JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, value);
			slider.setBackground(Color.white);

			field.addActionListener(new ActionListener()  // make the edit field active
			{
				public void actionPerformed(ActionEvent ev)
				{
					// Setting the slider fires its change listener, so typed values also reach
					// valueChanged; values outside min..max are clamped by the slider model.
					slider.setValue((Integer) field.getValue());
				}
			});
			field.setColumns(3);

			slider.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					JSlider source = (JSlider) e.getSource();
					field.setValue(source.getValue());  // update the display
					if (!source.getValueIsAdjusting())
						valueChanged(source.getValue());
				}
			});

			slider.setMajorTickSpacing(ticks);
			add(field, BorderLayout.EAST);
			add(slider, BorderLayout.CENTER);
		}
	
		/** Executed upon completion of a change. */
		protected abstract void valueChanged(int value);
	}

// - gps stimulus command: ----------------------------------------------------

	/** Returns a JComponent with the commands for the selected Gaussian:
	  * the buttons to add a new Gaussian or remove the selected one.
	  */
	private JComponent getStimulusCommands(final Stimulus gps)
	{
		// get the view in which this gps is selected:

		int v;
		// Finds the view where gps is selected. gps must be selected in some view, or views[v] is
		// out of bounds.
		for (v = 0; v < views.length && views[v].getSelected() != gps; v++);
		final int s = v;

		// get the map containing gps (source of the MatrixMap converted in views[s]):

		Map tmap = views[v].getSelectionMap();
		// A view may show a converted matrix, so it is unwrapped to reach the MultiMap that holds
		// the stimuli.
		if (tmap instanceof DenseMatrixConversion)
			tmap = ((DenseMatrixConversion) tmap).getSource();
		final MultiMap map = (MultiMap) tmap;  // source of the tracking map

		// add button:

		JButton add_button = new JButton("Add");
		add_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// add a new gp at a random position:

				final Gaussian gp = new Gaussian(null,
					Math.random() - .5, Math.random() - .5, .1, 1);
				map.put(gp);
				views[s].setSelected(gp);
				stimulusSelected(gp);
			}
		});

		// remove button:

		JButton remove_button = new JButton("Remove");
		remove_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				map.remove(gps.name);
				stimulusSelected(null);
			}
		});

		// avoid removing the last Gaussian:

		if (map.getMaps().size() <= 1)  // last gp
			remove_button.setEnabled(false);  // deactivate button

		// construct the command panel:

		JPanel commands = new JPanel();
		commands.setLayout(new GridLayout(1, 2));
		commands.add(add_button);
		commands.add(remove_button);
		return commands;
	}

// - StimulusListener interface method: ---------------------------------------

	/** Updates the command panel, upon a Gaussian selection.
	  */
	public void stimulusSelected(Stimulus gps)
	{
		// deselect gaussians in other views:

		for (int v = 0; v < vs.length; v++)
			if (views[v].getSelected() != gps)
				views[v].setSelected(null);

		// create the command panel:

		commands.removeAll();
		commands.add(size_commands);
		commands.add(noise_commands);
		commands.add(distractor_commands);

		// gps parameters:

		JPanel gp_panel = getPanel("Gaussian parameters");
		if (gps != null)
		{
			gp_panel.add(getStimulusCommands(gps), BorderLayout.NORTH);
			gp_panel.add(gps.getSwingController());
		}
		else  // help the user find how to select a gps:
		{
			JLabel label = new JLabel("<html><font color=blue>Interact with the top views to manipulate<br>"
				+ "the input and cnft weights components:<br>"
				+ "- click to select/deselect any Gaussian<br>"
				+ "- then click the Add/Remove buttons<br>"
				+ "- or edit the fields to change parameters<br></font></html>");
			label.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
			gp_panel.add(label);
		}
		commands.add(gp_panel);
		commands.add(statistics_commands);

		// fill the empty space:
		Dimension fill = new Dimension(0, Integer.MAX_VALUE);
		// Filler with unbounded height takes the spare vertical space, which keeps the panels
		// packed at the top of the BoxLayout.
		commands.add(new Box.Filler(fill, fill, fill));

		// Needed after removeAll and add so the new children are laid out and drawn.
		commands.validate();
		commands.repaint();
	}

// - updating thread: ----------------------------------------------------------

	/** Changes the time limit to value, which may be Double.POSITIVE_INFINITY
	  * (indeterminate, used for no time limit), and updates the GUI.
	  */
	private void setTimeLimit(double time_limit)
	{
		updater.time_limit = time_limit;
		if (time_limit == Double.POSITIVE_INFINITY)
			tlimit.setText("-");
		else
			tlimit.setText(dformat.format(time_limit));
	}

	/** Thread used for model updating and redrawing the GUI.
	  */
	private class UpdateThread extends Thread
	{
		volatile double time_limit;  // stop when time >= limit
		volatile boolean stopped = false;  // cleanly close the thread

		public void run()
		{
			try
			{
				while (!stopped)
				{
					long time_start = System.currentTimeMillis();  // real time, in ms

					// A step is taken only if it fits entirely under the limit, up to a rounding
					// error of the summed steps. For example, at time 0.3 with a limit of 0.35 and
					// a step of 0.1, no step is taken.
					if (model.time + dt_repaint <= time_limit + 1e-9)
					{
						model.update(model.time + dt_repaint);
						stats.update();
						if (gui)
						{
							final double time = model.time;
							if (tvalue != null)
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										tvalue.setText(dformat.format(time) + " s");  // update the display
									}
								});
							repaint();

							// sleep until the next update time limit.

							long d = (long) (dt_repaint * 1000) - (System.currentTimeMillis() - time_start);
							if (d > 0)
								sleep(d);
						}
					}
					else
						sleep(100);  // wait before checking the time limit again
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any error in the loop, including an interrupt, ends the whole program.
				System.exit(1);
			}
		}
	}

	/** Method called by the browser (or the applet viewer)
	  * when the page is quit.
	  */
	public void destroy()
	{
		if (updater != null)
		{
			// The loop notices the flag only after its current sleep, so join may wait up to one
			// step or 100 ms.
			updater.stopped = true;  // stop the thread cleanly
			try
			{
				updater.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				System.exit(1);
			}
		}
	}

	/** Main method called by the application viewer:
	  * creates an independent window for this applet.
	  */
	public static void main(String args[])
	{
		SimulApplet applet = new SimulApplet();
		AppletStub.argsToProperties(args);
		applet.setStub(new AppletStub(applet, "CNFT simulation"));
		SwingUtilities.getWindowAncestor(applet).addWindowListener(new WindowCloser(applet));
	}
}
