/*
 * Reads the records of every file in a stored list of names, in fixed-size batches, one file after
 * another. open() loads the saved settings file into seenValues, opens each listed Candidate,
 * keeps those that hold records and sums their counts. Each loadNext() then fills the shared batch
 * with the next run of record indices, moving to the next reader once the current one is used up,
 * and getProgress() reports the share consumed. open() must run before loadNext(), since it resets
 * the reader position and counters.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SampleScanner extends AbstractPlugin implements Configurable, ActionListener, ItemListener
{
	protected int lowMark = -999999;
	protected int highMark = -999999;

	protected DataSet current = null;
	protected float[] weights = null;

	protected BoxPanel container;
	protected JTextField firstField;
	protected JComboBox<String> firstTypeBox;
	protected JCheckBox firstCheck;

	protected JTextField secondField;
	protected JComboBox<String> secondTypeBox;
	protected JCheckBox secondCheck;

	protected ArrayList<String> names;
	/**
	 * Only readers that opened and reported at least one record, in the order their names appear
	 * in the stored list.
	 */
	protected ArrayList<Candidate> readers = new ArrayList<Candidate>();
	protected long totalRecords = 0;
	protected Config seenValues = new Config();
	protected int readerOffset = 0;
	protected int readerIndex = 0;
	protected long consumed = 0;
	/**
	 * Each batch asks for this many consecutive record indices, so the array length is the batch
	 * size.
	 */
	protected int[] batchIndices = new int[1000];
	protected DataSet batch = new DataSet();
    public boolean active = true;

	public SampleScanner()
	{
		try{
			title = strings[4];
			description = strings[3];
			category = strings[5];
			visible = true;
			enabled = true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

    @Override
    public String getName()
    {
    	return strings[1];
    }

    public void addName(String name)
    {
    	// Appends to the same stored list that open() reads, so a name added here is read on the
    	// next run.
    	try
		{
    		ArrayList<String> list = Prefs.getList(strings[0]);
    		list.add(name);
    		Prefs.put(strings[0], list);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
    }

    public void storeValue(String value)
    {
    	try
		{
    		// Stores the path that open() reads back and loads into seenValues when the file
    		// exists.
    		Prefs.put(strings[2], value);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
    }

    @Override
    public boolean open()
    {
    	try
		{
    		if (Prefs.contains(strings[2]))
    		{
    			String filePath = Prefs.get(strings[2], "");

    			try{
	    			if (FileUtil.exists(filePath))
	    				seenValues.load(filePath);
    			}
    			catch(Exception ex)
    			{
    				throw ex;
    			}
    		}

    		// Clearing here keeps a second open() from counting files twice or keeping readers
    		// from an earlier run.
    		readers.clear(); totalRecords = 0; // a new run lists the files anew
    		names = Prefs.getList(strings[0]);

    		for(String n : names)
    		{
    			Candidate c = new Candidate();
    			
    			try
    			{
	    			c.open(n);
	    			
	    			if (c.isOpen())
	    			{
	    				try
	    				{
		    				if (c.getRecordCount() > 0)
		    				{
		    					totalRecords = totalRecords + c.getRecordCount();
		    					readers.add(c);
		    					// Every kept reader shares the single seenValues loaded above.
		    					c.setConfig(seenValues);
		    				}
	    				}
	    				catch(Exception ex)
			    		{
			    			throw ex;
			    		}	    				
	    			}
    			}
    			catch(Exception ex)
	    		{
	    			throw ex;
	    		}
    		}

    		try{
    			readerIndex = 0;
        		readerOffset = 0;
        		consumed = 0;
        		// With no records at all, open() reports failure and loadNext() returns false
        		// straight away.
        		return (totalRecords > 0);    			
    		}
			catch(Exception ex)
    		{
    			throw ex;
    		}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}

    	return false;
    }

    @Override
    public boolean loadNext()
    {
    	try
		{
    		// The batch is reset before any early return, so a false result never leaves the
    		// previous batch in place.
    		batch.reset(false);

    		if (totalRecords < 1)
    			return false;
    		
    		if (readerIndex >= readers.size())
    			return false;

    		Candidate c = readers.get(readerIndex);

    		// advance to the next reader once the current one is exhausted
    		while(readerOffset >= c.getRecordCount())
    		{
    			readerIndex++;
    			
    			if (readerIndex >= readers.size())
					return false;
				else
				{
					c = readers.get(readerIndex);
					readerOffset = 0;
				}
    		}
			
			// The shared properties are cleared and set again for every batch, so they always
			// carry the name of the reader that produced it.
			Parameters.properties.clear();
			Parameters.properties.put(strings[15], c.getName());

			for (int i = 0; i < batchIndices.length; i++)
				batchIndices[i] = i + readerOffset;

			c.read(batch, batchIndices, batchIndices.length, true, true);
			// Progress counts the records actually placed in the batch, while the offset always
			// moves by a full batch, even when the last batch of a file is short.
			consumed = consumed + batch.getRecordCount();
			readerOffset = readerOffset + batchIndices.length;

			return true;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}

    	return false;
    }

    @Override
    public double getProgress()
    {
    	if (totalRecords > 0)
    		return 100.0 * consumed / totalRecords;
    	
    	return 0.0;
    }

	@Override
	public DataSet getCurrentData()
	{
		return batch;
	}

	public void onChange(Object sender) { }

    @Override
    public void saveSettings()
    {
		try
		{
			// With no settings panel built there are no controls to read back.
			if (container == null)
				return;
			
			refresh(false);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
    }

    @Override
    public boolean hasSettingsPanel()
    {
    	return true;
    }

	@Override
	public JComponent getSettingsPanel() throws Exception
	{
		try
		{
			// Built once and reused, so each later call returns the same controls and listeners
			// are not added twice.
			if (container == null)
			{
				container = new BoxPanel(Orientation.Vertical, 0, null);

				firstField = new JTextField("");
				firstField.addActionListener(this);

				firstTypeBox = new JComboBox<String>();
				firstTypeBox.addItem(DataType.Int.Description);
				firstTypeBox.addItem(DataType.Short.Description);
				firstTypeBox.setSelectedIndex(0);
				firstTypeBox.addItemListener(this);

				firstCheck = new JCheckBox(strings[9]);
				firstCheck.setSelected(true);
				// The first row's box stays ticked and cannot be changed, while the second row's
				// box starts unticked and can be switched.
				firstCheck.setEnabled(false);
				firstCheck.addActionListener(this);

				secondField = new JTextField("");
				secondField.addActionListener(this);

				secondTypeBox = new JComboBox<String>();
				secondTypeBox.addItem(DataType.Int.Description);
				secondTypeBox.addItem(DataType.Short.Description);
				secondTypeBox.setSelectedIndex(0);
				secondTypeBox.addItemListener(this);

				secondCheck = new JCheckBox(strings[9]);
				secondCheck.setSelected(false);
				secondCheck.setEnabled(true);
				secondCheck.addActionListener(this);

				int y = 0;
				// Rows are numbered by y: a header row, then one row each of check box, text field
				// and type box for the two inputs.
				GridBuilder3 builder = container.addGrid(0, strings[12], 0);
				
				builder.addRow( y++, new JLabel(""), new JLabel(strings[7]), new JLabel(strings[8]), new JLabel(strings[6]));
				builder.addRow( y++, new JLabel(strings[11]), firstCheck, firstField, firstTypeBox);
				builder.addRow( y++, new JLabel(strings[10]), secondCheck, secondField, secondTypeBox);
				
				FontUtil.applyFont(container, -2, null, true);
				container.setMargin(10);
			}

			return container;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			// The error is logged and then passed on to the caller instead of being hidden.
			throw ex;
		}
	}

	protected void refresh(boolean fromNotification)
	{
		
	}
	
	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
		try
		{
			refresh(true);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0)
	{
		try
		{
			refresh(true);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

    protected void setCurrent(DataSet current) throws Exception
	{
    	try
		{
		    this.current = current;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			valid = false;
			errorMessage = ex.getMessage();
		}
	}
    
    public int getTypeCode()
    {
    	return 1;
    }

    public boolean hasData(int index) throws Exception
    {
    	try{
			// Only output 0 exists, and it has data once setCurrent has been given a non-null set.
			if (index == 0)
			    return (current != null);
			else
				return false;    		
    	}
		catch(Exception ex)
		{
			throw ex;
		}
    }

    public String typeName(int index) throws Exception
    {
    	try{
			// Index 0 gets its own name, and every other index falls through to the shared
			// default.
			if (index == 0)
				return strings[14];
    	}
		catch(Exception ex)
		{
			throw ex;
		}

		return strings[13];
    }
   
    @Override
    public DataSet getOutput(int index) throws Exception
    {
    	try{
		    if (index == 0)
		        return current;

		    return null;
    	}
		catch(Exception ex)
		{
			throw ex;
		}
    }

	private static final String[] strings;

	static
	{
		// Each entry is passed through decode, and all sixteen results are used by index across
		// the class.
		String[] encoded = { "Pi\036aYFxQi^Oo\014", "pk\022\u007f[F*\014lVMd\032}", "Pi\036aYFxQ|RFd)n[Vo\014", "qo\036kD\003~\027j\027Oc\014{RG*\033nCB*\031f[Fy_fY\003h\036{TKo\014/XE*N?\007\023*\015jTLx\033|", "pk\022\u007f[F*\014lVMd\032}", "jd\017zC", "ws\017j", "vy\032", "uk\023zR", "vy\032", "po\034`YG*\011n[Vo", "ec\015|C\003|\036cBF", "uk\023zRP", "pb\020}C", "jd\013", "Pe\012}TF" };
		String[] vals = new String[16];

		for (int i = 0; i < encoded.length; i++)
			vals[i] = decode(encoded[i]);

		strings = vals;
	}

	// Decodes an obfuscated string literal.
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		int i = 0;

		do
		{
			int key;

			// Same scheme as in HistogramPanel, with its own five keys repeating by position
			// modulo 5.
			switch (i % 5)
			{
				case 0:
					key = 35;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 55;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);

		return new String(chars).intern();
	}
}
