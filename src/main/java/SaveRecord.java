import java.io.RandomAccessFile;

// This class is used to a saved file entry.
public class SaveRecord
{
	// Constructors.
	public SaveRecord(Document2 oDocument,String sName,String sDescription,int iVersion,int iFlags)
	{
		// Save parameters.
		owner=oDocument;
		name=sName;
		description=sDescription;
		version=iVersion;
		flags=iFlags;
	}
	public SaveRecord(Document2 oDocument,RandomAccessFile stream,int iVersion) throws Exception
	{
		// Save paraemeter.
		owner=oDocument;
		// Read fields.
		try
		{
			// Only entry version 1000 can be read. Any other version throws before anything is
			// read from the stream, and the error is logged and rethrown.
			if (iVersion==1000) {name=stream.readUTF();}
			else {throw new Exception(errorMessage);}
			description=stream.readUTF();
			version=stream.readInt();
			flags=stream.readInt();
		}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Write data to the file.
	public void write(RandomAccessFile stream,int iVersion) throws Exception
	{
		try
		{
			// The write order (name, description, version, flags) must match the reading
			// constructor. Status is never written, so a record read back keeps -9999.
			if (iVersion==1000) {stream.writeUTF(name);}
			else {throw new Exception(errorMessage);}
			stream.writeUTF(description);
			stream.writeInt(version);
			stream.writeInt(flags);
		}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Fields.
	final Document2 owner; // Container containing this object.
	public String name=""; // Save name.
	public String description=""; // Description.
	public int flags=0; // Save flags.
	public int version=1000; // Version of this object.
	public int status=-9999; // Status of this object.

	// Properties.
	public static boolean enabled=false;
	private static final String errorMessage="Unsupported entry version";
};
