// ConfigHolder2: so far only the static guard flag EntryMenuItem tests (a plain static).
public class ConfigHolder2 {

	public static int skipFlag;
}
