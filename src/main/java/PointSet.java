/*
 * Loads, holds and saves a set of points, each an int id, an int type and an x,y float pair,
 * together with a double origin. Reading checks a magic number in a binary file and then takes one
 * of two routes: version 1000 fills a DataTable row by row, and version 1001 reads packed records
 * straight into the parallel arrays. The table route ends in loadFromTable, which copies the rows
 * into ids, types, xs and ys and then drops the table. A set built from an origin starts with an
 * empty table, which loadFromTable converts the same way once it has rows. save always writes the
 * version 1001 layout.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class PointSet{
	/**
	 * Origin of the set, stored as two doubles right after the version number in both file
	 * layouts.
	 */
	public double originX, originY;
	public int screenX, screenY;
	protected DataTable table;
	/**
	 * Column indices returned by addColumn; they only mean something while table is non-null.
	 */
	protected int idColumn, typeColumn, xColumn, yColumn;

	/**
	 * Number of points; ids, types, xs and ys are parallel arrays indexed from 0 to count-1.
	 */
	public int count;
	public int[] ids;
	public int[] types;
	public float[] xs;
	public float[] ys;

	final GridCache owner;

	public PointSet(final GridCache owner, final RandomAccessFile file) throws Exception{
		int flag = ControlFlags.value;
		this.owner = owner;
		table = new DefaultGridModel();
		count = 0;

		try{
			// The first int must equal 876332, otherwise reading stops with an exception before
			// anything else is read.
			if(file.readInt() != 876332)
				throw new Exception(PointSet.strings[5]);
			int version = file.readInt();
			idColumn = table.addColumn(PointSet.strings[1], DataType.Int);
			typeColumn = table.addColumn(PointSet.strings[0], DataType.Int);
			xColumn = table.addColumn(PointSet.strings[3], DataType.Float);
			yColumn = table.addColumn(PointSet.strings[2], DataType.Float);

			// Version 1000 reads each point as separate int, int, float and float reads into a
			// table row, and loadFromTable then moves all rows into the arrays.
			if(version == 1000){
				originX = file.readDouble();
				originY = file.readDouble();
				count = file.readInt();
				for(int index = 0; index < count; ++index){
					int row = table.addRow();
					table.setValue(row, idColumn, file.readInt());
					table.setValue(row, typeColumn, file.readInt());
					table.setValue(row, xColumn, file.readFloat());
					table.setValue(row, yColumn, file.readFloat());
					if(flag != 0)
						break;
				}
				loadFromTable();
			}else if(version == 1001){
				// Version 1001 skips the table and fills the arrays directly.
				table = null;
				originX = file.readDouble();
				originY = file.readDouble();

				count = file.readInt();
				// Each record is two ints and two floats, which is 16 bytes, so 3 points need 48
				// bytes.
				int recordSize = 2 * Integer.BYTES + 2 * Float.BYTES;
				// Before any array is allocated, this rejects three kinds of count: a negative
				// one, one whose byte size would overflow int (above 134217727 records), and one
				// larger than the bytes left in the file.
				if(count < 0 || count > Integer.MAX_VALUE / recordSize || count > (file.length() - file.getFilePointer()) / recordSize)
					throw new Exception(PointSet.strings[4]);
				ids = new int[count];
				types = new int[count];
				xs = new float[count];
				ys = new float[count];

				ByteBuffer buffer = ByteBuffers.allocate(0, recordSize * count);
				// Reads all records in one call, then takes them from the buffer in file order.
				file.read(buffer.array(), 0, recordSize * count);
				for(int index = 0; index < count; ++index){
					ids[index] = buffer.getInt();
					types[index] = buffer.getInt();
					xs[index] = buffer.getFloat();
					ys[index] = buffer.getFloat();
					if(flag != 0)
						break;
				}
			}else
				throw new Exception(PointSet.strings[4]);
			if(flag != 0)
				throw new Exception(PointSet.strings[4]);
		}catch(Exception e){
			// A failure is logged and then rethrown, so the constructor never returns a set that
			// was only partly read.
			ErrorLogger.log(e);
			throw e;
		}
		if(AppContext2.flag != 0){
			flag++;
			ControlFlags.value = flag;
		}
	}

	/**
	 * Starts an empty set at the given origin, with the four columns ready for rows; after the
	 * rows are added, loadFromTable turns them into the arrays.
	 */
	public PointSet(final GridCache owner, double originX, double originY){
		this.owner = owner;
		table = new DefaultGridModel();
		count = 0;

		try{
			table = new DefaultGridModel();

			this.originX = originX;
			this.originY = originY;

			idColumn = table.addColumn(PointSet.strings[1], DataType.Int);
			typeColumn = table.addColumn(PointSet.strings[0], DataType.Int);
			xColumn = table.addColumn(PointSet.strings[3], DataType.Float);
			yColumn = table.addColumn(PointSet.strings[2], DataType.Float);
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	/**
	 * Copies every table row into newly sized arrays and then drops the table. A second call
	 * therefore returns at once, and so does a call after a version 1001 load.
	 */
	public void loadFromTable(){
		int flag = ControlFlags.value;
		try{
			if(table == null)
				return;
			count = table.getRowCount();
			if(count < 0)
				return;
			ids = new int[count];
			types = new int[count];
			xs = new float[count];
			ys = new float[count];
			for(int row = 0; row < count; ++row){
				ids[row] = table.getInt(row, idColumn);
				types[row] = table.getInt(row, typeColumn);
				xs[row] = table.getFloat(row, xColumn);
				ys[row] = table.getFloat(row, yColumn);
				if(flag != 0)
					break;
			}

			table = null;
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	/**
	 * Writes magic, version, origin, count and then 16 bytes per point, the layout the reading
	 * constructor expects for version 1001; with count 2 that is 28 header bytes plus 32 record
	 * bytes.
	 */
	public void save(final RandomAccessFile file){
		int flag = ControlFlags.value;
		int version = 1001;

		try{
			// An empty set writes nothing, not even the header.
			if(count < 1)
				return;

			file.writeInt(876332);
			file.writeInt(version);


			if(version == 1001){
				file.writeDouble(originX);
				file.writeDouble(originY);

				int recordSize = 2 * Integer.BYTES + 2 * Float.BYTES;
				ByteBuffer buffer = ByteBuffers.allocate(0, recordSize * count);
				file.writeInt(count);
				for(int index = 0; index < count; ++index){
					buffer.putInt(ids[index]);
					buffer.putInt(types[index]);
					buffer.putFloat(xs[index]);
					buffer.putFloat(ys[index]);
					if(flag != 0)
						break;
				}
				file.write(buffer.array(), 0, recordSize * count);
			}

		}catch(Exception e){
			// Failures are only logged and never reach the caller.
			ErrorLogger.log(e);
		}
	}

	/**
	 * Column names and messages, produced once by decode when the class loads.
	 */
	private static final String[] strings;
	static{
		String[] s = new String[6];
		s[0] = decode("bC)+");
		s[1] = decode("\u007f^");
		s[2] = decode("o");
		s[3] = decode("n");
		s[4] = decode("T[=n1sV5n sY6<66Y6;<b");
		s[5] = decode("XU-n36]+'66Y<\">6H<-=d^");
		strings = s;
	}

	// strings are stored XOR-encoded with a five-character key
	private static String decode(final String text){
		char[] chars = text.toCharArray();
		int index = 0;
		do{
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, and
			// the result is interned.
			switch(index % 5){
				case 0:
					key = 22;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 82;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}while(index < chars.length);
		return (new String(chars)).intern();
	}
}
