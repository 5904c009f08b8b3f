package plot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

/** Table of Traces, one a coordinate, whose rows are added together; saved as CSV */
public class WTrace
{
	Trace[] coords;

	public WTrace(String[] names)
	{
		coords= new Trace[names.length];
		for(int c= 0; c < names.length; c++)
			coords[c]= new Trace(names[c]);
	}

	public Trace getCoord(int c)
	{
		return coords[c];
	}

	/** the coordinate of that name, null if there is none */
	public Trace getCoord(String name)
	{
		for(Trace coord: coords)
			if(coord.getName().equals(name))
				return coord;
		return null;
	}

	public int getCoordsNb()
	{
		return coords.length;
	}

	/** add a row: one value a coordinate */
	public synchronized void add(double[] row)
	{
		for(int c= 0; c < coords.length; c++)
			coords[c].add(row[c]);
	}

	public synchronized double[] get(int row)
	{
		double[] values= new double[coords.length];
		for(int c= 0; c < coords.length; c++)
			values[c]= coords[c].get(row);
		return values;
	}

	public double get(int coord, int row)
	{
		return coords[coord].get(row);
	}

	public void set(int coord, int row, double value)
	{
		coords[coord].set(row, value);
	}

	/** true when all the coordinates hold the same number of values */
	public synchronized boolean isCoherent()
	{
		for(Trace coord: coords)
			if(coord.size() != coords[0].size())
				return false;
		return true;
	}

	/** save as CSV, names in the header line, making the missing folders */
	public synchronized void save(String file)
	{
		File parent= new File(file).getAbsoluteFile().getParentFile();
		parent.mkdirs();
		try(PrintWriter out= new PrintWriter(file))
		{
			String line= "";
			for(int c= 0; c < coords.length; c++)
				line+= (c > 0 ? "," : "") + coords[c].getName();
			out.println(line);
			for(int row= 0; row < coords[0].size(); row++)
			{
				StringBuilder values= new StringBuilder();
				for(int c= 0; c < coords.length; c++)
					values.append(c > 0 ? "," : "").append(coords[c].get(row));
				out.println(values);
			}
		}
		catch(IOException e)
		{
			System.err.println("Unable to save \"" + file + "\": " + e);
		}
	}

	/** read a CSV file written by save, null if it can't be read */
	public static WTrace load(String file)
	{
		try(BufferedReader in= new BufferedReader(new FileReader(file)))
		{
			WTrace trace= new WTrace(in.readLine().split(","));
			for(String line= in.readLine(); line != null; line= in.readLine())
			{
				String[] fields= line.split(",");
				if(fields.length != trace.coords.length)
					return null;
				double[] row= new double[fields.length];
				for(int c= 0; c < fields.length; c++)
					row[c]= Double.parseDouble(fields[c]);
				trace.add(row);
			}
			return trace;
		}
		catch(IOException | RuntimeException e)
		{
			return null;
		}
	}
}
