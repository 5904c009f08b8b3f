package plot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/** Component drawing curves scaled to their data, with the values of the axes */
public class Plotter extends JComponent
{
	/** space left for the values of the axes, in pixels */
	static final int LEFT= 50, BOTTOM= 20, MARGIN= 10;

	Curve2D[] curves;

	public Plotter(Curve2D[] curves)
	{
		this.curves= curves;
		// kept in a box layout that gives the rest of the space to a filler
		setMinimumSize(new Dimension(250, 150));
		setPreferredSize(getMinimumSize());
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		// bounds of all the data
		double[][][] points= new double[curves.length][][];
		double xmin= Double.POSITIVE_INFINITY, xmax= Double.NEGATIVE_INFINITY;
		double ymin= Double.POSITIVE_INFINITY, ymax= Double.NEGATIVE_INFINITY;
		for(int c= 0; c < curves.length; c++)
		{
			points[c]= curves[c].getPoints();
			for(int i= 0; i < points[c][0].length; i++)
			{
				xmin= Math.min(xmin, points[c][0][i]);
				xmax= Math.max(xmax, points[c][0][i]);
				ymin= Math.min(ymin, points[c][1][i]);
				ymax= Math.max(ymax, points[c][1][i]);
			}
		}
		if(xmin > xmax)
			return;
		// a single value is shown in the middle
		if(xmin == xmax)
		{
			xmin-= .5;
			xmax+= .5;
		}
		if(ymin == ymax)
		{
			ymin-= .5;
			ymax+= .5;
		}

		// axes and their values
		int w= getWidth() - LEFT - MARGIN, h= getHeight() - BOTTOM - MARGIN;
		g.setColor(Color.black);
		g.drawLine(LEFT, MARGIN, LEFT, MARGIN + h);
		g.drawLine(LEFT, MARGIN + h, LEFT + w, MARGIN + h);
		g.drawString(Plot.dformat.format(ymax), 2, MARGIN + 10);
		g.drawString(Plot.dformat.format(ymin), 2, MARGIN + h);
		g.drawString(Plot.dformat.format(xmin), LEFT, getHeight() - 4);
		String last= Plot.dformat.format(xmax);
		g.drawString(last, LEFT + w - g.getFontMetrics().stringWidth(last), getHeight() - 4);

		// curves as dots
		g.setColor(Color.blue);
		for(int c= 0; c < curves.length; c++)
		{
			int d= curves[c].dot;
			for(int i= 0; i < points[c][0].length; i++)
			{
				int px= LEFT + (int) ((points[c][0][i] - xmin)/(xmax - xmin)*w);
				int py= MARGIN + h - (int) ((points[c][1][i] - ymin)/(ymax - ymin)*h);
				g.fillOval(px - d, py - d, 2*d + 1, 2*d + 1);
			}
		}
	}
}
