/**
 * Runs a per-point computation over a gather set. Each point is filled into one reused DataSet,
 * processed and filtered by the application context, and mapped. The result is added into a
 * ConsoleTool, whose sums an Accumulator turns into that point's result. Results can be written
 * into the gather set's profile. When saveResults is set, they are also collected into a table
 * that is published on the gather set with its scale and base offset. gathers and mapper must be
 * assigned before execute, and offsets must cover every point when results are saved.
 */
public class HvaTask extends Task2 {

  protected float[][]         results;
  
  public ConsoleTool          sums = new ConsoleTool();
  /**
   * The accumulator receives sums at construction, so each add below feeds the data it computes
   * from.
   */
  public Accumulator          accumulator = new Accumulator(sums);
  public GatherSet          gathers;
  public GatherMapper         mapper;
  public double[]             offsets;

  public boolean              writeProfiles = true;
  public boolean              saveResults = false;

  public float[][] getResults() {
    return results;
  }

  static public boolean testMode = false;

  public HvaTask() {
    active = true;
    title = TITLE;
    modal = false;
    capacity = 512;
    if (testMode) AppContext2.counter++;
  }

  @Override
  protected void init() {
  }

  @Override
  public boolean execute(StatusSink status) {
    try {
      AppContext2 context = AppContext2.getInstance();
      DataSet trace = new DataSet();

      accumulator.init(gathers.pointCount(), gathers.getProfile());
      if (saveResults) {
        // One row per point, whose length is read from the accumulator after init.
        results = new float[gathers.pointCount()][accumulator.binCount()];
      }

      for (int i=0; i<gathers.pointCount(); i++) {
        // The same DataSet is cleared and reused for every point.
        trace.reset(false);
        gathers.fillPoint(i, trace);
        context.process(trace, true, true);
        context.filterTrace(trace);
        DataSet t = mapper.map(trace);

        sums.add(t, true);
        accumulator.compute(80, 8);
        if (writeProfiles) {
          accumulator.writeProfile(i, gathers.getProfile());
        }

        if (saveResults) {
          accumulator.store(offsets[i], results[i]);
        }

        // Progress reaches 100 only after the loop. With 200 points, the last update is 99.5.
        status.setRatio(100.0*i/gathers.pointCount());

        // Test mode handles only the first point.
        if (testMode) {
          break;
        }
      }

      if (writeProfiles) {
        gathers.getProfile().refresh();
      }

      // The profile refresh above runs before this event is posted.
      if (writeProfiles) {
        EventBus.post(EventType.ProfileSemblanceRecomputed, null, null);
      }

      if (saveResults) {
        // The same array object is handed over, so the gather set and getResults share one table.
        gathers.values = results;
        gathers.scale = accumulator.getScale();
        gathers.baseOffset = accumulator.getBaseOffset();
        EventBus.post(EventType.HvaComputed, this, null);
      }
      return true;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      errorMessage = e.getMessage();
      failed = true;
      return false;
    }
  }

  // XOR-decodes an obfuscated string constant
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 14;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static private final String TITLE = decode("FX\026");
}
