/** Base of everything that evolves with the simulated time, step by step */
public abstract class Updatable
{
	/** current time of this object */
	double time= 0;
	/** time step, the same for all objects unless changed */
	double dt= 0.1;

	/** take steps of dt up to time_limit, calling compute once a step */
	public void update(double time_limit)
	{
		// a sum of steps that falls a rounding error short of the limit has reached it
		while(time_limit - time > 1e-9*dt)
		{
			time+= dt;
			compute();
		}
	}

	/** compute the state of the current time */
	public abstract void compute();
}
