public class Flags
{public boolean active=false;
public boolean visible=false;
public boolean editable=false;

}
