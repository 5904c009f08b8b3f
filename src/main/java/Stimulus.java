import java.awt.Shape;
import java.util.LinkedHashMap;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Map of a stimulus, whose named Parameters follow their trajectories */
public abstract class Stimulus extends Map
{
	/** parameters, by name, in the order they were set */
	java.util.Map<String, Parameter> params= new LinkedHashMap<>();

	public Stimulus(String name)
	{
		super(name);
	}

	/** set a parameter, replacing the one of the same name */
	public void setParam(Parameter param)
	{
		params.put(param.name, param);
	}

	/** value of the parameter of that name */
	public double getValue(String name)
	{
		return params.get(name).getValue();
	}

	/** outline of the stimulus, in map coords */
	public abstract Shape getShape();

	/** coords of the center (x, y first) */
	public abstract double[] getCenter();

	/** distance from the center to a point, wrapped as the stimulus values are */
	public double getDistance(double x, double y)
	{
		double[] c= getCenter();
		x= Math.abs(x - c[0]);
		y= Math.abs(y - c[1]);
		if(wrap)
		{
			x= Math.min(x, 1 - x);
			y= Math.min(y, 1 - y);
		}
		return Math.hypot(x, y);
	}

	/** this stimulus if the point lies on its shape */
	@Override
	public Stimulus getStimulus(Stimulus old, double x, double y)
	{
		return getShape().contains(x, y) ? this : null;
	}

	/** one editor a parameter, scrolled sideways where the row is wider than the room */
	public JComponent getSwingController()
	{
		JPanel panel= new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for(Parameter param: params.values())
			panel.add(param.getSwingController());
		JScrollPane scroll= new JScrollPane(panel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setBorder(null);
		scroll.setMinimumSize(scroll.getPreferredSize());
		return scroll;
	}

	/** the parameters follow their trajectories up to the current time */
	@Override
	public void compute()
	{
		for(Parameter param: params.values())
			param.update(time);
	}
}
