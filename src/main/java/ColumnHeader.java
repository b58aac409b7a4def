/**
* This class describes a column and writes its fixed-width header record.
**/	
public class ColumnHeader
{
	public int index = 0;
	
	/**
	 * The data type of the column (Int or Float...)
	 */
	public DataType type = DataType.Int;
	
	/**
	 * The byte order flag of the column data.
	 */
	public OptionFlag byteOrder = OptionFlag.None;
	
	/**
	 * The width/length of the column
	 */
	public int width = 0;
	
	/**
	 * The name of the column.
	 */
	public String name = strings[0];
	
	/**
	 * The unit of the column.
	 */
	public String unit = strings[0];
	
	/**
	 * The format of the column.
	 */
	public DataType format = DataType.Int;
	
	public int offset = 0;
		
	/**
	 * The format of this column as it was when it was read from the input file.	
	 */
	public DataType sourceType = DataType.Int; 			
	
	/**
	 * Is the data signed?
	 */
	public boolean signed = false;
	
	/**
	 * Whether the column is enabled.
	 */
	public boolean enabled = true;
	
	public double value;
	public double scale = 1.0; // factor applied to the decoded field value
	
	/**
	 * A secondary label of the column.
	 */
	protected String label = "";
	
	/**
	 * An extended description of the column.
	 */
	protected String description = "";
	
	private static final String[] strings;
	/**
	 * Runs at class load, before any instance field initializer reads strings[0] for name and
	 * unit.
	 */
	static
	{
		String[] encoded = new String[] { "", "<v\014", ">Z-U", "#q\015", "+^0\\u\036F$U", "#\007", ">z\015", "#\001", ",\007", ".V0Dt", "<V,_\u007f\003G9", ".v\020", "+~\020", "O@o\025o" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}
	
	/**
	 * Reverses the XOR mask applied to the string table.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 106; break;
				case 1: key = 51; break;
				case 2: key = 64; break;
				case 3: key = 48; break;
				default: key = 28; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Writes a column header record to the specified buffer.
	 * @param buffer The destination buffer.
	 * @param offset The position in the buffer where the record starts.
	 */
	public void writeRecord(byte[] buffer, int offset)
	{
		// Layout from offset: name from byte 0, byte 3 forced to a space, unit from 4, byte 25 a
		// space, one-based index from 26, type code from 31. Later fields overwrite longer earlier
		// ones, and only the first 40 bytes are pre-filled. A too-short buffer throws and leaves
		// the record partly written.
		try
		{
			// Clear a 40-byte field with spaces
			for (int i = 0; i < 40; i++)
				buffer[offset + i] = ' ';
			
			// The name of the column.
			String s = name;
			// Some names are written as fixed labels; matching ignores case, and a later match
			// wins.
			if (name.equalsIgnoreCase(strings[2]))
				s = strings[6];
			
			if (name.equalsIgnoreCase(strings[9]))
				s = strings[11];
			
			if (name.equalsIgnoreCase(strings[4]))
				s = strings[12];
			
			if (name.equalsIgnoreCase(strings[10]))
				s = strings[1];

			// getBytes uses the platform default charset, so non-ASCII names can take several
			// bytes.
			byte[] b1 = s.getBytes();
			for (int i = 0; i < b1.length; i++)
				buffer[offset + i] = b1[i];
			offset += 4;
			
			buffer[offset - 1] = 32;
			
			// The unit of the column.
			byte[] b2 = unit.getBytes();
			for (int i = 0; i < b2.length; i++)
				buffer[offset + i] = b2[i];
			offset += 22;
			
			// The one-based column index.
			buffer[offset - 1] = 32;
			// Index 0 is written as "1".
			s = Integer.toString(index + 1);
			b1 = s.getBytes();
			for (int i = 0; i < b1.length; i++)
				buffer[offset + i] = b1[i];
			offset += 5;
			
			// The data type code; the index text stays if the type is not listed.
			if (this.type == DataType.Int) s = strings[5];
			if (this.type == DataType.Float) s = strings[8];
			if (this.type == DataType.Short) s = strings[7];
			if (this.type == DataType.FloatIBM) s = strings[3];
			b1 = s.getBytes();
			for (int i = 0; i < b1.length; i++)
				buffer[offset + i] = b1[i];
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override public String toString()
	{
		try
		{
			// Any formatting error yields strings[0].
			return String.format(strings[13], name, this.unit);
		}
		catch (Exception ex) { return strings[0]; }
	}
}
