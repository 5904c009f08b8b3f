/*
 * Computes a fixed or moving two-dimensional Gaussian bump. Its centre, width and intensity are
 * Parameters driven by Trajectories, read through getValue each time a value is needed. The
 * constant constructor wraps plain numbers in ConstTraj.
 */
import static java.lang.Math.abs;
import static java.lang.Math.exp;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/** Fixed Gaussian with params for center (x, y), width, intensity */
public class Gaussian extends Stimulus
{
	public static final String CENTER_X= "Center x", CENTER_Y= "Center y", WIDTH= "Width", INTENSITY= "Intensity";
	enum Params {CENTER_X, CENTER_Y, WIDTH, INTENSITY};

	public Gaussian(String name, double cx, double cy, double w, double i)
	{
		this(name, new ConstTraj(cx), new ConstTraj(cy), new ConstTraj(w), new ConstTraj(i));
	}

	public Gaussian(String name, Trajectory cx, Trajectory cy, Trajectory w, Trajectory i)
	{
		super(name);
		setParam(new Parameter(CENTER_X, cx));
		setParam(new Parameter(CENTER_Y, cy));
		setParam(new Parameter(WIDTH, w));
		setParam(new Parameter(INTENSITY, i));
	}

	@Override
	public double get(double x, double y)
	{
		x= abs(x - getValue(CENTER_X));
		y= abs(y - getValue(CENTER_Y));
		// With wrap on, the axis distance folds over a unit period: centre .4 and x -.4 give .8,
		// then 1 - .8 = .2.
		if(wrap)
		{
			if(x > .5)
				x= 1 - x;
			if(y > .5)
				y= 1 - y;
		}

		double w= getValue(WIDTH);
		// At distance w from the centre the value is intensity/e.
		return getValue(INTENSITY)*exp(-(x*x + y*y)/(w*w));
	}

	@Override
	public Shape getShape()
	{
		double w= getValue(WIDTH);
		// Square bounding box of side 2w around the centre.
		return new Ellipse2D.Double(getValue(CENTER_X) - w, getValue(CENTER_Y) - w, 2*w, 2*w);
	}

	@Override
	public double[] getCenter()
	{
		return new double[]{getValue(CENTER_X), getValue(CENTER_Y), getValue(INTENSITY)};
	}
}
