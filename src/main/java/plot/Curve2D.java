package plot;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Curve of one coordinate of a WTrace against another, read live as the trace grows */
public class Curve2D
{
	WTrace trace;
	int x_coord, y_coord;
	/** radius of the dots, in pixels */
	int dot;

	public Curve2D(WTrace trace, int x_coord, int y_coord, int dot)
	{
		this.trace= trace;
		this.x_coord= x_coord;
		this.y_coord= y_coord;
		this.dot= dot;
	}

	/** current points: {x values, y values} */
	public double[][] getPoints()
	{
		double[] xs= trace.getCoord(x_coord).getValues();
		double[] ys= trace.getCoord(y_coord).getValues();
		int n= Math.min(xs.length, ys.length);
		return new double[][]{java.util.Arrays.copyOf(xs, n), java.util.Arrays.copyOf(ys, n)};
	}

	/** choosers of the x and y coordinates, by name */
	public JComponent getControls()
	{
		JPanel panel= new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEADING));
		panel.add(new JLabel("x:"));
		panel.add(getChooser(true));
		panel.add(new JLabel("y:"));
		panel.add(getChooser(false));
		return panel;
	}

	JComboBox<String> getChooser(final boolean x)
	{
		String[] names= new String[trace.getCoordsNb()];
		for(int c= 0; c < names.length; c++)
			names[c]= trace.getCoord(c).getName();
		final JComboBox<String> chooser= new JComboBox<>(names);
		chooser.setSelectedIndex(x ? x_coord : y_coord);
		chooser.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(x)
					x_coord= chooser.getSelectedIndex();
				else
					y_coord= chooser.getSelectedIndex();
				// the plotter lies in the same window
				SwingUtilities.getWindowAncestor(chooser).repaint();
			}
		});
		return chooser;
	}
}
