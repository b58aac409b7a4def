/**
 * Holds a name-value pair with an owner and a priority. copy carries those over but not order or
 * parent.
 */
public class NamedValue
{


   public String name,value;

  public DataType owner;
  public int priority=-999999,order=-999;


public NamedValue copy()
{
	return new NamedValue(name,value,owner,priority);
}

  public DataType parent;


  public NamedValue(String s,String s_,DataType cat,int priority)
{

  name=s;value=s_;owner=cat; 	this.priority=priority;

}
}
