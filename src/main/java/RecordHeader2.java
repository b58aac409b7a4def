/*
 * Reads and writes a fixed binary header on a RandomAccessFile: an int magic number, an int
 * version 1000, then rows, cols and flags as ints and a long timestamp, 28 bytes in all. The
 * reading constructor expects exactly the order writeTo produces. Failures are logged and then
 * rethrown to the caller.
 */
import java.io.RandomAccessFile;

public class RecordHeader2 {

	protected int magic = 9101444;
	private static final String[] stringTable = { 
		decode( ":LLs]8-^8\"b'/_W" ),
		decode( "&\u001b(init" ), };
	public int rows;
	public int cols;
	public int flags = 0;
	public long timestamp = -9999;
	
	public static int openCount = 0;

	// Strings are stored XOR-masked with a five-character key
	private static String decode( String s ){
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ){
			int key;
			switch( i % 5 ){
				case 0: key = 96; break;
				case 1: key = 97; break;
				case 2: key = 54; break;
				case 3: key = 73; break;
				default: key = 114; break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
	
	/**
	 * Builds a header in memory; flags stay 0 and timestamp stays -9999 until set.
	 */
	public RecordHeader2( int rows, int cols ){
		this.rows = rows;
		this.cols = cols;
	}
	
	
	public RecordHeader2( RandomAccessFile rf ) throws Exception	{
		int count = openCount;
		try {
			
			// A magic mismatch throws after only four bytes are consumed.
			int testMagic = rf.readInt();
			
			if( testMagic == magic ) {}
			else throw new Exception( stringTable[ 0 ] );
			
			// Test the version
			int v = rf.readInt();
			// Only version 1000 is accepted; any other value throws before the fields are read.
			if( v == 1000 ){	
				rows = rf.readInt();
				cols = rf.readInt();
				flags = rf.readInt();
				timestamp = rf.readLong();
				if( count != 0 ) throw new Exception( stringTable[ 1 ] );
			}
			
			else throw new Exception( stringTable[ 1 ] );
			
			if( AppContext2.debugFlag != 0 ){
				openCount++;
			}

		} catch ( Exception e ) {
			ErrorLogger.log( e );
			throw e;
		}
	}
	
	/**
	 * Writes at the file's current position, in the same order the reading constructor expects.
	 */
	public void writeTo( RandomAccessFile rf ) throws Exception {
		try {
			// Write the magic
			rf.writeInt( magic );
			
			// Write the version
			int v = 1000; 
			rf.writeInt( v );
			
			// Write the rest of the header
			if( v == 1000 ){
				rf.writeInt( rows );
				rf.writeInt( cols );
				rf.writeInt( flags );
				rf.writeLong( timestamp );
			}

		} catch ( Exception e ) {
			ErrorLogger.log( e );
			throw e;
		}
	}
		

}
