/*
 * Stores a rows-by-cols grid of floats as signed bytes, with each row scaled so that its largest
 * magnitude maps to 125. The array constructor quantizes the values and decode reverses that into
 * a caller's array. writeTo and readFrom move a block through a file as a header (magic number, a
 * fixed int, type, index, level, shape, bounds), then one scale per row, then the bytes.
 */
import java.io.RandomAccessFile;

public class QuantizedBlock {
	public int type,index,level;
	public float minValue,maxValue;
	public int rows=0,cols=0;
	public float[] scales;
	public byte[] data;

	/**
	 * These two messages, built once by the static block, are thrown by readFrom: slot 1 for a bad
	 * magic number and slot 0 when the second int differs.
	 */
	private static final String[] strings;

	static {
		String[] result = new String[2];
		String[] target = result;
		int index = 0;
		String input = "'Bv;\002\002Cw:\027\026\014g\"\035\021G%8\027\000_l!\034";
		int state = -1;
		l1: while (true) {
			int prevState = state;
			char[] chars = input.toCharArray();
			int len = chars.length;
			int pos = 0;
			int end = len;
			char[] chars1 = chars;
			int flag;
			if (len <= 1) flag = 0;
			else flag = 1;
			while (true) {
				if (flag == 0) {
					char[] chars2 = chars1;
					int k = pos;
					while (true) {
						char ch = chars2[k];
						int key;
						switch (pos % 5) {
							
							case 0:
								key = 114;
								break;
							
							case 1:
								key = 44;
								break;
							
							case 2:
								key = 005;
								break;
							
							case 3:
								key = 78;
								break;
							
							default:
								key = 114;
								break;
							}
						chars2[k] = (char) (ch ^ key);
						pos += 1;
						if ((end = end) == 0) {
							chars2 = chars1;
							k = end;
						} else {
							break;
						}
					}
					flag = 1;
					continue;
				}
				if ((end = end) > pos) {
					flag = 0;
					continue;
				}
				String s = new String(chars1).intern();
				int k = end;
				switch (prevState) {
					
					case 0:
						target[index] = s;
						strings = result;
						break l1;
					
					default:
						target[index] = s;
						target = result;
						index = 1;
						input = "<Cqn\023R]p/\034\006E\u007f+\026RNi!\021\031";
						state = 0;
						continue l1;
					}
			}
		}
	}

	public QuantizedBlock(
		
		int type,
		int index,
		int level,
	
		float minValue,
		float maxValue,
		int rows, int cols,
		float[] data
		)	{

		int updateCount = GridCache.updateCount;

		try {
			this.type=type;
			this.index=index;
			this.level=level;
			this.minValue=minValue;
			this.maxValue=maxValue;

			this.rows=rows;
			this.cols=cols;

			// Both arrays are sized from rows and cols, not from data, so a short input leaves its
			// missing cells at zero.
			scales = new float[this.rows];
			this.data=new byte[this.rows * this.cols];

			for (int r=0;r<this.rows;r++)
			{
				// A tiny positive floor keeps an all-zero row from dividing by zero. Such a row
				// gets a huge scale and stores zeros.
				float maxScale=1e-25f;
				int offset = r * this.cols;
				for (int c=0;c<this.cols;c++) {
					int k = c + offset;
					if (k<data.length)maxScale=Math.max(maxScale,Math.abs(data[k]));
					if (updateCount != 0) break;
				}
				// e.g. a row peak of 2.5 gives scale 50, so 1.0 is stored as 50 and -2.5 as -125.
				float scale = 125.0f / maxScale;

				for (int c=0;c<this.cols;c++) {
					int k = c + offset;
					try{
					this.data[k] =(byte) 0;
						// The cast truncates toward zero; e.g. 0.019 times scale 50 gives 0.95,
						// which stores 0.
						if (k < data.length) this.data[k] =(byte) (scale*data[k]);
					}catch(Exception e){throw e;}
					if (updateCount != 0) break;
				}
				scales[r]=scale;
				if (updateCount != 0) return;
			}
		}catch(Exception e){ErrorLogger.log(e);}
	}

	public QuantizedBlock(
		
		RandomAccessFile fin
		) throws Exception {

		try {
			readFrom(fin);
		}catch(Exception e){ErrorLogger.log(e);throw e;}
	}

	public void decode(float[] data) throws Exception
	{
		int updateCount = GridCache.updateCount;

		try {
		for (int r = 0; r < rows; r++) {
			// Dividing by the row's stored scale restores approximate values; e.g. byte 50 with
			// scale 50 decodes to 1.0.
			float scale = 1.0f / scales[r];
			for (int c = 0; c < cols; c++) {
				int i = c + r * cols;
				try {
					if (i < data.length) data[i] = scale * this.data[i];
				} catch (Exception e) {
					throw e;
				}
				if (updateCount != 0) break;
			}
			if (updateCount != 0) break;
		}

		// Any part of the destination beyond rows*cols is zeroed. A shorter destination is filled
		// only up to its length.
		for (int i = this.data.length; i < data.length; i++) {
			data[i] = 0.0f;
			if (updateCount != 0) break;
		}
		}catch(Exception e){ErrorLogger.log(e);  throw e;}
	}

	public void readFrom(
			RandomAccessFile fin) throws Exception {
		int updateCount = GridCache.updateCount;

		try {
			int magic = fin.readInt();
			try {
				// The first int must equal the value writeTo writes, and the second must be 1000.
				if (magic != 0x605F) throw new Exception(strings[1]);
			} catch (Exception e) {
				throw e;
			}
			try {
				if (fin.readInt() != 1000) {
					try {
						throw new Exception(strings[0]);
					} catch (Exception e) {
						throw e;
					}
				}
			} catch (Exception e) {
				throw e;
			}

			type = fin.readInt();
			index = fin.readInt();
			level = fin.readInt();
			int newRows = fin.readInt();
			int newCols = fin.readInt();
			minValue = fin.readFloat();
			maxValue = fin.readFloat();

			// Arrays are reused when the shape matches. A change in rows drops data, so the next
			// check reallocates rows*cols bytes.
			if (scales == null || rows != newRows) {
				try {
					data = null;
					rows = newRows;
					scales = new float[rows];
				} catch (Exception e) {
					throw e;
				}
			}
			if (data == null || newCols != cols) {
				try {
					cols = newCols;
					data = new byte[rows * cols];
				} catch (Exception e) {
					throw e;
				}
			}

			for (int i = 0; i < rows; i++) {
				scales[i] = fin.readFloat();
				if (updateCount != 0) {
					ErrorLogger.flag = !ErrorLogger.flag;
					break;
				}
			}
			try {
				// readFully fills the whole array or throws at end of file, so a truncated block
				// fails with an exception.
				fin.readFully(data, 0, data.length);
				if (updateCount != 0) throw new Exception(strings[0]);
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}

	public void writeTo(RandomAccessFile out) throws Exception
	{
		int updateCount = GridCache.updateCount;

		try {
			int t = 0x605F;
			out.writeInt(t);
			int v = 1000;
			out.writeInt(v);
			if (v == 1000) {
				out.writeInt(type);
				out.writeInt(index);
				out.writeInt(level);
				out.writeInt(rows);
				out.writeInt(cols);
				out.writeFloat(minValue);
				out.writeFloat(maxValue);

				for (int i = 0; i < rows; i++) {
					out.writeFloat(scales[i]);
					if (updateCount != 0) break;
				}
				out.write(data, 0, data.length);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
}
