/*
 * Shows a button's border only while the mouse is over it: entering turns border painting on and
 * leaving turns it off. Components that are not buttons are ignored, and any exception is passed
 * to ErrorLogger instead of escaping the listener.
 */
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

final class ButtonHoverHighlighter extends MouseAdapter {
  
   @Override public void mouseEntered(MouseEvent event)
    { try { 
    	
          Component component = event.getComponent();
          try { 
          // The instanceof test lets this listener be attached to any component without risking a
          // failed cast.
          if (component instanceof AbstractButton) 
           { 
        	  ((AbstractButton)component).setBorderPainted(true); 
           }
          }  
          catch(Exception e) { throw e; }
    	
    } catch (Exception e) {
       ErrorLogger.log(e);
    } }
  
   @Override public void mouseExited(MouseEvent event)
    { try {
    	
         Component component = event.getComponent();
         try {
         if (component instanceof AbstractButton) 
           { 
      	     ((AbstractButton)component).setBorderPainted(false); 
           }
         } 
         catch(Exception e) { throw e; }
    	  
     } catch (Exception e) {
       ErrorLogger.log(e);
     } }
  
}
