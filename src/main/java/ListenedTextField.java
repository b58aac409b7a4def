/*
 * Abstract text field that turns each edit into a commit followed by a listener notification. The
 * constructor registers the field as its own action listener and as a listener on its document.
 * Typing therefore reaches insertUpdate, removeUpdate or changedUpdate, and Enter reaches
 * actionPerformed. Each of these first calls the subclass's commit. Document edits then report
 * through notifyChanged, while an action reports through notifyAction only when modified is true.
 * Listeners are held through weak references, and suppressEvents silences document events only.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field that notifies selection listeners on document changes and on action.
 */

public abstract class ListenedTextField extends JTextField implements ActionListener, DocumentListener
{
    /**
     * Held weakly so that a registered listener is not kept alive by the field; cleared references
     * stay in the list and are simply skipped when notifying.
     */
    protected ArrayList<WeakReference<SelectionListener>> listeners = new ArrayList<WeakReference<SelectionListener>>();

    protected boolean modified = false;

    protected String text = "";

    protected boolean suppressEvents = false; // When true, document updates are ignored.

    /**
     * Value kind given to the constructor, stored there in widened form, so later code sees Double
     * or Int in place of Float or Short.
     */
    protected DataType valueType;


    // ************************** clearListeners **************************
    public void clearListeners()
    {
        listeners.clear();
    }


    // ************************** addListener **************************
    public void addListener(SelectionListener l)
    {
        try
        {
            if (l != null)
            {
                listeners.add(new WeakReference<SelectionListener>(l));
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void addListener()


    // ************************** notifyChanged **************************
    protected void notifyChanged()
    {
        try
        {
            for (WeakReference<SelectionListener> weakListener : listeners)
            {
                SelectionListener l = weakListener.get();

                if (l != null)
                {
                    // Document edits report through notifyDeselected and pass the current modified
                    // flag without testing it, so listeners hear of every unsuppressed edit.
                    l.notifyDeselected(this, modified);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // protected void notifyChanged()


    // ************************** notifyAction **************************
    protected void notifyAction()
    {
        try
        {
            for (WeakReference<SelectionListener> weakListener : listeners)
            {
                SelectionListener l = weakListener.get();

                if (l != null)
                {
                    // An action reports through notifySelected; actionPerformed reaches this only
                    // once commit has left modified true.
                    l.notifySelected(this, modified);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // protected void notifyAction()


    // ************************** ListenedTextField **************************


    public ListenedTextField(DataType t)
    {
        try
        {
            // The field is its own ActionListener and DocumentListener, so Enter reaches
            // actionPerformed and each text edit reaches the update methods below.
            addActionListener(this);
            getDocument().addDocumentListener(this);

            valueType = t;

            // Map float to double and short to int.
            if (valueType == DataType.Float)
            {
                valueType = DataType.Double;
            }

            if (valueType == DataType.Short)
            {
                valueType = DataType.Int;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public ListenedTextField()


    // ************************** isModified **************************
    /**
     * Returns the modified flag.
     */

    public boolean isModified()
    {
        return modified;
    }  // public boolean isModified()


    // ************************** getValueText **************************
    /**
     * Returns the value text, never null.
     */

    public String getValueText()
    {
        if (text == null)
        {
            text = "";
        }

        return text;
    }  // public String getValueText()


    // ************************** commit **************************

    public abstract boolean commit();


    // ************************** actionPerformed **************************
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // The boolean that commit returns is ignored; only the modified flag decides whether
            // listeners hear about the action.
            commit();

            if (!modified)
            {
                return;
            }

            notifyAction();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void actionPerformed()


    // ************************** insertUpdate **************************
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        try
        {
            // With suppressEvents set, text changes skip both commit and notification; they are
            // reported again only after the flag is cleared.
            if (suppressEvents)
            {
                return;
            }

            commit();
            // Called on every edit whether or not commit set modified, unlike actionPerformed.
            notifyChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void insertUpdate()


    // ************************** removeUpdate **************************
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        try
        {
            if (suppressEvents)
            {
                return;
            }

            commit();
            notifyChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void removeUpdate()


    // ************************** changedUpdate **************************
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        try
        {
            if (suppressEvents)
            {
                return;
            }

            commit();
            notifyChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void changedUpdate()
}
