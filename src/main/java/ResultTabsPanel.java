/*
 * Builds a vertical panel that opens a ProjectDatabase at the path held by the ProjectRegistry
 * singleton and shows two tabs over it. One tab is a SummaryView built from the ProjectDatabase,
 * and the other is a MainTabPane built from its underlying Database session with the stack trace
 * table parameter. Tab and view titles come from a string table built once when the class loads.
 * Any exception during construction is logged, leaving the panel with whatever had been added
 * before the failure.
 */
import javax.swing.JTabbedPane;

// Vertical panel holding a tabbed pane with a summary view and a stack trace
// table view.
//
public class ResultTabsPanel extends BoxPanel {
    
	protected ProjectDatabase database;
	protected JTabbedPane tabs = new JTabbedPane();
    protected MainTabPane stackTraceView;
    protected SummaryView summaryView;
    private static final String[] strings;

    static {
        String[] encoded = { "v\025\u007f,PW\031", "v4S\002zq2S\002t", "v\024s\"Z\005\024` R@\023" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // XOR decoding; the first character is processed before the length check
            do {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    public ResultTabsPanel() {
    	
    	super(Orientation.Vertical, 0, null);
    	try {
    		
    		ProjectRegistry parser = ProjectRegistry.getInstance();
    		String fileName = parser.databasePath;
    		this.database = new ProjectDatabase(fileName);
    		
    		// The tabbed pane is added before either view is built, so a later failure still
    		// leaves an empty tab pane in the panel.
    		this.addComponent(this.tabs, 10);
    		Database session = this.database.getDatabase();
    		stackTraceView = new MainTabPane(session, strings[1], Parameters.StackTraceTable);
    		this.summaryView = new SummaryView(this.database);
    		// The summary tab is added first, so it has index 0 and is the tab selected at start.
    		this.tabs.addTab(strings[0], summaryView);
    		this.tabs.addTab(strings[2], stackTraceView);
    	}
    	catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}
    }

    
}
