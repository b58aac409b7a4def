// The period timeline of the calculation engine (CalcEngine): guard statics its loops test.
public class Flags2
{
    public static int guard, loopGuard, state; // plain guard statics, default 0

    // the periods read from a timeline file: one a line (blank lines and # comments skipped)
    protected java.util.ArrayList<String> periods = new java.util.ArrayList<String>();

    public void load(String path) throws Exception {
        periods.clear();
        for (String line : java.nio.file.Files.readAllLines(new java.io.File(path).toPath()))
            if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
                periods.add(line.trim());
    }

    public int getPeriodCount() {
        return periods.size();
    }
}
