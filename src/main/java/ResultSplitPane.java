/*
 * Split pane showing a paged DataMapperPanel on the left and, on the right, a blue label above a
 * ConfigHolder2. The ConfigHolder2's mapper is handed to the DataMapperPanel, so both sides work
 * on the same mapper together with the given DataModel.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class ResultSplitPane extends JSplitPane {
    protected PagePanel leftPanel = new PagePanel();
    protected ConfigHolder2     titleLabel;
    protected DataModel  dataModel;
    protected GatherMapper         dataTable;
    public static boolean             autoScale  = false;

    public ResultSplitPane(DataModel model) {
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
	        dataModel  = model;
	        titleLabel = new ConfigHolder2(strings[1], Mode.Interactive);
	        // This mapper is shared with the left-hand DataMapperPanel.
	        dataTable  = titleLabel.getMapper();
	
	        leftPanel.addPage(strings[2], new DataMapperPanel(model, dataTable));
	
	        BoxPanel rpanel = BoxPanel.create(3, null);
	        JLabel   label  = rpanel.addLabel(strings[0], 0, 0);
	
	        label.setForeground(Color.blue);
	        rpanel.addComponent(titleLabel, 0x0a);
	        setRightComponent(rpanel);
	        setLeftComponent(leftPanel);
	        // A weight of 1.0 gives all extra width to the left component when the pane is
	        // resized.
	        setResizeWeight(1.0);
        }
        catch (Exception e) {
        	ErrorLogger.log(e);
        }
    }
    
    // XOR-encoded strings, decoded once when the class is loaded
    private static final String[] strings;
    static {
    	String[] encoded = { "Z)+{\021y(-v\023*8,y\035d{+~T~3!8\035g++j\000o?dp\021k?!j\007", "M:0p\021x{)y\004z2*\u007f", "G:4h\021n{ y\000k" };
    	String[] decoded = new String[encoded.length];
    	for (int index = 0; index < encoded.length; index++) {
    		char[] chars = encoded[index].toCharArray();
    		int pos = 0;
    		do {
    			// Each character is XORed with a key that repeats every five positions.
    			chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 10
    					: pos % 5 == 1 ? 91 : pos % 5 == 2 ? 68 : pos % 5 == 3 ? 24
    							: 116));
    			pos++;
    		} while (pos < chars.length);
    		decoded[index] = new String(chars).intern();
    	}
    	strings = decoded;
    }
}
