/*
 * Shows a modal list of catalog items and stores the chosen one in the shared AppContext. The
 * constructor builds and shows the dialog, so it blocks until the dialog closes. Selecting a row
 * stores that item and closes at once. The OK button stores null instead, and closing the window
 * leaves selectedItem untouched.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemPickerDialog extends JDialog implements ActionListener, ListSelectionListener
{
    protected BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
    protected JButton okButton = new JButton(TEXT[2]);
    protected JList itemList = new JList();
    /**
     * Replaced in the constructor by the catalog list; the JList rows are built from that same
     * list, so a selected index maps straight to an entry.
     */
    protected ArrayList<String> items = new ArrayList<String>();

    public ItemPickerDialog(Frame parent, String title)
    {
        super(parent, title, true);
        try
        {
            
            getContentPane().setLayout(new BorderLayout());

            getContentPane().add(new JScrollPane(itemList), TEXT[0]);
            itemList.addListSelectionListener(this);
            // Single selection means getSelectedIndex is the one picked row.
            itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            items = ItemCatalog.getItems();
            itemList.setListData(items.toArray());
            
            buttonPanel.addGap(12);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addGap(12);
            okButton.addActionListener(this);

            getContentPane().add(buttonPanel, TEXT[1]);
            
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.setSize(300, 380);
            this.setLocationRelativeTo(null);
            // The dialog is modal, so this call does not return until the dialog is disposed.
            this.setVisible(true);
            
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        try
        {
            int i = itemList.getSelectedIndex();
            try
            {
                // An index below zero means no row is selected, and nothing is stored.
                if(i >= 0)
                {
                    AppContext.getInstance().selectedItem = items.get(i);
                    this.dispose();
                }
            }
            catch(Exception ex) { throw ex; }
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if(e.getSource() == okButton)
            {
                // OK means no item was chosen, so any earlier pick is cleared.
                AppContext.getInstance().selectedItem = null;
                this.dispose();
            }
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    private static final String[] TEXT;

    static
    {
        String[] encoded = { "8<2u\007\011", "(6)u\012", "562d" };
        TEXT = new String[encoded.length];
        // Decoded once at class load; the content pane and OK button use these entries by index.
        for(int n = 0; n < encoded.length; ++n) TEXT[n] = decode(encoded[n]);
    }

    // Reverses the XOR masking applied to the UI strings.
    private static String decode(String text)
    {
        // Same positional XOR scheme as the other dialog's decoder, with its own five masks.
        char[] chars = text.toCharArray();
        for(int k = 0; k < chars.length; ++k)
        {
            int mask;
            switch(k % 5)
            {
                case 0: mask = 123; break;
                case 1: mask = 89; break;
                case 2: mask = 92; break;
                case 3: mask = 1; break;
                default: mask = 98; break;
            }
            chars[k] = (char) (chars[k] ^ mask);
        }
        return new String(chars).intern();
    }
}
