import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
* Table model for results.
*/
public class ResultsTableModel extends AbstractTableModel {

  /** The available data. */
  public ArrayList<ResultRow> rows = new ArrayList<ResultRow>();

  /**
  * Check whether a string matches the stored token, ignoring case.
  * @param s the string to check
  * @return the result of the comparison, true if the check fails
  */
  public boolean matchesToken(String s) {
    try {
      // A null s throws here and so returns true, the same as a match.
      return s.equalsIgnoreCase(TEXT[8]);
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
      return true;
    } /* catch */
  } /* matchesToken */

  /**
  * Set a value of the table model.
  * @param value the value to set
  * @param row the row number
  * @param column the column number
  */
  @Override
  public void setValueAt(Object value, int row, int column) {
    try {
      // Null and non-string values are ignored, leaving the row unchanged.
      if (value == null) return;
      if (!(value instanceof String)) return;
      String svalue = (String) value;
      ResultRow rr = rows.get(row);
      // The label column is never changed, matching isCellEditable.
      if (column == 0) return;
      // Negative numbers are stored as 0, so "-3" becomes 0. Non-numeric text throws, is logged
      // and changes nothing.
      int intValue = Math.max(0, Integer.parseInt(svalue));  
      // Column indices above 5 still parse the number but change nothing.
      if (column == 1) rr.first = intValue;
      if (column == 2) rr.second = intValue;
      if (column == 3) rr.third = intValue;
      if (column == 4) rr.fourth = intValue;
      if (column == 5) rr.fifth = intValue;
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
    } /* catch */
  } /* setValueAt */
  
  /**
  * Check if a cell is editable.
  * @param row the row position
  * @param column the column position
  * @return whether it is editable
  */
  @Override
  public boolean isCellEditable(int row, int column) {
    return (column != 0);
  } /* isCellEditable */
  
  /**
  * Return a column name.
  * @param column the column position
  * @return the name of the column
  */
  @Override
  public String getColumnName(int column) {
    try {
      // Headers do not follow TEXT order (column 2 uses TEXT[4], column 3 uses TEXT[7]), so
      // reordering TEXT changes the headers.
      if (column == 0) return TEXT[5];
      if (column == 1) return TEXT[6];
      if (column == 2) return TEXT[4];
      if (column == 3) return TEXT[7];
      if (column == 4) return TEXT[1];
      if (column == 5) return TEXT[3];
      return TEXT[2];
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
      return TEXT[0];
    } /* catch */
  } /* getColumnName */

  /**
  * Report how many rows are there.
  * @return the row count
  */
  @Override
  public int getRowCount() {
    // rows is public, and this assumes no caller sets it to null.
    return rows.size();
  } /* getRowCount */

  /**
  * Report how many columns are there.
  * @return the column count
  */
  @Override
  public int getColumnCount() {
    return 6;
  } /* getColumnCount */

  /**
  * Return a cell value.
  * @param row the row position
  * @param column the column position
  * @return the cell value
  */
  @Override
  public Object getValueAt(int row, int column) {
    try {
      ResultRow rr = rows.get(row);
      // The label is returned as it is and may be null.
      if (column == 0) return rr.label;
      if (column == 1) return Integer.toString(rr.first);
      if (column == 2) return Integer.toString(rr.second);
      if (column == 3) return Integer.toString(rr.third);
      if (column == 4) return Integer.toString(rr.fourth);
      if (column == 5) return Integer.toString(rr.fifth);
      return TEXT[0];
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
      return TEXT[0];
    } /* catch */
  } /* getValueAt */

  /** Encoded text constants. */
  private static final String[] TEXT = {
    decode(""), decode("^\005\006f:p"), decode(""), decode("^\003\025`&"), decode("K\017\020{ |"),
    decode("V\013\036q"), decode("^\003\001g:"), decode("L\002\032f*"), decode("l\005\007u\"")
  };

  /**
  * Decode an encoded string constant.
  * @param text the encoded text
  * @return the decoded text
  */
  private static String decode(String text) {
    // The for loop accepts zero-length text.
    char[] chars = text.toCharArray();
    for (int index=0; index<chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0: mask = 24; break;
        case 1: mask = 106; break;
        case 2: mask = 115; break;
        case 3: mask = 20; break;
        default: mask = 78; break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    } /* for index */
    return new String(chars).intern();
  } /* decode */
  
} /* class ResultsTableModel */
