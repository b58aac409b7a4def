/*
 * Lets the user type a name and checks, on every edit, whether it can serve as a new file name in
 * the folder chosen by mode. Each document event on textField reruns validateInput, which writes
 * the verdict into statusLabel and the full path into previewLabel, then fires changeNotifier so
 * listeners can read getInput. The panel is laid out as four rows in the grid that GridBuilder3
 * builds. Validation runs once at the end of the constructor, so the status is filled in before
 * any typing.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedInputPanel extends GridBuilder3 implements DocumentListener {

    /**
     * Picks the target folder in validateInput; assigning it does not rerun validation, so the
     * status only catches up on the next edit.
     */
    public Mode2 mode=Mode2.Statics;
    /**
     * Fired after every validation that a text change triggers, with this panel as source and null
     * as the second argument.
     */
    protected ChangeNotifier changeNotifier=new ChangeNotifier();
    protected JTextField textField=new JTextField("");
    protected JLabel statusLabel=new JLabel("",SwingConstants.LEFT);
    protected JLabel previewLabel=new JLabel("",SwingConstants.LEFT);

    /**
     * Callers register on this notifier to hear about edits; the panel keeps the same object for
     * its whole life.
     */
    public ChangeNotifier getChangeNotifier(){
       return changeNotifier;
    }
    /**
     * Returns the raw text whether or not it last passed; only validateInput's return value gives
     * the verdict.
     */
    public String getInput(){
        return textField.getText();
    }

    /**
     * ih goes straight to GridBuilder3 along with the title strings[2]; the static table is
     * already filled, because class initialization happens before the super call.
     */
    public ValidatedInputPanel(int ih){
        super(ih,strings[2]);
        try {
            // The listener is attached before layout, but the text is not changed here, so the
            // only validation during construction is the explicit call at the end.
            textField.getDocument().addDocumentListener(this);
            // row counts grid rows: row 0 holds a lone label in column 1, then the input, status
            // and preview rows each put a caption in column 0 and their component in column 1.
            int row = 0;
            JLabel smallLabel = new JLabel(strings[1]);
            addCell(smallLabel, row, 1, 0.0, 10.0);
            row++;
            smallLabel = new JLabel(strings[3]);
            addCell(smallLabel, row, 0, 0.0, 0.0);
            addCell(textField, row, 1, 0.0, 10.0);
            row++;
            smallLabel = new JLabel(strings[4]);
            addCell(smallLabel, row, 0);
            addCell(statusLabel, row, 1, 1.0, 10.0);
            row++;
            smallLabel = new JLabel(strings[0]);
            addCell(smallLabel, row, 0, 0.0, 0.0);
            addCell(previewLabel, row, 1, 1.0, 10.0);
            FontUtil.applyFontOffset(previewLabel, -2);
            row++;
            // The initial text is empty, and length 0 fails the first check, so the panel opens
            // showing strings[8] in red.
            validateInput();
        }catch (Exception ex){ ErrorLogger.log(ex);}
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each setting red text and
     * returning false: length, allowed characters, name rules, folder existence, then that no file
     * already exists at the path. Only when all of them pass does the label turn blue and the
     * method return true.
     */
    public boolean validateInput(){
        try {
            String name = textField.getText();
            // Clearing first means no earlier message survives a path that throws before new text
            // is set.
            statusLabel.setText("");
            // Names of two characters or fewer are rejected: "ab" fails here, while "abc" goes on
            // to the character check.
            if(name.length()<=2){statusLabel.setForeground(Color.red); statusLabel.setText(strings[8]);return false;}
            if(!NameUtil.hasValidChars(name,true,true,true)){statusLabel.setForeground(Color.red); statusLabel.setText(strings[10]);return false;}
            if(!NameUtil.isValidName(name)){statusLabel.setForeground(Color.red); statusLabel.setText(strings[11]);return false;}
            // Each Mode2 value handled below maps to one AppContext path; if mode matches none of
            // the four branches, folder stays empty and fileName becomes "/" followed by the name.
            String folder="";
            if(mode==Mode2.Statics){folder=AppContext.getStaticsPath();}
            if(mode==Mode2.AVO){folder=AppContext.getAvoPath();}
            if(mode==Mode2.Velocity){folder=AppContext.getVelocityPath();}
            if(mode==Mode2.Geometry){folder=AppContext.getGeometryPath();}
            String fileName=folder+ "/" +name;
            // The preview is set before the existence checks, so it shows the intended path even
            // when validation then fails.
            previewLabel.setText(fileName);
            // The folder must exist; otherwise the name is rejected with strings[5] before the
            // file is checked.
            if(!FileUtil.exists(folder)){
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[5]);
                return false;
            }
            // A file already present at fileName is rejected with strings[6].
            if(FileUtil.exists(fileName)){
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[6]);
                return false;
            }
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[7]);
            return true;
        }catch (Exception ex){
            // On an exception the status text becomes strings[9] but keeps whatever color it had,
            // and the method falls through to return false.
            ErrorLogger.log(ex);
            statusLabel.setText(strings[9]);
        }
        return false;
    }

    /**
     * Validation runs before fireChange, so listeners already see the new status and preview when
     * notified.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            validateInput();
            changeNotifier.fireChange(this,null);

        }catch (Exception ex){ ErrorLogger.log(ex); }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            validateInput();
            changeNotifier.fireChange(this,null);

        }catch (Exception ex){ ErrorLogger.log(ex); }
    }

    /**
     * Swing calls changedUpdate for attribute changes; it still revalidates and notifies, even if
     * the text is unchanged.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            validateInput();
            changeNotifier.fireChange(this,null);

        }catch (Exception ex){ ErrorLogger.log(ex); }
    }

    /**
     * Twelve texts: slots 5 to 11 are status messages from validateInput, and the rest are row
     * captions and the grid title.
     */
    private static final String[] strings = new String[12];

    // decodes the XOR-masked label strings
    static {
        // Each block XORs the chars of one literal with a key chosen by position mod 5 from 108,
        // 20, 70, 41 and 29, and interns the result into the next slot.
        String constructString = "";

        // Slot 0 captions the preview row.
        constructString = "<u2A'";
        char[] chars1 = constructString.toCharArray();
        for (int pos = 0; pos < chars1.length; pos++) {
            // pos % 5 cycles the key, so chars 0, 5, 10 and so on share the first key.
            switch (pos % 5) {
                case 0:
                    chars1[pos] = (char) (chars1[pos] ^ 108);
                    break;
                case 1:
                    chars1[pos] = (char) (chars1[pos] ^ 20);
                    break;
                case 2:
                    chars1[pos] = (char) (chars1[pos] ^ 70);
                    break;
                case 3:
                    chars1[pos] = (char) (chars1[pos] ^ 41);
                    break;
                case 4:
                    chars1[pos] = (char) (chars1[pos] ^ 29);
                    break;
            }
        }
        strings[0] = (new String(chars1)).intern();

        // Slot 1 is the lone label in the first grid row.
        constructString = ")z2LoLufGx\0334(Hp\011";
        char[] chars2 = constructString.toCharArray();
        for (int pos = 0; pos < chars2.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars2[pos] = (char) (chars2[pos] ^ 108);
                    break;
                case 1:
                    chars2[pos] = (char) (chars2[pos] ^ 20);
                    break;
                case 2:
                    chars2[pos] = (char) (chars2[pos] ^ 70);
                    break;
                case 3:
                    chars2[pos] = (char) (chars2[pos] ^ 41);
                    break;
                case 4:
                    chars2[pos] = (char) (chars2[pos] ^ 29);
                    break;
            }
        }
        strings[1] = (new String(chars2)).intern();

        // Slot 2 is the title passed to GridBuilder3.
        constructString = "#a2Yh\030";
        char[] chars3 = constructString.toCharArray();
        for (int pos = 0; pos < chars3.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars3[pos] = (char) (chars3[pos] ^ 108);
                    break;
                case 1:
                    chars3[pos] = (char) (chars3[pos] ^ 20);
                    break;
                case 2:
                    chars3[pos] = (char) (chars3[pos] ^ 70);
                    break;
                case 3:
                    chars3[pos] = (char) (chars3[pos] ^ 41);
                    break;
                case 4:
                    chars3[pos] = (char) (chars3[pos] ^ 29);
                    break;
            }
        }
        strings[2] = (new String(chars3)).intern();

        // Slot 3 captions the input row.
        constructString = "\"u+L'";
        char[] chars4 = constructString.toCharArray();
        for (int pos = 0; pos < chars4.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars4[pos] = (char) (chars4[pos] ^ 108);
                    break;
                case 1:
                    chars4[pos] = (char) (chars4[pos] ^ 20);
                    break;
                case 2:
                    chars4[pos] = (char) (chars4[pos] ^ 70);
                    break;
                case 3:
                    chars4[pos] = (char) (chars4[pos] ^ 41);
                    break;
                case 4:
                    chars4[pos] = (char) (chars4[pos] ^ 29);
                    break;
            }
        }
        strings[3] = (new String(chars4)).intern();

        // Slot 4 captions the status row.
        constructString = "?`']h\037.";
        char[] chars5 = constructString.toCharArray();
        for (int pos = 0; pos < chars5.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars5[pos] = (char) (chars5[pos] ^ 108);
                    break;
                case 1:
                    chars5[pos] = (char) (chars5[pos] ^ 20);
                    break;
                case 2:
                    chars5[pos] = (char) (chars5[pos] ^ 70);
                    break;
                case 3:
                    chars5[pos] = (char) (chars5[pos] ^ 41);
                    break;
                case 4:
                    chars5[pos] = (char) (chars5[pos] ^ 29);
                    break;
            }
        }
        strings[4] = (new String(chars5)).intern();

        // Slot 5 is shown when the target folder does not exist.
        constructString = "8|#\011{\003x\"LoLp)LnLz)]=\011l/Zi";
        char[] chars6 = constructString.toCharArray();
        for (int pos = 0; pos < chars6.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars6[pos] = (char) (chars6[pos] ^ 108);
                    break;
                case 1:
                    chars6[pos] = (char) (chars6[pos] ^ 20);
                    break;
                case 2:
                    chars6[pos] = (char) (chars6[pos] ^ 70);
                    break;
                case 3:
                    chars6[pos] = (char) (chars6[pos] ^ 41);
                    break;
                case 4:
                    chars6[pos] = (char) (chars6[pos] ^ 29);
                    break;
            }
        }
        strings[5] = (new String(chars6)).intern();

        // Slot 6 is shown when a file already exists at the previewed path.
        constructString = "-4 @q\0114)O=\030|']=\002u+L=\011l/Zi\037";
        char[] chars7 = constructString.toCharArray();
        for (int pos = 0; pos < chars7.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars7[pos] = (char) (chars7[pos] ^ 108);
                    break;
                case 1:
                    chars7[pos] = (char) (chars7[pos] ^ 20);
                    break;
                case 2:
                    chars7[pos] = (char) (chars7[pos] ^ 70);
                    break;
                case 3:
                    chars7[pos] = (char) (chars7[pos] ^ 41);
                    break;
                case 4:
                    chars7[pos] = (char) (chars7[pos] ^ 29);
                    break;
            }
        }
        strings[6] = (new String(chars7)).intern();

        // Slot 7 is the blue message for a name that passed every check.
        constructString = "8|#\011s\015y#\011t\03740Hq\005p";
        char[] chars8 = constructString.toCharArray();
        for (int pos = 0; pos < chars8.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars8[pos] = (char) (chars8[pos] ^ 108);
                    break;
                case 1:
                    chars8[pos] = (char) (chars8[pos] ^ 20);
                    break;
                case 2:
                    chars8[pos] = (char) (chars8[pos] ^ 70);
                    break;
                case 3:
                    chars8[pos] = (char) (chars8[pos] ^ 41);
                    break;
                case 4:
                    chars8[pos] = (char) (chars8[pos] ^ 29);
                    break;
            }
        }
        strings[7] = (new String(chars8)).intern();

        // Slot 8 is shown for names of two characters or fewer.
        constructString = "8|#\011s\015y#\011t\03742FrLg.Fo\030";
        char[] chars9 = constructString.toCharArray();
        for (int pos = 0; pos < chars9.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars9[pos] = (char) (chars9[pos] ^ 108);
                    break;
                case 1:
                    chars9[pos] = (char) (chars9[pos] ^ 20);
                    break;
                case 2:
                    chars9[pos] = (char) (chars9[pos] ^ 70);
                    break;
                case 3:
                    chars9[pos] = (char) (chars9[pos] ^ 41);
                    break;
                case 4:
                    chars9[pos] = (char) (chars9[pos] ^ 29);
                    break;
            }
        }
        strings[8] = (new String(chars9)).intern();

        // Slot 9 replaces the status when validateInput throws.
        constructString = "8|#\011s\015y#\011~\003a*M=\002{2\011\u007f\0114%Ax\017\u007f#M";
        char[] chars10 = constructString.toCharArray();
        for (int pos = 0; pos < chars10.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars10[pos] = (char) (chars10[pos] ^ 108);
                    break;
                case 1:
                    chars10[pos] = (char) (chars10[pos] ^ 20);
                    break;
                case 2:
                    chars10[pos] = (char) (chars10[pos] ^ 70);
                    break;
                case 3:
                    chars10[pos] = (char) (chars10[pos] ^ 41);
                    break;
                case 4:
                    chars10[pos] = (char) (chars10[pos] ^ 29);
                    break;
            }
        }
        strings[9] = (new String(chars10)).intern();

        // Slot 10 is shown when NameUtil.hasValidChars rejects the name.
        constructString = "8|#\011s\015y#\011u\015gf@s\032u*@yLw.Ho\015w2Lo\037";
        char[] chars11 = constructString.toCharArray();
        for (int pos = 0; pos < chars11.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars11[pos] = (char) (chars11[pos] ^ 108);
                    break;
                case 1:
                    chars11[pos] = (char) (chars11[pos] ^ 20);
                    break;
                case 2:
                    chars11[pos] = (char) (chars11[pos] ^ 70);
                    break;
                case 3:
                    chars11[pos] = (char) (chars11[pos] ^ 41);
                    break;
                case 4:
                    chars11[pos] = (char) (chars11[pos] ^ 29);
                    break;
            }
        }
        strings[10] = (new String(chars11)).intern();

        // Slot 11 is shown when NameUtil.isValidName rejects the name.
        constructString = "8|#\011s\015y#\011t\0374(FiLb'Et\010";
        char[] chars12 = constructString.toCharArray();
        for (int pos = 0; pos < chars12.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars12[pos] = (char) (chars12[pos] ^ 108);
                    break;
                case 1:
                    chars12[pos] = (char) (chars12[pos] ^ 20);
                    break;
                case 2:
                    chars12[pos] = (char) (chars12[pos] ^ 70);
                    break;
                case 3:
                    chars12[pos] = (char) (chars12[pos] ^ 41);
                    break;
                case 4:
                    chars12[pos] = (char) (chars12[pos] ^ 29);
                    break;
            }
        }
        strings[11] = (new String(chars12)).intern();
    }

}
