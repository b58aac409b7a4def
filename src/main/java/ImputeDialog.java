/*
 * Builds a modal Swing dialog that fills one column of a context table with values looked up by
 * nearest key in a database table. The constructor picks the context's primary or secondary table
 * from the mode string and lists its columns in the target box. It then builds a grid of column
 * selectors whose rows depend on which columns that table has. Changing the source table reloads
 * the selector boxes from the database. Pressing OK calls validateAndRun, which picks one of three
 * fill methods, and the dialog is disposed only when that returns true.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ImputeDialog extends JDialog implements ChangeListener2, ActionListener
{
    /**
     * Compared case-insensitively with two TEXT entries to choose the table; if it matches
     * neither, table stays null, the constructor's first use of it throws, and the exception is
     * logged.
     */
    protected String mode;
    
    protected AppContext2 context;

    /**
     * Table being filled: each fill method reads coordinates from its rows, writes into the target
     * column, then saves that column through the database.
     */
    protected DataTable table;
    /**
     * True when the table has the column named by TEXT[1]; it hides the feature row and decides
     * between the single and weighted fills.
     */
    protected boolean singleColumn;
    protected int rowCount;
    /**
     * True when the table has the column named by TEXT[18]; it hides the weight rows and forces
     * the weighted branch in validateAndRun.
     */
    protected boolean multiColumn;
    protected int colCount;
    
    /**
     * Instance field initializers can read TEXT because the static initializer has run before any
     * instance is created.
     */
    protected JButton cancelButton = new JButton(TEXT[14]);
    protected JButton okButton = new JButton(TEXT[4]);

    protected ItemSelectorComboBox tableBox = new ItemSelectorComboBox();
    protected ItemSelectorComboBox valueBox = new ItemSelectorComboBox();
    protected ItemSelectorComboBox keyBox = new ItemSelectorComboBox();
    protected ItemSelectorComboBox featureBox = new ItemSelectorComboBox();
    protected ItemSelectorComboBox weightBox = new ItemSelectorComboBox();
    /**
     * When selected, actionPerformed disables weightBox; validateAndRun treats it as a request for
     * the weighted branch.
     */
    protected JCheckBox useWeightCheck = new JCheckBox(TEXT[11]);

    /**
     * Names the column of table that receives imputed values; validateAndRun rejects five reserved
     * names here.
     */
    protected ItemSelectorComboBox targetBox = new ItemSelectorComboBox();

    public ImputeDialog(String mode)
    {
        super();
        try
        {
			this.mode = mode;
            context = AppContext2.getInstance();
            
            getContentPane().setLayout(new BorderLayout());

            // input panel //

            BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, null);
              if(this.mode.equalsIgnoreCase(TEXT[15])) { table = context.getPrimaryTable();  }
              if(this.mode.equalsIgnoreCase(TEXT[5])) { table = context.getSecondaryTable();  }
                
              panel.addPanel(Orientation.Vertical, 3, TEXT[16], 0).addComponent(targetBox, 0);
              targetBox.setItems(table.getColumnNames());
            

            multiColumn = table.hasColumn(TEXT[18]);
            singleColumn = table.hasColumn(TEXT[1]);

            // The counter only advances for rows actually added, so the grid rows stay contiguous
            // when some rows are skipped.
            int k = 0;
            GridBuilder3 builder = panel.addGrid(3, TEXT[3], 0);
            builder.addRow(k++, new JLabel(TEXT[17]), tableBox);
            builder.addRow(k++, new JLabel(TEXT[13]), keyBox);
                    if(!singleColumn) { builder.addRow(k++, new JLabel(TEXT[6]), featureBox); }
                    // The checkbox listener is registered only when the checkbox is shown.
                    if(!multiColumn)
                    {
                        builder.addRow(k++, new JLabel(TEXT[10]), weightBox);
                        builder.addRow(k++, new JLabel(" "), useWeightCheck);
                        useWeightCheck.addActionListener(this);
                    }
            builder.addRow(k++, new JLabel(TEXT[8]), valueBox);

            tableBox.getChangeHandler().addListener(this);
            tableBox.setItems(context.getDatabase().listTables());
            String currentTableName = tableBox.getSelectedValue();
            context.getDatabase().listColumns(currentTableName);

            // button panel //

            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addGap(10);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            buttonPanel.addGap(10);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            
            // assemble //

            this.getContentPane().add(panel, TEXT[12]);
            this.getContentPane().add(buttonPanel, TEXT[9]);
            
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.pack();
        	// The packed width is widened by 200 pixels and the packed height is kept.
        	int x = getSize().width+200;
        	int y = getSize().height;
            this.setSize(x, y);
            this.setTitle(TEXT[7]);
            this.setLocationRelativeTo(null);
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Refreshes the table list and columns before every showing, so tables added since
     * construction appear. The inner try lets a failed refresh be logged while the dialog still
     * opens.
     */
    public void open()
    {
        try
        {
            try
            {
                tableBox.setItems(context.getDatabase().listTables());
                reloadColumns();
            }
            catch(Exception ex) { ErrorLogger.log(ex); }
            this.setVisible(true);
            this.requestFocus();
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * A single listColumns call feeds all four selector boxes, so they always offer the same
     * columns of the selected source table.
     */
    protected void reloadColumns()
    {
        try
        {
            String table = tableBox.getSelectedValue();
            ArrayList<String> columns = context.getDatabase().listColumns(table);
            valueBox.setItems(columns);
            featureBox.setItems(columns);
            keyBox.setItems(columns);
            weightBox.setItems(columns);
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Returns null after logging if the context cannot supply the database.
     */
    protected Database getEngine()
    {
        try { return AppContext2.getInstance().getDatabase(); }
        catch(Exception ex) { ErrorLogger.log(ex); return null; }
    }

    @Override
    public void onChange(Object source, Object value)
    {
        try
        {
            // Only table changes matter here; other sources are ignored.
            if(source == tableBox) reloadColumns();
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }



    /**
     * For each row, reads the coordinate in column TEXT[2] and finds the known row whose key is
     * nearest. The value of that known row is written into the target column. Only distances below
     * 0.5 count, so rows with no close key keep their old value. Example: coordinate 3.2 with keys
     * 3.0 and 3.6 gives distances 0.2 and 0.4, and the value of key 3.0 is used. The strict
     * comparison keeps the first of equal distances.
     */
    protected boolean fillFromNearestSingle()
    {
        try
        {
            String method = targetBox.getSelectedValue();
            String table = tableBox.getSelectedValue();
            String keyColumn = keyBox.getSelectedValue();
            String valueColumn = valueBox.getSelectedValue();

            String sql = String.format(TEXT[22], keyColumn, valueColumn, table);
            DataTable knowns = context.getDatabase().query(table, sql, Options.DEFAULT);
            int key = knowns.getColumnIndex(keyColumn);
            int value = knowns.getColumnIndex(valueColumn);
            int x = this.table.getColumnIndex(TEXT[2]);
            int out = this.table.getColumnIndex(method);
            for(int row = 0; row < this.table.getRowCount(); ++row)
            {
                // The starting best distance of 0.5 doubles as the acceptance cutoff; valid stays
                // false unless some key beats it.
                double bestDist = 0.5;
                double bestValue = 0;
                boolean valid = false;
                double t = this.table.getDouble(row,x);
                for(int k = 0; k < knowns.getRowCount(); ++k)
                {
                    double dist = Math.abs(t - knowns.getDouble(k, key));
                    if(dist < bestDist)
                    {
                        valid = true;
                        bestDist = dist;
                        bestValue = knowns.getDouble(k, value);
                    }
                    // A nonzero skipFlag stops both loops, but saveColumn still runs and true is
                    // returned, so a partial fill is saved.
                    if(MainTabPane.skipFlag != 0) break;
                }
                // The rethrow reaches the outer catch, which logs the error and returns false
                // without calling saveColumn.
                try { if(valid) this.table.setValue(row, out, bestValue); }
                catch(Exception ex2) { throw ex2; }
                if(MainTabPane.skipFlag != 0) break;
            }

            context.getDatabase().saveColumn(this.table, method);
            return true;
        }
        catch(Exception ex) { ErrorLogger.log(ex); return false; }
    }

    /**
     * Works like fillFromNearestSingle but measures distance in two dimensions, matching the
     * table's TEXT[2] and TEXT[1] columns against the known key and weight columns. The distance
     * is the sum of absolute differences. Example: row (1.0, 2.0) against known (1.1, 2.3) gives
     * 0.1 + 0.3 = 0.4, which is accepted. Against (1.3, 2.3) it gives 0.6, which is rejected by
     * the 0.5 cutoff.
     */
    protected boolean fillFromNearestWeighted()
    {
        try
        {
            String method = targetBox.getSelectedValue();
            String table = tableBox.getSelectedValue();
            String keyColumn = keyBox.getSelectedValue();
            String weightColumn = weightBox.getSelectedValue();
            String valueColumn = valueBox.getSelectedValue();

            String sql = String.format(TEXT[0], keyColumn, weightColumn, valueColumn, table);
            DataTable knowns = context.getDatabase().query(table, sql, Options.DEFAULT);
            int key = knowns.getColumnIndex(keyColumn);
            int weight = knowns.getColumnIndex(weightColumn);
            int value = knowns.getColumnIndex(valueColumn);
            int x = this.table.getColumnIndex(TEXT[2]);
            int y = this.table.getColumnIndex(TEXT[1]);
            int out = this.table.getColumnIndex(method);
            for(int row = 0; row < this.table.getRowCount(); ++row)
            {
                double bestDist = 0.5;
                double bestValue = 0;
                boolean valid = false;
                double xt = this.table.getDouble(row,x);
                double yt = this.table.getDouble(row,y);

                for(int k = 0; k < knowns.getRowCount(); ++k)
                {
                    double dist = Math.abs(xt - knowns.getDouble(k, key)) + Math.abs(yt - knowns.getDouble(k, weight));
                    if(dist < bestDist)
                    {
                        valid = true;
                        bestDist = dist;
                        bestValue = knowns.getDouble(k, value);
                    }
                    if(MainTabPane.skipFlag != 0) break;
                }
                try { if(valid) this.table.setValue(row, out, bestValue); }
                catch(Exception ex2) { throw ex2; }
                if(MainTabPane.skipFlag != 0) break;
            }

            context.getDatabase().saveColumn(this.table, method);
            return true;
        }
        catch(Exception ex) { ErrorLogger.log(ex); return false; }
    }

    /**
     * Same two-dimensional nearest match as fillFromNearestWeighted. Here the second known
     * coordinate comes from featureBox and the second table coordinate from column TEXT[18].
     */
    protected boolean fillFromNearestManhattan()
    {
        try
        {
            String method = targetBox.getSelectedValue();
            String table = tableBox.getSelectedValue();
            String keyColumn = keyBox.getSelectedValue();
            String weightColumn = featureBox.getSelectedValue();
            String valueColumn = valueBox.getSelectedValue();

            // Reuses the three-column query format from the weighted fill, with the feature column
            // in the weight position.
            String sql = String.format(TEXT[0], keyColumn, weightColumn, valueColumn, table);
            DataTable knowns = context.getDatabase().query(table, sql, Options.DEFAULT);
            int key = knowns.getColumnIndex(keyColumn);
            int weight = knowns.getColumnIndex(weightColumn);
            int value = knowns.getColumnIndex(valueColumn);
            int x = this.table.getColumnIndex(TEXT[2]);
            int y = this.table.getColumnIndex(TEXT[18]);
            int out = this.table.getColumnIndex(method);
            for(int row = 0; row < this.table.getRowCount(); ++row)
            {
                double bestDist = 0.5;
                double bestValue = 0;
                boolean valid = false;
                double xt = this.table.getDouble(row,x);
                double yt = this.table.getDouble(row,y);

                for(int k = 0; k < knowns.getRowCount(); ++k)
                {
                    double dx = xt - knowns.getDouble(k, key);
                    double dy = yt - knowns.getDouble(k, weight);
                    double dist = Math.abs(dx) + Math.abs(dy);
                    if(dist < bestDist)
                    {
                        valid = true;
                        bestDist = dist;
                        bestValue = knowns.getDouble(k, value);
                    }
                    if(MainTabPane.skipFlag != 0) break;
                }
                try { if(valid) this.table.setValue(row, out, bestValue); }
                catch(Exception ex2) { throw ex2; }
                if(MainTabPane.skipFlag != 0) break;
            }

            context.getDatabase().saveColumn(this.table, method);
            return true;
        }
        catch(Exception ex) { ErrorLogger.log(ex); return false; }
    }


    /**
     * Refuses to write into any of five reserved column names, which include the three coordinate
     * columns the fills read. It then chooses the fill method from the weight option and the
     * table's columns.
     */
    protected boolean validateAndRun()
    {
        try
        {
            String method = targetBox.getSelectedValue();

            boolean invalid;
            try
            {
                // A null selection makes equalsIgnoreCase throw; the outer catch logs it and
                // returns false.
                invalid = method.equalsIgnoreCase(TEXT[1])
                       || method.equalsIgnoreCase(TEXT[2])
                       || method.equalsIgnoreCase(TEXT[18])
                       || method.equalsIgnoreCase(TEXT[21])
                       || method.equalsIgnoreCase(TEXT[20]);
            }
            catch(Exception ex) { throw ex; }

            if(invalid)
            {
                JOptionPane.showMessageDialog(null, TEXT[19], " ", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            boolean useWeight;
            try
            {
                // With multiColumn true, useWeight is always true, whatever the checkbox shows.
                useWeight = useWeightCheck.isSelected() || multiColumn;
            }
            catch(Exception ex) { throw ex; }

            // Dispatch: with singleColumn, useWeight picks the single fill and its absence picks
            // the weighted fill. Without singleColumn only useWeight leads to the Manhattan fill;
            // otherwise an error is shown. Example: a table with both columns always reaches the
            // single fill.
            if(useWeight && singleColumn) return fillFromNearestSingle();
            if(!useWeight && singleColumn) return fillFromNearestWeighted();
            if(useWeight && !singleColumn) return fillFromNearestManhattan();
            JOptionPane.showMessageDialog(null, TEXT[19], " ", JOptionPane.ERROR_MESSAGE);
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
        // False after a rejection, an error or an unmatched case, which keeps the dialog open.
        return false;
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if(e.getSource() == okButton)
            {
                // The dialog stays open when validation or the fill fails, so the user can adjust
                // the selections.
                if(!validateAndRun()) return;
                dispose();
            }
            else if(e.getSource() == useWeightCheck)
            {
                // The weight box is enabled only while the checkbox is cleared.
                try { weightBox.setEnabled(!useWeightCheck.isSelected()); }
                catch(Exception ex) { throw ex; }
            }
            else if(e.getSource() == cancelButton)
            {
                // Cancel closes without writing anything.
                dispose();
            }
        }
        catch(Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Decoded once at class load; code refers to entries by fixed index, so reordering the encoded
     * array changes every label and column name.
     */
    private static final String[] TEXT;

    static
    {
        String[] encoded = {
            "As(FQF\026F&a0\032D!7a\024H#07EF#T@y)#07EF", "}P\002pwf", "j", "AY\021qqw", "]}", "aS\007l|vW\026z", "AS\007l|v\026\017fk2U\013og\u007fX^", "[[\024vfw\026\005#q}Z\021n|", "DW\010vw2U\013og\u007fX^", "AY\021wz", "ES\015dzf\026\007l~g[\0129", "GE\001#fzSDpwqY\012g2yS\035",
            "QS\012ww`", "YS\035#q}Z\021n|(", "QW\012`w~", "bD\015ns`O", "FW\026dwf\026\007l~g[\012", "AY\021qqw\026\020bp~S^", "k", "F^\005w2qY\010v\u007f|\026\007b||Y\020#pw\026\002j~~S\000", "{R", "h", "As(FQF\026F&a0\032D!7a\024DE@]{D!7a\024"
        };
        TEXT = new String[encoded.length];
        for(int n = 0; n < encoded.length; ++n) TEXT[n] = decode(encoded[n]);
    }

    // Reverses the XOR masking applied to the UI strings.
    private static String decode(String text)
    {
        // Each character is XORed with a mask chosen by its position modulo 5; XOR is its own
        // inverse, so the same masks restore the text.
        char[] chars = text.toCharArray();
        for(int k = 0; k < chars.length; ++k)
        {
            int mask;
            switch(k % 5)
            {
                case 0: mask = 18; break;
                case 1: mask = 54; break;
                case 2: mask = 100; break;
                case 3: mask = 3; break;
                default: mask = 18; break;
            }
            chars[k] = (char) (chars[k] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
