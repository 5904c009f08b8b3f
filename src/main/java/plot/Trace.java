package plot;

import java.util.Arrays;

/** Named series of numbers, safe to read while another thread adds to it */
public class Trace
{
	String name;
	double[] values= new double[16];
	int size= 0;

	public Trace(String name)
	{
		this.name= name;
	}

	public String getName()
	{
		return name;
	}

	public synchronized int size()
	{
		return size;
	}

	public synchronized double get(int i)
	{
		if(i >= size)
			throw new IndexOutOfBoundsException(i + " >= " + size);
		return values[i];
	}

	public synchronized void set(int i, double value)
	{
		get(i);
		values[i]= value;
	}

	public synchronized void add(double value)
	{
		if(size == values.length)
			values= Arrays.copyOf(values, 2*size);
		values[size++]= value;
	}

	/** largest value, -Infinity when empty */
	public synchronized double getMax()
	{
		double max= Double.NEGATIVE_INFINITY;
		for(int i= 0; i < size; i++)
			max= Math.max(max, values[i]);
		return max;
	}

	/** copy of the values */
	public synchronized double[] getValues()
	{
		return Arrays.copyOf(values, size);
	}
}
