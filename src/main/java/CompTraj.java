/*
 * Stores each numeric parameter as its own ConstTraj so it can be edited separately. The Swing
 * controller lines up each parameter's editor between labels taken from the subclass's separator
 * strings, so the panel reads as the formula.
 */
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class CompTraj extends Trajectory
{
	ConstTraj[] params;
	
	// Composition of any number of traj
	public CompTraj(double... p)
	{
		params = new ConstTraj[p.length];
		for(int i = 0; i < p.length; i++)
			params[i] = new ConstTraj(p[i]);
	}
	
	// Get list of string separations for each params
	protected abstract String[] getStringSeparators();
	
	
	@Override
	public JComponent getSwingController()
	{
		return new SwingComponent();
	}
	
	public class SwingComponent extends JPanel
	{
		public SwingComponent()
		{
			setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
			
			String[] separators=getStringSeparators();
			for(int i = 0; i < params.length; i++)
			{
				add(new JLabel(separators[i]));
				add(params[i].getSwingController());
			}
			// The separators array needs params.length + 1 entries; this last one closes the
			// expression.
			add(new JLabel(separators[params.length]));
		}
	}
}
