/**
 * Computes p0 + p1·cos(2π(t/p2 + p3)); p2 acts as the period and p3 as a phase in cycles, so 0.25
 * is a quarter cycle.
 */
public class CosTraj extends CompTraj
{
	public CosTraj(double o, double a, double f, double p)
	{
		super(o,a,f,p);
	}
	
	protected String[] getStringSeparators()
	{
		return new String[]{"", "+", "*cos(2PI(t/", "+", "))"};
	}
	
	public void compute()
	{
		value = params[0].getValue()+
				params[1].getValue()*Math.cos(2*Math.PI*(time/params[2].getValue()+params[3].getValue()));
	}
}
