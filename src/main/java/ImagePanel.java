/*
 * Paints an optional BufferedImage centered on a pale yellow background. The image can be read
 * from a file, set directly or cleared, and each of these repaints the panel.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel
extends JPanel
{
    public void
    loadImage( String fileName )
    {
        try
        {
            // Cleared first, so a missing file or a failed read leaves only the background
            // showing.
            image = null;
            File file = new File( fileName );
            if ( file.exists() )
            {
                // ImageIO.read returns null when no registered reader handles the file, and
                // paintComponent treats that as no image.
                image = ImageIO.read( file );
            }
            repaint();
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }

    }
    
    public void
    setImage( BufferedImage image )
    {
        
        try
        {
            this.image = image;
            repaint();
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    public void
    clearImage()
    {
        
        try
        {
            image = null;
            repaint();
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }

    @Override
    public void
    paintComponent( Graphics g )
    {
        try
        {
            Graphics2D g2 = (Graphics2D) g;
            int panelWidth = getSize().width;
            int panelHeight = getSize().height;
            
            g2.setColor( background );
            // The whole panel is filled on each paint, so an earlier image never shows through
            // after a change.
            g2.fillRect( 0, 0, panelWidth, panelHeight );
            if ( null == image )
                return;
            int offsetX = 0;
            
            // Centers only along the axes where the panel is larger. For a 400-pixel-wide panel
            // and a 100-pixel image, offsetX is (400 - 100) / 2 = 150. A larger image stays at 0
            // and is clipped on the right or bottom.
            if ( panelWidth > image.getWidth() )
            {
                offsetX = ( panelWidth - image.getWidth() ) / 2;
            }
            
            int offsetY = 0;
            
            if ( panelHeight > image.getHeight() )
            {
                offsetY = ( panelHeight - image.getHeight() ) / 2;
            }
            
            g2.drawImage( image, offsetX, offsetY, null );
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    protected BufferedImage image;
    /**
     * RGB 255, 255, 200.
     */
    protected Color background = new Color( 255, 255, 200 );

}

/* ImagePanel */
