/**
 * Tallies, per id, the rows of the context's main table whose quality value passes a threshold,
 * once for the id in one column and once for the id in another, and writes those tallies as a new
 * integer column into two other tables. execute fills firstCache and secondCache in a single pass
 * over the rows and then hands each cache to applyCache. applyCache looks up each row's id in its
 * cache, stores the tally or 0, and then asks the table registry to update. Failures in execute
 * are logged and mark the task failed; failures in applyCache are only logged.
 */
public class CoherenceTask extends Task2 {

  /**
   * Keyed by the id read from the strings[5] column. Neither cache is cleared by this class, so a
   * second execute on the same task adds to the earlier tallies.
   */
  protected Cache<CacheEntry>     firstCache = new Cache<CacheEntry>();
  protected Cache<CacheEntry>     secondCache = new Cache<CacheEntry>();

  static public boolean testMode = false;

  public CoherenceTask() {
    active = true;
    title = strings[2];
    modal = false;
    capacity = 512;
    active = true;
    if (testMode) AppContext2.counter++;
  }

  protected void applyCache(Cache<CacheEntry> cache, DataTable table) {
    try {
      int idIndex = table.getColumnIndex(strings[1]);
      // addColumn returns the index of the new integer column, and the loop writes that column on
      // every row.
      int resultIndex = table.addColumn(strings[0], DataType.Int);
  
      for (int i=0; i<table.getRowCount(); i++) {
        int id = table.getInt(i, idIndex);
        int value = 0;
  
        // Ids never seen during execute get 0, so every row receives a value even without a cache
        // entry.
        if (cache.contains(id)) {
          value = cache.get(id).count;
        }
  
        table.setValue(i, resultIndex, value);
  
        // Test mode stops after the first row.
        if (testMode) {
          break;
        }
      }
  
      // The changed table is registered under the new column's name only after all rows are
      // written.
      AppContext2.getInstance().getTableRegistry().update(table, strings[0]);
    }
    catch (Exception e) {
      // The error is logged and swallowed, so execute still returns true.
      ErrorLogger.log(e);
    }
  }


  @Override
  public boolean execute(StatusSink status) {
    try {
      AppContext2 context = AppContext2.getInstance();
      DataTable2 map = context.getTable();

      int shotIndex = -9999;
      if (map.hasColumn(strings[5])) {
        shotIndex = map.getColumnIndex(strings[5]);
      }
      int recIndex = -9999;
      if (map.hasColumn(strings[3])) {
        recIndex = map.getColumnIndex(strings[3]);
      }
      int qualIndex = map.getColumnIndex(strings[4]);

      status.setHint(strings[6]);

      for (int i=0; i<map.getRowCount(); i++) {
        // Only rows whose quality value is above 0.1 are tallied. A row at exactly 0.1 is skipped
        // but still counts toward progress.
        if (map.getFloat(i, qualIndex)>0.1f) {
          int id = map.getInt(i, shotIndex);
          // The first sighting of an id creates its entry, so the get and increment below always
          // find one.
          if (!firstCache.contains(id)) {
            firstCache.put(new CacheEntry(this, id), id);
          }
          CacheEntry e = firstCache.get(id);
          e.increment();

          id = map.getInt(i, recIndex);
          if (!secondCache.contains(id)) {
            secondCache.put(new CacheEntry(this, id), id);
          }
          e = secondCache.get(id);
          e.increment();
        }

        // Progress is reported every 50,000 rows and scaled to half the range. With 100,000 rows,
        // the updates at i=0 and i=50,000 give 0 and 25.
        if (i%50000==0) {
          status.setRatio((100.0*i)/(2*map.getRowCount()));
        }

        if (testMode) {
          break;
        }
      }

      // Tallies keyed by the second id column go to the secondary table; those keyed by the first
      // id go to the primary table.
      applyCache(secondCache, context.getSecondaryTable());
      applyCache(firstCache, context.getPrimaryTable());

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
      // The key cycles by position modulo 5, so it repeats every five characters. Applying the
      // same XOR twice restores the input.
      switch (i % 5) {
        case 0:
          key = 34;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 15;
          break;
        default:
          key = 83;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static private final String[] strings = {
    decode("R,\014d\014A*\032a'"), decode("K!"), decode("a*\032a'\002\"\000`7\0025\006l8Qe\037j!\0026\007`'\002$\001ksP \014j:T \035"), decode("P \014j:T \035P:F"),
    decode("S0\016c:V<"), decode("Q-\000{\014K!"), decode("a*\032a'K+\010/'J Oh<M!O\u007f:A.\034")
  };
}
