import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * View of a map over the unit square [-.5;.5]², red where it is positive and blue where it is
 * negative, with the selected stimuli drawn over it. A click selects a stimulus of the selection
 * map.
 */
public class SwingMap extends JComponent
{
	Map map;
	/** map in which a click looks for a stimulus: none by default */
	Map selection_map;
	/** view whose selected stimulus is drawn here too */
	SwingMap reference;
	Stimulus selected;
	/** number of cells per unit of space */
	double resolution= 50;
	ArrayList<StimulusListener> listeners= new ArrayList<>();

	public SwingMap(Map map)
	{
		this.map= map;
		setPreferredSize(new Dimension(200, 200));
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if(selection_map == null)
					return;
				Stimulus s= selection_map.getStimulus(selected,
						e.getX()/(double) getWidth() - .5, e.getY()/(double) getHeight() - .5);
				// a click on the selected stimulus again, or on empty space, deselects
				setSelected((s == selected) ? null : s);
				for(StimulusListener listener: listeners)
					listener.stimulusSelected(selected);
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// sample the map at the center of each cell of a map of this resolution
		Rectangle2D.Double bounds= MatrixMap.adaptedBounds(resolution);
		int n= (int) resolution;
		double[][] values= new double[n][n];
		double scale= 1;  // values up to 1 keep their shade, larger ones scale the image down
		for(int i= 0; i < n; i++)
			for(int j= 0; j < n; j++)
			{
				values[i][j]= map.get(bounds.x + (i + .5)/resolution, bounds.y + (j + .5)/resolution);
				scale= Math.max(scale, Math.abs(values[i][j]));
			}
		BufferedImage image= new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
		for(int i= 0; i < n; i++)
			for(int j= 0; j < n; j++)
			{
				int c= 255 - (int) (255*Math.abs(values[i][j])/scale);
				image.setRGB(i, j, ((values[i][j] > 0) ? new Color(255, c, c) : new Color(c, c, 255)).getRGB());
			}
		g.drawImage(image, 0, 0, getWidth(), getHeight(), null);

		// selected stimuli, from map coords to pixels
		AffineTransform transform= AffineTransform.getScaleInstance(getWidth(), getHeight());
		transform.translate(.5, .5);
		g.setColor(Color.black);
		if(selected != null)
			((Graphics2D) g).draw(transform.createTransformedShape(selected.getShape()));
		if(reference != null && reference.selected != null)
			((Graphics2D) g).draw(transform.createTransformedShape(reference.selected.getShape()));
	}

	/** show another map (after a resolution change) */
	public void setMap(Map map)
	{
		this.map= map;
		repaint();
	}

	public void setResolution(double resolution)
	{
		this.resolution= resolution;
		repaint();
	}

	public void setReference(SwingMap reference)
	{
		this.reference= reference;
	}

	public void setSelectionMap(Map selection_map)
	{
		this.selection_map= selection_map;
	}

	public Map getSelectionMap()
	{
		return selection_map;
	}

	public void addStimulusListener(StimulusListener listener)
	{
		listeners.add(listener);
	}

	public Stimulus getSelected()
	{
		return selected;
	}

	public void setSelected(Stimulus selected)
	{
		this.selected= selected;
		repaint();
	}
}
