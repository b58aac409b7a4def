/*
 * Paints the icons of a TabbedCardPanel's tabs left to right in one row, with a pink highlight
 * behind the selected tab. While painting, it also writes each cell's horizontal bounds onto the
 * cell, so those bounds are current only after a paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/*
 * Panel to show images for the tabbed panel
 */
public class ImageStripPanel extends JPanel {
  
  final TabbedCardPanel model;
  
  public ImageStripPanel(TabbedCardPanel model) {
    super();
    this.model=model;
  }


  @Override
  public void paintComponent(Graphics g) {
    try {
      Dimension dim=this.getSize();
      Graphics2D g2=(Graphics2D)g;
      
      g2.setColor(this.getBackground());
      g2.fillRect(0, 0, dim.width, dim.height);

      int x=0;
      
      int gap=5;

      for(int n=0; n<model.tabs.size(); n++) {
        TableCell cell=model.tabs.get(n);
        // horizontal bounds of this image, including half the gap on each side
        cell.left=x-gap/2;
        // gap/2 is 2 by integer division; with tabHeight 40, cell 0 spans -2 to 43 and cell 1,
        // starting at x 45, spans 43 to 88, so neighbouring bounds meet.
        cell.right=(x+model.tabHeight+(1+gap/2));
        
        
        if(n==model.selectedIndex) {
          g2.setColor(Color.PINK);
          g2.fillRect(x, 0, model.tabHeight, dim.height);
        }
        
        g2.drawImage(cell.icon.getImage(), x, 0, null);
        
        x+=(model.tabHeight+gap);
      }
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
  }

}
