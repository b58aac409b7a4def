/*
 * Small close button for a tab's custom component: clicking it removes the tab whose component is
 * its TabComponent, and painting draws an X. It uses BasicButtonUI with no content fill and no
 * painted border, is not focusable, and adds the mouse listener returned by
 * TabComponent.buttonMouseListener. updateUI is overridden empty so a look-and-feel change does
 * not replace the UI set in the constructor.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

class TabCloseButton extends JButton implements ActionListener {
    /**
     * Two-pixel stroke for the X, created once and reused on every paint.
     */
    private BasicStroke stroke = new BasicStroke(2.0F);
    final TabComponent tabComponent;
 
    public TabCloseButton(TabComponent c)
    {
        super();

        tabComponent = c;

        try
        {
            int size = 17;
            setPreferredSize(new Dimension(size, size));
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
 
            setFocusable(false);

            setBorder(BorderFactory.createEtchedBorder());
            setBorderPainted(false);

            addMouseListener(TabComponent.buttonMouseListener());
            setRolloverEnabled(true);
            addActionListener(this);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
 
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            JTabbedPane tabbedPane = tabComponent.paneRef.get();

            // Returns without action when the reference yields no pane.
            if (tabbedPane == null) return;

            // indexOfTabComponent gives -1 when this component no longer belongs to any tab, e.g.
            // after that tab was already removed, so remove is skipped.
            int i = tabbedPane.indexOfTabComponent(tabComponent);

            try
            {
                if (i != -1)
                {
                    tabbedPane.remove(i);
                }
            }
            catch (Exception z)
            {
                throw z;
            }
        }
        catch (Exception z)
        {
            ErrorLogger.log(z);
        }
    }
 
    @Override
    public void updateUI() {
    }
 
    @Override
    protected void paintComponent(Graphics g)
    {
        try
        {
            super.paintComponent(g);

            // Drawing happens on a copy so the translate, stroke and colour do not carry over to
            // the caller's Graphics; the copy is disposed at the end.
            Graphics2D g2d = (Graphics2D) g.create();

            try
            {
                if (getModel().isPressed())
                {
                    // While pressed the X shifts one pixel right and down.
                    g2d.translate(1, 1);
                }
            }
            catch (Exception z)
            {
                throw z;
            }

            try
            {
                g2d.setStroke(stroke);
                g2d.setColor(Color.BLACK);

                // Black normally, magenta while the pointer is over the button.
                if (getModel().isRollover())
                {
                    g2d.setColor(Color.MAGENTA);
                }
            }
            catch (Exception z)
            {
                throw z;
            }

            // Inset from every edge: at the 17×17 preferred size the strokes run from (6,6) to
            // (10,10) and from (10,6) to (6,10).
            int delta = 6;
            g2d.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
            g2d.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);

            g2d.dispose();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
