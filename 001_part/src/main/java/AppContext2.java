// The application's data hub: the current project, its data folders, tables and
// database, reached by the jobs through getInstance().
public class AppContext2 {

	// guard and counter statics that the code tests (plain statics, default values)
	public static int counter, modeFlag, loopCounter, tickInput, guard, flavorCounter, traceFlag, skipCounter, flags,
			flag, debugFlag, countInstances, checkCounter;

	private static AppContext2 instance;

	public boolean toggleState;

	public static synchronized AppContext2 getInstance() {
		if (instance == null)
			instance = new AppContext2();
		return instance;
	}
}
