/*
 * Shows a set of ViewPanel2 views stacked vertically inside a null-layout panel, with only the
 * first visibleCount of them visible. The constructor builds three lists in step, so index i of
 * models, panels and flags belongs to the same cell. It gives each view a GridItem layer and a
 * CellState layer and tints it from a color chosen by index. layoutPanels recomputes bounds from
 * the current size; it runs at construction, on every resize and after setVisibleCount.
 * setAllActive pushes one flag value to every CellState and refreshes each view.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ColorGridPanel extends JPanel implements ComponentListener {

    /**
     * Number of panels shown from the top; layoutPanels clamps it into 1..panels.size() and writes
     * the clamped value back before using it.
     */
    public int visibleCount;
    /**
     * models, panels and flags run in parallel: entry i of each is created in the same constructor
     * pass and must stay aligned by index.
     */
    public ArrayList<GridItem> models;
    public ArrayList<ViewPanel2> panels;
    public ArrayList<CellState> flags;

    public ColorGridPanel(int count) {
        super();
        visibleCount = 1;
        models = new ArrayList<>();
        panels = new ArrayList<>();
        flags = new ArrayList<>();
        try {
            setLayout(null);
            for (int i = 0; i < count; i++) {
                GridItem model = new GridItem();
                model.index = i;
                ViewPanel2 panel = new ViewPanel2(false);
                flags.add(new CellState());
                panel.getModel().addLayer(model, GridItem.LAYER_ORDER);
                // The CellState goes in as a second layer with order -9999 next to the GridItem,
                // and setAllActive later reaches it through flags by the same index.
                panel.getModel().addLayer(flags.get(i), -9999);

                // Indices 0 to 4 get red, blue, magenta, yellow and cyan; every later index keeps
                // black.
                Color color = Color.black;
                if (i == 0) {
                    color = Color.red;
                }
                if (i == 1) {
                    color = Color.blue;
                }
                if (i == 2) {
                    color = Color.magenta;
                }
                if (i == 3) {
                    color = Color.yellow;
                }
                if (i == 4) {
                    color = Color.cyan;
                }
                model.color = color;
                panel.setTint(StrokeStyles.lighten(color));
                panels.add(panel);
                models.add(model);
                this.add(panel);
            }
            addComponentListener(this);
            // getSize is usually 0x0 this early, so the panels start with zero size and get real
            // bounds from componentResized.
            layoutPanels();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The loop runs over flags and indexes panels with the same i, so both lists must be the same
     * length; each refresh makes that panel's model pick up the new flag.
     */
    public void setAllActive(boolean value) {
        try {
            for (int i = 0; i < flags.size(); i++) {
                flags.get(i).active = value;
                panels.get(i).getModel().refresh();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        // unused
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // unused
    }

    /**
     * Each resize re-runs layoutPanels so the slot heights follow the new size.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        try {
            layoutPanels();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // unused
    }

    public void layoutPanels() {
        try {
            int w = getSize().width;
            int h = getSize().height;
            visibleCount = Math.max(1, visibleCount);
            visibleCount = Math.min(visibleCount, panels.size());
            // Integer division: with height 601 and three visible panels each is 200 tall, and the
            // bottom pixel row is left uncovered.
            int height = h / visibleCount;
            for (int i = 0; i < panels.size(); i++) {
                ViewPanel2 panel = panels.get(i);
                boolean visible = i < visibleCount;
                panel.setVisible(visible);
            }
            // Visible panels are stacked from y=0 at full width, each one slot height below the
            // last.
            int y = 0;
            for (int i = 0; i < visibleCount; i++) {
                ViewPanel2 panel = panels.get(i);
                panel.setBounds(0, y, w, height);
                y += height;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void setVisibleCount(int value) {
        try {
            // The raw value is stored unclamped; layoutPanels does the clamping.
            visibleCount = value;
            layoutPanels();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

}
