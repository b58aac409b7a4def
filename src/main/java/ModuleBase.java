public class ModuleBase
{
   protected String name;
   protected boolean enabled;
   /**
    * Current count
    */
   protected int count;
   /**
    * Possible array of values
    */
   protected long[] values;
   /**
    * Possible indices helpful with above values
    */
   public int[] indices;
   protected boolean active;

   protected DataGrid settings;

   public String getName(){
      return name;
   }
   public boolean isEnabled(){
      return enabled;
   }
   public int getCount(){
      return count;
   }
   /**
    * Returns the array itself, so callers share it and can change its contents.
    */
   public long[] getValues(){
      return values;
   }
   
   /**
    * Counts constructed instances while ErrorLogger.trackInstances is set
    */
   public static int instanceCount;

   /**
    * Every new module starts with count zero, active and not enabled; the static counter grows
    * only while ErrorLogger.trackInstances is set.
    */
   public ModuleBase(){
      if(ErrorLogger.trackInstances)ModuleBase.instanceCount++;
      this.count = 0;
      this.active = true;
      this.enabled = false;
   }

   /**
    * Override; does nothing by default
    * @param name
    */
   public void setName(String name){
   }

   public DataGrid getSettings() {
      return settings;
   }

   /**
    * Override; does nothing by default<p>
    * @throws Exception
    */
   protected void reset() throws Exception{

   }

   /**
    * Override; returns true by default<p>
    * @param millis
    * @param framePos
    * @param updateSteps
    * @return True by default
    * @throws Exception
    */
   public boolean canProcess(int millis, int framePos,int updateSteps) throws Exception{
      // Subclasses override this to refuse processing; the base allows every call.
      return true;
   }

}
