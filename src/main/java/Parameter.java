/*
 * Wraps a named value whose evolution over time is delegated to a Trajectory. getValue, update and
 * compute all forward to that trajectory. The Swing panel shows the name as a label and the
 * trajectory's own editor. Pressing the label swaps the trajectory for another kind, carrying
 * numbers over, and replaces the editor.
 */
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Parameter extends Updatable
{
	String name= "noname";

	Trajectory trajectory;

	double value;

	public Parameter(String name, Trajectory trajectory)
	{
		this.name= name;
		this.trajectory= trajectory;
	}

	public Parameter(String name, double value)
	{
		this(name, new ConstTraj(value));
	}

	public double getValue()
	{
		return trajectory.getValue();
	}

	@Override
	public void update(double time_limit)
	{
		// Trajectory advances before this object's own time update.
		trajectory.update(time_limit);
		super.update(time_limit);
	}

	@Override
	public void compute()
	{
		trajectory.compute();
	}

	public JComponent getSwingController()
	{
		return new SwingComponent();
	}

	public class SwingComponent extends JPanel
	{
		JComponent traj_comp;

		public SwingComponent()
		{
			// select and edit trajectory
			FlowLayout layout= new FlowLayout(FlowLayout.LEADING);
			setLayout(layout);
			JLabel label= new JLabel(name + " = ");
			add(label);
			
			// clicking the label cycles the trajectory type
			label.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent event)
				{
					// Defaults for the next trajectory's four numbers. The current numbers
					// overwrite them: up to four CompTraj params, or a constant's value as the
					// first.
					double[] ds= new double[]{0, 0, 36, 0};
					if(trajectory instanceof CompTraj)
					{
						CompTraj ct= (CompTraj) trajectory;
						for(int i= 0; i < ct.params.length && i < ds.length; i++)
							ds[i]= ct.params[i].getValue();
					}
					else if(trajectory instanceof ConstTraj)
						ds[0]= trajectory.getValue();

					// Cycle is constant, then cosine, then random, then constant again. ConstTraj
					// 3 becomes CosTraj(3, 0, 36, 0). RandTraj(1, .5) is neither ConstTraj nor
					// CosTraj, so it becomes ConstTraj(1).
					if(trajectory instanceof ConstTraj)
						trajectory= new CosTraj(ds[0], ds[1], ds[2], ds[3]);
					else if(trajectory instanceof CosTraj)
						trajectory= new RandTraj(ds[0], ds[1]);
					else
						trajectory= new ConstTraj(ds[0]);

					// The old editor must go before the new trajectory's editor is added;
					// revalidate then relays out the panel.
					remove(traj_comp);
					traj_comp= trajectory.getSwingController();
					add(traj_comp);
					revalidate();
				}
			});
			
			// trajectory edit
			traj_comp= trajectory.getSwingController();
			add(traj_comp);
		}

		public class ParamField extends JFormattedTextField
		{
			public ParamField(double value)
			{
				super(value);
				setColumns(2);
				addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent ev)
					{
						// Parameter.this reaches the outer instance's field from two nested
						// classes deep.
						Parameter.this.value= (Double) getValue();
						SwingComponent.this.remove(traj_comp);
						traj_comp= trajectory.getSwingController();
						SwingComponent.this.add(traj_comp);
					}
				});						
			}
		}
	}

	/** create a single param by parsing a string to get the Trajectory */
	public static Parameter parse(String name, String spec)
	{
		// Parsing of the spec is left entirely to Trajectory.parse.
		return new Parameter(name, Trajectory.parse(spec));
	}
}
