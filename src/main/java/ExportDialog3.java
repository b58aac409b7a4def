/*
 * Builds a modal export dialog that collects a target file path, a type choice from radio buttons,
 * option values and a name, and hands them on as one property bag. Every change from the options
 * panel and the type selector, each browse and each OK press runs updateOkState, which clears the
 * status line, checks the options, the path (through validateInput) and the name, and enables OK
 * only when all pass. On OK the values are put into a DialogResult, submitted to ProjectRegistry,
 * and the dialog is disposed. All visible text comes from the unmasked strings table built in the
 * static block.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ExportDialog3
    extends JDialog
    implements ActionListener, ChangeListener2 {

	protected JButton okButton = new JButton(strings[4]);
	protected JButton cancelButton = new JButton(strings[2]);
	/**
	 * Option inputs; its validity and value feed both updateOkState and the submitted property
	 * bag.
	 */
	protected OptionPanel optionsPanel = new OptionPanel(3);
    /**
     * Assigned in the constructor after the file panel is built; updateOkState reads it, so it
     * must exist before that method first runs.
     */
    protected ChoiceField nameField ;
	protected RadioChoicePanel typeSelector = new RadioChoicePanel(3, strings[1]);
	protected JTextField pathField;
	protected JButton browseButton;
	/**
	 * Starts as a single space rather than empty text, and is reset to a space before each check.
	 */
	protected JLabel statusLabel = new JLabel(" ");

	/**
	 * Any exception during construction is logged, not thrown, so a failure leaves a partly built
	 * dialog.
	 */
	public ExportDialog3() {
         try{

		     this.getContentPane().setLayout(new BorderLayout());
             BoxPanel content = new BoxPanel(Orientation.Vertical,3,null);

		     content.addComponent(this.optionsPanel,0);

		     content.addComponent(this.typeSelector,0);
		     this.typeSelector.getChangeHandler().addListener(this);

		     // Added between the type selector and the name field, so the path row sits in the
		     // middle of the vertical stack.
		     content.addComponent(buildFilePanel(),0);

             nameField = new ChoiceField(false,3,strings[5],this);
             content.addComponent(nameField,10);

		     this.optionsPanel.getNotifier().addListener(this);

		     BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
		     buttonPanel.addComponent(okButton, 0);
		     buttonPanel.addComponent(cancelButton, 0);
		     this.okButton.addActionListener(this);
		     this.cancelButton.addActionListener(this);
		     buttonPanel.addGap(10);
		     // Content and buttons are placed with BorderLayout constraint strings taken from the
		     // unmasked table.
		     this.getContentPane().add(content, strings[3]);
		     this.getContentPane().add(buttonPanel, strings[6]);
		     this.updateOkState();

		     this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		     this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		     this.pack();
		     // Keeps the height chosen by pack() and fixes only the width at 650 pixels.
		     this.setSize(650, this.getSize().height);
		     this.setTitle(strings[0]);
             this.setLocationRelativeTo(null);
		     this.updateOkState();


		}
		catch(Exception e){
			ErrorLogger.log(e);
		}

	}


	/**
	 * Returns a titled vertical panel whose first row holds the read-only path field and the
	 * browse button, and whose second row holds the status label; returns null if building it
	 * throws.
	 */
	protected JComponent buildFilePanel() {
       try{

		   BoxPanel panel = new BoxPanel(Orientation.Vertical, 3, strings[19]);
		   BoxPanel firstRow = panel.addPanel(Orientation.Horizontal, 3, null, 0);
		   this.pathField = firstRow.addTextField("", null, 10);
		   // The path can only be set through the browse button, so every path that reaches
		   // validateInput came from the file chooser.
		   this.pathField.setEditable(false);

		   this.browseButton = ButtonFactory.createButton(firstRow, IconType.FileOpen, "", this);

		   BoxPanel secondRow = panel.addPanel(Orientation.Horizontal, 3, null, 0);
		   secondRow.addComponent(this.statusLabel, 10);

		   return panel;

		}
		catch(Exception e){
			ErrorLogger.log(e);
			return null;
		}
	}


	/**
	 * Runs the path checks in order (empty, not a valid path, not readable, rejected by
	 * Config.validate) and stops at the first failure. Each failure shows its message in red and
	 * returns false; passing all four shows a blue message and returns true.
	 */
	protected boolean validateInput() {
          try{

		    String path = this.pathField.getText();
		    this.statusLabel.setText(" ");
		    if (path.isEmpty()) {
			    this.statusLabel.setForeground(Color.red);
			    this.statusLabel.setText(strings[11]);

			    return false;
		    }
            else if (!FileUtil.isValidPath(path)) {
				this.statusLabel.setForeground(Color.red);
			    this.statusLabel.setText(strings[8]);

                return false;
            }
		    else {
				Config config = new Config();
				config.setPath(path);
				if (!config.isReadable()) {
				    this.statusLabel.setForeground(Color.red);
					this.statusLabel.setText(strings[10]);

                    return false;
				}
				else {
					// The chart-form flag is true when the selected radio text matches table entry
					// 7, ignoring case, and it changes how Config validates the file.
					boolean isInChartForm = this.typeSelector.getSelectedText().equalsIgnoreCase(strings[7]);
						if (!config.validate(isInChartForm)) {
							this.statusLabel.setForeground(Color.red);
							// Shows Config's own error text rather than a fixed message.
							this.statusLabel.setText(config.errorMessage);

                            return false;
						}

				    }


				this.statusLabel.setForeground(Color.blue);
			    this.statusLabel.setText(strings[9]);

			    return true;

		    }


		  }
		  catch(Exception e){
			ErrorLogger.log(e);
			return false;
		  }
	}

	/**
	 * The dialog is application-modal, so setVisible(true) blocks until it is hidden or disposed;
	 * the focus request and the recheck run only after that.
	 */
	public void showDialog() {
          try{
		    this.setVisible(true);
		    this.requestFocus();
		    this.updateOkState();
          }
		  catch(Exception e){
			ErrorLogger.log(e);
		  }
	}


	/**
	 * Runs every check without stopping early, so validateInput always runs and leaves its status
	 * message even when the options are already invalid. OK stays disabled until the end and is
	 * enabled only if the options, the path and the name all pass.
	 */
	protected boolean updateOkState() {
          try{

		    // Cleared before validateInput runs, so the message that stays shown is the one from
		    // this pass.
		    this.statusLabel.setText(" ");
		    this.okButton.setEnabled(false);
		    boolean ok = true;
		    if (!this.optionsPanel.isInputValid()) {
                ok = false;
            }

		    if (!this.validateInput()) {
                ok = false;
            }

            // The name field's value counts as valid only if a fresh Candidate reports itself open
            // after opening it.
            Candidate nfmc = new Candidate();
            nfmc.open( nameField.getValue() );
            if(!nfmc.isOpen()) {
                ok = false;
            }

		    this.okButton.setEnabled(ok);

            return ok;
		  }
		  catch(Exception e){
			ErrorLogger.log(e);
			return false;
		  }
	}

    /**
     * Called by the type selector and the options panel notifiers registered in the constructor;
     * each change rechecks the whole form.
     */
    public void onChange(Object sender,Object data) {
		 try{

			 this.updateOkState();

		  }
		  catch(Exception e){
			ErrorLogger.log(e);
		  }
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        try{

		    if ( e.getSource() == this.browseButton) {

                FileNameExtensionFilter filter
                    = new FileNameExtensionFilter(strings[17],Config.extensions);

		        String path =FileDialogs.chooseFile(
                    strings[13],filter);

		        // A null path leaves the current path and status untouched.
		        if (path == null) {
					return;
				}

				this.pathField.setText(path);
				this.updateOkState();

			}
			else if (e.getSource() == this.okButton) {
				// Rechecks right before submitting, since the file or options may have changed
				// after the button was last enabled.
				if (!this.updateOkState()) {
					return;
				}

				// Five entries, keyed by table strings: selected type text, the registry's project
				// name, option values, file path and name value.
				DialogResult propertyBag = new DialogResult();
				String projectName = ProjectRegistry.getInstance().getProjectName();

				propertyBag.properties.put(strings[16],this.typeSelector.getSelectedText());
				propertyBag.properties.put(strings[15],projectName);
				propertyBag.properties.put(strings[12],this.optionsPanel.getValue());
				propertyBag.properties.put(strings[18],this.pathField.getText());
				propertyBag.properties.put(strings[14],this.nameField.getValue());
				ProjectRegistry.getInstance().submit(propertyBag);
				this.dispose();
			}

			// A separate check rather than an else branch; after an OK press the source is the OK
			// button, so this does not match again.
			if (e.getSource() == this.cancelButton) {
				this.dispose();
			}
        }
		catch(Exception e1){
			ErrorLogger.log(e1);
        }
	}

   private static final String[] strings;

   // strings are stored masked with a repeating five-value XOR key
   static {
      String[] table = {
         "\022Jf4\"#\022a2$?\022w{38\\p27\"@w/98\\", "\003Kf>", "\024Sx85;", "\024Wx/5%", "\030y", "\023Sb:p1[z>j", "\004]c/8", "\024Zw)$", "\003Zs{ 6F~{9$\022x4$wDw793", "\003Zs{38\\p27\"@w/98\\62#wDw793",
         "\003Zs{6>^s{36\\x4$wPs{\"2Sr", "\024Zy4#2\022w{38\\p27\"@w/98\\6=9;W", "8Bb2?9A", "\024]x=90Gd:$>]x{6>^s", "9S{>", "'@y154F", "#Kf>", "\024]x=90Gd:$>]x{6>^s(", "'Sb3", "\024]x=90Gd:$>]x"
      };

      // Each character is XORed with one of five key values picked by its position modulo 5, so
      // the key sequence restarts every five characters.
      for(int decoded = 0; decoded < table.length; decoded++) {
         char[] material = table[decoded].toCharArray();

         for(int c = 0; c < material.length; c++) {
            switch(c % 5) {
            case 0:
               material[c] = (char)(material[c] ^ 87);
               break;
            case 1:
               material[c] = (char)(material[c] ^ 50);
               break;
            case 2:
               material[c] = (char)(material[c] ^ 22);
               break;
            case 3:
               material[c] = (char)(material[c] ^ 91);
               break;
            default:
               material[c] = (char)(material[c] ^ 80);
            }
         }

         // Interned so equal texts share one instance; the array is published to strings only
         // after every entry has been unmasked.
         table[decoded] = new String(material).intern();
      }

      strings = table;
   }
}
