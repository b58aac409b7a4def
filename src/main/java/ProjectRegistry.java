// The registry of the current project's submitted jobs: each job (the properties a dialog
// collected) is kept in order and written to the project's "jobs" folder as job-<n>.properties.
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

public class ProjectRegistry {
	private static ProjectRegistry instance;

	protected final ArrayList<DialogResult> jobs = new ArrayList<DialogResult>();

	// the project database the results views open (the data folder's "database")
	public String databasePath = FileUtil.combine(AppContext2.getInstance().getDataFolder(), "database");

	/**
	 * Created on first use. The lock ensures concurrent first calls share one instance.
	 */
	public static synchronized ProjectRegistry getInstance() {
		if (instance == null)
			instance = new ProjectRegistry();
		return instance;
	}

	public String getProjectName() {
		return AppContext2.getInstance().getCurrentName();
	}

	public ArrayList<DialogResult> getJobs() {
		return jobs;
	}

	public void submit(DialogResult job) throws Exception {
		jobs.add(job);
		String folder = FileUtil.resolveFolder(AppContext2.getInstance().getCurrentPath(), "jobs");
		// The number is the job count after adding, so the first job writes job-1.properties. The
		// job stays in the list even if the write fails.
		try (PrintWriter out = new PrintWriter(new FileWriter(FileUtil.combine(folder, "job-" + jobs.size() + ".properties")))) {
			for (Map.Entry<String, Object> e : job.properties.entrySet())
				out.println(e.getKey() + "=" + e.getValue());
		}
	}
}
