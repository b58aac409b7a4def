/*
 * Shows a modal dialog that runs a BackgroundTask for a TaskManager and reports its progress
 * through a ProgressPanel. A one-second Swing timer drives it: its ticks start the task, refresh
 * the panel while the task runs and close the dialog once the task finishes. The two constructors
 * differ only in the title suffix. Both block in setVisible until the dialog is disposed, while
 * timer events are still delivered.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener {
    /**
     * Fires actionPerformed every 1000 ms on the event thread. started and ticks record how far
     * the tick sequence has gone.
     */
    protected Timer timer = new Timer(1000, this);
    protected boolean started = false;
    protected int ticks = 0;
    protected ProgressPanel panel;
    protected JButton cancelButton = new JButton(labels[2]);
    protected BackgroundTask worker;
    public static int instances = 0;
    /**
     * Encoded texts restored at class load. Index 0 prefixes the title, 1 and 3 are BorderLayout
     * positions, 2 is the button text, and 5 and 4 are printed at start and finish.
     */
    private static final String[] labels = { decode("v8\037\u007f^J*QeVW&\0021\032\004"), decode("g(\037eRV"), decode("g!\036bR"), decode("w\"\004e_"), decode("p,\002zD\004+\030\u007f^W%\024u"), decode("p,\002zD\004>\005pEP(\025") };

    // Restores a string that is stored in scrambled form.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ProgressDialog(TaskManager taskManager) {
        super();
        try {
            this.getContentPane().setLayout(new BorderLayout());
            this.worker = new BackgroundTask();
            this.panel = new ProgressPanel(this.worker);
            this.getContentPane().add(this.panel, labels[1]);
            BoxPanel box = new BoxPanel(Orientation.Horizontal, 3, null);
            box.addGap(10);
            box.addComponent(this.cancelButton, 0);
            box.addGap(10);
            this.cancelButton.setEnabled(false);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(box, labels[3]);
            // A null manager falls back to the application's, and its task count then sizes the
            // window. For example, 5 tasks give a height of 450 + 14·5 = 520.
            if (taskManager == null) {
                taskManager = AppContext2.getInstance().getTaskManager();
            }
            this.worker.setTaskManager(taskManager);
            // The timer starts before setVisible, since the modal call does not return until the
            // dialog is gone.
            this.timer.start();
            this.setSize(700, 450 + 14 * taskManager.taskCount());
            this.setLocationRelativeTo(null);
            // The title suffix is the application's current name; the other constructor takes it
            // as an argument.
            this.setTitle(labels[0] + AppContext2.getInstance().getCurrentName());
            this.setDefaultCloseOperation(2);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    public ProgressDialog(TaskManager taskManager, String title) {
        super();
        try {
            this.getContentPane().setLayout(new BorderLayout());
            this.worker = new BackgroundTask();
            this.panel = new ProgressPanel(this.worker);
            this.getContentPane().add(this.panel, labels[1]);
            BoxPanel box = new BoxPanel(Orientation.Horizontal, 3, null);
            box.addGap(10);
            box.addComponent(this.cancelButton, 0);
            box.addGap(10);
            this.cancelButton.setEnabled(false);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(box, labels[3]);
            if (taskManager == null) {
                taskManager = AppContext2.getInstance().getTaskManager();
            }
            this.worker.setTaskManager(taskManager);
            this.timer.start();
            this.setSize(700, 450 + 14 * taskManager.taskCount());
            this.setLocationRelativeTo(null);
            this.setTitle(labels[0] + title);
            this.setDefaultCloseOperation(2);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() == this.timer) {
                ++this.ticks;
                // The first tick is skipped, so the task starts on the second tick, about two
                // seconds after the timer starts.
                if (this.ticks <= 1) {
                    return;
                }
                if (!this.started) {
                    System.out.println(labels[5]);
                    this.started = true;
                    this.worker.startWork();
                    return;
                }
                // While the task is alive, each tick only redraws the panel.
                if (this.worker.isAlive()) {
                    this.panel.refreshDisplay();
                    return;
                }
                // A task that stopped without finishing falls through to the cancel check. That
                // check fails for the timer, so the ticks go on.
                if (this.worker.isFinished()) {
                    System.out.println(labels[4]);
                    this.panel.refreshDisplay();
                    this.timer.stop();
                    this.cancelButton.setEnabled(true);
                    this.dispose();
                    return;
                }
            }
            // Any source other than the cancel button is ignored. The button closes the dialog
            // without touching the worker.
            if (event.getSource() != this.cancelButton) {
                return;
            }
            this.dispose();
            return;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }
}
