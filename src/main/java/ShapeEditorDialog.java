/*
 * Shows a modal form for editing the angle, minimum x and y, width and height of a PlotState. The
 * constructor fills the fields from its arguments and from the shape, lays them out as label and
 * field rows, and opens the dialog. Because the dialog is modal, the constructor returns only
 * after the dialog closes. OK parses each field within a range, writes the angle, then the size,
 * then the position to the shape, and disposes the dialog; Cancel disposes it without changing
 * anything.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class ShapeEditorDialog extends JDialog implements ActionListener, ChangeListener2{
	protected JButton okButton;
	protected JButton cancelButton;
	protected JTextField angleField;
	protected JTextField xField;
	protected JTextField yField;
	protected JTextField widthField;
	protected JTextField heightField;
	/**
	 * The shape being edited; it is changed only when OK is pressed.
	 */
	protected PlotState shape;

	public ShapeEditorDialog(final PlotState shape, double angle, double minX, double minY){
		super();
		okButton = new JButton(ShapeEditorDialog.strings[6]);
		cancelButton = new JButton(ShapeEditorDialog.strings[2]);
		angleField = new JTextField("");
		xField = new JTextField("");
		yField = new JTextField("");
		widthField = new JTextField("");
		heightField = new JTextField("");

		try{
			this.shape = shape;

			getContentPane().setLayout(new BorderLayout());

			GridBuilder3 mainPanel = new GridBuilder3(3, null);
			// Angle and size are shown with 2 decimals and the position with 1. Angle and position
			// come from the arguments, and the size comes from the shape itself.
			angleField.setText(NameUtil.format(angle, 2));
			xField.setText(NameUtil.format(minX, 1));
			yField.setText(NameUtil.format(minY, 1));
			widthField.setText(NameUtil.format(this.shape.getShapeWidth(), 2));
			heightField.setText(NameUtil.format(this.shape.getShapeHeight(), 2));

			// Each row puts its label in column 0 and its field in column 1, and row advances
			// after each pair, giving five rows.
			int row = 0;
			mainPanel.addLabel(ShapeEditorDialog.strings[7], row, 0);
			mainPanel.addCell(angleField, row, 1, 1.0, 10.0);
				row++;
			mainPanel.addLabel(ShapeEditorDialog.strings[8], row, 0);
			mainPanel.addCell(xField, row, 1, 1.0, 10.0);
				row++;
			mainPanel.addLabel(ShapeEditorDialog.strings[9], row, 0);
			mainPanel.addCell(yField, row, 1, 1.0, 10.0);
				row++;
			mainPanel.addLabel(ShapeEditorDialog.strings[1], row, 0);
			mainPanel.addCell(widthField, row, 1, 1.0, 10.0);
				row++;
			mainPanel.addLabel(ShapeEditorDialog.strings[4], row, 0);
			mainPanel.addCell(heightField, row, 1, 1.0, 10.0);
				row++;

			BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal,3, null);
			buttonPanel.addComponent(okButton, 0);
			buttonPanel.addComponent(cancelButton, 0);

			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			buttonPanel.addGap(10);

			getContentPane().add(mainPanel, ShapeEditorDialog.strings[0]);
			getContentPane().add(buttonPanel, ShapeEditorDialog.strings[5]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// The dialog is disposed on close, so each instance is used only once.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			setTitle(ShapeEditorDialog.strings[3]);
			setLocationRelativeTo(null);
			// Because the dialog is application modal, this call blocks until OK, Cancel or the
			// window close ends it.
			setVisible(true);
			requestFocus();
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	public void onChange(final Object source, final Object event){

	}

	@Override
	public void actionPerformed(final ActionEvent e){
		try{
			// If a step below throws, the values already set on the shape stay set, the exception
			// is logged and the dialog stays open.
			if(e.getSource() == okButton){
				// The shape keeps its angle in radians. It is turned into degrees for parsing and
				// back afterwards; for example, pi/2 becomes 90 and is written back as pi/2.
				double angle = 180.0 * shape.getAngle() / Math.PI;
				// FieldParser is given the current angle and the bounds -360 and 360.
				angle = FieldParser.parseDouble(angleField, angle, -360.0, 360.0);
				shape.setAngle(Math.PI * angle / 180.0);

				// Width and height are bounded to 10 through 2000, while the position takes the
				// full double range.
				double w = FieldParser.parseDouble(widthField, shape.getShapeWidth(), 10.0, 2000.0);
				double h = FieldParser.parseDouble(heightField, shape.getShapeHeight(), 10.0, 2000.0);
				shape.setShapeSize(w, h);

				double x = FieldParser.parseDouble(xField, shape.getMinX(), -Double.MAX_VALUE, Double.MAX_VALUE);
				double y = FieldParser.parseDouble(yField, shape.getMinY(), -Double.MAX_VALUE, Double.MAX_VALUE);
				shape.setMin(x, y);

				dispose();
			}
			// This is a separate if, not an else; an event comes from only one button, so at most
			// one branch runs.
			if(e.getSource() == cancelButton){
				dispose();
			}
		}catch(Exception ex){
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;
	static{
		String[] s = new String[10];
		s[0] = decode("d\020b;%U");
		s[1] = decode("p\034h;(\035");
		s[2] = decode("d\024b,%K");
		s[3] = decode("b\021e;`T\035m?%");
		s[4] = decode("o\020e((SO");
		s[5] = decode("t\032y;(");
		s[6] = decode("h>");
		s[7] = decode("f\033k#%\007]h*'U\020i<i\035");
		s[8] = decode("j\034bo\030\035");
		s[9] = decode("j\034bo\031\035");
		strings = s;
	}

	// strings are stored XOR-encoded with a five-character key
	private static String decode(final String text){
		char[] chars = text.toCharArray();
		int index = 0;
		do{
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, and
			// the result is interned.
			switch(index % 5){
				case 0:
					key = 39;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 64;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}while(index < chars.length);
		return (new String(chars)).intern();
	}
}
