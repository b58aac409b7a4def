/*
 * Lets the user choose a database table and three of its columns for one chart series, then
 * rebuilds that series' primary and secondary value arrays from the chosen data. The constructor
 * fills the table combo from the database and restores the binding's stored Settings2 through
 * applySettings. A change on the table combo reaches itemStateChanged, which refills the three
 * column combos through populateCombos. The refresh button runs refreshChart, which calls
 * computeCurves once per curve and sets the binding's enabled flag, then mirrors that flag in the
 * check box and stores a getSettings snapshot back into the binding. Exceptions are logged through
 * ErrorLogger rather than passed to callers.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A panel which contains storable properties of the assigned source chart.
 */
public class ChartSettingsPanel extends JPanel implements ItemListener, ActionListener {
    /**
     * Table names read once in the constructor; tables added to the database later do not appear
     * until a new panel is built.
     */
    ArrayList<String> names;
    BoxPanel      layoutPanel;
    JComboBox           keyCombo;
    /**
     * The second, third and fourth combos always hold the same column list, filled by
     * populateCombos, and supply the x, y and value columns.
     */
    JComboBox           secondCombo;
    JComboBox           thirdCombo;
    JComboBox           fourthCombo;
    /**
     * Disabled for the user, so it only shows whether the last refresh succeeded for both curves.
     */
    JCheckBox           enabledBox;
    JButton             refreshButton;
    /**
     * context and dataSource together select the SeriesBinding that this panel reads settings from
     * and writes results into.
     */
    CatalogItem context;
    ChartType dataSource;

