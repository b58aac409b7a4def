/**
 * Tracks the smallest and largest integers seen, starting empty. includeValue, includeAll and
 * include widen the bounds. The getters throw with a fixed message until a value has been
 * included. reset only clears the defined flag.
 */
public class IntRange
{
	protected boolean defined=false;

	protected int min=0;
	protected int max=0;
	/**
	 * This is the message the getters throw when the range is undefined. The static block builds
	 * it once by XORing each character with a key chosen by position modulo five.
	 */
	private static final String strings;

	static {
		char[] chars = "5>N@fG1OS#\003:FNm\002;".toCharArray();
		int len = chars.length;
		int pos = 0;
		int end = len;
		char[] chars1 = chars;
		int flag;
		if (len <= 1) flag = 0;
		else flag = 1;
		while (true) {
			if (flag == 0) {
				char[] chars2 = chars1;
				int k = pos;
				while (true) {
					char ch = chars2[k];
					int key;
					switch (pos % 5) {
						
						case 0:
							key = 103;
							break;
						
						case 1:
							key = 95;
							break;
						
						case 2:
							key = 32;
							break;
						
						case 3:
							key = 39;
							break;
						
						default:
							key = 003;
							break;
						}
					chars2[k] = (char) (ch ^ key);
					pos += 1;
					if ((end = end) == 0) {
						chars2 = chars1;
						k = end;
					} else {
						break;
					}
				}
				flag = 1;
				continue;
			}
			if ((end = end) > pos) {
				flag = 0;
				continue;
			}
			String s = new String(chars1).intern();
			int k = end;
			strings = s;
			break;
		}
	}

public boolean contains(int value)
{
	// An empty range contains nothing, not even zero, although min and max start at zero.
	if (!defined) return false;
   return value>=min && value <=max;
}


public void reset()
{
	defined=false;
}

public IntRange()
{

}

public boolean isDefined(){return defined;}

public int getLength() throws Exception{
try
{
   if (!defined) throw new Exception(strings);
} catch (Exception e)
{
	throw e;
}
   // A single value gives length 0, not 1; e.g. 3..7 gives 4.
   return max-min;
}

public int getMin() throws Exception{
try
{
   if (!defined) throw new Exception(strings);
} catch (Exception e)
{
	throw e;
}
   return min;
}

public int getMax() throws Exception{
try
{
   if (!defined) throw new Exception(strings);
} catch (Exception e)
{
	throw e;
}
   return max;
}

public void include(IntRange range)
{

try
{
if (range==null) return;

   if (!range.isDefined()) return;

   // Including the other range's two ends covers everything between them.
   includeValue(range.getMax());
   includeValue(range.getMin());
}
catch (Exception e){e.printStackTrace();}
}

public void includeAll(int[] values)
{	boolean b=WeakListenerList.enabled;
try
{
	if (values==null) return;
	if (values.length<1) return;
	
  
  	// Seeding with the first value makes the range defined, and on an empty range it replaces the
  	// stale min and max before the loop compares.
  	includeValue(values[0]);
  
  for (int i=0;i<values.length;i++)
 {min=Math.min(min,values[i]);
  max=Math.max(max,values[i]);
   if (b) break;
  
}
}
catch (Exception e){ErrorLogger.log(e);}
}

public void includeValue(int value)
{
if (defined)
{
min =Math.min(min,value);
max =Math.max(max,value);
  if (!WeakListenerList.enabled) return;
}
  min =value;
  max =value;
defined=true;
}
}
