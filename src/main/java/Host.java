// Owner of RunningAverage windows; counts the averages created when AppContext2.countInstances is set.
public class Host
{
  public static int instanceCount;
}
