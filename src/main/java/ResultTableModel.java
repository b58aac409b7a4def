/*
 * Exposes a list of ResultRow2 entries as a read-only four-column Swing table. Columns 0 to 2 show
 * the first, second and third int fields of each row as text, under headers held in three public
 * fields that a caller can reassign. Column 3 shows the size of each row's items list under a
 * fixed header. Headers and fallback texts come from a strings table, which the static initializer
 * fills before any instance exists.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel {

    /**
     * Headers for columns 0 to 2; getColumnName returns these fields as they currently stand.
     */
    public String firstColumn = "";
    /**
     * Field initializers run after the static block, so strings[3] is already set here.
     */
    public String secondColumn = strings[3];
    public String thirdColumn = strings[3];
    public ArrayList<ResultRow2> rows;
    final ReportOwner owner;

    /**
     * The constructor is protected, so instances come from subclasses or the same package; rows
     * always starts as an empty list.
     */
    protected ResultTableModel(ReportOwner o){
        rows = new ArrayList<>();
        owner = o;
    }

    /**
     * Returns true for every code; the argument is never examined.
     */
    public boolean accepts(String code){
        return true;
    }

    @Override
    public boolean isCellEditable(int row, int col){
        return false;
    }

    @Override
    public String getColumnName(int col) {
        try {
            if (col == 0) {return firstColumn;}
            if (col == 1) {return secondColumn;}
            if (col == 2) {return thirdColumn;}
            // Column 3 gets a fixed header. Any index outside 0..3 falls back to strings[2], and
            // an exception returns strings[1].
            if (col == 3) {return strings[0];}
            return strings[2];
        }catch (Exception ex){
            ErrorLogger.log(ex); return strings[1];
        }
    }

    @Override
    public int getRowCount(){
        // A null rows list is treated as an empty table.
        if(rows==null){return 0;}
        return rows.size();
    }

    @Override
    public int getColumnCount(){
        // Fixed at four, matching the branches in getColumnName and getValueAt.
        return 4;
    }

    @Override
    public Object getValueAt(int row, int col){
        try {
            // An out-of-range row makes rows.get throw; the catch logs it and returns strings[1]
            // instead of passing the exception on.
            if (col == 0) {return Integer.toString(rows.get(row).first);}
            if (col == 1) {return Integer.toString(rows.get(row).second);}
            if (col == 2) {return Integer.toString(rows.get(row).third);}
            // Column 3 shows how many items the row holds, not the items themselves.
            if (col == 3) {return Integer.toString(rows.get(row).items.size());}
            return strings[2];
        }catch (Exception ex){
            ErrorLogger.log(ex); return strings[1];
        }
    }

    private static final String[] strings = new String[4];

    // decodes the XOR-masked header strings
    static {
        // Each block XORs the chars of one literal with a key chosen by position mod 5 from 116,
        // 101, 13, 107 and 101, then interns the result into the next slot.
        String constructString = "";

        // Slot 0 is the header of column 3.
        constructString = "=\021h\006\026";
        char[] chars1 = constructString.toCharArray();
        for (int pos = 0; pos < chars1.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars1[pos] = (char) (chars1[pos] ^ 116);
                    break;
                case 1:
                    chars1[pos] = (char) (chars1[pos] ^ 101);
                    break;
                case 2:
                    chars1[pos] = (char) (chars1[pos] ^ 13);
                    break;
                case 3:
                    chars1[pos] = (char) (chars1[pos] ^ 107);
                    break;
                case 4:
                    chars1[pos] = (char) (chars1[pos] ^ 101);
                    break;
            }
        }
        strings[0] = (new String(chars1)).intern();

        // Slot 1 is what getColumnName and getValueAt return after an exception.
        constructString = "";
        char[] chars2 = constructString.toCharArray();
        for (int pos = 0; pos < chars2.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars2[pos] = (char) (chars2[pos] ^ 116);
                    break;
                case 1:
                    chars2[pos] = (char) (chars2[pos] ^ 101);
                    break;
                case 2:
                    chars2[pos] = (char) (chars2[pos] ^ 13);
                    break;
                case 3:
                    chars2[pos] = (char) (chars2[pos] ^ 107);
                    break;
                case 4:
                    chars2[pos] = (char) (chars2[pos] ^ 101);
                    break;
            }
        }
        strings[1] = (new String(chars2)).intern();

        // Slot 2 is returned for any column index beyond 3.
        constructString = "";
        char[] chars3 = constructString.toCharArray();
        for (int pos = 0; pos < chars3.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars3[pos] = (char) (chars3[pos] ^ 116);
                    break;
                case 1:
                    chars3[pos] = (char) (chars3[pos] ^ 101);
                    break;
                case 2:
                    chars3[pos] = (char) (chars3[pos] ^ 13);
                    break;
                case 3:
                    chars3[pos] = (char) (chars3[pos] ^ 107);
                    break;
                case 4:
                    chars3[pos] = (char) (chars3[pos] ^ 101);
                    break;
            }
        }
        strings[2] = (new String(chars3)).intern();

        // Slot 3 is the default header of columns 1 and 2.
        constructString = "\"\004a\036\000";
        char[] chars4 = constructString.toCharArray();
        for (int pos = 0; pos < chars4.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars4[pos] = (char) (chars4[pos] ^ 116);
                    break;
                case 1:
                    chars4[pos] = (char) (chars4[pos] ^ 101);
                    break;
                case 2:
                    chars4[pos] = (char) (chars4[pos] ^ 13);
                    break;
                case 3:
                    chars4[pos] = (char) (chars4[pos] ^ 107);
                    break;
                case 4:
                    chars4[pos] = (char) (chars4[pos] ^ 101);
                    break;
            }
        }
        strings[3] = (new String(chars4)).intern();
    }

}
