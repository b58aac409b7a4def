/*
 * A modal Swing dialog that edits a list of configuration records, each with a title, a label, an
 * integer size and a data type. It keeps the list in a comma-separated text file and can export a
 * report from it. The constructor builds a fixed grid of 25 editable rows and loads the file last.
 * open() checks access, fills the combo item lists, copies the records into the rows and shows the
 * dialog. Each edit event updates the matching entry in records and rewrites the file at once, so
 * the file on disk follows the grid after every change. The row-to-record link is by index: row i
 * always edits records.get(i).
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The same instance is the listener for every button, text field and combo box it creates, so
 * actionPerformed and onChange tell events apart by comparing the event source to each control.
 */
public class RecordEditorDialog extends JDialog
        implements ChangeListener2, ActionListener,Listener2 {
    /**
     * Editable model; entry i is shown in and edited through rows.get(i), and only the first
     * records.size() rows are visible.
     */
    public  ArrayList<ConfigRecord> records = new ArrayList<ConfigRecord>();
    /**
     * Fixed pool of 25 grid rows built once in the constructor; rows are hidden or shown rather
     * than added or removed.
     */
    protected   ArrayList<ControlPanel>  rows    = new ArrayList<ControlPanel>();

    protected ChoiceField fileList;
    protected JButton saveButton;
    protected JButton saveAsButton;
    protected JButton loadButton;
    /**
     * Path of the record file; it is read-only in the UI and changes only through Save As, Load or
     * a failed load.
     */
    protected JTextField fileAddress = new JTextField("");
    protected AppContext2 settings;
    /**
     * These field initialisers are replaced by the buttons the constructor creates in its button
     * row; only those replacements get this as their listener.
     */
    protected JButton addButton    = new JButton(strings[21]);
    protected JButton closeButton  = new JButton(strings[1]);
    protected JButton exportButton = new JButton(strings[2]);
    /**
     * Item lists for the second column, chosen per row by populateCombo; they are filled in
     * open(), so they are still null while the constructor's loadFile runs.
     */
    protected ArrayList<String> fieldNames;
    protected  ArrayList<String>  itemNames;
    protected  ArrayList<String>  defaultValues;




    /**
     * Builds the whole layout, restores the last record-file path and export path from
     * preferences, and ends by loading the record file. Any exception is logged and leaves the
     * dialog partly built.
     */
    public RecordEditorDialog() {
        super();


        try {
            settings = AppContext2.getInstance();

            getContentPane().setLayout(new BorderLayout());
            BoxPanel controlPanel = new BoxPanel(Orientation.Vertical,3,null);

            fileList = new ChoiceField(true,false,0,strings[16],this);
            controlPanel.addComponent(fileList,0);

            BoxPanel row1 = controlPanel.addPanel(0,strings[12],0);
            row1.addComponent(fileAddress,10);
            fileAddress.setEditable(false);
            saveButton = row1.addButton(strings[14],this,0);
            saveAsButton= row1.addButton(strings[13],this,0);
            loadButton= row1.addButton(strings[3],this,0);

            // The default record file is the application data path joined with a fixed name. The
            // stored preference under strings[20] overrides it, and Save As and Load write that
            // key.
            String recordPath = AppContext.getInstance().getDataPath()+""+strings[19];
            String recordFile = AppContext.getInstance().getPreferences().get(strings[20], recordPath);
            fileAddress.setText(recordFile);
            // Prefills the export target with the path that exportReport stored under the same
            // key.
            String exportPath = AppContext.getInstance().getPreferences().get(strings[10],"");
            fileList.setValue(exportPath);


            BoxPanel row5 = controlPanel.addPanel(3,null,0);
            addButton= row5.addButton(strings[21],this,0);
            row5.addGap(10);
            closeButton= row5.addButton(strings[1],this,0);
            exportButton= row5.addButton(strings[7],this,0);


            // Grid row 0 holds the column headers; data rows start at grid row 1, so row i of rows
            // sits in grid row i + 1.
            GridBuilder3 gridBuilder= controlPanel.addGrid(0,"",0);

             ArrayList<String> dataTypes  = new ArrayList<String>();
            dataTypes.add(DataType.Int.Description);
            dataTypes.add(DataType.Short.Description);
            dataTypes.add(DataType.Float.Description);

            ArrayList<String> titles  = new ArrayList<String>();
            titles.add(strings[4]);
            titles.add(strings[18]);
            titles.add(strings[11]);


            int rowIndex=0;
            gridBuilder.addCell(new JLabel(" "),rowIndex,0,0.0,0.0);
            gridBuilder.addCell(new JLabel(strings[5]),rowIndex,1,0.0,1.0);
            gridBuilder.addCell(new JLabel(strings[8]),rowIndex,2,0.0,3.0);
            gridBuilder.addCell(new JLabel(strings[17]),rowIndex,3,0.0,1.0);
            gridBuilder.addCell(new JLabel(strings[6]),rowIndex,4,0.0,1.0);
            rowIndex++;

            // Builds all 25 rows up front; records beyond 25 have no row to show in.
            for(int i=0;i<25;i++){
                ControlPanel row = new ControlPanel(this);
                rows.add(row);

                gridBuilder.addCell(row.button,rowIndex,0,0.0,0.0);
                gridBuilder.addCell(row.titleLabel,rowIndex,1,0.0,1.0);
                gridBuilder.addCell(row.unitLabel,rowIndex,2,0.0,3.0);
                gridBuilder.addCell(row.textField,rowIndex,3,0.0,1.0);
                gridBuilder.addCell(row.typeCombo,rowIndex,4,0.0,1.0);

                // Text fields report on Enter and buttons report on click through actionPerformed,
                // while the three combo boxes report through onChange.
                row.textField.addActionListener(this);
                row.button.addActionListener(this);
                row.titleLabel.getChangeHandler().addListener(this);
                row.unitLabel.getChangeHandler().addListener(this);
                row.typeCombo.getChangeHandler().addListener(this);


                // Every title combo offers the same three entries. Two of them match the keys
                // tested in populateCombo, and the third falls through to the default list.
                row.titleLabel.setItems(titles);
                row.typeCombo.setItems(dataTypes);


                rowIndex++;
            }
            controlPanel.addPanel(3,null,10);


            getContentPane().add(controlPanel, strings[9]);
            FontUtil.applyFont(controlPanel,-2,null,true);
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            pack();
            // pack() sizes the grid to its content; the extra 300 pixels widen it, and the fixed
            // 600 height relies on the scrolling or clipping of the surrounding panel.
            setSize(getWidth()+300, 600);
            setTitle(strings[15]);
            setLocationRelativeTo(null);
            // Loads records before open() has filled the item lists, so the second-column combos
            // get their items only when open() calls populateAllRows and fillRows.
            loadFile();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }


    }

    /**
     * Because the dialog is application-modal, setVisible(true) blocks the caller until the dialog
     * is hidden or disposed.
     */
    public void open() {
        try {
            settings = AppContext2.getInstance();

            // Without the named access right the user only sees an error message and the dialog
            // stays hidden.
            if(!settings.hasAccess(strings[26])){
                JOptionPane.showMessageDialog(null,strings[27],"", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // If getProfile returns null, the call on it throws, the catch logs it and the dialog
            // is not shown.
            itemNames = getProfile().listColumns(strings[18]);
            fieldNames = getProfile().listColumns(strings[4]);
            defaultValues = settings.getTable().getColumnNames();

            // Lists must be set on every row before fillRows selects saved values, or a saved
            // label would have no matching item to select.
            populateAllRows();
            fillRows();

            this.setVisible(true);
            this.requestFocus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Progress callback, passed this dialog by exportReport; it only prints the value.
     */
    @Override
    public void setProgress(double value){
        try {
        System.out.println(strings[0]+value);}
        catch (Exception e) {ErrorLogger.log(e);}
    }

    public void onPathChanged(String newPath){
    }



   /**
    * Shows row i only when i < records.size(); for example with 3 records, rows 0 to 2 are shown
    * and rows 3 to 24 are hidden.
    */
   public void updateRowStates() {
        try {
            int count = records.size();

            for(int i=0;i<rows.size();i++){
                ControlPanel row =rows.get(i);
                row.setControlsVisible(i < count);
            }}
        catch (Exception e) {ErrorLogger.log(e);}
   }


  /**
   * Refreshes the second column of every row, hidden ones included, from each row's current title.
   */
  protected void populateAllRows(){
      try {
          for(int i=0;i<rows.size();i++){
              ControlPanel row =rows.get(i);
              populateCombo(row.titleLabel, row.unitLabel);
          }}
      catch (Exception e) {ErrorLogger.log(e);}
  }

    /**
     * Picks the second column's items from the first column's selection, case-insensitively. The
     * first title gives fieldNames, the second gives itemNames, and anything else, such as the
     * third title, gives the table's column names in defaultValues.
     */
    protected void populateCombo( ItemSelectorComboBox titleCombo, ItemSelectorComboBox itemCombo){
        try {
            String titleName = titleCombo.getSelectedValue();

            // populate second column
            if(titleName.equalsIgnoreCase(strings[4]))
                itemCombo.setItems(fieldNames);
            else if(titleName.equalsIgnoreCase(strings[18]))
                itemCombo.setItems(itemNames);
            else
                itemCombo.setItems(defaultValues);}
        catch (Exception e) {ErrorLogger.log(e);}
    }


    /**
     * Returns null instead of throwing when the context fails, so each caller's own catch handles
     * the resulting exception.
     */
    protected Database getProfile(){
        try {
            return AppContext2.getInstance().getDatabase();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return  null;
        }
    }

    /**
     * Copies every visible row back into its record in one pass, as opposed to the per-event
     * updates in onChange and actionPerformed.
     */
    protected void collectRecords() {
        try {
            for(int i=0;i<records.size();i++){
                ControlPanel row =rows.get(i);
                ConfigRecord record = records.get(i);

                record.title = row.titleLabel.getSelectedValue();
                record.label = row.unitLabel.getSelectedValue();

                try {
                    record.size = Integer.parseInt(row.textField.getText());
                } catch (Exception e) {
                    // A size that is not an integer is stored as -9999 rather than keeping the
                    // previous value.
                    record.size = -9999;
                }

                record.valueType = DataType.typeFromDescription(row.typeCombo.getSelectedValue());
            }}
        catch (Exception e) {ErrorLogger.log(e);}
    }


    /**
     * Pushes records into the rows. The title is selected first, then the label list is rebuilt
     * for that title, and only then is the label selected, so the saved label is looked up in the
     * right list.
     */
    protected void fillRows(){
        try {
            for(int i=0;i<records.size();i++){
                ControlPanel row =rows.get(i);
                row.titleLabel.selectItem(records.get(i).title);
                populateCombo(row.titleLabel, row.unitLabel);
                row.unitLabel.selectItem(records.get(i).label);
                row.typeCombo.selectItem(records.get(i).valueType.Description);
                row.textField.setText(Integer.toString( records.get(i).size));
            }

            // Hides every row past the last record, which covers rows emptied by a removal.
            updateRowStates();}
        catch (Exception e) {ErrorLogger.log(e);}
    }



    /**
     * Rewrites the whole file each time, with a header line holding the record count and format
     * version 4, then one line per record in list order.
     */
    protected void saveFile() {
        try {
            FileWriter fstream = new FileWriter(fileAddress.getText());
            BufferedWriter out = new BufferedWriter(fstream);

            // write the header
            int Ver =4;
            String line = String.format(strings[24], records.size(), Ver);
            out.write(line);
            out.newLine();

            // The fields are written in the same order loadFile reads them back: title, label,
            // size and type description.
            for(int i=0;i<records.size();i++){
                ConfigRecord record = records.get(i);
                line = String.format(strings[25],record.title,record.label,record.size,record.valueType.Description);
                out.write(line);
                out.newLine();
            }

            out.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Replaces records with the file's contents. A missing file is created holding zero records.
     * Any read or parse error clears the list, blanks the path and shows an empty grid.
     */
    protected void loadFile() {
        try{
            records.clear();

            // With records already cleared, this shows no rows and writes a header-only file at
            // the path.
            if (!FileUtil.exists(fileAddress.getText())) {
                fillRows();
                saveFile();
                return;
            }

            FileReader fstream = new FileReader(fileAddress.getText());
            BufferedReader in = new BufferedReader(fstream);

            // read the header
            String line;
            // Only the first two header fields are used: the record count and the version number.
            line = in.readLine();
            ArrayList<String> parsed= NameUtil.split(line,',');
            int recordCount  = Integer.parseInt(parsed.get(0));
            int version      = Integer.parseInt(parsed.get(1));

            // Reads exactly recordCount lines after the header. A short file gives a null line,
            // and the exception that follows goes to the catch below.
            for(int i=0;i<recordCount;i++){
                line = in.readLine();
                parsed= NameUtil.split(line,',');

                ConfigRecord record  = new ConfigRecord();
                record.title =parsed.get(0);
                record.label =parsed.get(1);
                record.size  =Integer.parseInt(parsed.get(2));
                record.valueType =DataType.typeFromDescription(parsed.get(3));
                records.add(record);
            }

            in.close();
        } catch (Exception e) {
            // Blanking the path means a later save writes to an empty file name rather than over
            // the unreadable file.
            ErrorLogger.log(e);
            records.clear();
            fileAddress.setText("");
            fillRows();
            return;
        }
        // A successful load immediately rewrites the file, so it is normalised to the current
        // header and line format.
        try {
            fillRows();
            saveFile();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Checks the export path, stores it in preferences for the next session, then hands the
     * current records and the table to the exporter with this dialog as its progress listener.
     */
    protected void exportReport(){
        try {
            String filePath = fileList.getValue();

            // On an invalid path the method returns after the message, but actionPerformed still
            // disposes the dialog.
            if(!FileUtil.isValidPath(filePath)){
                JOptionPane.showMessageDialog(null,strings[22], "", JOptionPane.ERROR_MESSAGE);
                return;
            }


            AppContext.getInstance().getPreferences().put(strings[10],filePath);
            AppContext.getInstance().savePreferences();

            ReportExporter exporter = new ReportExporter(filePath,records);
            exporter.export(settings.getTable(),this);
        } catch (Exception e) {
            ErrorLogger.log(e);}
    }


    /**
     * Finds the row whose combo fired and updates that row's record, then saves the file after
     * every change event.
     */
    public void onChange(Object source,Object data) {
        try {
            for (int i = 0; i < rows.size(); i++) {
                ControlPanel row = rows.get(i);


                // A title change rebuilds the label list, which can change the selected label, so
                // both values are copied back into the record.
                if(source == row.titleLabel){
                    populateCombo(row.titleLabel, row.unitLabel);

                    records.get(i).title = row.titleLabel.getSelectedValue();
                    records.get(i).label = row.unitLabel.getSelectedValue();
                }

                if(source == row.unitLabel)
                    records.get(i).label = row.unitLabel.getSelectedValue();

                if(source == row.typeCombo)
                    records.get(i).valueType =DataType.typeFromDescription(row.typeCombo.getSelectedValue());

            }

            saveFile();
        } catch (Exception e) {
            ErrorLogger.log(e);}
    }





    /**
     * Each branch matches one control by identity. Save As and Load do not return, so their events
     * also pass through the row loops and button checks below, where they match nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if(e.getSource() == saveButton){
                saveFile();
                return;
            }

            // A cancelled chooser returns null and leaves the current path untouched; otherwise
            // the new path is saved to and remembered in preferences.
            if(e.getSource() == saveAsButton){
                String address = FileDialogs.chooseSaveFile(strings[23]);
                if( address ==null)
                    return;

                fileAddress.setText(address);
                saveFile();


                AppContext.getInstance().getPreferences().put(strings[20],address);
                AppContext.getInstance().savePreferences();
            }

            // Loading replaces all records from the chosen file, and the path is remembered only
            // after loadFile has run, even if that load failed.
            if(e.getSource() == loadButton){
                String address = FileDialogs.chooseOpenFile();
                if(address == null)
                    return;
                fileAddress.setText(address);
                loadFile();


                AppContext.getInstance().getPreferences().put(strings[20],address);
                AppContext.getInstance().savePreferences();
            }


            for (int i = 0; i < rows.size(); i++) {
                ControlPanel row =rows.get(i);

                // Removing record i shifts later records up one index, and fillRows then redraws
                // the rows so each still shows its own record.
                if(e.getSource() == row.button){
                    records.remove(i);
                    saveFile();
                    fillRows();
                }
            }



            for (int i = 0; i < rows.size(); i++) {
                ControlPanel row =rows.get(i);
                if(e.getSource() == row.textField){
                    // If the text is not an integer the parse throws, the outer catch logs it, and
                    // the record keeps its old size and the file is not rewritten.
                    records.get(i).size = Integer.parseInt(row.textField.getText());
                    saveFile();
                    return;
                }
            }

            // A default ConfigRecord is appended, and fillRows makes the next hidden row visible
            // for it.
            if(e.getSource() == addButton){
                records.add(new ConfigRecord());
                saveFile();
                fillRows();
            }


            // The dialog closes after an export attempt whether or not the path was accepted.
            if(e.getSource() == exportButton){
                exportReport();
                dispose();
            }

            if(e.getSource() == closeButton){
                dispose();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Table of UI texts and preference keys, filled once by the static block below and indexed by
     * the rest of the class.
     */
    private static final String[] strings;


    static {
        // Decodes 28 encoded literals into a 28-slot array. A labelled loop works as a state
        // machine: each pass decodes part, and the previous pass's resultPos selects which switch
        // case stores the result and supplies the next literal.
        String[] links = new String[28];
        String[] result = links;
        int pos = 0;
        String part = "Iiy\026&|heKt";
        int resultPos = -1;
        decode:
        do {
            // The first pass has resultPos -1, which matches no case, so its result is stored by
            // the code after the switch into slot 0.
            int partPos = resultPos;
            char bytes[] = part.toCharArray();
            int  chartt = bytes.length;
            int  strpappappapapp = 0;

            // the first char is decoded before the length is checked
            do {
                int posa;
                // The key for each character depends only on its index modulo 5, so the same five
                // values repeat across a literal.
                switch (strpappappapapp%5){
                  case 0:
                    posa = 25;
                    break;
                  case 1:
                    posa = 27;
                    break;
                  case 2:
                    posa = 22;
                    break;
                  case 3:
                    posa = 113;
                    break;
                  default:
                    posa = 84;
                }

                char apps = bytes[strpappappapapp];

                // XOR with a fixed key undoes itself, so applying the same key sequence again
                // would restore the encoded text.
                bytes[strpappappapapp] = (char)(apps ^ posa);
                strpappappapapp++;
            } while (chartt > strpappappapapp);


            // Interning makes each decoded text share the pooled instance of an equal string
            // literal.
            String result2 = new String(bytes).intern();

            // Case k stores the current result into slot k + 1, sets pos to slot k + 2, loads the
            // literal for that slot and sets resultPos to k + 1 for the next pass.
            switch (partPos) {
                case 0:
                    result[pos] = result2;
                    result = links;
                    pos = 2;
                    part ="\\cf\036&m";
                    resultPos = 1;
                    continue;
                case 1:
                    result[pos] = result2;
                    result = links;
                    pos = 3;
                    part ="Utw\025z75";
                    resultPos = 2;
                    continue;
                case 2:
                    result[pos] = result2;
                    result = links;
                    pos = 4;
                    part ="ii\u007f\0345kb";
                    resultPos = 3;
                    continue;
                case 3:
                    result[pos] = result2;
                    result = links;
                    pos = 5;
                    part ="Zzb\0243vio";
                    resultPos = 4;
                    continue;
                case 4:
                    result[pos] = result2;
                    result = links;
                    pos = 6;
                    part ="Mbf\024";
                    resultPos = 5;
                    continue;
                case 5:
                    result[pos] = result2;
                    result = links;
                    pos = 7;
                    part ="\\cf\036&m";
                    resultPos = 6;
                    continue;
                case 6:
                    result[pos] = result2;
                    result = links;
                    pos = 8;
                    part ="_rs\0350";
                    resultPos = 7;
                    continue;
                case 7:
                    result[pos] = result2;
                    result = links;
                    pos = 9;
                    part ="Z~x\0051k";
                    resultPos = 8;
                    continue;
                case 8:
                    result[pos] = result2;
                    result = links;
                    pos = 10;
                    part ="k~f\036&m5s\011$vib!5ms";
                    resultPos = 9;
                    continue;
                case 9:
                    result[pos] = result2;
                    result = links;
                    pos = 11;
                    part ="mzt\0351";
                    resultPos = 10;
                    continue;
                case 10:
                    result[pos] = result2;
                    result = links;
                    pos = 12;
                    part ="Uzo\036!m;p\0308|";
                    resultPos = 11;
                    continue;
                case 11:
                    result[pos] = result2;
                    result = links;
                    pos = 13;
                    part ="Jz`\024txh8_z";
                    resultPos = 12;
                    continue;
                case 12:
                    result[pos] = result2;
                    result = links;
                    pos = 14;
                    part ="Jz`\024";
                    resultPos = 13;
                    continue;
                case 13:
                    result[pos] = result2;
                    result = links;
                    pos = 15;
                    part ="K~f\036&m;z\020-vnb";
                    resultPos = 14;
                    continue;
                case 14:
                    result[pos] = result2;
                    result = links;
                    pos = 16;
                    part ="K~f\036&m;p\0308|";
                    resultPos = 15;
                    continue;
                case 15:
                    result[pos] = result2;
                    result = links;
                    pos = 17;
                    part = "Nrr\005<";
                    resultPos = 16;
                    continue;
                case 16:
                    result[pos] = result2;
                    result = links;
                    pos = 18;
                    part = "j~u\036:}zd\010";
                    resultPos = 17;
                    continue;
                case 17:
                    result[pos] = result2;
                    result = links;
                    pos = 19;
                    part = "6is\001;koI\0355`tc\005zzh`";
                    resultPos = 18;
                    continue;
                case 18:
                    result[pos] = result2;
                    result = links;
                    pos = 20;
                    part = "k~f\036&m5z\020-vnb!5ms";
                    resultPos = 19;
                    continue;
                case 19:
                    result[pos] = result2;
                    result = links;
                    pos = 21;
                    part = "X\u007fr";
                    resultPos = 20;
                    continue;
                case 20:
                    result[pos] = result2;
                    result = links;
                    pos = 22;
                    part = "MssQ&|ky\003 9kw\005<9reQ:vo6\0075urr";
                    resultPos = 21;
                    continue;
                case 21:
                    result[pos] = result2;
                    result = links;
                    pos = 23;
                    part = "Jz`\024tmssQ8xby\004 9ze";
                    resultPos = 22;
                    continue;
                case 22:
                    result[pos] = result2;
                    result = links;
                    pos = 24;
                    part = "<\u007f:T0";
                    resultPos = 23;
                    continue;
                case 23:
                    result[pos] = result2;
                    result = links;
                    pos = 25;
                    part = "<h:T'5>r]qj";
                    resultPos = 24;
                    continue;
                case 24:
                    result[pos] = result2;
                    result = links;
                    pos = 26;
                    part = "k~f\036&m";
                    resultPos = 25;
                    continue;
                case 25:
                    result[pos] = result2;
                    result = links;
                    pos = 27;
                    part = "Wt6\0207z~e\002tmt6\005<|;d\024$vibQ1}rb\036&";
                    resultPos = 26;
                    continue;
                // The last case fills slot 27 and leaves the loop, so each of the 28 slots is
                // written exactly once.
                case 26:
                    result[pos] = result2;
                    break decode;
            }

          // Reached only on the first pass, since every later pass hits a case that either
          // continues or breaks out of the loop.
          result[pos] = result2;
          result = links;
          pos = 1;
          part = "Zwy\0021";
          resultPos = 0;
        }
        while (true);
        // The shared array is assigned once at the end, so strings is fully filled before any
        // instance code can read it.
        strings = links;
    }
}
