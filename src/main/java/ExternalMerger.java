import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalMerger extends Task2 {

	public int mode = 2;
	
	public String firstKeyColumn = null;
	public String secondKeyColumn = null;
	
	protected String baseDir = "";
	protected String outputPath = "";
	protected String indexPath = "";
	protected String tempDir = "";
	
	// Maximum key length of the records.
	protected int maxLength = 0;
	
	// Size of one logical sorted record.
	protected int recordSize = 0;
	
	// In-memory buffer size in bytes, a multiple of the record size.
	protected int bufferSize;
	
	// In-memory slots used while creating sorted run files.
	protected ArrayList<RecordHeader3> buffers = new ArrayList<RecordHeader3>();
	protected ByteBuffer readBuffer;
	
	// Number of rows in the source DataTable2.
	protected long totalCount;
	protected long totalWork;
	protected long workDone = 0;
	
	// Sequential writer for creating the sorted output files.
	protected int outputBufferSize;
	protected int outputRecordLimit;
	protected FileChunk outputChunk = new FileChunk(this);
	
	// Sequential reader buffers used while merging several runs at once.
	protected int chunkBufferSize;
	protected int chunkRecordCount;
	protected ArrayList<ChunkReader2> chunkList = new ArrayList<ChunkReader2>();
	protected ArrayList<Run> runList = new ArrayList<Run>();
	
	public ExternalMerger(String firstKey, String secondKey) {
		try {
			this.firstKeyColumn = firstKey;
			if (secondKey == null) {
				mode = 1;
				secondKeyColumn = null;
			}
			else {
				mode = 2;
				secondKeyColumn = secondKey;
			}
			active = true;
			title = ExternalMerger.strings[16];
			modal = false;
			capacity = 1024;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void measureMaxRecordSize(StatusSink dop) throws Exception {
		try {
			AppContext2 appContext = AppContext2.getInstance();
			
			ArrayList<TreeNodeData> locHeader = appContext.getHeaders();
			
			// Determine the maximum key length of the records.
			maxLength = 0;
			for (TreeNodeData node: locHeader) {
				maxLength = Math.max(node.parent.getLength(), maxLength);
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);			
			throw e;
		}		
	}
	
	public void buildInitialRuns(StatusSink dop) throws Exception {
		try {
			AppContext2 appContext = AppContext2.getInstance();
			DataTable2 table = appContext.getTable();
			totalCount = table.getRowCount();
			int bufferFill = 0;
			int bufferSortCount = 1000;
			int totalCountSorted = 0;
			int runNumber = 1;
			DataSet dataSet = new DataSet();
			dop.setHint(ExternalMerger.strings[12]);
			for (int row = 0; !cancelled && row < table.getRowCount(); row = row + bufferSortCount) {
				dop.setRatio(100.0 * row / table.getRowCount());
				dataSet.reset(false);
				System.gc();
				System.gc();
				appContext.loadRows(dataSet, row, bufferSortCount, true);
				
				int p1 = dataSet.getSchema().getColumnIndex(table.getName(), this.firstKeyColumn);
				int p2 = -9999;
				if (this.mode == 2) {
					p2 = dataSet.getSchema().getColumnIndex(table.getName(), this.secondKeyColumn);
				}
				
				for (int i = 0; i < dataSet.getRecordCount(); i = i + 1) {
					Record record = dataSet.getRecord(i);
					
					// Overall row index in the original data table.
					int rowIndex = row + i;
					
					// Sort keys of this record.
					int key0 = record.getValues().getInt(p1);
					int key1 = 0;
					if (p2 >= 0) {
						key1 = record.getValues().getInt(p2);
					}
					
					// Add the record to this buffer.
					buffers.get(bufferFill).copyFrom(key0, key1, rowIndex, record.getSeries());
					bufferFill = bufferFill + 1;
					
					// If the fixed-size in-memory buffer is full, turn it into a run.
					if (bufferFill >= buffers.size()) {
						totalCountSorted = totalCountSorted + bufferFill;
						Run run = new Run(this, ExternalMerger.strings[14], runNumber, bufferFill);
						runList.add(run);
						bufferFill = 0;
						runNumber = runNumber + 1;
					}
				}
			}
			// If the final in-memory buffer still contains records, turn it into a run.
			if (bufferFill > 0) {
				totalCountSorted = totalCountSorted + bufferFill;
				Run run = new Run(this, ExternalMerger.strings[14], runNumber, bufferFill);
				runList.add(run);
				runNumber = runNumber + 1;
			}
			System.out.println(ExternalMerger.strings[13] + totalCountSorted);
			
		}
		catch (Exception e) {
			ErrorLogger.log(e);			
			throw e;
		}
	}
		
	public void mergeChunks(ArrayList<ChunkReader2> chunkList, StatusSink dop) throws Exception {
		try {
			// Number of records read totally from the chunk files.
			int recordsRead = 0;
			
			// Number of records written totally to output file.
			int recordsWritten = 0;
			
			// Count the total number of records to be processed.
			for (ChunkReader2 chunk: chunkList) {
				chunk.file = new RandomAccessFile(chunk.path, ExternalMerger.strings[1]);
				chunk.totalRecords = (int) (chunk.file.length() / recordSize);
				chunk.file.close();
				chunk.recordsRead = 0;
				chunk.readChunk();
				
				recordsRead = recordsRead + chunk.totalRecords;
			}
			
			// Prepare output buffer.
			outputChunk.offset = 0;
			outputChunk.file = new RandomAccessFile(outputChunk.fileName, ExternalMerger.strings[1]);
			outputChunk.file.setLength(0);
			
			// Remove potential empty chunks.
			for (int i = chunkList.size() - 1; i >= 0; i = i - 1) {
				ChunkReader2 chunk = chunkList.get(i);
				if (chunk.chunkSize < 1) {
					chunkList.remove(i);
				}
			}
			
			while (chunkList.size() > 0) {
				// Find the chunk whose current record has the lowest keys.
				int lowestChunk = -9999;
				int lowestA = Integer.MAX_VALUE;
				int lowestB = Integer.MAX_VALUE;
				
				for (int i = chunkList.size() - 1; i >= 0; i = i - 1) {
					ChunkReader2 chunk = chunkList.get(i);
					if (chunk.chunkSize > 0 && chunk.readPosition < chunk.chunkSize) {
						int offset = chunk.readPosition * recordSize;
						int key0 = chunk.buffer.getInt(offset + 0);
						int key1 = chunk.buffer.getInt(offset + 4);
						if (key0 < lowestA) {
							lowestA = key0;
							lowestB = key1;
							lowestChunk = i;
						}
						else if (key0 == lowestA && key1 < lowestB) {
							lowestB = key1;
							lowestChunk = i;
						}

					}
				}
				if (lowestChunk < 0) {
					throw new Exception(ExternalMerger.strings[2]);
				}

				
				// Get the record of the current chunk.
				ChunkReader2 chunk = chunkList.get(lowestChunk);
				int sourceOffset = chunk.readPosition * recordSize;
				int targetOffset = outputChunk.offset * recordSize;
				
				// Just copy bytes without interpreting them.
				byte[] sourceBuffer = chunk.buffer.array();
				byte[] targetBuffer = outputChunk.buffer.array();
				for (int i = 0; i < recordSize; i = i + 1) {
					targetBuffer[i + targetOffset] = sourceBuffer[i + sourceOffset];
				}
				
				// Advance to the next position in the output file.
				outputChunk.offset = outputChunk.offset + 1;
				
				// Buffer full => write to the output file.
				if (outputChunk.offset >= outputRecordLimit) {
					if (cancelled) {
						return;
					}
					
					recordsWritten = recordsWritten + outputChunk.offset;
					outputChunk.file.write(outputChunk.buffer.array(),0,outputBufferSize);
					
					// Set process bar.
					workDone = workDone + outputChunk.offset;
					dop.setRatio(100.0 * workDone / totalWork);
					
					outputChunk.offset = 0;
				}
						
				// Advance to the next position in this chunk buffer.
				chunk.readPosition = chunk.readPosition + 1;
				
				for (int i = chunkList.size() - 1; i >= 0; i = i - 1) {

					chunk = chunkList.get(i);
					
					// If the current chunk buffer has been processed completely, read the next bytes from this file.
					if (chunk.readPosition >= chunk.chunkSize) {
						chunk.readChunk();
					}
					
					// The current chunk file has been exhausted => remove the current chunk buffer.
					if (chunk.chunkSize < 1) {
						chunkList.remove(i);
					}
				}
			}		
			
			
			// If the output buffer contains still unwritten data, write it to the output file.
			if (outputChunk.offset > 0) {
				recordsWritten = recordsWritten + outputChunk.offset;
				outputChunk.file.write(outputChunk.buffer.array(),0,outputChunk.offset * recordSize);
				
				// Set process bar.
				workDone = workDone + outputChunk.offset;
				dop.setRatio(100.0 * workDone / totalWork);
				
				outputChunk.offset = 0;
			}
			
			// Close output file.
			outputChunk.file.close();
			
			if (recordsWritten != recordsRead) {
				throw new Exception(ExternalMerger.strings[0]);
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	protected ChunkReader2 getChunk(int index) throws Exception {
		try {
			while (index >= chunkList.size()) {
				ChunkReader2 chunk = new ChunkReader2(this);
				chunk.buffer = ByteBuffer.allocate(chunkBufferSize);
				chunkList.add(chunk);
			}
			return chunkList.get(index);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	public void mergeRunsInOnePass(StatusSink dop) throws Exception {
		try {			
			totalWork = totalCount;
			
			// Readers for all run files.
			ArrayList<ChunkReader2> chunkList = new ArrayList<ChunkReader2>();
			
			for (int i = 0; i < runList.size(); i = i + 1) {
				ChunkReader2 chunk = getChunk(i);
				chunk.path = runList.get(i).path;
				chunkList.add(chunk);
			}
			
			// Merge chunks and write the sorted result to the target file.
			outputChunk.fileName = outputPath;
			mergeChunks(chunkList, dop);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	public void mergeRunsInGroups(StatusSink dop) throws Exception {
		try {
			// Readers for the files merged in one step.
			ArrayList<ChunkReader2> chunkList = new ArrayList<ChunkReader2>();
			
			// In the first step, merge groups of runs into partial files.
			int groupIndex = 0;
			ArrayList<String> partialName = new ArrayList<String>();
			
			// The group size is the square root of the number of runs.
			int groupSize = ((int) Math.sqrt(runList.size()));
			
			// Two passes => each record is processed twice.
			totalWork = 2 * totalCount;
			
			for (int i = 0; i < runList.size(); i = i + groupSize) {
				chunkList.clear();

				for (int j = 0; j < groupSize; j = j + 1) {
					int indexTemp = i + j;
					if (i + j < runList.size()) {
						ChunkReader2 chunk = getChunk(j);
						chunk.path = runList.get(indexTemp).path;
						chunkList.add(chunk);
					}
				}
				
				// Merge chunks and write the sorted result to a partial file.
				outputChunk.fileName = tempDir + "" + ExternalMerger.strings[11] + Integer.toString(i);
				
				partialName.add(outputChunk.fileName);
				i = i + chunkList.size() - groupSize;
				mergeChunks(chunkList, dop);
			}
			
			// In the second step, merge all partial files to one file.
			for (int i = 0; i < partialName.size(); i = i + 1) {
				ChunkReader2 chunk = getChunk(i);
				chunk.path = partialName.get(i);
				chunkList.add(chunk);
			}
			
			// Merge chunks and write the sorted result to the target file.
			outputChunk.fileName = outputPath;
			mergeChunks(chunkList, dop);
		}
		catch (Exception e) {
			ErrorLogger.log(e);			
			throw e;
		}
	}
	
	public void buildIndex(StatusSink dop) throws Exception {
		try {
			AppContext2.getInstance();
			
			// Open sorted output file.
			RandomAccessFile file = new RandomAccessFile(outputPath,ExternalMerger.strings[1]);
			int count = (int) (file.length() / recordSize);
			
			// Check the output file.
			if (totalCount != count) {
				System.out.println(ExternalMerger.strings[17]);
			}
			
			// Read sorted file also in segments.
			int rowsProcessed = 0;
			int rowsLimit = (bufferSize / recordSize);
			int bufferSizeTemp = rowsLimit * recordSize;

			RecordHeader2 h = null;
			boolean first = true;
			Cache nodeCache = new Cache();
			
			while(!cancelled && rowsProcessed < count) {
				
				
				int readRows = Math.min(count - rowsProcessed,rowsLimit);
				file.read(readBuffer.array(),0,readRows * recordSize);
				
				for (int i = 0; i < readRows; i = i + 1) {
					int offset = i * recordSize;
					
					// Extract the two key integers.
					int key0 = readBuffer.getInt(offset + 0);
					int key1 = readBuffer.getInt(offset + 4);
					
					// Is this a new or still the same entry.
					if (first) {
						first = false;
						
						h = new RecordHeader2(key0,key1);
						h.flags = 1;
						h.timestamp = rowsProcessed + i;
						nodeCache.put(h, key0, key1);
					}
					else if (key0 == h.rows && key1 == h.cols) {
						h.flags = h.flags + 1;
					}
					else {
						// A new key pair must not have been seen before.
						if (nodeCache.contains(key0, key1)) {
							throw new Exception(ExternalMerger.strings[18]);
						}
						h = new RecordHeader2(key0,key1);
						h.flags = 1;
						h.timestamp = rowsProcessed + i;
						nodeCache.put(h, key0, key1);
					}
				}
				rowsProcessed = rowsProcessed + readRows;
				
				// Set process bar.
				dop.setRatio(100.0 * rowsProcessed / count);
			}
			file.close();
			
			// Write the header structure to the index file.
			ArrayList<RecordHeader2> headerList = nodeCache.values();
			RandomAccessFile indexFile = new RandomAccessFile(indexPath,ExternalMerger.strings[1]);
			indexFile.setLength(0);
			
			int versionNumber = 1000;
			indexFile.writeInt(versionNumber);
			
			if (versionNumber == 1000) {
				indexFile.writeInt(maxLength);
				indexFile.writeInt(recordSize);
				indexFile.writeInt(headerList.size());
				for (RecordHeader2 header: headerList) {
					header.writeTo(indexFile);
				}
			}
			indexFile.close();
		}
		catch (Exception e) {
			ErrorLogger.log(e);			
			throw e;
		}
	}
	
	@Override
	public boolean execute(StatusSink dop) {
		try {
			AppContext2 appContext = AppContext2.getInstance();
			
			// Base directory for all sort files.
			if (mode == 1) {
				baseDir = FileUtil.combine(appContext.getDataFolder(), ExternalMerger.strings[7] + firstKeyColumn);
			}
			else {
				baseDir = FileUtil.combine(appContext.getDataFolder(), ExternalMerger.strings[7] + firstKeyColumn + "" + secondKeyColumn);
			}
			tempDir = FileUtil.combine(baseDir, ExternalMerger.strings[5]);
			
			// Final output file names.
			outputPath = baseDir + "" + ExternalMerger.strings[4];
			indexPath = baseDir + "" + ExternalMerger.strings[3];
			
			// Determine the maximum key length of the records.
			measureMaxRecordSize(dop);
			if (maxLength < 1) {
				errorMessage = ExternalMerger.strings[8];
				failed = true;
				return false;
			}
			dop.setHint(ExternalMerger.strings[10]);
			
			// Size the in-memory buffer as a multiple of the record size.
			recordSize = 40 + 2 * maxLength;
			bufferSize = 60000000;
			int recordLimit = bufferSize / recordSize;
			bufferSize = recordLimit * recordSize;
			readBuffer = ByteBuffer.allocate(bufferSize);
			
			for (int x = 0; x < recordLimit; x = x + 1) {
				buffers.add(new RecordHeader3(maxLength));
			}
			
			// Scan the whole table and determine sorted segments.
			if (!cancelled) {
				buildInitialRuns(dop);
			}
			
			// Allocate the memory needed for sequential buffered reading.
			chunkBufferSize = 10000000;
			chunkRecordCount = chunkBufferSize / recordSize;
			chunkBufferSize = chunkRecordCount * recordSize;
			
			// Allocate the memory needed for sequential buffered writing.
			outputBufferSize = 40000000;
			outputRecordLimit = outputBufferSize / recordSize;
			outputBufferSize = outputRecordLimit * recordSize;
			
			// Initialize the buffer of the output chunk.
			outputChunk.buffer = ByteBuffer.allocate(outputBufferSize);
			
			// Merge chunks together.
			dop.setHint(ExternalMerger.strings[9]);
			
			if (runList.size() > 1) {
				// Merge sorted records.
				if (runList.size() <= 12) {
					// Only a few runs => only one merging pass is needed.
					if (!cancelled) {
						mergeRunsInOnePass(dop);
					}								
				}
				else if (runList.size() <= 300) {
					// Several runs but not too many => only two merging passes are needed.
					if (!cancelled) {
						mergeRunsInGroups(dop);
					}								
				}
				else {
					// Too many runs for two merging passes => nothing is merged.
					errorMessage = "Too many sorted runs to merge: " + runList.size();
					failed = true;
					FileUtil.deleteDirectory(tempDir);
					return false;
				}
			}
			else {
				FileUtil.copyFile(runList.get(0).path,outputPath);
			}

			// Build the index file for the sorted output file.
			dop.setHint(ExternalMerger.strings[6]);
			if (!cancelled) {
				buildIndex(dop);
			}
			
			// If cancelled, remove the output directory.
			if (cancelled) {
				FileUtil.deleteDirectory(baseDir);
			}
			
			// Remove the temporary directory, which contains 
			// all temporary files needed for merging the chunks.
			FileUtil.deleteDirectory(tempDir);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
		return true;
	}
	private static final String[] strings;
	static {
		String[] encoded = {
			"z\"\"*sL4a7dI#a$oLg67h\\3$+!L.'#dZ", "Z0", "f(a&i])*eiG+%6!Ig/ y\\g3 bG5%", "\007./!dPi#,o", "\0074.7uM#o'hF", "\\\",5", "j2()eA)&eu@\"a,oL\"9k/\006", "[(31^", "|/$euI%- !@&2eoGg\"*m]*/6!\\(a6nZ3", "e\"3\"hF a7tF4ok/",
			"{(31hF ok/", "\0077 7u", "z\" !hF a7n_4ok/", "z\"\"*sL4a6nZ3$!;\010", "\00754+", "", "{(31!\\&#)d\010%8ejM>a&nD2,+r", "{(31dLg',mMg2,{Mg%,gN\"36!N5.(!\\/$euI%- ", "c\"8eqI.3egG2/!!\\0(&d\010./eu@\"a6nZ3$!!N.- "
		};
		String[] s = new String[19];
		for (int k = 0; k < encoded.length; k++) {
			char[] data = encoded[k].toCharArray();
			for (int i = 0, m = data.length; i < m; i++)
				switch (i % 5) {
					case 0: data[i] ^= 40; break;
					case 1: data[i] ^= 71; break;
					case 2: data[i] ^= 65; break;
					case 3: data[i] ^= 69; break;
					default: data[i] ^= 1; break;
				}
			s[k] = new String(data).intern();
		}
		strings = s;
	}
}
