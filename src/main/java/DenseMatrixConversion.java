/**
 * Map for conversion of resolution of a potential combination of maps
 */
public class DenseMatrixConversion extends DenseMatrixMap
{
	/** Map to convert */
	Map source;
	
	/** Params number */
	static enum Maps {IN, OUT}
	
	
	/**
	 * Constructor from any kind of Single Map
	 */
	public DenseMatrixConversion(String name, Map source, double resolution)
	{
		super(name, resolution);
		// -- Avoid conversion loops:
		if(source instanceof DenseMatrixConversion)
			source = ((DenseMatrixConversion)source).source;
		this.source = source;
	}
	/**
	 * Constructor from any kind of Single Map
	 */
	public DenseMatrixConversion(Map source, double resolution)
	{
		// Keeps the source's name so that put replaces the map being converted.
		this(source.name, source, resolution);
	}
	
	
	/** Accessor for conversion source */
	public Map getSource()
	{
		return source;
	}
	
	
	/** Forward to source */
	public Stimulus getStimulus(Stimulus old_s, double x, double y)
	{
		return source.getStimulus(old_s, x, y);
	}
	
	/**
	 * Update: first the source, then the transformation
	 */
	public void update(double until)
	{
		// The source is updated first so that compute copies fresh values.
		source.update(until);
		super.update(until);
	}
	
	
	
	/** Direct copy of the source */
	public void compute()
	{
		copy(source);
	}
	
	
	
	/** Forwarded to source */
	public Map get(String m)
	{
		// Sub-map edits go straight to the source. The converted grid reflects them after the next
		// update.
		return source.get(m);
	}
	/** Forwarded to source */
	public Map put(Map m)
	{
		return source.put(m);
	}
	/** Forwarded to source */
	public Map remove(String n)
	{
		return source.remove(n);
	}
}
