import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

// The page host: shows its pages one at a time with Back / Next. A page that is a
// ViewContainer is driven by it: shown → refresh() (loads it from its model); Next →
// isOpen() (validates; false keeps the page) then open() (writes it into the model);
// Back → close() (drops the page's edits). Page events reach the host's notifier.
public class PagePanel extends JPanel implements ActionListener, ChangeListener2 {
	protected final CardLayout cards = new CardLayout();
	protected final JPanel pagePanel = new JPanel(cards);
	protected final JLabel titleLabel = new JLabel(" ");
	protected final JButton backButton = new JButton("< Back");
	protected final JButton nextButton = new JButton("Next >");
	protected final ArrayList<Component> pages = new ArrayList<Component>();
	protected final ArrayList<String> titles = new ArrayList<String>();
	protected final ChangeNotifier notifier = new ChangeNotifier();
	protected int current = -1;

	public PagePanel() {
		super(new BorderLayout());
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		JPanel buttons = new JPanel();
		buttons.add(backButton);
		buttons.add(nextButton);
		backButton.addActionListener(this);
		nextButton.addActionListener(this);
		add(titleLabel, BorderLayout.NORTH);
		add(pagePanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		updateButtons();
	}

	public void addPage(String title, Component page) {
		pages.add(page);
		titles.add(title);
		// The card name is the page's index as text, so showPage can find the card with
		// Integer.toString(index); pages and titles must stay index-aligned.
		pagePanel.add(page, Integer.toString(pages.size() - 1));
		// Only a page whose handler exists when it is added has its events forwarded; a handler
		// set later is not picked up.
		if (page instanceof ViewContainer && ((ViewContainer) page).getHandler() != null)
			((ViewContainer) page).getHandler().addListener(this);
		// The first page added becomes current, and showPage(0) refreshes it from its model.
		if (current < 0)
			showPage(0);
		// Rewritten on every add so the count reflects the new total, e.g. "1/3  Title" after the
		// third page.
		titleLabel.setText((current + 1) + "/" + pages.size() + "  " + titles.get(current));
		updateButtons();
	}

	public void showPage(int index) {
		if (index < 0 || index >= pages.size())
			return;
		current = index;
		// Refresh runs before the card is shown, so the page never appears with stale values.
		if (pages.get(index) instanceof ViewContainer)
			((ViewContainer) pages.get(index)).refresh();
		cards.show(pagePanel, Integer.toString(index));
		titleLabel.setText((index + 1) + "/" + pages.size() + "  " + titles.get(index));
		updateButtons();
	}

	public int getCurrentIndex() {
		return current;
	}

	public Component getCurrentPage() {
		return current < 0 ? null : pages.get(current);
	}

	// validates and applies the current page, then shows the next one; false if the page refused
	public boolean next() {
		Component page = getCurrentPage();
		if (page instanceof ViewContainer) {
			ViewContainer container = (ViewContainer) page;
			// A refusing page stays current, is not written and no event is fired.
			if (!container.isOpen())
				return false;
			container.open();
		}
		// Fires even on the last page, and with a null page when there are none.
		notifier.fireChange(this, page);
		// On the last page, next still applies the page and fires, but stays where it is.
		if (current < pages.size() - 1)
			showPage(current + 1);
		return true;
	}

	public void back() {
		// With index 0 or -1 (no pages) there is nothing to go back to.
		if (current < 1)
			return;
		// The page's edits are dropped before leaving; the previous page is then reloaded by
		// showPage.
		if (getCurrentPage() instanceof ViewContainer)
			((ViewContainer) getCurrentPage()).close();
		showPage(current - 1);
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}

	protected void updateButtons() {
		// With a single page both buttons are hidden.
		backButton.setVisible(pages.size() > 1);
		nextButton.setVisible(pages.size() > 1);
		backButton.setEnabled(current > 0);
		nextButton.setEnabled(current < pages.size() - 1);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == nextButton)
				next();
			else if (e.getSource() == backButton)
				back();
		} catch (Exception ex) {
			// A page's exception is logged here so it does not propagate out of the button
			// handler.
			ErrorLogger.log(ex);
		}
	}

	// a page's event (e.g. DataFilePanel's run) goes on to the host's listeners
	@Override
	public void onChange(Object source, Object arg) {
		notifier.fireChange(source, arg);
	}
}
