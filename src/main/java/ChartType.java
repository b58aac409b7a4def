// The kind of values a chart of a catalog entry shows.
public enum ChartType
{
	Elevation, Velocity, DelayTime
}
