import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import plot.Curve2D;
import plot.Plotter;
import plot.WTrace;

/** Tracking statistics of a CNFT model: the distance from the center of its focus activity
  * to the nearest trackable stimulus, over time.
  */
public class Statistics extends WTrace
{
	public static final String TIME= "Time", ERROR= "Error distance";
	/** error of a focus with no activity: more than any distance in the wrapped unit square */
	public static final double NO_FOCUS_ERROR= 1;

	CNFT model;

	public Statistics(CNFT model)
	{
		super(new String[]{TIME, ERROR});
		this.model= model;
	}

	/** record the error at the current time of the model */
	public void update()
	{
		add(new double[]{model.time, getError()});
	}

	/** distance from the center of the focus activity to the nearest trackable stimulus */
	double getError()
	{
		// the maps are looked up each time: a new resolution replaces them
		MatrixMap focus= (MatrixMap) model.get(CNFT.FOCUS);
		double activity= sum(focus, -1);
		double error= NO_FOCUS_ERROR;
		if(activity <= 0)
			return error;
		double x= sum(focus, 0)/activity, y= sum(focus, 1)/activity;
		MultiMap trackable= (MultiMap) model.get(CNFT.INPUT).get(CNFT.TRACK);
		synchronized(trackable.maps)
		{
			for(Map m: trackable.maps.values())
				if(m instanceof Stimulus)
					error= Math.min(error, ((Stimulus) m).getDistance(x, y));
		}
		return error;
	}

	/** sum of the activity over the cells, weighted by a coord of the cell (0: x, 1: y, -1: none) */
	double sum(final MatrixMap focus, final int coord)
	{
		return focus.aggregate(0, new MatrixMap.Aggregation()
		{
			public double apply(double... p)
			{
				double weight= (coord < 0) ? 1 : focus.intToDouble((int) p[X], (int) p[Y])[coord];
				return p[R] + p[V]*weight;
			}
		});
	}

	/** plot of the error against time */
	public JComponent getSwingView()
	{
		JPanel panel= new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(ERROR + " to the nearest stimulus"));
		panel.add(new Plotter(new Curve2D[]{new Curve2D(this, 0, 1, 1)}));
		return panel;
	}
}
