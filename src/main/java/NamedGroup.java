/*
 * Named list of VersionedRecord items tied to the Flags owner set at construction; the name starts
 * empty.
 */
import java.util.ArrayList;

public class NamedGroup
{
  public String name;
  public ArrayList<VersionedRecord> items;

  final Flags owner;

  protected NamedGroup(Flags owner)
  {
    this.owner = owner;
    this.name = "";
    this.items = new ArrayList<VersionedRecord>();
  }
}