    public ChartSettingsPanel(CatalogItem context, ChartType dataSource) {
        super();

        try {
            setLayout(new BorderLayout());
            this.context    = context;
            this.dataSource = dataSource;
            names = AppContext2.getInstance().getDatabase().listTables();
            layoutPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            keyCombo  = layoutPanel.addComboBox(strings[4], this);
            secondCombo = layoutPanel.addComboBox("", this);
            thirdCombo  = layoutPanel.addComboBox("", this);
            fourthCombo = layoutPanel.addComboBox(this.dataSource.toString(), this);
            enabledBox  = layoutPanel.addCheckBox(strings[6], 5, this);
            enabledBox.setEnabled(false);
            refreshButton = layoutPanel.addButton(strings[5], this, 5);

            for (String name : names) {
                keyCombo.addItem(name);
            }

            try {
            	if(keyCombo.getItemCount() > 0)
            		keyCombo.setSelectedIndex(0);
            } catch (Exception ex){
				throw ex;
			}

            add(layoutPanel, strings[3]);
            // Runs last because selectItem can only find the stored table and column names once
            // the table combo has been filled.
            applySettings(this.context.getSeriesBinding(this.dataSource).getStore());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

   /**
    * Scans every entry without stopping early, so with duplicate names the last match is selected;
    * if nothing matches, the current selection is left unchanged.
    */
   void selectItem(JComboBox combo, String str) {
        try {
            int    i, ix   = -1;

            for (i = 0; i < combo.getItemCount(); i++) {
                if (combo.getItemAt(i).toString().equals(str)) {
                    ix = i;
                }
            }
            
            try {
	            if (ix >= 0) {
	                combo.setSelectedIndex(ix);
	            }
            } catch (Exception ex){
            	throw ex;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Builds a fresh Settings2 from the current selections, always with source AsciiTable; a combo
     * with no selection leaves its field at the Settings2 default. If an exception is logged, the
     * partly filled object is still returned.
     */
    public Settings2 getSettings() {
        Settings2 str = null;

        try {
            str = new Settings2();

            try {
            str.enabled = enabledBox.isSelected();
            str.source  = SettingsSource.AsciiTable;

            if (keyCombo.getSelectedItem() != null) {
                str.tableName = keyCombo.getSelectedItem().toString();
            }} catch (Exception e) {
            	throw e;
            }
            
            try {
	            if (secondCombo.getSelectedItem() != null) {
	                str.xColumn = secondCombo.getSelectedItem().toString();
	            }
            } catch (Exception e){
            	throw e;
            }

            try {
            if (thirdCombo.getSelectedItem() != null) {
                str.yColumn = thirdCombo.getSelectedItem().toString();
            }} catch (Exception e) {
            	throw e;
            }

            try {
            if (fourthCombo.getSelectedItem() != null) {
                str.valueColumn = fourthCombo.getSelectedItem().toString();
            }} catch (Exception e) {
            	throw e;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return str;
    }

    /**
     * An empty or unknown table name skips restoring the combos, but the check box is still synced
     * with the binding's enabled flag.
     */
    public void applySettings(Settings2 str) {
    try {
        Database rs = AppContext2.getInstance().getDatabase();

        try {
	        if (str.tableName.length() <= 0) {
	        } else if (!rs.hasTable(str.tableName)) {
	        } else {
	            selectItem(keyCombo, str.tableName);
	            // The column combos must be filled for this table before the three column names
	            // can be selected in them.
	            populateCombos(str.tableName);

	            selectItem(secondCombo, str.xColumn);
	            selectItem(thirdCombo, str.yColumn);
	            selectItem(fourthCombo, str.valueColumn);
            }

            SeriesBinding series = context.getSeriesBinding(dataSource);

            enabledBox.setSelected(series.isEnabled());
        } catch (Exception e) {
        	throw e;
        }} catch(Exception e) {
        	ErrorLogger.log(e);
        }
    }

    /**
     * Clears the column combos first so columns of a previously chosen table never remain; if the
     * table does not exist they stay empty.
     */
    void populateCombos(String table) {
        try {
	        secondCombo.removeAllItems();
	        thirdCombo.removeAllItems();
	        fourthCombo.removeAllItems();

	        Database rs = AppContext2.getInstance().getDatabase();
	        
	        if (!rs.hasTable(table)) {
	            return;
	        } else {
		        ArrayList<String> names = rs.listColumns(table);
		
		        for (int i = 0; i < names.size(); i++) {
		            String name = names.get(i);
		
		            secondCombo.addItem(name);
		            thirdCombo.addItem(name);
		            fourthCombo.addItem(name);
		        }
	        }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent ev) {
    	try {
	        // A JComboBox fires one event for deselection and one for selection, so a table change
	        // can refill the column combos twice.
	        if (ev.getSource() == keyCombo) {
	            populateCombos(keyCombo.getSelectedItem().toString());
	        }
	    } catch (Exception ex){
	        ErrorLogger.log(ex);
	    }
    }

   /**
    * Fits a calculator to the rows of the chosen table and samples it at the points of the primary
    * or secondary table, writing into the series' matching array. Returns true on success and
    * false after logging any exception, which refreshChart uses to set the enabled flag.
    */
   Boolean computeCurves(Boolean bPrimary, SeriesBinding series) {
        try {
            int limit = 50000000;
	        String xs = secondCombo.getSelectedItem().toString();
	        String ys = thirdCombo.getSelectedItem().toString();
	        String vs = fourthCombo.getSelectedItem().toString();
	        String ks = keyCombo.getSelectedItem().toString();
	        Database rs = AppContext2.getInstance().getDatabase();
	        // Reads the chosen table through queryRange, passing its first column and a cap of
	        // 50,000,000 rows.
	        DataTable table = rs.queryRange(ks, rs.listColumns(ks).get(0), limit);
	        int       rows  = table.getRowCount();
	        double    x, y;
	        float     v;
	        int       xc, yc, vc;
	
	        xc = table.getColumnIndex(xs);
	        yc = table.getColumnIndex(ys);
	        vc = table.getColumnIndex(vs);

	        Calculator calc;
	
	        if (AppContext2.getInstance().isExtendedMode()) {
	            calc = AppContext2.getInstance().createCalculator(300.0, 600.0);
	        } else {
	            calc = AppContext2.getInstance().createCalculator(100.0, 200.0);
	        }

	        // Resets the calculator before points are added so no earlier data affects this fit.
	        calc.fill(0f);
	        calc.clear();
	
	        for (int r = 0; r < rows; r++) {
	            x = table.getDouble(r, xc);
	            y = table.getDouble(r, yc);
	            v = (float) table.getDouble(r, vc);
	
	            float weight = 1.0F;
	
	            // Every source row counts with the same weight of 1.0.
	            calc.addPoint(x, y, v, weight);
	        }        
	
	        calc.compute(3);

	        String ax = strings[1];
	        String ay = strings[0];
	
	        DataTable htable;
	        double[]  array;
	        int       n;
	
	        if (bPrimary) {
		        htable = AppContext2.getInstance().getPrimaryTable();
	
		        array = series.getPrimaryValues();
		        n     = htable.getRowCount();
	        } else {
	        	htable = AppContext2.getInstance().getSecondaryTable();
	        	
	            array = series.getSecondaryValues();
	            n     = htable.getRowCount();
	        }
	       
	        // The target table is read by two fixed column names from the strings table, not by
	        // the user's choices.
	        xc = htable.getColumnIndex(ax);
	        yc = htable.getColumnIndex(ay);
	        
	        // Writes one value per target row by row index, so the series array must be at least
	        // as long as the target table.
	        for (int r2 = 0; r2 < n; r2++) {
	            x        = htable.getDouble(r2, xc);
	            y        = htable.getDouble(r2, yc);
	            array[r2] = calc.evaluate(x, y);
	        }
	       
	        return true;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

   void refreshChart() {
        try {
	        AppContext2.getInstance().beginUpdate();

            SeriesBinding series = context.getSeriesBinding(dataSource);

            // both curves are always computed, even when the first one fails
            Boolean primaryDone = computeCurves(true, series);
            Boolean secondaryDone = computeCurves(false, series);
	
	        // Enabled only when both curves succeed; for example true and false leaves the series
	        // disabled.
	        if (primaryDone && secondaryDone) {
		        series.setEnabled(true);
	        } else {
	            series.setEnabled(false);
	        }
        } catch (Exception e){
        	ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
	        if (ev.getSource() == refreshButton) {
	            refreshChart();
	
	            Boolean b = context.getSeriesBinding(dataSource).isEnabled();
	
	            enabledBox.setSelected(b);
	
	            // Taken after the refresh so the stored settings match the selections that
	            // produced the current curves.
	            Settings2 s = getSettings();
	
	            context.getSeriesBinding(dataSource).setStore(s);
	        }
        } catch (Exception e) {
        	ErrorLogger.log(e);
        }
    }
    
    // XOR-encoded strings, decoded once when the class is loaded
    private static final String[] strings;
    static {
    	String[] encoded = { "\021", "\020", ":\\Q[", "&|tpa", "<rdhlR", ":v`vl\033{", "-}gfe\015w" };
    	String[] decoded = new String[encoded.length];
    	for (int index = 0; index < encoded.length; index++) {
    		char[] chars = encoded[index].toCharArray();
    		int pos = 0;
    		// Each character is XORed with a key that repeats every five positions, so position 5
    		// uses the same key as position 0; interning makes equal results share one String
    		// instance.
    		do {
    			chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 104
    					: pos % 5 == 1 ? 19 : pos % 5 == 2 ? 6 : pos % 5 == 3 ? 4
    							: 9));
    			pos++;
    		} while (pos < chars.length);
    		decoded[index] = new String(chars).intern();
    	}
    	strings = decoded;
    }
}
