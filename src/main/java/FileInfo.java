/**
 * Holds name, type, label and path strings for an entry tied to a fixed Document2 owner.
 */
public class FileInfo
{
	final Document2 owner;
	
	String name;
	String type;
	String label;
	String path;

	//--------------------------------------------------------------
    protected FileInfo(Document2 owner)
    {
        this.owner = owner;
    }
}
