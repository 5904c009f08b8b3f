public class CompositionMap extends MultiMap
{
	/**
	 * Define a function to compose different maps
	 */
	public abstract class Composition
	{
		/**
		 * Initialize the value
		 */
		public abstract double init();
		/**
		 * Iterate a map
		 */
		public abstract double iter(double val, double m);
	}
	/**
	 * Sum and Max are inner classes, so they are created from an instance, as in map.new Max().
	 */
	public class Sum extends Composition
	{
		/**
		 * Initialize the value
		 */
		public double init(){return 0;}
		/**
		 * Iterate a map
		 */
		public double iter(double val, double m){return val+m;}
	}
	public class Max extends Composition
	{
		/**
		 * Initialize the value
		 */
		public double init(){return -Double.MAX_VALUE;}
		/**
		 * Iterate a map
		 */
		public double iter(double val, double m){return Math.max(val, m);}
	}
	
	/**
	 * Sum is used unless setComposition changes it.
	 */
	Composition composition = new Sum();

	/**
	 * Constructor with named maps
	 */
	public CompositionMap(String n, Map... m)
	{
		super(n,m);
	}
	
	/**
	 * Change the composition of the maps
	 * @param c the new composition
	 */
	public void setComposition(Composition c)
	{
		composition = c;
	}
	
	/**
	 * Get the result of the composition function over the different sub-maps
	 */
	public double get(double x, double y)
	{
		// With no sub-maps, the result is init(): 0 for Sum, -Double.MAX_VALUE for Max.
		double res = composition.init();
		for(Map m:maps.values())
			res = composition.iter(res, m.get(x, y));
		return res;
	}
	/**
	 * Do nothing - values are composed on access
	 */
	public void compute() {}
}
