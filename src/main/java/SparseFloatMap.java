public class SparseFloatMap
{
   public int capacity = 0;	
   public int key;
   public float value;
   public int count = 0;
   public int[] keys;
   public float[] values;
   
   //-----------------------------------------------------------
   public SparseFloatMap(int key)
   {
       this.key = key;
   }

   //-----------------------------------------------------------
   /// <summary>
   /// Clears the entries and allocates storage for capacity entries
   /// </summary>
   //-----------------------------------------------------------
	public void reset()
	{
		count = 0;
		keys = new int[capacity];
		values = new float[capacity];
	}
   //-----------------------------------------------------------
   /// <summary>
   /// Looks up a key and stores its value in value
   /// </summary>
   //-----------------------------------------------------------
   public boolean find(int key)
   {
       for (int loop=0; loop < count; loop++)
           if (key  == keys[loop])
           {
            		value = values[loop];
            		return true;
            }
       
       return false;
   }
   //-----------------------------------------------------------
   /// <summary>
   /// Appends an entry while capacity allows
   /// </summary>
   //-----------------------------------------------------------
   public void add(int key, float value)
   {
       try
       {
	       	if (count >= capacity)
	       		return;
           	keys[count] = key;
           	values[count++] = value;
       }
       catch(Exception e)
       {
           ErrorLogger.log(e);
       }
   }
}
