/*
 * Keeps arcs added by addRange, each built from a min and max angle, and answers membership by
 * asking the stored arcs in list order whether they contain the angle.
 */
import java.util.ArrayList;

public class AngleRangeList
{
  protected ArrayList<Arc> segments=new ArrayList<Arc>();


public boolean contains(double angle)
{boolean b=WeakListenerList.enabled;

try {

  for(Arc arc:segments)
  {
	if (arc.contains(angle)) return true;
	if (b) break;
  }

} catch (Exception e) {e.printStackTrace();}

  return false;
}

public int size(){return segments.size();}
public Arc get(int i){

  try{
  // An index outside the list is caught, printed and turned into a null result instead of an
  // exception.
  return segments.get(i);
 } catch (Exception e) {e.printStackTrace();}

 return null;
}

public void clear()
{
  segments.clear();
}

public void addRange(double min,double max)
{
   Arc arc=new Arc();

   arc.setEnd(max);
   arc.setAngle(min);

   segments.add(arc);
                               
}

}
