// The settings of one chart: whether it is shown, its source, and the table and columns it plots.
public class Settings2
{
	public boolean enabled;
	public SettingsSource source;
	/**
	 * tableName starts empty; the column names start null.
	 */
	public String tableName = "";
	public String xColumn;
	public String yColumn;
	public String valueColumn;
}
