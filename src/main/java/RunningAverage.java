///////////////////////////////////////////////////////////////////////////////
// Accumulates a sum of values and a sample count for a running average.
///////////////////////////////////////////////////////////////////////////////

public class
RunningAverage
{
  public int sampleIndex;
  public int size;
  public double total;
  public double n;
  public double lastMean = 0;
  
  final Host host;
  
  public RunningAverage( Host host, int size, int sampleIndex )  {
    int count = Host.instanceCount;
      
    this.host = host;
    
    // Reset the running average
    total = 0.0;
    this.n = 1.0e-20; // Ensure we can safely divide
    lastMean = 0.0;
    this.size = size;
    this.sampleIndex = sampleIndex;
    
    if ( AppContext2.countInstances != 0 )
       Host.instanceCount = count + 1;                 
  }
  
  public void add( float arg )
  {
    total = total + arg;
    
    n = n + 1.0;
  }
}
