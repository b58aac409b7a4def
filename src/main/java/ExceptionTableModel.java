/*
 * Shows an exception's stack trace as a Swing table with one row per frame and four columns for
 * class, file, line number and method. The constructor captures the exception, a timestamp and the
 * frames. Row and column counts drop to zero when no frames were captured. getColumnName takes its
 * headers from a static table of six strings.
 */
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ExceptionTableModel extends AbstractTableModel
{
  public Exception exception;
  public String timestamp;
  protected StackTraceElement[] stackTrace;

  /**
   * Six header strings are built once by the static block.
   */
  private static final String[] strings;

	static {
		String[] result = new String[6];
		String[] target = result;
		int index = 0;
		String input = "Y\010LV\001";
		int state = -1;
		l1: while (true) {
			int prevState = state;
			char[] chars = input.toCharArray();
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
								key = 26;
								break;
							
							case 1:
								key = 100;
								break;
							
							case 2:
								key = 45;
								break;
							
							case 3:
								key = 37;
								break;
							
							default:
								key = 114;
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
				switch (prevState) {
					
					case 0:
						target[index] = s;
						target = result;
						index = 2;
						input = "V\015C@";
						state = 1;
						continue l1;
					
					case 1:
						target[index] = s;
						target = result;
						index = 3;
						input = "W\001YM\035~";
						state = 2;
						continue l1;
					
					case 2:
						target[index] = s;
						target = result;
						index = 4;
						input = "\\\015A@";
						state = 3;
						continue l1;
					
					case 3:
						target[index] = s;
						target = result;
						index = 5;
						input = "Y\013AP\037t";
						state = 4;
						continue l1;
					
					case 4:
						target[index] = s;
						strings = result;
						break l1;
					
					default:
						target[index] = s;
						target = result;
						index = 1;
						input = "_\026_J\000";
						state = 0;
						continue l1;
					}
			}
		}
	}


public ExceptionTableModel(Exception e)
{
	try
	{
  exception=e;
  timestamp=new Date().toString();
  // If e is null, this call throws. The catch prints the error and leaves stackTrace null, so the
  // table reports zero rows and columns.
  stackTrace=exception.getStackTrace();
}
	catch (Exception ex)
{
	ex.printStackTrace();
}
}

public StackTraceElement[] getStackTrace()
{
	return stackTrace;
}

public int getRowCount()
{
	if (stackTrace==null) return 0;

  return stackTrace.length;
}

public int getColumnCount()
{
	if (stackTrace==null) return 0;

  return 4;
}

public Object getValueAt(int r,int c)
{
	 try
	{
if (stackTrace==null) return "";

// A row or column out of range yields an empty string rather than an exception.
if (r < 0 || r >= getRowCount()) return "";
if (c < 0 || c >= 4) return "";

  if (c==0) return stackTrace[r].getClassName();
  if (c==1) return stackTrace[r].getFileName();
  // The line number is returned as text. StackTraceElement reports a negative number when it is
  // unknown.
  if (c==2) return Integer.toString(stackTrace[r].getLineNumber());
  if (c==3) return stackTrace[r].getMethodName();
}
catch (Exception e){e.printStackTrace();}

  return "";

}

public String getColumnName(int c)
{
	try{

  // Columns 0 to 3 map to slots 0, 4, 2 and 3. Any other column falls through to slot 5, and slot
  // 1 is used only if a lookup throws.
  if (c==0) return strings[0];
  if (c==1) return strings[4];
  if (c==2) return strings[2];
  if (c==3) return strings[3];
}
catch (Exception e){e.printStackTrace(); return strings[1];}

   return strings[5];
}
}
