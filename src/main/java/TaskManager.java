/*
 * Keeps an ordered list of tasks and a list of weakly held listeners. Its methods log exceptions
 * instead of throwing, and those with a result then return null or false.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TaskManager
{
	protected ArrayList<Task2> tasks = new ArrayList<>();
	
	public void clearTasks()
	{
		try
		{
			tasks.clear();
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	
	public void addTask(Task2 task)
	{
		try
		{
			if (task != null)
			{
				tasks.add(task);
			}
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	
	public int taskCount()
	{
		return tasks.size();
	}
	
	
	public Task2 getTask(int index)
	{
		try
		{
			return tasks.get(index);
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
		
		return null;
	}
	
	
	/**
	 * Weak references let a listener be reclaimed while it is still registered; cleared references
	 * stay in the list and are skipped when notifying.
	 */
	protected ArrayList<WeakReference<Listener>> listeners = new ArrayList<>();

	public void addListener(Listener listener)
	{
		try
		{
			if (listener == null)
			{
				return;
			}
	
			listeners.add(new WeakReference(listener));
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	
	public void clearListeners()
	{
		try
		{
			listeners.clear();
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	
	/**
	 * An exception from one listener ends the loop, so the listeners after it are not called for
	 * this update.
	 */
	public void notifyListeners()
	{
		try
		{
			for (WeakReference<Listener> weak : listeners)
			{
				try
				{
					Listener listener = weak.get();
					
					if (listener != null)
					{
						listener.onUpdate(this);
					}
				}
				catch (Exception inner)
				{
					throw inner;
				}
			}
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	
	/**
	 * Returns true as soon as any task's active flag is set.
	 */
	public boolean hasActive()
	{
		try
		{
			for (Task2 task : tasks)
			{
				if (task.active)
				{
					return true;
				}
			}
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
		
		return false;
	}
}
