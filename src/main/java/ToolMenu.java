/*
 * Adds a menu of tool actions to a Swing menu bar and sends every item's click to actionPerformed
 * in the same object, which tells the items apart by comparing the event source with the item
 * fields. Those fields are the state that links the constructor to the dispatcher. The handlers
 * split record files into three outputs by a per-record code, run a float byte-encoding check,
 * save per-index database query results, flip a flag on the application context, and start other
 * tools. All menu and message texts come from the strings table, which the static initializer
 * unmasks when the class is initialized, before any menu is built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ToolMenu implements ActionListener {
	protected JMenu mainMenu;
	protected JMenuItem flushItem;
	protected JMenuItem toggleItem;
	protected JMenuItem errorItem;
	protected JMenuItem testItem;
	protected JMenuItem floatTestItem;
	protected JMenuItem wizardItem;
	protected JMenuItem toolItem;
	protected JMenuItem scanItem;
	protected JMenuItem syncItem;
	protected JMenuItem lookupItem;
	protected JMenuItem hookItem;
	protected JMenu secondaryMenu;
	/**
	 * Each loop method reads this once into a local at entry, so a change mid-run has no effect on
	 * that run. While it is nonzero, each loop leaves after its first pass.
	 */
	public static int controlFlag = 0;

	/**
	 * The order of the createItem calls is the order of the items in the menu, with the wizard
	 * item last.
	 */
	public ToolMenu(JMenuBar bar) {
	    mainMenu = new JMenu(strings[22]);
	    hookItem = null;
	    secondaryMenu = new JMenu(strings[20]);
	    try {
	        bar.add(mainMenu);
	        lookupItem = createItem(mainMenu, strings[24]);
	        toggleItem = createItem(mainMenu, strings[13]);
	        syncItem = createItem(mainMenu, strings[15]);
	        errorItem = createItem(mainMenu, strings[23]);
	        testItem = createItem(mainMenu, strings[18]);
	        toolItem = createItem(mainMenu, strings[16]);
	        scanItem = createItem(mainMenu, strings[17]);
	        floatTestItem = createItem(mainMenu, strings[19]);
	        hookItem = createItem(mainMenu, strings[21]);
	        flushItem = createItem(mainMenu, strings[14]);
	        // Unlike the other items, this label is a plain literal and does not come from the
	        // strings table.
	        wizardItem = createItem(mainMenu, "Export wizard...");
	    }
	    catch (Exception exception) {
	        // Items after a failing call are never created, and their fields stay null.
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * Registers this object as the listener, so every item's clicks reach actionPerformed. On
	 * failure it returns null, and a null field matches no event source.
	 */
	protected JMenuItem createItem(JMenu menu, String label) {
	    try {
	        JMenuItem item = new JMenuItem(label);
	        menu.add(item);
	        item.addActionListener(this);
	        return item;
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	        return null;
	    }
	}

	/**
	 * The exception is caught and logged inside this method, so the method returns normally and
	 * the error menu item only produces a log entry.
	 */
	protected void raiseTestError() throws Exception {
	    try {
	        throw new Exception(strings[10]);
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	        return;
	    }
	}

	public void launchTool() {
	    try {
	        new ConsoleTool();
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * Opens the file through Candidate for the record length and count, then copies the records
	 * into three new files chosen by a 16-bit code in each record. Records with any other code are
	 * left out. The file is skipped if Candidate cannot open it, and any I/O error is logged.
	 */
	protected void splitFile(File file) {
	    int flag = controlFlag;
	    try {
	        Candidate candidate = new Candidate();
	        candidate.open(file.getAbsolutePath());
	        if (!candidate.isOpen()) {
	            return;
	        }
	        System.out.println(file.getAbsolutePath());
	        TableHeader tableHeader = candidate.getHeader();
	        int recordLength = tableHeader.recordLength;
	        int recordCount = candidate.getRecordCount();
	        // Byte offset, inside each record, of the 16-bit code that picks the output file.
	        int codeOffset = 206;
	        String firstPrefix = strings[7];
	        String secondPrefix = strings[6];
	        String thirdPrefix = strings[9];
	        // Each output path is a fixed prefix from the strings table joined to the input file's
	        // bare name.
	        String firstPath = firstPrefix + "" + file.getName();
	        String secondPath = secondPrefix + "" + file.getName();
	        String thirdPath = thirdPrefix + "" + file.getName();
	        ByteBuffer byteBuffer = ByteBuffers.allocate(0, 3600);
	        RandomAccessFile randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "r");
	        long recordTotal = (randomAccessFile.length() - 3600L) / recordLength;
	        int batchSize = 5000;
	        RandomAccessFile randomAccessFile2 = new RandomAccessFile(firstPath, strings[8]);
	        RandomAccessFile randomAccessFile3 = new RandomAccessFile(secondPath, strings[8]);
	        RandomAccessFile randomAccessFile4 = new RandomAccessFile(thirdPath, strings[8]);
	        // The leading 3600-byte block is copied unchanged to the start of all three outputs,
	        // ahead of their records.
	        randomAccessFile.read(byteBuffer.array(), 0, 3600);
	        randomAccessFile2.write(byteBuffer.array(), 0, 3600);
	        randomAccessFile3.write(byteBuffer.array(), 0, 3600);
	        randomAccessFile4.write(byteBuffer.array(), 0, 3600);
	        // Room for one full batch of 5000 records. The header's byte order is set here so that
	        // getShort reads the code the same way the file stores it.
	        ByteBuffer byteBuffer2 = ByteBuffers.allocate(0, batchSize * recordLength);
	        byteBuffer2.order(tableHeader.byteOrder);
	        int start = 0;
	        // Batches cover records start..end inclusive. For example, with 12000 records the
	        // batches are 0–4999, 5000–9999 and 10000–11999, and the last one has batchCount 2000.
	        while (start < recordCount) {
	            int index;
	            int end = start + batchSize - 1;
	            if (end >= recordCount) {
	                end = recordCount - 1;
	            }
	            int batchCount = end - start + 1;
	            int batchBytes = batchCount * recordLength;
	            // Records begin after the 3600-byte block, so batch start 5000 with a record
	            // length of 240 seeks to 3600 + 1,200,000.
	            randomAccessFile.seek(3600L + (long) start * recordLength);
	            randomAccessFile.read(byteBuffer2.array(), 0, batchBytes);
	            index = 0;
	            while (index < batchCount) {
	                int offset = index * recordLength;
	                // An absolute getShort, so the buffer position never moves and the same bytes
	                // can be scanned again in the next pass.
	                short code = byteBuffer2.getShort(offset + codeOffset);
	                try {
	                    // Code 518 goes to the first output. Each of the three passes scans the
	                    // whole batch, so every output keeps the input order of its records.
	                    if (code == 518) {
	                        randomAccessFile2.write(byteBuffer2.array(), offset, recordLength);
	                    }
	                }
	                catch (Exception exception) {
	                    throw exception;
	                }
	                ++index;
	                if (flag != 0) break;
	            }
	            index = 0;
	            while (index < batchCount) {
	                int offset = index * recordLength;
	                short code = byteBuffer2.getShort(offset + codeOffset);
	                try {
	                    // Code 520 goes to the third output.
	                    if (code == 520) {
	                        randomAccessFile4.write(byteBuffer2.array(), offset, recordLength);
	                    }
	                }
	                catch (Exception exception) {
	                    throw exception;
	                }
	                ++index;
	                if (flag != 0) break;
	            }
	            index = 0;
	            while (index < batchCount) {
	                int offset = index * recordLength;
	                short code = byteBuffer2.getShort(offset + codeOffset);
	                try {
	                    // Code 519 goes to the second output.
	                    if (code == 519) {
	                        randomAccessFile3.write(byteBuffer2.array(), offset, recordLength);
	                    }
	                }
	                catch (Exception exception) {
	                    throw exception;
	                }
	                ++index;
	                if (flag != 0) break;
	            }
	            // The next batch begins right after the last record of this one, so no record is
	            // read twice.
	            start = end + 1;
	            if (flag == 0) continue;
	            break;
	        }
	        randomAccessFile.close();
	        randomAccessFile2.close();
	        randomAccessFile3.close();
	        randomAccessFile4.close();
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * Runs splitFile on each entry of the directory whose absolute path ends with a fixed suffix.
	 * A path that is not a directory does nothing, and errors are logged.
	 */
	protected void processDirectory(String path) {
	    int flag = controlFlag;
	    try {
	        File file = new File(path);
	        if (!file.isDirectory()) {
	            return;
	        }
	        // Entries are handled in the order listFiles returns them, which the platform does not
	        // specify.
	        File[] fileArray = file.listFiles();
	        int length = fileArray.length;
	        int index = 0;
	        do {
	            if (index >= length) {
	                return;
	            }
	            File file2 = fileArray[index];
	            try {
	                if (file2.getAbsolutePath().endsWith(strings[12])) {
	                    splitFile(file2);
	                }
	            }
	            catch (Exception exception) {
	                throw exception;
	            }
	            ++index;
	            if (flag != 0) break;
	        } while (true);
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * Runs the directory split on a fixed path from the strings table.
	 */
	protected void processDefaultDirectory() {
	    try {
	        processDirectory(strings[11]);
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * Encodes a float into four bytes as a sign, a base-16 exponent biased by 64 and a 24-bit
	 * fraction, then decodes the bytes back and prints both values. For 1.0 the exponent is 65 and
	 * the mantissa 0.0625, so the fraction is 1048576 and the bytes are 65, 16, 0, 0.
	 */
	protected void encodeFloat(float f, byte[] bytes) {
	    try {
	        boolean negative = false;
	        if (f < 0.0f) {
	            negative = true;
	            f = -f;
	        }
	        // Base-16 logarithm plus one, truncated, so the mantissa falls in [1/16, 1). For 10.0
	        // this is 0.83 + 65 = 65.83, the exponent is 65, and the mantissa is 10 / 16 = 0.625.
	        double exponentEstimate = Math.log(f) / Math.log(2.0) / 4.0 + 1.0 + 64.0;
	        int exponent = (int) exponentEstimate;
	        double mantissa = f / Math.pow(16.0, exponent - 64);
	        // Scaling by 2^24 keeps 24 fraction bits. 0.625 gives 10485760, so high = 160 and
	        // middle = low = 0.
	        int fraction = (int) (mantissa * 16777216.0);
	        int low = fraction & 255;
	        int shifted = fraction / 256;
	        int middle = shifted & 255;
	        int high = shifted / 256 & 255;
	        int signedExponent = exponent;
	        // Bit 7 of the exponent byte carries the sign, so -1.0 gets exponent byte 193.
	        if (negative) {
	            signedExponent += 128;
	        }
	        // Byte 0 holds the signed exponent, and bytes 1 to 3 hold the fraction from its most
	        // significant byte to its least.
	        bytes[3] = (byte) this.toSignedByte(low);
	        bytes[2] = (byte) this.toSignedByte(middle);
	        bytes[1] = (byte) this.toSignedByte(high);
	        bytes[0] = (byte) this.toSignedByte(signedExponent);
	        float[] floats = new float[bytes.length / 4];
	        // Feeds the bytes through ByteFloatConverter so the printed pair compares the encoding
	        // with what the converter reads back.
	        ByteFloatConverter.toFloats(bytes, floats);
	        float decodedValue = floats[0];
	        double reconstructed = mantissa * Math.pow(16.0, exponent - 64);
	        // f was made non-negative above, so negative inputs print their absolute value next to
	        // the decoded value.
	        System.out.println(String.format(strings[31], Float.valueOf(f), Float.valueOf(decodedValue)));
	        double delta = 0.0;
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * Maps 0–255 onto the signed byte range: 100 stays 100, and 160 becomes -(256 - 160) = -96,
	 * which has the same bit pattern as 0xA0.
	 */
	protected int toSignedByte(int n) {
	    try {
	        if (n < 128) {
	            return (byte) n;
	        }
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	        return 0;
	    }
	    return -(byte) (256 - n);
	}

	/**
	 * Encodes powers of ten of both signs with one shared 4-byte buffer, which each call
	 * overwrites.
	 */
	protected void testFloatEncoding() {
	    try {
	        int count = 1;
	        float[] fArray = new float[count];
	        float[] fArray2 = new float[count];
	        byte[] bytes = new byte[4 * count];
	        this.encodeFloat(1.0E-5f, bytes);
	        this.encodeFloat(1.0E-4f, bytes);
	        this.encodeFloat(0.001f, bytes);
	        this.encodeFloat(0.01f, bytes);
	        this.encodeFloat(0.1f, bytes);
	        this.encodeFloat(1.0f, bytes);
	        this.encodeFloat(10.0f, bytes);
	        this.encodeFloat(100.0f, bytes);
	        this.encodeFloat(1000.0f, bytes);
	        this.encodeFloat(10000.0f, bytes);
	        this.encodeFloat(100000.0f, bytes);
	        this.encodeFloat(1.0E7f, bytes);
	        this.encodeFloat(-1.0E-5f, bytes);
	        this.encodeFloat(-1.0E-4f, bytes);
	        this.encodeFloat(-0.001f, bytes);
	        this.encodeFloat(-0.01f, bytes);
	        this.encodeFloat(-0.1f, bytes);
	        this.encodeFloat(-1.0f, bytes);
	        this.encodeFloat(-10.0f, bytes);
	        this.encodeFloat(-100.0f, bytes);
	        this.encodeFloat(-1000.0f, bytes);
	        this.encodeFloat(-10000.0f, bytes);
	        this.encodeFloat(-100000.0f, bytes);
	        this.encodeFloat(-1.0E7f, bytes);
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * For each index from 10 to 989, runs a query built from the given value, table name and
	 * index, and saves any non-empty result to its own file in the context's output directory. It
	 * does nothing while the context is not ready.
	 */
	protected void updateRecords(String value, String tableName) {
	    int flag = controlFlag;
	    try {
	        AppContext2 appContext2 = AppContext2.getInstance();
	        if (!appContext2.isReady()) {
	            return;
	        }
	        String directory = appContext2.getOutputDirectory();
	        Database database = appContext2.getDatabase();
	        int index = 10;
	        do {
	            if (index >= 990) {
	                return;
	            }
	            // The query text is made of fixed strings placed around value, tableName and the
	            // index.
	            DataTable dataTable = database.query(tableName, strings[1] + value + strings[5] + tableName + strings[0] + Integer.toString(index) + strings[4], Options.DEFAULT);
	            if (dataTable.getRowCount() > 0) {
	                // The file name joins a fixed prefix, the table name, the index and a fixed
	                // suffix, so each index writes its own file.
	                dataTable.save(directory + File.separator + strings[3] + tableName + "" + Integer.toString(index) + strings[2]);
	            }
	            ++index;
	            if (flag != 0) break;
	        } while (true);
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	protected void doNothing() {
	}

	/**
	 * Dispatches on the identity of the clicked item. Every handler returns after it runs, and any
	 * exception that reaches this level is logged.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
	    try {
	        AppContext2 appContext2 = AppContext2.getInstance();
	        if (actionEvent.getSource() == flushItem) {
	            Shutdown.execute();
	            return;
	        }
	        if (actionEvent.getSource() == hookItem) {
	            this.doNothing();
	            return;
	        }
	        if (actionEvent.getSource() == lookupItem) {
	            if (!appContext2.isReady()) {
	                return;
	            }
	            // Message type -1 is JOptionPane.PLAIN_MESSAGE, a prompt with no icon.
	            String input = JOptionPane.showInputDialog(null, strings[30], strings[25], -1);
	            // Null means the dialog was cancelled. An empty entry is also ignored.
	            if (input == null) {
	                return;
	            }
	            if (input.length() < 1) {
	                return;
	            }
	            // The same input is run against two tables, one after the other.
	            this.updateRecords(input, strings[29]);
	            this.updateRecords(input, strings[26]);
	            return;
	        }
	        if (actionEvent.getSource() == toggleItem) {
	            try {
	                // While controlFlag is zero, a flip to true sets the first label and returns.
	                // Every other case ends with the second label.
	                appContext2.toggleState = !appContext2.toggleState;
	                if (appContext2.toggleState) {
	                    try {
	                        toggleItem.setText(strings[28]);
	                        if (controlFlag == 0) return;
	                    }
	                    catch (Exception exception) {
	                        throw exception;
	                    }
	                }
	            }
	            catch (Exception exception) {
	            	throw exception;
	            }
	            try {
	                toggleItem.setText(strings[27]);
	            }
	            catch (Exception exception) {
	                throw exception;
	            }
	            return;
	        }
	        if (actionEvent.getSource() == syncItem) {
	            TraceAligner.demo();
	            return;
	        }
	        if (actionEvent.getSource() == floatTestItem) {
	            this.testFloatEncoding();
	            return;
	        }
	        if (actionEvent.getSource() == toolItem) {
	            this.launchTool();
	            return;
	        }
	        if (actionEvent.getSource() == scanItem) {
	            this.processDefaultDirectory();
	            return;
	        }
	        if (actionEvent.getSource() == errorItem) {
	            this.raiseTestError();
	            return;
	        }
	        if (actionEvent.getSource() != wizardItem) return;
	        // The result is submitted to the project registry only when the dialog leaves it
	        // non-null.
	        ExportDialog2 exportDialog = new ExportDialog2();
	        exportDialog.showDialog();
	        if (exportDialog.result != null) {
	            ProjectRegistry.getInstance().submit(exportDialog.result);
	        }
	        return;
	    }
	    catch (Exception exception) {
	        ErrorLogger.log(exception);
	    }
	}

	/**
	 * Texts are looked up by position everywhere in the class, so reordering the encoded array
	 * changes which text each use gets.
	 */
	private static final String[] strings;

	// The texts are stored masked with a repeating five-value XOR pattern and unmasked here.
	static {
	    // Each entry is a masked text whose decoded form sits at the same index in strings.
	    String[] encoded = {
	        "\\\u007f\0353\0229\010\031?\0169\025", "/m\0313\003(\010", "RK&\000", "\020G:\0355\014w", "", "\\n\0079\015\\", "\037G1\023uM\021\012", "\037G1\023uM\020\012",
	        "\016_", "\037G1\023uN\030\012", "(M&\002`\031Z'\0312\\Z4\0373\031Lu\0202\023Eu\002(\031\010!\031/\020[u\033%\022]", "R", "R[2\017", "(G2\021,\031\010&\002!\010M", ":D \005(\\I;\022`\031P<\002", "(Z4\025%\\I9\037'\022E0\0304\\L0\033/",
	        "?G;\005/\020Mu\002/\023D", "/X9\0374\\{\0201m%\0103\037,\031[u\0249\\\\'\027#\031\0106\031$\031", "(M&\002", "5j\030V&\020G4\002`\010M&\002", "1G'\023", "4G:\035", "8M#\023,\023X0\004", ".I<\005%\\\\0\0054\\M'\004/\016",
	        "0G:\0355\014\006{X", "0G:\0355\014", "?i\0315\0250i\0013\004", "(G2\021,\031\010&\002!\010MoV/\032N", "(G2\021,\031\010&\002!\010MoV/\022", "1m\024%\025.m\021", "?G9\003-\022[u\002/\\D:\031+\\]%L", "YOu[~\\\0152"
	    };
	    String[] decoded = new String[encoded.length];
	    for (int index = 0; index < encoded.length; index++) {
	        char[] chars = encoded[index].toCharArray();
	        for (int position = 0; position < chars.length; position++) {
	            int mask;
	            // The mask depends only on the character's position modulo 5, so the same five
	            // values repeat along every string.
	            switch (position % 5) {
	                case 0:
	                    mask = 124;
	                    break;
	                case 1:
	                    mask = 40;
	                    break;
	                case 2:
	                    mask = 85;
	                    break;
	                case 3:
	                    mask = 118;
	                    break;
	                default:
	                    mask = 64;
	                    break;
	            }
	            // XOR undoes itself, so storing a new text means masking each character with the
	            // mask for its position.
	            chars[position] = (char) (chars[position] ^ mask);
	        }
	        // Decoded texts are interned, so equal strings share one instance.
	        decoded[index] = new String(chars).intern();
	    }
	    strings = decoded;
	}
}
