/**
 * Binds one series key to a column of a primary and a secondary DataTable, keeping value arrays
 * sized to each table's row count. The first constructor takes the tables from the AppContext2
 * singleton and only allocates zero-filled arrays, leaving the key unset and both columns at -1.
 * The second takes the tables from the catalog, resolves the key for its index and source, finds
 * the column in each table and copies that column into the arrays. The row getters and setters
 * work on the live tables through the stored column indices, not on the arrays, and each setter
 * marks the binding modified. It also carries an enabled flag, a Settings2 store and the source,
 * whose text is its toString.
 */
public class SeriesBinding
{ 
  ChartType source;
  Settings2 store = new Settings2();
  CatalogItem table;
  double[] primaryValues;
  double[] secondaryValues;
  Boolean enabled;
  /**
   * Stays -1 unless the catalog constructor sets it.
   */
  int index = -1;
  DataTable secondaryModel;
  DataTable primaryModel;
  String key;
  /**
   * Column indices stay -1 unless the catalog constructor resolves them.
   */
  int primaryColumn = -1;
  int secondaryColumn = -1;
  Boolean modified = false;
  
  public SeriesBinding(ChartType source, ItemCatalog catalog, CatalogItem table)
  {
    try {
      enabled = false;
      index = -1;
      this.source = source;
      this.table = table;      
      
      AppContext2 context = AppContext2.getInstance();
      
      DataTable model = secondaryModel = context.getSecondaryTable();
      primaryModel = context.getPrimaryTable();
      
      // If either table is missing, both arrays remain null.
      if (primaryModel == null || model == null)
        return;
      
      try {
        int rows = primaryModel.getRowCount();
        primaryValues = new double[rows];
        
        rows = model.getRowCount();
        secondaryValues = new double[rows];
      }
      catch (Exception ex) {
        // The rethrow lands in the outer catch, which logs it, so construction never throws.
        throw ex;
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  public SeriesBinding(ChartType source, ItemCatalog catalog, CatalogItem table, int setIndex)
  {
    int flag = CatalogItem.checkFlag;
    try {
      enabled = false;
      index = -1;
      index = setIndex;
      this.source = source;
      this.table = table;
      secondaryModel = catalog.getSecondaryTable();
      primaryModel = catalog.getPrimaryTable();
      key = catalog.getKey(index, source);
      primaryColumn = primaryModel.getColumnIndex(key);
      secondaryColumn = secondaryModel.getColumnIndex(key);
      
      if (primaryModel == null || secondaryModel == null)      
        return;
      
      int rows = primaryModel.getRowCount();
      primaryValues = new double[rows];
      
      rows = secondaryModel.getRowCount();
      secondaryValues = new double[rows];
      
      String key = catalog.getKey(index, source);
      
      try {
        
        // If either table lacks the key, the arrays stay allocated but zero-filled.
        if (!primaryModel.hasColumn(key)) return;
        if (!secondaryModel.hasColumn(key)) return;
      }
      catch (Exception ex) {
        throw ex;
      }
      
      // These locals shadow the fields, which already hold indices for the same key from before
      // the tables were checked.
      int primaryColumn = primaryModel.getColumnIndex(key);
      int secondaryColumn = secondaryModel.getColumnIndex(key);
      
      // with the check flag set, only the first row of each table is copied
      for (int r = 0; r < primaryValues.length; ++r) {
        double x = primaryModel.getDouble(r, primaryColumn);
        primaryValues[r] = x;
        if (flag != 0) break;
      }
      
      // With the check flag set, the return after the first copied value ends construction.
      for (int r = 0; r < secondaryValues.length; ++r) {
        double x = secondaryModel.getDouble(r, secondaryColumn);
        secondaryValues[r] = x;
        if (flag != 0)
          return;
      }
      
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }  
  
  public String getKey() {
    return key;
  }
  
  public double getPrimaryValue(int row)
    throws Exception
  {   
    // Reads the live table, so later writes through the setters are seen here but not in the
    // arrays.
    return primaryModel.getDouble(row, primaryColumn);    
  }
  
  public double getSecondaryValue(int row)
    throws Exception
  {   
    return secondaryModel.getDouble(row, secondaryColumn);
  }
  
  public void setPrimaryValue(int row, double value)
    throws Exception
  {    
    primaryModel.setValue(row, primaryColumn, value);
    // Set only after setValue returns, so a failing write leaves the flag unchanged.
    modified = true;
  }
  
  public void setSecondaryValue(int row, double value)
    throws Exception
  {    
    secondaryModel.setValue(row, secondaryColumn, value);
    modified = true;
  }
  
  public Boolean isModified()
  {
    return modified;
  }
  
  public void setModified(Boolean value)
  {
    modified = value;
  }
  
  public CatalogItem getTable()
  {
    return table;
  }
  
  @Override
  public String toString()
  {   
    return source.toString();
  }
  
  public Boolean isEnabled()
  {
    return enabled;
  }
  
  public void setEnabled(Boolean value)
  {
    enabled = value;
  }
  
  public double[] getPrimaryValues()
  {
    // The internal array itself is returned, so a caller's writes change this binding's snapshot.
    return primaryValues;
  }
  
  public double[] getSecondaryValues()
  {
    return secondaryValues;
  }
  
  public Settings2 getStore()
  {
    return store;
  }
  
  public void setStore(Settings2 settings)
  {
    this.store = settings;
  }
  
  public ChartType getSource()
  {
    return source;
  }  
}
