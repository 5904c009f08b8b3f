/*
 * A trajectory whose value stays fixed until a new number is committed in its text-field editor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class ConstTraj extends Trajectory
{
	public ConstTraj(double val)
	{
		value = val;
	}
	
	public void compute() {}
	
	public JComponent getSwingController()
	{
		return new SwingComponent();
	}
	
	public class SwingComponent extends JFormattedTextField
	{
		public SwingComponent()
		{
			super(value); 
			setColumns(2);
			addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
							// Runs when the field fires an action, typically on Enter, replacing
							// the held value.
							value = (Double) getValue();
						}
					});
		}
	}
}
