/*
 * Builds a control strip: a column of titled sections on the left and a HistogramPanel to its
 * right, with cumulative counts for a chosen histogram bin. The constructor wires both mode radio
 * buttons and the apply button to one ActionListener supplied by the caller, so that listener
 * decides what each control does. updateCounts reads histogram.data.values, splits the counts at
 * the given bin, and writes the results into four labels, which clearLabels resets. Every visible
 * text comes from the strings table, and the static initializer fills that table once at class
 * load, before any constructor can read it.
 */
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HistogramControlPanel extends BoxPanel {

    public HistogramPanel histogram;
    public ItemSelectorComboBox pickState;
    public JComboBox<String> choiceBox;
    public ButtonGroup modeGroup;
    /**
     * radioOne and radioTwo share modeGroup, so selecting one clears the other.
     */
    public JRadioButton radioOne, radioTwo;
    public JButton applyButton;
    public JTextField labelField;
    /**
     * All four labels start as a single space until the first updateCounts or clearLabels call
     * replaces it.
     */
    public JLabel binLabel, leftCountLabel, rightCountLabel, percentLabel;
    final PickHistogramWidget widget;

    /**
     * The panel is created with Orientation.Horizontal; leftColumn is added before the histogram,
     * and bg is applied only to histogram.background.
     */
    public HistogramControlPanel(PickHistogramWidget widget, Color bg, ActionListener listener) {
        super(Orientation.Horizontal, 0, null);
        this.widget = widget;
        // The histogram receives the same widget that this panel keeps in its final field.
        histogram = new HistogramPanel(widget);
        pickState = new ItemSelectorComboBox();
        choiceBox = new JComboBox<>();
        modeGroup = new ButtonGroup();
        radioOne = new JRadioButton(strings[11]);
        radioTwo = new JRadioButton(strings[6]);
        labelField = new JTextField(strings[12]);
        binLabel = new JLabel(" ");
        leftCountLabel = new JLabel(" ");
        rightCountLabel = new JLabel(" ");
        percentLabel = new JLabel(" ");

        try {
            // Each addPanel call on leftColumn adds one section whose title comes from strings;
            // the outer column itself gets a null title.
            BoxPanel leftColumn = addPanel(0, null, 0);
            BoxPanel selPan = leftColumn.addPanel(0, strings[10], 0);
            selPan.addComponent(pickState, 0);
            selPan.addComponent(choiceBox, 0);
            BoxPanel modePan = leftColumn.addPanel(0, strings[5], 0);
            modePan.addComponent(radioOne, 0);
            modePan.addComponent(radioTwo, 0);
            // Adding both radios to one ButtonGroup makes them mutually exclusive, and radioTwo is
            // the one selected when the panel first appears.
            modeGroup.add(radioOne);
            modeGroup.add(radioTwo);
            radioTwo.setSelected(true);
            // The same listener receives events from both radios and the apply button, so it has
            // to tell them apart, for example by comparing the event source with these public
            // fields.
            radioOne.addActionListener(listener);
            radioTwo.addActionListener(listener);
            BoxPanel countsPan = leftColumn.addPanel(0, strings[7], 0);
            countsPan.addComponent(binLabel, 0);
            countsPan.addComponent(leftCountLabel, 0);
            countsPan.addComponent(rightCountLabel, 0);
            countsPan.addComponent(percentLabel, 0);
            BoxPanel applyPan = leftColumn.addPanel(0, strings[8], 0);
            // addButton returns the created button, and it is kept in the public applyButton
            // field.
            applyButton = applyPan.addButton(strings[8], listener, 0);
            applyPan.addComponent(new JLabel(strings[9]), 0);
            applyPan.addComponent(labelField, 0);
            leftColumn.addGap(10);
            // The histogram is added to the outer panel, not to leftColumn, so it sits beside the
            // whole column.
            addComponent(histogram, 10);
            histogram.background = bg;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Splits the histogram at bin: bins 0..bin count as left, the rest as right. Example: values
     * {2,3,5} with bin 1 give left 5, right 5, total 10 and a left percentage of 500/10.001, about
     * 49.995; the bin label then shows 2 because it is one-based.
     */
    public void updateCounts(int bin) {
        try {
            // Labels are reset first, so a null histogram or a thrown exception leaves the
            // placeholder text rather than stale counts.
            clearLabels();
            if (histogram.data == null) return;
            // Clamps bin to a valid index: -4 becomes 0, and a bin past the end becomes the last
            // index. With an empty values array the upper bound is -1, both loops do nothing and
            // the bin label shows 0.
            bin = Math.min(Math.max(bin, 0), histogram.data.values.length - 1);
            int leftSum = 0, rightSum = 0;
            for (int i = 0; i <= bin; i++) leftSum += histogram.data.values[i];
            for (int i = bin + 1; i < histogram.data.values.length; i++) rightSum += histogram.data.values[i];
            int total = leftSum + rightSum;
            // Adding 0.001 to total keeps the division defined when every count is zero, giving 0
            // percent instead of NaN.
            double pLeft = 100.0 * leftSum / (total + 0.001);
            double pRight = 100.0 * rightSum / (total + 0.001);
            // Only the left-side percentage is formatted and put into a label.
            String left = NameUtil.format(pLeft, 3);
            binLabel.setText(strings[2] + Integer.toString(bin + 1));
            leftCountLabel.setText(strings[1] + Integer.toString(leftSum));
            rightCountLabel.setText(strings[4] + Integer.toString(rightSum));
            percentLabel.setText(strings[3] + left);
        } catch (Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Writes strings[0] into all four count labels; updateCounts calls this before every
     * recompute.
     */
    public void clearLabels() {
        binLabel.setText(strings[0]);
        leftCountLabel.setText(strings[0]);
        rightCountLabel.setText(strings[0]);
        percentLabel.setText(strings[0]);
    }

    /**
     * Thirteen label texts, read by the constructor, updateCounts and clearLabels. Although it is
     * declared after them, the field is filled at class initialization by the static block below.
     */
    private static final String[] strings = new String[13];

    // decodes the XOR-masked label strings
    static {
        // Each block below copies one literal into a char array, XORs every char with a key picked
        // by position mod 5 from 34, 95, 57, 33 and 84, and stores the interned result in the next
        // slot. Because this runs at class initialization, the table is full before the
        // constructor, whose first lines read it, can run.
        String constructString = "";

        // Slot 0 is the placeholder that clearLabels writes into every count label.
        constructString = "\002";
        char[] chars1 = constructString.toCharArray();
        for (int pos = 0; pos < chars1.length; pos++) {
            // The key cycle restarts every five chars, so positions 0, 5 and 10 share the first
            // key.
            switch (pos % 5) {
                case 0:
                    chars1[pos] = (char) (chars1[pos] ^ 34);
                    break;
                case 1:
                    chars1[pos] = (char) (chars1[pos] ^ 95);
                    break;
                case 2:
                    chars1[pos] = (char) (chars1[pos] ^ 57);
                    break;
                case 3:
                    chars1[pos] = (char) (chars1[pos] ^ 33);
                    break;
                case 4:
                    chars1[pos] = (char) (chars1[pos] ^ 84);
                    break;
            }
        }
        strings[0] = (new String(chars1)).intern();

        // Slot 1 prefixes the left-side sum in leftCountLabel.
        constructString = "n:_UtA0LO \030\u007f";
        char[] chars2 = constructString.toCharArray();
        for (int pos = 0; pos < chars2.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars2[pos] = (char) (chars2[pos] ^ 34);
                    break;
                case 1:
                    chars2[pos] = (char) (chars2[pos] ^ 95);
                    break;
                case 2:
                    chars2[pos] = (char) (chars2[pos] ^ 57);
                    break;
                case 3:
                    chars2[pos] = (char) (chars2[pos] ^ 33);
                    break;
                case 4:
                    chars2[pos] = (char) (chars2[pos] ^ 84);
                    break;
            }
        }
        strings[1] = (new String(chars2)).intern();

        // Slot 2 prefixes the one-based bin number in binLabel.
        constructString = "`6W\033t";
        char[] chars3 = constructString.toCharArray();
        for (int pos = 0; pos < chars3.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars3[pos] = (char) (chars3[pos] ^ 34);
                    break;
                case 1:
                    chars3[pos] = (char) (chars3[pos] ^ 95);
                    break;
                case 2:
                    chars3[pos] = (char) (chars3[pos] ^ 57);
                    break;
                case 3:
                    chars3[pos] = (char) (chars3[pos] ^ 33);
                    break;
                case 4:
                    chars3[pos] = (char) (chars3[pos] ^ 84);
                    break;
            }
        }
        strings[2] = (new String(chars3)).intern();

        // Slot 3 prefixes the formatted left percentage in percentLabel.
        constructString = "n:_Ut\007e\031";
        char[] chars4 = constructString.toCharArray();
        for (int pos = 0; pos < chars4.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars4[pos] = (char) (chars4[pos] ^ 34);
                    break;
                case 1:
                    chars4[pos] = (char) (chars4[pos] ^ 95);
                    break;
                case 2:
                    chars4[pos] = (char) (chars4[pos] ^ 57);
                    break;
                case 3:
                    chars4[pos] = (char) (chars4[pos] ^ 33);
                    break;
                case 4:
                    chars4[pos] = (char) (chars4[pos] ^ 84);
                    break;
            }
        }
        strings[3] = (new String(chars4)).intern();

        // Slot 4 prefixes the right-side sum in rightCountLabel.
        constructString = "p6^I \002<VT:Ve\031";
        char[] chars5 = constructString.toCharArray();
        for (int pos = 0; pos < chars5.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars5[pos] = (char) (chars5[pos] ^ 34);
                    break;
                case 1:
                    chars5[pos] = (char) (chars5[pos] ^ 95);
                    break;
                case 2:
                    chars5[pos] = (char) (chars5[pos] ^ 57);
                    break;
                case 3:
                    chars5[pos] = (char) (chars5[pos] ^ 33);
                    break;
                case 4:
                    chars5[pos] = (char) (chars5[pos] ^ 84);
                    break;
            }
        }
        strings[4] = (new String(chars5)).intern();

        // Slot 5 titles the section that holds the two radio buttons.
        constructString = "o0]D";
        char[] chars6 = constructString.toCharArray();
        for (int pos = 0; pos < chars6.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars6[pos] = (char) (chars6[pos] ^ 34);
                    break;
                case 1:
                    chars6[pos] = (char) (chars6[pos] ^ 95);
                    break;
                case 2:
                    chars6[pos] = (char) (chars6[pos] ^ 57);
                    break;
                case 3:
                    chars6[pos] = (char) (chars6[pos] ^ 33);
                    break;
                case 4:
                    chars6[pos] = (char) (chars6[pos] ^ 84);
                    break;
            }
        }
        strings[5] = (new String(chars6)).intern();

        // Slot 6 is the text of radioTwo, the button selected at start.
        constructString = "c*MN9C+PB";
        char[] chars7 = constructString.toCharArray();
        for (int pos = 0; pos < chars7.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars7[pos] = (char) (chars7[pos] ^ 34);
                    break;
                case 1:
                    chars7[pos] = (char) (chars7[pos] ^ 95);
                    break;
                case 2:
                    chars7[pos] = (char) (chars7[pos] ^ 57);
                    break;
                case 3:
                    chars7[pos] = (char) (chars7[pos] ^ 33);
                    break;
                case 4:
                    chars7[pos] = (char) (chars7[pos] ^ 84);
                    break;
            }
        }
        strings[6] = (new String(chars7)).intern();

        // Slot 7 titles the section that holds the four count labels.
        constructString = "a0LO Q";
        char[] chars8 = constructString.toCharArray();
        for (int pos = 0; pos < chars8.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars8[pos] = (char) (chars8[pos] ^ 34);
                    break;
                case 1:
                    chars8[pos] = (char) (chars8[pos] ^ 95);
                    break;
                case 2:
                    chars8[pos] = (char) (chars8[pos] ^ 57);
                    break;
                case 3:
                    chars8[pos] = (char) (chars8[pos] ^ 33);
                    break;
                case 4:
                    chars8[pos] = (char) (chars8[pos] ^ 84);
                    break;
            }
        }
        strings[7] = (new String(chars8)).intern();

        // Slot 8 is used twice: as the apply section title and as the apply button text.
        constructString = "c/IM-";
        char[] chars9 = constructString.toCharArray();
        for (int pos = 0; pos < chars9.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars9[pos] = (char) (chars9[pos] ^ 34);
                    break;
                case 1:
                    chars9[pos] = (char) (chars9[pos] ^ 95);
                    break;
                case 2:
                    chars9[pos] = (char) (chars9[pos] ^ 57);
                    break;
                case 3:
                    chars9[pos] = (char) (chars9[pos] ^ 33);
                    break;
                case 4:
                    chars9[pos] = (char) (chars9[pos] ^ 84);
                    break;
            }
        }
        strings[8] = (new String(chars9)).intern();

        // Slot 9 is the label placed before labelField in the apply section.
        constructString = "n>[D8\030";
        char[] chars10 = constructString.toCharArray();
        for (int pos = 0; pos < chars10.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars10[pos] = (char) (chars10[pos] ^ 34);
                    break;
                case 1:
                    chars10[pos] = (char) (chars10[pos] ^ 95);
                    break;
                case 2:
                    chars10[pos] = (char) (chars10[pos] ^ 57);
                    break;
                case 3:
                    chars10[pos] = (char) (chars10[pos] ^ 33);
                    break;
                case 4:
                    chars10[pos] = (char) (chars10[pos] ^ 84);
                    break;
            }
        }
        strings[9] = (new String(chars10)).intern();

        // Slot 10 titles the section that holds pickState and choiceBox.
        constructString = "q:UD7V6VO";
        char[] chars11 = constructString.toCharArray();
        for (int pos = 0; pos < chars11.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars11[pos] = (char) (chars11[pos] ^ 34);
                    break;
                case 1:
                    chars11[pos] = (char) (chars11[pos] ^ 95);
                    break;
                case 2:
                    chars11[pos] = (char) (chars11[pos] ^ 57);
                    break;
                case 3:
                    chars11[pos] = (char) (chars11[pos] ^ 33);
                    break;
                case 4:
                    chars11[pos] = (char) (chars11[pos] ^ 84);
                    break;
            }
        }
        strings[10] = (new String(chars11)).intern();

        // Slot 11 is the text of radioOne.
        constructString = "o>WT5N";
        char[] chars12 = constructString.toCharArray();
        for (int pos = 0; pos < chars12.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars12[pos] = (char) (chars12[pos] ^ 34);
                    break;
                case 1:
                    chars12[pos] = (char) (chars12[pos] ^ 95);
                    break;
                case 2:
                    chars12[pos] = (char) (chars12[pos] ^ 57);
                    break;
                case 3:
                    chars12[pos] = (char) (chars12[pos] ^ 33);
                    break;
                case 4:
                    chars12[pos] = (char) (chars12[pos] ^ 84);
                    break;
            }
        }
        strings[11] = (new String(chars12)).intern();

        // Slot 12 is the initial content of labelField.
        constructString = "Q/UH ";
        char[] chars13 = constructString.toCharArray();
        for (int pos = 0; pos < chars13.length; pos++) {
            switch (pos % 5) {
                case 0:
                    chars13[pos] = (char) (chars13[pos] ^ 34);
                    break;
                case 1:
                    chars13[pos] = (char) (chars13[pos] ^ 95);
                    break;
                case 2:
                    chars13[pos] = (char) (chars13[pos] ^ 57);
                    break;
                case 3:
                    chars13[pos] = (char) (chars13[pos] ^ 33);
                    break;
                case 4:
                    chars13[pos] = (char) (chars13[pos] ^ 84);
                    break;
            }
        }
        strings[12] = (new String(chars13)).intern();
    }
}
