/*
 * Shows a tab strip above a CardLayout panel; each tab is a TableCell holding the component, icon,
 * text and stored left and right pixel bounds, and the tab text doubles as the card name.
 * mouseMoved sets hoverIndex from those bounds, and mousePressed selects the hovered tab and shows
 * its card. updateTooltip shows the hovered tab's text, or the selected tab's when nothing else is
 * hovered. selectedIndex and hoverIndex use -1 for none.
 */
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TabbedCardPanel extends BoxPanel implements MouseMotionListener, MouseListener
{
	/**
	 * List position is the index used by selectedIndex and hoverIndex, so removing a tab shifts
	 * later tabs down.
	 */
	public ArrayList<TableCell> tabs = new ArrayList<>();
	protected int tabHeight = 24;
	protected int selectedIndex;
	protected int hoverIndex;
	protected JPanel cardPanel;
	protected CardLayout cardLayout;
	protected ImageStripPanel tabBar;
	
	public TabbedCardPanel()
	{
		super(Orientation.Vertical, 3, null);
		this.selectedIndex = -1;
		this.hoverIndex = -1;
		this.cardPanel = new JPanel();
		this.cardLayout = new CardLayout();
		this.tabBar = new ImageStripPanel(this);
		
		try
		{
			this.cardPanel.setLayout(this.cardLayout);
			this.tabBar.setMinimumSize(new Dimension(24, 26));
			this.tabBar.setPreferredSize(new Dimension(24, 26));
			this.addComponent(this.tabBar, 0);
			this.addComponent(this.cardPanel, 10);
			this.tabBar.addMouseListener(this);
			this.tabBar.addMouseMotionListener(this);
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	public void removeTab(final JComponent component)
	{
		int n;
		// When true, each search loop in this class examines only its first candidate.
		boolean skipLoop = ItemSelectorComboBox.skipLoop;
		
		try
		{
			// Searches from the last tab backwards and stops at the first match.
			n = this.tabs.size() - 1;
			do
			{
				if (n < 0)
				{
					return;
				}
				if (this.tabs.get(n).component == component)
				{
					this.tabs.remove(n);
					this.cardPanel.remove(component);
					// Whichever tab was removed, selection resets to index 0 and the first card.
					this.selectedIndex = 0;
					this.cardLayout.first(this.cardPanel);
					// 0xFFFFFFFF is the int -1, the no-hover value.
					this.hoverIndex = 0xFFFFFFFF;
					this.tabBar.repaint();
					this.updateTooltip();
					return;
				}
				n--;
			}
			while (!skipLoop);
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	public void addTab(final IconType bmp, final JComponent component, final String s)
	{
		TableCell tab;
		
		try
		{
			tab = new TableCell(this);
			try
			{
				tab.component = component;
				tab.icon = ButtonFactory.loadIcon(bmp);
				tab.text = s;
				tab.source = bmp;
				this.tabs.add(tab);
				this.cardPanel.add(component, s);
				// Only the first tab added is shown and selected automatically; later tabs leave
				// the selection unchanged.
				if (this.tabs.size() <= 1)
				{
					this.cardLayout.show(this.cardPanel, s);
					this.selectedIndex = 0;
					this.hoverIndex = 0xFFFFFFFF;
					this.updateTooltip();
				}
			}
			catch (Exception e2)
			{
				throw e2;
			}
			
			this.tabBar.repaint();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void selectTab(final JComponent component)
	{
		TableCell tab;
		int n;
		boolean skipLoop = ItemSelectorComboBox.skipLoop;
		
		try
		{
			n = this.tabs.size() - 1;
			do
			{
				if (n < 0)
				{
					return;
				}
				tab = this.tabs.get(n);
				if (tab.component == component)
				{
					this.selectedIndex = n;
					this.hoverIndex = 0xFFFFFFFF;
					this.tabBar.repaint();
					this.cardLayout.show(this.cardPanel, tab.text);
					this.updateTooltip();
					return;
				}
				n--;
			}
			while (!skipLoop);
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	protected void updateTooltip()
	{
		TableCell tab;
		
		try
		{
			// With no tabs there is nothing to describe; otherwise selectedIndex must be a valid
			// index.
			if (this.tabs.size() < 1)
				return;
			tab = this.tabs.get(this.selectedIndex);
			
			hover: {
				try
				{
					// The selected tab's text is used when nothing is hovered or the hovered tab
					// is the selected one.
					if ((this.hoverIndex < 0) || (this.hoverIndex == this.selectedIndex))
						break hover;
				}
				catch (Exception e)
				{
					throw e;
				}
				
				this.tabBar.setToolTipText(this.tabs.get(this.hoverIndex).text);
				return;
			}
			
			this.tabBar.setToolTipText(tab.text);
			return;
		}
		catch (Exception exception2)
		{
			ErrorLogger.log(exception2);
		}
	}
	
	@Override
    public void mouseClicked(final MouseEvent e)
	{
	}
	
	@Override
    public void mouseEntered(final MouseEvent e)
	{
		try
		{
			this.requestFocus();
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	@Override
    public void mouseExited(final MouseEvent e)
	{
		try
		{
			this.hoverIndex = 0xFFFFFFFF;
			this.updateTooltip();
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	@Override
    public void mousePressed(final MouseEvent event)
	{
		try
		{
			// Selection comes from hoverIndex set by mouseMoved, not from the press position; a
			// press between tabs does nothing.
			if (this.hoverIndex < 0)
				return;
			this.selectedIndex = this.hoverIndex;
			this.updateTooltip();
			this.tabBar.repaint();
			this.cardLayout.show(this.cardPanel, this.tabs.get(this.selectedIndex).text);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	@Override
    public void mouseReleased(final MouseEvent e)
	{
	}
	
	@Override
    public void mouseDragged(final MouseEvent e)
	{
	}
	
	@Override
    public void mouseMoved(final MouseEvent event)
	{
		TableCell tab;
		int x;
		boolean skipLoop = ItemSelectorComboBox.skipLoop;
		
		try
		{
			x = event.getX();
			// Example: tabs spanning 0 to 40 and 41 to 80 with x = 50 give hoverIndex 1; with
			// overlapping bounds the later tab wins, as the scan does not stop on a hit.
			this.hoverIndex = 0xFFFFFFFF;
			int n = 0;
			while (n < this.tabs.size())
			{
				tab = this.tabs.get(n);
				try
				{
					if (x >= tab.left)
					{
						try
						{
							if (x <= tab.right)
								this.hoverIndex = n;
						}
						catch (Exception e)
						{
							throw e;
						}
					}
				}
				catch (Exception e2){ throw e2; }
				
				n++;
				if (skipLoop)
				{
					break;
				}
			}
			this.updateTooltip();
		}
		catch (Exception exception2)
		{
			ErrorLogger.log(exception2);
		}
	}
}
