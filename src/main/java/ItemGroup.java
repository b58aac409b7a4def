/*
 * Named list of TrackRecord members tied to a ChartSeries; it starts with an empty name and an
 * empty list.
 */
import java.util.ArrayList;

public class ItemGroup
{
  public String name;
  
  public ArrayList<TrackRecord> members;
  
  final ChartSeries chartSeries;
  
  protected ItemGroup(ChartSeries paramChartSeries)
  {
    this.chartSeries = paramChartSeries;
    this.name = "";
    this.members = new ArrayList();
  }
}
