/**
 * Project entry record holding name, description and path, tied to its Controller owner.
 */
public class ProjectEntry {

	final Controller owner;
	
	public String name;
	public String description;
	public String path;
	
	protected ProjectEntry(Controller owner) {
		this.owner=owner;
	}
}
