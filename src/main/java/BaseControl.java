import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

// This control is used as the base class for controls.
public abstract class BaseControl implements Callback
{
	// Properties.
	public ComponentConfig getConfig() {return config;}
	public String getName() {return name;}
	public String getTitle() {return title;}
	public int    getMinWidth() {return minWidth;}
	public int    getMinHeight() {return minHeight;}

	// These methods should be overriden in derived classes.
	public String      readLabel() throws Exception {throw new Exception(messages[0]);}
	/**
	 * These defaults all throw; a caller may use only the methods its subclass overrides.
	 */
	public double      calculate(double dValue1,double dValue2,double dValue3) throws Exception {throw new Exception(messages[0]);}
	public int         calculateIndex(int iValue1,int iValue2,int iValue3) throws Exception {throw new Exception(messages[0]);}
	public ArrayList<String> listItems() throws Exception {throw new Exception(messages[0]);}
	public String      lookup(String sText) throws Exception {throw new Exception(messages[0]);}
	public double      calculateValue(String sText,double dValue1,double dValue2,double dValue3) throws Exception {throw new Exception(messages[0]);}
	public int         calculateCount(String sText,int iValue1,int iValue2,int iValue3) throws Exception {throw new Exception(messages[0]);}

	// This interface is used to get UI component from the control.
	public abstract JComponent createComponent();
	/**
	 * accept() calls this before notifying listeners, so listeners see the refreshed view.
	 */
	public abstract void refresh(); // Refresh component in a view.

	// Constructor.
	public BaseControl(ComponentConfig oConfig,String sName,String sTitle,int iMinWidth,int iMinHeight)
	{
		// A null name or title throws inside this try; the exception is logged and the remaining
		// fields keep their defaults, with config left null.
		try
		{
			// Save parameters.
			minWidth=Math.max(iMinWidth,0);
			minHeight=Math.max(iMinHeight,0);
			name=sName;
			if (name.isEmpty()) {name=messages[1];}
			title=sTitle;
			if (title.isEmpty()) {title=messages[2];}
			config=oConfig;
			if (config==null) {config=new ComponentConfig();}
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// This method enables the control to define how it reacts to cahnges in value of controlof changes observed by the controller.
	@Override
	public void accept(Object oSource)
	{
		// Handle event.
		try
		{
			// Refresh the control in a view.
			refresh();
			// React to any changes with updating other controls.
			notifyListeners(null);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Methods used to handle listeners.
	public void clearListeners()
	{
		try {listeners.clear();}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Methods used to handle linked controls.
	public void addListener(ChangeListener listener)
	{
		// add a listener.
		try{if (listener!=null) {listeners.add(new WeakReference(listener));}}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Enable the control to notify its listeners abot thschange i inside it.
	public void notifyListeners(Object source)
	{
		// Local variables.
		boolean bSingleStep=ControlFlags.active;

		// Notify listeners.
		try
		{
			// Walking backwards lets entry i be removed without shifting the entries still to
			// visit, and notifies the newest listener first.
			for (int i=listeners.size()-1;i>=0;i--)
			{
				// Get listener.
				ChangeListener listener=listeners.get(i).get();

				// Notify listener; dropped listeners are removed, and with the flag set the entry is removed after notification.
				if (listener!=null) {listener.onChange(this,source);}
				// Only weak references are held, so a listener nobody else keeps is dropped here;
				// with ControlFlags.active only the newest entry is notified and then removed.
				if (listener==null || bSingleStep) {listeners.remove(i);}

				// With the flag set only one entry is handled.
				if (bSingleStep) {break;}
			}
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}
	// Fields.
	protected ComponentConfig config=null; // Control configuration.
	protected String name; // Control name.
	protected String title; // Control title.
	protected int minWidth=0; // Control minimkm width on the form.
	protected int minHeight=0; // Control minimal height on the form.
	/**
	 * The list never keeps listeners alive; whoever adds one must hold it.
	 */
	protected ArrayList<WeakReference<ChangeListener>> listeners=new ArrayList<WeakReference<ChangeListener>>(); // Listeners are notified when the control related information changes.

	// Exception message and default name and title.
	private static final String messages[]=
	{
		"Not implemented by this control", // 0
		"control", // 1
		"Control"  // 2
	};
};
