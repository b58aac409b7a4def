/*
 * Drop-down of strings that remembers a wanted value even before it has items, and tells a
 * ChangeNotifier about selections the user makes. selectedValue carries that value across calls:
 * selectItem and setItems set or match it, and itemStateChanged updates it and then fires the
 * notifier. ignoreEvents suppresses notifications while the list is rebuilt or selected in code.
 * It starts true, so no event is forwarded until selectItem or setItems has finished on a
 * non-empty list.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class ItemSelectorComboBox extends JComboBox<String> implements ItemListener {
    protected String selectedValue = "";
    protected boolean ignoreEvents = true;
    protected ChangeNotifier changeHandler = new ChangeNotifier();

    public ChangeNotifier getChangeHandler() {
        return changeHandler;
    }

    public ItemSelectorComboBox(String defaultValue) {
        try {
            selectedValue = defaultValue;
            addItemListener(this);
            setEditable(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public ItemSelectorComboBox() {
        try {
            addItemListener(this);
            setEditable(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * With no items, this returns the remembered value instead of reading the empty selection.
     * Otherwise it re-reads the current item, so the stored value follows the box. Exceptions are
     * logged and rethrown.
     */
    public String getSelectedValue() throws Exception {
        try {
            if (getItemCount() < 1) return selectedValue;
            selectedValue = (String) this.getSelectedItem();
            return selectedValue;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Matching ignores case, so "ABC" selects an item "abc", but the stored value keeps the
     * caller's spelling. With no items, only the value is stored, so a later setItems can select
     * it. When skipLoop is set, only the first item is compared.
     */
    public void selectItem(String value) {
        boolean skippingAll = ItemSelectorComboBox.skipLoop;

        try {
            if (this.getItemCount() < 1) {
                selectedValue = value;
                return;
            }

            ignoreEvents = true;
            for (int i = 0; i < getItemCount(); i++) {
                if (this.getItemAt(i).equalsIgnoreCase(value)) {
                    setSelectedIndex(i);
                    selectedValue = value;
                    ignoreEvents = false;
                    return;
                }

                if (skippingAll) break;
            }

            ignoreEvents = false;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Rebuilds the list and reselects the remembered value, ignoring case, and falls back to index
     * 0. If several items match, the last one wins because matchingIndex is overwritten. With null
     * or empty input the box is left empty and ignoreEvents stays true. When skipLoop is set, only
     * the first item is added and index 0 is chosen.
     */
    public void setItems(ArrayList<String> items) {
        boolean inLoop = ItemSelectorComboBox.skipLoop;
        try {
            ignoreEvents = true;
            this.removeAllItems();
            if (items== null) return;
            if (items.size() < 1) return;

            int matchingIndex = -1;

            for (int i = 0; i < items.size(); i++) {

                String item = items.get(i);

                if (item.equalsIgnoreCase(selectedValue)) {
                    matchingIndex = i;
                }

                addItem(item);

                if (inLoop) {
                    break;
                }
            }

            if (matchingIndex >= 0) {
                setSelectedIndex(matchingIndex);
                if (inLoop) setSelectedIndex(0);
            } else setSelectedIndex(0);

            // Takes the item's own spelling, which replaces the remembered value.
            selectedValue = (String) this.getSelectedItem();

            ignoreEvents = false;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent ev) {
        try {
            if (ignoreEvents) return;
            if (ev.getStateChange() != ItemEvent.SELECTED) return;

            if (this.getItemCount() < 1) return;

            System.out.println(selectionMessage);


            selectedValue = (String) this.getSelectedItem();
            changeHandler.fireChange(this, null);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public static boolean skipLoop;

    public static boolean flagged;

    // The message is stored XOR-encoded and decoded when the class is loaded.
    private static final String selectionMessage = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
