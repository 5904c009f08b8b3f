/*
 * Groups child maps by name in a synchronized hash map. Queries and time steps fan out to every
 * child. getStimulus keeps the child stimulus nearest to the point. update advances all children
 * to each step time before the container itself.
 */
import java.util.Collections;
import java.util.HashMap;

/** Abstract multi map import */
public abstract class MultiMap extends Map
{
	java.util.Map<String, Map> maps= Collections.synchronizedMap(new HashMap<>());
	
	public MultiMap(String name, Map... maps)
	{
		super(name);
		for(Map m: maps)
			put(m);
	}

	@Override
	public synchronized Map get(String name)
	{
		return maps.get(name);
	}

	@Override
	public synchronized Map put(Map map)
	{
		// A map with an existing name replaces the old one, which is returned.
		return maps.put(map.name, map);
	}

	@Override
	public synchronized Map remove(String name)
	{
		// A null name removes whichever key the hash iterator yields first; on an empty map next()
		// throws NoSuchElementException.
		if(name == null)
			name= maps.keySet().iterator().next();
		return maps.remove(name);
	}

	public synchronized java.util.Map<String, Map> getMaps()
	{
		// Returns the live map, not a copy.
		return maps;
	}

	/**
	 * returns closest stim to specified location,
	 * considering all individual maps. old is passed to subelements trying to reuse it */
	@Override
	public synchronized Stimulus getStimulus(Stimulus old, double x, double y)
	{
		Stimulus best= null;
		double bestd= Double.MAX_VALUE;
		for(Map m: maps.values())
		{
			Stimulus s= m.getStimulus(old, x, y);
			if(s == null)
				continue;
			double d= s.getDistance(x, y);
			// The test is strict, so on equal distances the first child visited wins.
			if(best == null || d < bestd)
			{
				best= s;
				bestd= d;
			}
		}
		return best;
	}

	@Override
	public synchronized void update(double time_limit)
	{
		while(this.time < time_limit)
		{
			// Children reach t before super.update(t) runs for this container.
			double t= time + dt;
			
			for(Map m: maps.values())
			{
				m.update(t);
			}
			
			super.update(t);
		}
	}
}
