import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

/** Value changing with time, followed by a Parameter */
public abstract class Trajectory extends Updatable
{
	/** a number in the text forms of the trajectories */
	static final String NUMBER= "([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)";

	double value;

	public double getValue()
	{
		return value;
	}

	public abstract JComponent getSwingController();

	/** create a trajectory from a number, or from the text form of a CosTraj or a RandTraj */
	public static Trajectory parse(String spec)
	{
		spec= spec.replace(" ", "");
		try
		{
			return new ConstTraj(Double.parseDouble(spec));
		}
		catch(NumberFormatException e)
		{
			// not a plain number: try the text forms
		}
		for(CompTraj traj: new CompTraj[]{new CosTraj(0, 0, 1, 0), new RandTraj(0, 0)})
		{
			// a number stands between two separators
			String[] separators= traj.getStringSeparators();
			String regex= Pattern.quote(separators[0]);
			for(int i= 1; i < separators.length; i++)
				regex+= NUMBER + Pattern.quote(separators[i]);
			Matcher matcher= Pattern.compile(regex).matcher(spec);
			if(matcher.matches())
			{
				for(int i= 0; i < traj.params.length; i++)
					traj.params[i].value= Double.parseDouble(matcher.group(i + 1));
				return traj;
			}
		}
		throw new IllegalArgumentException("Not a trajectory: " + spec);
	}
}
