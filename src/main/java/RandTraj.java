/** random trajectory: base + amp * RANDOM */
public class RandTraj extends CompTraj
{

	public RandTraj(double base, double amplitude)
	{
		super(base, amplitude);
	}

	@Override
	protected String[] getStringSeparators()
	{
		return new String[]{"", "+", "*random[-1;1]"};
	}

	@Override
	public void compute()
	{
		// Math.random is in [0,1), so base 2, amplitude .5 gives values in [1.5, 2.5).
		value= params[0].getValue() + params[1].getValue()*(2*Math.random() - 1);
	}
}
