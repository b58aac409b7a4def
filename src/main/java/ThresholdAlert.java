///////////////////////////////////////////////////////////////////////////////
// Writes a cached value into a column of the target table, either by
// looking up a grid cell (range mode) or a sparse value map (value mode).
///////////////////////////////////////////////////////////////////////////////

public class
ThresholdAlert
    extends Accumulator2
{
  /**
   * Names of the columns resolved on first use in value mode: index 0 is the station column, index
   * 1 the line column.
   */
  private static final String[] strings = getStrings();
  private static String[] getStrings()
  {
    String[] s = new String[2];
    s[0] = "station";
    s[1] = "line";
    return s;
  }

  //////////////////////////////////////////////////////////////////////
  // Range mode: a grid map is used to locate the point list whose
  // value is written to the destination column.
  //////////////////////////////////////////////////////////////////////

  protected Cache<PointList> gridMap;
  /**
   * Index and type of the destination column. Only Float and Int columns are ever written.
   */
  protected int              seriesId;
  protected DataType         valueType;
  /**
   * Range mode only. It scales the min and max coordinates to grid indices.
   */
  protected double            threshold;
  protected boolean          rangeMode = false;
  protected boolean          valueMode = false;

  /**
   * When false, a row is written only if its current int value is below -800.
   */
  public boolean alwaysUpdate = true;

  ////////////////////////////////////////////////////////////////////////
  // Value mode: values are extracted from a sparse value cache and
  // placed in the column specified.
  ////////////////////////////////////////////////////////////////////////
  
  protected Cache<SparseFloatMap> valueMap;

  /**
   * -9999 means not yet resolved. Any negative value makes accumulate look the column up by name.
   */
  protected int lineColumn = -9999;
  protected int stationColumn = -9999;
 

  ///////////////////////////////////////////////////////////////////////
  // Range mode constructor
  ///////////////////////////////////////////////////////////////////////

  public
  ThresholdAlert
  ( 
    Listener2   listener,
    double       epsilon,
    DataTable2   table,
    Cache<PointList> map,
    String col
  )
  {
    // Errors are logged and not thrown, so the alert can exist with seriesId and valueType unset.
    try {
      // The mode is set first, so it holds even if the column lookup throws.
      rangeMode = true;
      
      this.listener = listener;
      
      threshold = epsilon;
      
      gridMap = map;
      seriesId = table.getColumnIndex( col );
      valueType = table.getColumnType( seriesId );
    }
    
    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////////
  // This alert moves values from a sparse value map into the
  // destination column specified by 'destSeriesName'.
  ///////////////////////////////////////////////////////////////////////
  
  public
  ThresholdAlert
  ( 
    Listener2        listener,
    DataTable2       table,
    Cache<SparseFloatMap> map,
    String destSeriesName
  )
  {
    try {
      valueMode = true;
      
      this.listener = listener;
      
      valueMap = map;
      seriesId = table.getColumnIndex( destSeriesName );
      valueType = table.getColumnType( seriesId );
    }
    
    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }
   
  /**
   * Left empty: no per-run state needs clearing.
   */
  @Override
  public void
  reset()
    throws Exception
  { 
  }

  @Override
  public void
  accumulate()
    throws Exception
  {
    try {
      int value = table.getInt( currentRow, seriesId );
      
      // Only update an unset value, unless always updating
      
      if (( value < -800 ) || (alwaysUpdate == true)) {

        // Both branches are tested on each row, but each constructor sets only one mode.
        if ( valueMode == true ) {
          if ( lineColumn < 0 )
            lineColumn = table.getColumnIndex( strings[1] );
          
          if ( stationColumn < 0 )
            stationColumn = table.getColumnIndex( strings[0] );
          
          // The line value picks the SparseFloatMap, and the station value is the key looked up
          // inside it.
          int mapKey = table.getInt( this.currentRow, lineColumn );
          
          int row = this.currentRow;
          
          // Look for a value in the cache

          int valueRow = table.getInt( row, stationColumn );

          SparseFloatMap map = null;
          
          // A row with no map for its line keeps its current value.
          if ( valueMap.contains( mapKey ) == false ) return;
          
          map = valueMap.get( mapKey );
          
          // After a successful find, the value is read from map.value.
          if ( map.find( valueRow ) == true ) {

            // Columns of any other type are left unchanged.
            if ( valueType == DataType.Float ) {
              table.setValue( row, seriesId, map.value );
            }
            else if ( valueType == DataType.Int )
              table.setValue( row, seriesId, (int) map.value );
          }
        }
        
        if ( rangeMode == true ) {

          // Adding 0.5 before truncating rounds non-negative values to the nearest cell: threshold
          // 0.1 and minX 127 give 13.2, so cell 13. Negative values truncate toward zero.
          int gridX = (int)( 0.5 + threshold*minX );
          int gridY = (int)( 0.5 + threshold*minY );

          // The max corner selects the reading within the cell's point list.
          int ixReading = (int)( 0.5 + threshold*maxX );
          int iyReading = (int)( 0.5 + threshold*maxY );

          // Look for grid cell
          
          if ( gridMap.contains( gridX, gridY ) == false ) return;
          
          PointList points = gridMap.get( gridX, gridY );
          
          if ( points.findValue( ixReading, iyReading ) == true ) {
          
            if ( valueType == DataType.Float ) {
              // After a successful findValue, the value is read from points.lastValue.
              table.setValue( currentRow, seriesId, points.lastValue );
            }
            else if ( valueType == DataType.Int )
              table.setValue( currentRow, seriesId, (int)points.lastValue );
          }
        }
      }
    }
    
    catch ( Exception ex ) {
      // The error is logged and then rethrown, so the caller still sees the failure.
      ErrorLogger.log( ex );
      throw ex;
    }
  }
}
