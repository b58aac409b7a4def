///////////////////////////////////////////////////////////////////////////////
// Writes a cached value into a column of the target table, either by
// looking up a grid cell (range mode) or a sparse value map (value mode).
///////////////////////////////////////////////////////////////////////////////

public class
ThresholdAlert
    extends Accumulator2
{
  private static final String[] strings = getStrings();
  private static String[] getStrings()
  {
    String[] s = new String[2];
    s[0] = "6q~iEL{V";
    s[1] = "&q~i?G=I";
    return s;
  }

  //////////////////////////////////////////////////////////////////////
  // Range mode: a grid map is used to locate the point list whose
  // value is written to the destination column.
  //////////////////////////////////////////////////////////////////////

  protected Cache<PointList> gridMap;
  protected int              seriesId;
  protected DataType         valueType;
  protected double            threshold;
  protected boolean          rangeMode = false;
  protected boolean          valueMode = false;

  public boolean alwaysUpdate = true;

  ////////////////////////////////////////////////////////////////////////
  // Value mode: values are extracted from a sparse value cache and
  // placed in the column specified.
  ////////////////////////////////////////////////////////////////////////
  
  protected Cache<SparseFloatMap> valueMap;

  protected int cachedColumn = -9999;
  protected int cachedRow = -9999;
 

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
    try {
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
   
  @Override
  public void
  onAttach()
    throws Exception
  { 
  }

  @Override
  public void
  evaluate()
    throws Exception
  {
    try {
      int value = target.getInt( sampleIndex, seriesId );
      
      // Only update an unset value, unless always updating
      
      if (( value < -800 ) || (alwaysUpdate == true)) {

        if ( valueMode == true ) {
          if ( cachedColumn < 0 )
            cachedColumn = Columns.lookup( strings[1] );
          
          if ( cachedRow < 0 )
            cachedRow = target.getColumnIndex( strings[0] );
          
          int column = cachedColumn;
          
          int mapKey = Columns.valueAt( this.sampleCount, column );
          
          int row = this.sampleIndex;
          
          // Look for a value in the cache

          int valueRow = target.getInt( row, cachedRow );

          SparseFloatMap map = null;
          
          if ( valueMap.contains( mapKey ) == false ) return;
          
          map = valueMap.get( mapKey );
          
          if ( map.find( valueRow ) == true ) {

            if ( valueType == DataType.Float ) {
              target.setFloat( row, seriesId, map.value );
            }
            else if ( valueType == DataType.Int )
              target.setInt( row, seriesId, (int) map.value );
          }
        }
        
        if ( rangeMode == true ) {

          int gridX = (int)( 0.5 + threshold*minX );
          int gridY = (int)( 0.5 + threshold*minY );

          int ixReading = (int)( 0.5 + threshold*maxX );
          int iyReading = (int)( 0.5 + threshold*maxY );

          // Look for grid cell
          
          if ( gridMap.containsCell( gridX, gridY ) == false ) return;
          
          PointList points = (PointList) gridMap.getCell( gridX, gridY );
          
          if ( points.findValue( ixReading, iyReading ) == true ) {
          
            if ( valueType == DataType.Float ) {
              target.setFloat( sampleIndex, seriesId, points.lastValue );
            }
            else if ( valueType == DataType.Int )
              target.setInt( sampleIndex, seriesId, (int)points.lastValue );
          }
        }
      }
    }
    
    catch ( Exception ex ) {
      ErrorLogger.log( ex );
      throw ex;
    }
  }
}
