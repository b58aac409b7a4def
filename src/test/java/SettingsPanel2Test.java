/*
 * Runs SettingsPanel2, which applies the ticked period corrections to records from
 * CalcEngineTest.records. First it writes a two-period source.periods file to the data folder,
 * ticks only the ratio box, saves the settings and checks the adjustments and ratio on three
 * records. It then opens two project folders, only the first with three periods. The engine's
 * timeline must follow the opened project, so the plugin fails with "No periods in the timeline"
 * on the second.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The period adjustments plugin: the ticked corrections are applied through the project's CalcEngine.
class SettingsPanel2Test {

	@TempDir
	Path folder;

	@Test
	void ratioCorrectionOnlyWhenOnlyItIsTicked() throws Exception {
		// Two periods, 0 to 10 and 10 to 20, one per line.
		Files.write(folder.resolve("source.periods"), "0 10\n10 20\n".getBytes());
		AppContext2.getInstance().setDataFolder(folder.toString());
		SettingsPanel2 plugin = new SettingsPanel2();
		assertNotNull(plugin.getSettingsPanel());
		plugin.ratioBox.setSelected(true);
		plugin.meanBox.setSelected(false);
		plugin.harmonicsBox.setSelected(false);
		plugin.hookBox.setSelected(false);
		plugin.columnHookBox.setSelected(false);
		// The box states are saved before process runs on the records.
		plugin.saveSettings();
		DataSet set = CalcEngineTest.records();
		plugin.process(set);
		assertSame(set, plugin.getOutput(0));
		assertEquals(-2, set.getRecord(0).getAdjustment().getValue(), 1e-6);
		assertEquals(2000, set.getRecord(0).ratio, 1e-3);
		assertEquals(-5, set.getRecord(2).getAdjustment().getValue(), 1e-6);
		// the record between takes the interpolated ratio: 6 * 1000 / 2000
		assertEquals(-3, set.getRecord(1).getAdjustment().getValue(), 1e-6);
	}

	@Test
	void eachOpenedProjectHasItsOwnTimelineOrNone() throws Exception {
		// Both folders get the same primary and secondary CSV files, so they differ only in the
		// periods file.
		Path first = Files.createDirectories(folder.resolve("first")), second = Files.createDirectories(folder.resolve("second"));
		for (Path p : new Path[] { first, second }) {
			Files.write(p.resolve("primary.csv"), "id,x\n1,2\n".getBytes());
			Files.write(p.resolve("secondary.csv"), "id,y\n1,3\n".getBytes());
		}
		Files.write(first.resolve("source.periods"), "0 10\n10 20\n20 30\n".getBytes());
		AppContext2 context = AppContext2.getInstance();
		context.openProject(first.toString());
		assertEquals(3, AppContext2.getCalcEngine().getTimeline().getPeriodCount());
		context.openProject(second.toString());
		SettingsPanel2 plugin = new SettingsPanel2();
		plugin.process(CalcEngineTest.records());
		assertFalse(plugin.valid);
		assertEquals("No periods in the timeline", plugin.errorMessage);
		// Clears the data folder so later tests start without this project's folder.
		context.setDataFolder(null);
	}
}
