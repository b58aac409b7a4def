/**
 * Runs the solver's map on input once, on whichever thread calls run, and records the elapsed
 * milliseconds. Progress is reported through the running, done and failed flags; if map throws,
 * failed is set and output and duration are not updated.
 */
public class TimedTask implements Runnable {
  
  
 @Override public void run() { try { running = true; done = false; failed = false; long start = System.currentTimeMillis(); output = solver.map(input); duration = System.currentTimeMillis()-start; done = true; failed = false; } catch (Exception e) { e.printStackTrace(); failed = true; } running = false; }
 
 final ThreadOwner owner;
 public DataSet input,output;
 public long duration;
 public boolean done,running,failed;
 public GatherMapper solver;
 
 protected TimedTask(ThreadOwner host)       { owner = host; input = new DataSet(); done=false; running=false; failed=false; duration=0; }
 
}
