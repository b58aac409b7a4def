/*
 * Draws a vertical bar chart of the values in data, one blue bar per value, on a base-10
 * logarithmic y axis with gridlines at each power of ten and 1-based bar numbers along the bottom.
 * While painting it records each bar's center x in barCenters. mouseMoved then maps the pointer to
 * the nearest bar, stores that bar in selectedIndex and fires updater. The painted flag ties the
 * two together: picks are made only after a paint has finished and the centers match the current
 * data.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel implements MouseMotionListener
{
	public RecordHeader data = null;
	/**
	 * Cleared at the start of every paint and set only after the last drawing step, so a paint
	 * that fails partway leaves mouse picks switched off.
	 */
	public boolean painted = false;
	/**
	 * Center x pixel of each bar, filled in by paintComponent; it starts with 100 zero entries and
	 * is reallocated once the value count differs.
	 */
	public int[] barCenters = new int[100];
	public Color background;
	public ChangeNotifier updater = new ChangeNotifier();
	public int selectedIndex = 0;

	final PickHistogramWidget widget;

	private static final String caption;

	static
	{
		caption = decode("QC@");
	}

	// Decodes an obfuscated string literal.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int i = 0;

		do
		{
			int key;

			// Each character is XORed with a key chosen by its position modulo 5, so the five keys
			// repeat across the string.
			switch (i % 5)
			{
				case 0:
					key = 19;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 76;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);

		return new String(chars).intern();
	}

	public HistogramPanel(PickHistogramWidget widget)
	{
		this.widget = widget;
		addMouseMotionListener(this);
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		try
		{
			if (!painted)
				return;
			
			// The comparison is strict, so on a tie the lower index wins, and the starting
			// distance of 100000 makes the first bar win unless another is nearer.
			selectedIndex = 0;
			int dist = 100000;
			
			// pick the bar whose center is closest to the mouse
			for (int i = 0; i < barCenters.length; i++)
			{
				if (Math.abs(e.getX() - barCenters[i]) < dist)
				{
					dist = Math.abs(e.getX() - barCenters[i]);
					selectedIndex = i;
				}
			}
			
			updater.fireChange(this, null);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

    @Override
    public void paintComponent(Graphics g)
    {
    	try
    	{
    		painted = false;
	        Dimension size = getSize();
	        Graphics2D graphics = (Graphics2D) g;

			graphics.setColor(background);
			graphics.fillRect(0, 0, size.width, size.height);
	
			if (data == null)
				return;
			
			int leftMargin = 90;
			int bottomMargin = 40;

			// Bar pitch, at least 5 pixels: a 590-wide panel with 10 values gives (590 - 90) / 10
			// = 50.
			int dx = Math.max((size.width - leftMargin) / data.values.length, 5);
			int bw = dx - 3;
			
			try{
			// An odd width lets the loop from -hbw to hbw draw exactly bw columns centred on x; a
			// pitch of 43 gives 40, raised to 41, so hbw = 20.
			if (bw % 2 == 0)
				bw = bw + 1;
			}
			catch(Exception ex)
			{
				throw ex;
			}
			
			int hbw = bw / 2;
			int gapWidth = dx - bw;
			
			int max = data.maxValue();
			int us = 10;
			
			// us becomes the smallest power of ten that is at least max and at least 10, for
			// example 350 gives 1000.
			while (max > us)
				us = us * 10;
			
			int ll = 7;
			int bot = size.height - bottomMargin;
			int top = bot - ll;
			
			// logarithmic y scale
			double b = (ll - top) / Math.log10(us);
			double a = top;
			
			FontMetrics metrics = graphics.getFontMetrics();
			int lineHeight = metrics.getHeight();
			
			for (int i = 1; i <= us; i = i * 10)
			{
				int y = (int) (a + b * Math.log10(i));
				
				graphics.setColor(Color.LIGHT_GRAY);
				graphics.drawLine(leftMargin, y, size.width, y);
	
				String number = Integer.toString(i);
				FontMetrics m = graphics.getFontMetrics();
				int width = m.stringWidth(number);
				
				graphics.setColor(Color.black);
				graphics.drawString(number, leftMargin - width - 3, y + 4);
			}
			
			try{
				graphics.setColor(Color.LIGHT_GRAY);
				graphics.drawLine(leftMargin, 0, leftMargin, bot);
				graphics.drawLine(leftMargin, bot, size.width, bot);
				
				if (barCenters.length != data.values.length)
					barCenters = new int[data.values.length];			
			}
			catch(Exception ex)
			{
				throw ex;
			}
	
			int x = leftMargin + 1 + (dx / 2);
			int xLabel = -9999;
			
			for (int i = 0; i < data.values.length; i++)
			{
				barCenters[i] = x;
				
				// Values below 1 are not drawn, because log10 of zero is negative infinity and the
				// bar has no top.
				if (data.values[i] >= 1)
				{
					int y = (int) (a + b * Math.log10(data.values[i]));
					graphics.setColor(Color.BLUE);
					
					for (int dxx = -hbw; dxx <= hbw; dxx++)
						graphics.drawLine(x + dxx, bot, x + dxx, y);
				}
	
				String number = Integer.toString(i + 1);
				FontMetrics m = graphics.getFontMetrics();
				int width = m.stringWidth(number);
				
				int lx = x - width / 2;
				
				// skip labels that would overlap the previous one
				if (lx > xLabel)
				{
					graphics.setColor(Color.black);
					graphics.drawString(number, lx, bot + 2 + lineHeight);
					xLabel = lx + width + 12;
				}
				
				x = x + dx;
			}
	
			graphics.setColor(Color.black);
			graphics.drawString(caption, size.width / 2, size.height - 3);
			
			painted = true;
    	}
    	catch (Exception e)
    	{
    		ErrorLogger.log(e);
    	}
    }
}
