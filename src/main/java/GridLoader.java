/*
 * Loads per-cell numbers from fixed-width text files into the workspace's primary and secondary
 * DataTables. fillFromFile first maps each row's integer code in a key column to its row index. It
 * then adds a Double column prefilled with -9999, parses an id and a value from each line, and
 * writes matched values to their rows. Finally it reports that column to the workspace as changed.
 * addCurrentValues runs this for both tables, each with its own file name from the strings array
 * that the static initializer fills when the class loads.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class GridLoader 
{
	//--------------------------------------------------------------
  	public static void addCurrentValues()
   	{
    	try
		{
		    // get current workspace
	    	AppContext2 workspace = AppContext2.getInstance();

	    	fillFromFile(strings[3], workspace.getPrimaryTable());

	    	fillFromFile(strings[4], workspace.getSecondaryTable());
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
    }
	//--------------------------------------------------------------
    public static void fillFromFile(String fileName, DataTable model)
    {
        try
        {
            // get current workspace
            AppContext2 workspace = AppContext2.getInstance();

    	    // create cell identifier
	        ColumnIndex index = new ColumnIndex();

        	// obtain column ordinal
        	int pos = model.getColumnIndex(strings[2]);

	        // map cell codes to row indices
	        for (int loop=0; loop < model.getRowCount(); loop++)
	        {
  				int data = model.getInt(loop, pos);

                try
    			{
                    // A repeated code is only printed, not rejected, and put is still called for
                    // it.
                    if (index.contains(data))
    					System.out.println(strings[0] + data);
    			}
    			catch(Exception e)
    			{
    				throw e;
    			}

                // insert identifier to row index
	            index.put(data, loop);
	        }
            
	    	// create cell state information
	        pos = model.addColumn(strings[1], DataType.Double);
	        // Prefilling leaves -9999 in every row whose code no line of the file matches.
	        for (int loop=0; loop < model.getRowCount(); loop++)
	        {
	        	model.setValue(loop, pos, (double)-9999);
	        }

        	// open file for reading
    		BufferedReader reader = new BufferedReader(new FileReader(fileName));

    		try
    		{
	    		String record = reader.readLine();
	    		while(record != null)
	    		{
		        	// skip lines without the record prefix
	    		    if (!record.startsWith(""))
	    		    {
	        	        record = reader.readLine();
	    		    	continue;
	    		    }
	    		    
		    		// Characters 12 to 19 hold the id and 25 to 34 the value. A shorter line
		    		// throws, the finally block closes the reader, the outer catch logs the
		    		// exception, and markChanged is skipped.
		    		String data = record.substring(12, 20);

		    		String data2 = record.substring(25, 35);

	    			int id = Integer.parseInt(data.trim());
		    		double data3 = Double.parseDouble(data2);
		    		// Lines whose id matches no row are ignored.
		    		if (index.contains(id))
		    		{
		    				int recordIndex = index.get(id);

		    				model.setValue(recordIndex, pos, data3);
		    		}
		    		
	        	    // read next line
	        	    record = reader.readLine();
	    		}
    		}
    		finally
    		{
				reader.close();
    		}

	        // notify state changes
	        workspace.markChanged(model, strings[1]);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }
	//--------------------------------------------------------------
	private static final String[] strings;

	static
	{
		String[] encoded = { "@yb:\037gmf3Vgi~:Vmh2", "c~{2 e`g3", "mh", "t~{;\027vu<1\004mh", "wiq9\030`m`/Xc~{2" };
		strings = new String[encoded.length];
		for (int loop=0; loop < encoded.length; loop++)
			strings[loop] = decode(encoded[loop]);
	}
	//--------------------------------------------------------------
	// XOR-decodes an encoded literal
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int pos=0; pos < chars.length; pos++)
		{
			int mask;
			// The mask repeats every five characters, so a character's position modulo 5 picks its
			// XOR value; applying the same mask again restores the input.
			switch (pos % 5)
			{
				case 0: mask = 4; break;
				case 1: mask = 12; break;
				case 2: mask = 18; break;
				case 3: mask = 86; break;
				default: mask = 118; break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
}
