/*
 * Reads and writes one record of a RandomAccessFile: a magic number from the owning Flags, a
 * version code, row and column indices, a start time, optional scale and offset values, and then
 * the samples. Reading accepts versions 1000, 1001 and 1002, where 1001 adds scale and 1002 adds
 * offset after it; writing always produces 1002. A wrong magic number or an unknown version is
 * logged and rethrown, while write errors are only logged.
 */
import java.io.RandomAccessFile;

public class VersionedRecord {
 
	public VersionedRecord(Flags flags) { 
		owner = flags;
		lowestValue = -9999.0F;
		offset = 0;
		// An offset of 0 and a scale of 1 remain in place when an older version lacks those
		// fields: 1000 reads neither, and 1001 reads scale but not offset.
		scale = 1;
	  }
	
	public void readFrom(RandomAccessFile file) throws Exception { 
		try {
			boolean stop = Flags.breakFlag;
			int header = file.readInt();
			try {
				// The magic number must match the owner's before anything else is read; a mismatch
				// throws with the slot 1 message.
				if (header!=owner.magic) throw new Exception(decodedStrings[1]);
			} catch (Exception e) { throw e; }
			int version = file.readInt();
			try {
				if (version==1000) {
					rowIndex = file.readInt();
					columnIndex = file.readInt();
					startTime = file.readDouble();
					// The array length comes from owner.sampleCount, not from the file, so the
					// writer and the reader's Flags must agree on the count.
					samples = new float[owner.sampleCount];
					int count = 0;
					while(true) {			
						if (count<owner.sampleCount) {
							samples[count] = file.readFloat();
							++count;
							if (stop) {++AppContext2.counter;break;}
							continue;
						} else break;
					}
					// Returning here after a complete read matters, because falling through would
					// reach the unknown-version throw at the end.
					if (!stop) return;
				}
			} catch (Exception e) { throw e; }
			try {
				if (version==1001) {
					rowIndex = file.readInt();
					columnIndex = file.readInt();
					startTime = file.readDouble();
					// Version 1001 adds scale after the start time; offset keeps whatever value it
					// already had.
					scale = file.readDouble();
					samples = new float[owner.sampleCount]; 
					int count = 0;			
					while(true) {
						if (count<owner.sampleCount) {
							samples[count] = file.readFloat();
							++count;
							if (stop) break;
							continue;
						} else break;
					}
					if (!stop) return;
				}
			} catch (Exception e) { throw e; }
			try {
				if (version==1002) {
				  rowIndex = file.readInt();
				  columnIndex = file.readInt();
				  startTime = file.readDouble();
				  scale = file.readDouble();
				  // Version 1002 stores offset directly after scale.
				  offset = file.readDouble(); 
				  samples = new float[owner.sampleCount]; 
				  int count = 0;
					while(true) {
						if (count<owner.sampleCount) {
							samples[count] = file.readFloat();
							++count;
							if (stop) break;
							continue;
						} else break;
					}
					if (!stop) return;
				}
			} catch (Exception e) { throw e; }
			// This is reached for any version other than the three handled above, and it throws
			// with the slot 0 message.
			throw new Exception(decodedStrings[0]); 
		} catch (Exception e) {
			// The exception is logged here and rethrown, so callers still see the read fail.
			ErrorLogger.log(e);
			throw e;
		}
  	}
  
	public void writeTo(RandomAccessFile file) { 
	  try { 
	   boolean stop = Flags.breakFlag; 
	   file.writeInt(owner.magic);
	   // Records are always written as 1002, the layout that readFrom handles with both scale and
	   // offset.
	   int ver = 1002; // version of the saved data
	   file.writeInt(ver);
	   if (ver==1000) {
	    file.writeInt(rowIndex);
	    file.writeInt(columnIndex);
	    file.writeDouble(startTime);
	    int count = 0;  
	    while(true) 
	     {
	      if (count<samples.length) {
	       file.writeFloat(samples[count]);
	       ++count;
	       if (stop) break;
	       } else break;
	     }
	    }
	    
	   if (ver==1001) 
	    {
	     file.writeInt(rowIndex);
	     file.writeInt(columnIndex);
	     file.writeDouble(startTime);
	     file.writeDouble(scale);
	     int count = 0;  
	     while(true) 
	         {
	          if (count<samples.length) {
	           file.writeFloat(samples[count]);
	           ++count;
	           if (stop) break;
	          } else break;
	         }
	       }
	    
	   // Example size: with four samples, a 1002 record takes 4+4+4+4+8+8+8 = 40 bytes of header
	   // plus 4×4 = 16 bytes of floats, 56 bytes in total.
	   if (ver==1002) 
	    {
	     file.writeInt(rowIndex);
	     file.writeInt(columnIndex);
	     file.writeDouble(startTime);
	     file.writeDouble(scale);
	     file.writeDouble(offset);
	     int count = 0;
	         while(true) 
	         {
	          // samples.length floats are written, and this must equal owner.sampleCount for
	          // readFrom to read the record back in step.
	          if (count<samples.length) {
	           file.writeFloat(samples[count]);
	           ++count;
	           if (stop) break;
	          } else break;
	         }
	        }
	   }
	   catch (Exception e) { ErrorLogger.log(e); }
	}
 	 
	private static final String[] decodedStrings;
	 
	final Flags owner;   
	 public int columnIndex;
	 public double startTime;
	 
	 public int rowIndex;
	 public float[] samples;
	 public double scale;
	 public float lowestValue;
	 public double offset; 
	 
 static {
	  // Builds the two-entry table. Step -1 fills slot 0, and step 0 fills slot 1 and publishes
	  // the array.
	  String[] strings = new String[2];
	  String[] target = strings;
	  int slot = 0;
	  String encoded = "}'y\004j_'2\030`K&`\016%^,`\031lG'";
	  int step = -1;
	  
	  while (true) {
	   int current = step;
	   char[] chars = encoded.toCharArray();
	   
	   int pos = chars.length;
	   int index = 0;
	   int length = pos;
	   char[] buffer = chars;
	   int state = (pos<=1)?0:1;
	   
	   while(true) {
	    if (state == 0) {
	     chars = buffer;
	     pos = index;
	     while (true) {
	      // Each character is XORed with a key chosen by its position modulo 5.
	      chars[pos] = (char)(chars[pos]^(char)((index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?5:106):18):73):40));
	      ++index;
	      if (length!=0) break;
	      chars = buffer;
	      pos = length;
	     }
	     
	     length=length;
	     state = 1;
	                  
	    } else if (length<=index) 
	       break;
	     else 
	      state = 0;
	    }
	   
	   String decoded = new String(buffer).intern();
	   pos = length;
	   switch(current) {
	    case 0: target[slot] = decoded;
	     decodedStrings = strings;
	     break;
	    default: target[slot] = decoded;
	     target = strings;
	     slot = 1;
	     encoded="f&fJd\010;w\011jZ-2\005c\010=z\003v\010/{\006`";
	     step=0;
	     continue;                                                                          
	   }
	   break;
	  }
	 }
}
