/**
 * Plain holder of public fields; setDirection stores the given value as it is.
 */
public class Flags
{public boolean active=false;
public boolean visible=false;
public boolean editable=false;
// the header of a record file (VersionedRecord): its magic number and samples per record
public int magic;
public int sampleCount;
public static boolean breakFlag, skipFlag; // plain static guards
public int direction; // a record's direction, 1 or -1 (PopulationMapper)
public void setDirection(int d) { direction=d; }

}
