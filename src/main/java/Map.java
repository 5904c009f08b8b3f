import javax.swing.JComponent;

/** Interface for all 2D maps (aka image with continuous values) */
public abstract class Map extends Updatable
{
	public static interface Function
	{
		public double apply(double... params);
	}

	// default eq is reference eq !

	String name= "noname";
	/**
	 * Shared across all maps. Only maps built with a null name consume it, giving "map0", "map1"
	 * and so on.
	 */
	public static int id= 0;

	/** true to use spatial wrapping for distance, when applicable */
	boolean wrap= true;

	public Map(String name)
	{
		if(name == null)
		{
			name= "map" + id;
			id++;
		}
		this.name= name;
	}

	/** get value at coordinate */
	public abstract double get(double x, double y);

	/** create a stimulus object starting from given coords and based on same typs (if possible) */
	public Stimulus getStimulus(Stimulus old, double x, double y)
	{
		// null means there is no stimulus near the point.
		return null;
	}

	public JComponent getSwingView()
	{
		return new SwingMap(this);
	}

	// maps to enable easy aggregation
	// or manipulation

	public Map get(String name)
	{ return null; }

	public Map put(Map map)
	{ return null; }

	public Map remove(String name)
	{ return null; }
}
