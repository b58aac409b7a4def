/*
 * Shows a background task's table and progress, with buttons to pause or abort it. The constructor
 * binds the task's table model to the table, sets minimum column widths, builds a grid of
 * captioned labels and a progress bar, and adds the buttons. Button presses go to actionPerformed,
 * which forwards them to the task. Each call to refreshDisplay reads pending changes from the
 * task's tracker into the labels, bar and table, and once the task has stopped it shows a single
 * final report. The task field, set in the constructor, is shared by all three paths.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

// Shows the table and the progress of a background task.
public class ProgressPanel extends BoxPanel implements ActionListener {

    /**
     * Holds the JTable whose model is the task's own table model, so the task's data changes only
     * appear here after fireTableDataChanged.
     */
    protected TableHolder tablePanel = new TableHolder();

    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel line1Label = new JLabel("", JLabel.CENTER);
    protected JLabel line2Label = new JLabel("", JLabel.CENTER);
    protected JLabel line3Label = new JLabel("", JLabel.CENTER);
    protected JLabel line4Label = new JLabel("", JLabel.CENTER);
    protected JLabel line5Label = new JLabel("", JLabel.CENTER);

    protected JButton pauseButton = new JButton(strings[4]);
    protected JButton abortButton = new JButton(strings[1]);

    /**
     * Set on the first refresh after the task stops, so the stop report and the clearing of labels
     * happen at most once.
     */
    protected boolean reported = false;

    /**
     * If task is null or a column index is out of range, the exception is caught and logged, and
     * every step after the failing one is skipped, so the labels, progress bar and buttons may be
     * missing.
     */
    public ProgressPanel(BackgroundTask task) {

        // Start the vertical panel for the display.
        super(Orientation.Vertical, 3, null);

        try {

            // Remember the task that should be running.
            this.task = task;

            // Add a panel to show the table.
            addComponent(tablePanel, 10);

            // Set the model.
            tablePanel.getTable().setModel(task.getTableModel());

            // Keep the column widths as set.
            tablePanel.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            // Set the minimum widths of the columns.
            tablePanel.getTable().getColumnModel().getColumn(task.wideColumn).setMinWidth(180);
            // These column indices come from the task, so its table model must have at least as
            // many columns as the largest of them.
            tablePanel.getTable().getColumnModel().getColumn(task.secondWideColumn).setMinWidth(180);
            tablePanel.getTable().getColumnModel().getColumn(task.mediumColumn).setMinWidth(130);
            tablePanel.getTable().getColumnModel().getColumn(task.narrowColumn).setMinWidth(80);

            // Set the style of the message label
            // to stand out.
            line1Label.setBorder(BorderFactory.createRaisedBevelBorder());
            line1Label.setForeground(Color.blue);

            // Set the progress bar, in tenths of a percent.
            progressBar.setMinimum(0);
            // With a maximum of 1000, each unit is a tenth of a percent: 37.25% is stored as 372.
            progressBar.setMaximum(1000);
            progressBar.setStringPainted(true);

            // Set the layout and constraints of the progress bar.
            GridBuilder3 gridBox = addGrid(3, null, 0);

            // Add the components.
            int row = 0;
            gridBox.addLabel(strings[3], row, 0, 3, 4);
            gridBox.addCell(this.line1Label, row, 1, 1.0, 10.0);
            row++;
            gridBox.addLabel(strings[6], row, 0, 3, 4);
            gridBox.addCell(this.line2Label, row, 1, 1.0, 10.0);
            row++;
            gridBox.addLabel(strings[6], row, 0, 3, 4);
            gridBox.addCell(this.line3Label, row, 1, 1.0, 10.0);
            row++;
            gridBox.addLabel(strings[5], row, 0, 3, 4);
            gridBox.addCell(this.line4Label, row, 1, 1.0, 10.0);
            row++;
            gridBox.addLabel(strings[2], row, 0, 3, 4);
            gridBox.addCell(this.line5Label, row, 1, 1.0, 10.0);
            row++;
            gridBox.addLabel(strings[0], row, 0, 3, 4);
            gridBox.addCell(this.progressBar, row, 1, 1.0, 10.0);
            row++;

            // Change the font of the grid.
            FontUtil.applyFont(gridBox, 2, null, true);

            // Capture button presses.
            this.pauseButton.addActionListener(this);
            // Both buttons report to this panel, and actionPerformed tells them apart by event
            // source.
            this.abortButton.addActionListener(this);

            // Add the buttons.
            BoxPanel horizontalBox = addPanel(Orientation.Horizontal, 3, null, 0);
            horizontalBox.addComponent(this.pauseButton, 0);
            horizontalBox.addComponent(this.abortButton, 0);
            horizontalBox.addGap(10);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Identity comparison works because the sources are these exact button instances.
            if (e.getSource() == this.pauseButton) {
                this.task.togglePause();
            } else if (e.getSource() == this.abortButton) {
                this.task.abort();
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    // Updates the buttons, labels and progress bar from the task's tracker.
    public void refreshDisplay() {
        try {

            // Remember the tracker.
            ProgressTracker tracker = this.task.getTracker();

            // The inner catch rethrows to the outer one, so every failure ends up logged exactly
            // once, as with a single handler.
            try {

                // Update the buttons.
                this.pauseButton.setEnabled(this.task.isAlive());
                // While the task is not alive both buttons are disabled, so pause and abort cannot
                // reach a finished task.
                this.abortButton.setEnabled(this.task.isAlive());

                // See if the table needs to be refreshed.
                if (tracker.isTableChanged()) {
                    // The flag is cleared after the table is redrawn, so later calls skip the
                    // redraw until the tracker marks it changed again.
                    this.task.getTableModel().fireTableDataChanged();
                    tracker.setTableChanged(false);
                }

                // Report once when the task has stopped.
                if (!this.task.isAlive()) {

                    // A task that is not alive but not yet stopped gets no report on this call;
                    // the method still returns early below.
                    if (this.task.isStopped()
                            && !this.reported) {
                        this.reported = true;
                        Thread.State state = this.task.getState();
                        // The task's thread state name is printed to standard output, after the
                        // caption strings[7].
                        System.out.println(strings[7] + state.name());
                        this.progressBar.setValue(0);
                        this.line2Label.setText("");
                        this.line3Label.setText("");
                        this.line4Label.setText("");
                        this.line1Label.setText(strings[8]);
                        this.task.getTableModel().fireTableDataChanged();
                    }

                    // Returning here stops a dead task's old tracker values from overwriting the
                    // cleared labels.
                    return;

                }

                // Put the current descriptions in the labels.
                if (tracker.isRowSet(0)) {
                    // A label is only changed when the tracker flags its row as set; otherwise it
                    // keeps its previous text.
                    this.line1Label.setText(tracker.takeRow(0));
                }
                if (tracker.isRowSet(2)) {
                    this.line2Label.setText(tracker.takeRow(2));
                }
                if (tracker.isRowSet(3)) {
                    this.line3Label.setText(tracker.takeRow(3));
                }

                // Elapsed and remaining time are refreshed on every call, whatever the change
                // flags say.
                this.line4Label.setText(tracker.elapsedText());
                this.line5Label.setText(tracker.estimateRemaining());

                if (tracker.isPercentChanged()) {

                    // Progress is kept in tenths of a percent.
                    int percent = (int) (10.0 * tracker.takePercent());
                    // The cast truncates, then the value is clamped to the bar's range: 42.37
                    // gives 423 and text "42.3"; 105 gives 1050, clamped to 1000, text "100.0"; -3
                    // gives 0, text "0.0".
                    percent = Math.min(Math.max(percent, 0), 1000);
                    this.progressBar.setValue(percent);
                    this.progressBar.setString(Double.toString(percent / 10.0) + "");

                }

            } catch (Exception e) {
                throw e;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Assigned in the constructor and used by actionPerformed and refreshDisplay; it must not be
     * null when either is called.
     */
    protected BackgroundTask task;
    private static final String[] strings;

    static {
        // Nine slots, filled in order from index 0 to 8 by the loop below.
        String[] dest = new String[9];
        String[] target = dest;

        // Run through the strings to read.
        int index = 0;
        String current = "/Z*8\u007f\032[6";

        // Starting at -1 matches no case, so the first pass falls past the switch and stores the
        // first string at index 0.
        int counter = -1;
        decode:
        while (true) {
            char[] chars = current.toCharArray();
            int charsLength = chars.length;
            int charsIndex = 0;
            String newString;

            // Undo the character masking, cycling through five masks.
            char[] chars2 = chars;
            while (charsIndex < charsLength) {
                char c = chars2[charsIndex];

                // Select the mask.
                char mask;
                // The mask depends only on the position modulo 5, so XOR with the same mask
                // sequence reverses itself.
                switch (charsIndex % 5) {

                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    default:
                        mask = 13;
                        break;
                }

                // Update the char array and the position.
                chars2[charsIndex] = (char) (c ^ mask);
                charsIndex++;
            }

            // Interning makes each string share the canonical instance for equal text.
            newString = new String(chars2).intern();

            // Store the string.
            switch (counter) {

                // Each case stores the string just built at the current index, then loads the next
                // encoded text and its target index before looping.
                case 0:
                    target[index] = newString;
                    target = dest;
                    index = 2;
                    current = "-M(>d\021A+8";
                    counter = 1;
                    continue;
                case 1:
                    target[index] = newString;
                    target = dest;
                    index = 3;
                    current = "2M6,l\030M";
                    counter = 2;
                    continue;
                case 2:
                    target[index] = newString;
                    target = dest;
                    index = 4;
                    current = "/I0,h";
                    counter = 3;
                    continue;
                case 3:
                    target[index] = newString;
                    target = dest;
                    index = 5;
                    current = ":D$/~\032L";
                    counter = 4;
                    continue;
                case 4:
                    target[index] = newString;
                    target = dest;
                    index = 6;
                    current = ",\\$+x\014";
                    counter = 5;
                    continue;
                case 5:
                    target[index] = newString;
                    target = dest;
                    index = 7;
                    current = "+I64-\013@7:l\033\0106+b\017X ;7_";
                    counter = 6;
                    continue;
                case 6:
                    target[index] = newString;
                    target = dest;
                    index = 8;
                    current = ",\\*/}\032L";
                    counter = 7;
                    continue;
                case 7:
                    target[index] = newString;
                    // The last case publishes the filled array to strings and leaves the loop, so
                    // strings is assigned exactly once.
                    strings = dest;
                    break decode;
            }
            // Only reached on the first pass, when counter is still -1.
            target[index] = newString;
            target = dest;
            index = 1;
            current = ">J*-y";
            counter = 0;
        }
    }
}
