import java.awt.geom.Rectangle2D;

/** Common features of all maps based on a double matrix */
public abstract class MatrixMap extends Map
{
	protected Rectangle2D.Double bounds;
	protected double resolution;
	/**
	 * Cell counts truncate width times resolution. Example: width 1 at resolution 40 gives 40.
	 */
	protected int xs, ys;

  // math interfaces

  public static interface Aggregation extends Function
	{
		/**
		 * Index constants for the params passed to apply.
		 */
		int R= 0, X= 1, Y= 2, V= 3;
	}

	/**
	 * Shared instance handed out by adaptedBounds; callers must not modify it.
	 */
	protected static Rectangle2D.Double BOUNDS_DEFAULT= new Rectangle2D.Double(-.5, -.5, 1, 1);

	public MatrixMap(String name, Rectangle2D.Double bounds, double resolution)
	{
		super(name);
		this.bounds= bounds;
		this.resolution= resolution;

		xs= (int) (bounds.width*resolution);
		ys= (int) (bounds.height*resolution);
	}

	/** default bounds are [-.5;.5], adapted to the given resolution */
	public MatrixMap(String name, double resolution)
	{
		this(name, adaptedBounds(resolution), resolution);
	}

	/** a default resolution is used: 50 */
	public MatrixMap(String name)
	{
		this(name, 50.0);
	}

	/**
	 * The copy shares the same bounds instance, not a clone.
	 */
	public MatrixMap(MatrixMap map) // copy constructor
	{
		this(map.name+"(copy)", map.bounds, map.resolution);
	}

	/** for even resolutions, the default bounds are shifted by half a cell */
	public static Rectangle2D.Double adaptedBounds(double resolution)
	{
		if(resolution % 2 == 0)
		{
			Rectangle2D.Double bounds= (Rectangle2D.Double) BOUNDS_DEFAULT.clone();
			bounds.x+= .5*bounds.width/resolution;
			bounds.y+= .5*bounds.height/resolution;
			return bounds;
		}
		else
			return BOUNDS_DEFAULT;
	}

	// Map methods (stub)

	@Override
	public double get(double x, double y)
	{
		// Subtracting .5 maps a cell center to that cell index before rounding.
		return get(
				(int) Math.round((x - bounds.x)*resolution - .5),
				(int) Math.round((y - bounds.y)*resolution - .5));
	}

	abstract double get(int ux, int uy);

	/** convert from matrix coords to real coords */
	protected double[] intToDouble(int ux, int uy)
	{
		// Example: resolution 40 and bounds.x -.5 put cell 0 at -.4875.
		return new double[]{
				(ux + .5)/resolution + bounds.x,
				(uy + .5)/resolution + bounds.y
		};
	}

	/** convert from real coords to matrix coords */
	protected int[] doubleToInt(double x, double y)
	{
		// The cast truncates toward zero, so points slightly below the bounds land in cell 0.
		return new int[]{
				(int) (((x - bounds.x)*resolution)),
				(int) (((y - bounds.y)*resolution))
		};
	}

	public void copy(Map map)
	{
		// copy matrix for uniform maps: assumes it is the case
		apply(new Function()
		{
			@Override
			public double apply(double... params)
			{
				return params[0];
			}
		}, map);
	}

	@Override
	public abstract MatrixMap clone();

	// utility methods

	public abstract MatrixMap like();

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof MatrixMap)
			return equalsRough((MatrixMap) o, -1);
		else
			return false;
	}

	/** testing equality is very costly (if applicable at all). this method optionally check only a few values,
	 * and can be enough in many case. */
	public boolean equalsRough(MatrixMap map, int number)
	{
		boolean id= true;
		if(!map.bounds.equals(this.bounds) || !(map.resolution == this.resolution))
			id= false;
		else
		{
			if(number == 0)
				return true;

			// step at least one cell per iteration
			int dx= Math.max(1, xs/number);
			int dy= Math.max(1, ys/number);
			if(number < 0)
			{
				dx= 1;
				dy= 1;
			}
			for(int ux= 0; id && ux < xs; ux+= dx)
			{
				for(int uy= 0; id && uy < ys; uy+= dy)
				{
					id&= map.get(ux, uy) == this.get(ux, uy);
				}
			}
		}
		return id;
	}

	protected <M extends Map> boolean testType(Class ref, Map... maps)
	{
		// True when no maps are given.
		boolean same_type= true;
		for(Map m: maps)
		{
			same_type&= ref.isInstance(m);
		}
		return same_type;
	}

	// modifier methods

	/** apply an operator pixel by pixel */
	public <M extends Map> void apply(Function op, M... maps)
	{}

	public abstract <M extends Map> boolean convolve(M conv, M res);

	public abstract double aggregate(double acc, Aggregation agg);

	public void scale(double scale)
	{}

	// inner ops

	public class Sum implements Function
	{
		@Override
		public double apply(double... params)
		{
			// An empty argument list gives 0.
			double res= 0;
			for(double p: params)
				res+= p;
			return res;
		}
	}

	public class Cst implements Function
	{
		double cst;

		public Cst(double cst)
		{
			this.cst= cst;
		}

		@Override
		public double apply(double... params)
		{
			// Arguments are ignored.
			return cst;
		}
	}
}
