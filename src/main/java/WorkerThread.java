/**
 * Thread that runs one Task's execute when started, logging any Exception instead of letting it
 * escape run.
 */
public class WorkerThread
  extends Thread
{
  protected Task task;
  
  final ThreadOwner owner;
  
  public WorkerThread(ThreadOwner paramThreadOwner, Task paramTask)
  {
    this.owner = paramThreadOwner;
    this.task = paramTask;
  }
  
  @Override
  public void run()
  {
    try
    {
      this.task.execute();
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
}
