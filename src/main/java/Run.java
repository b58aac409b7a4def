import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// One sorted run of ExternalMerger: the first [count] records of the merger's in-memory
// buffers, sorted by their two keys and written to the run file tempDir + prefix + number.
public class Run {

	public String path;
	public int count;

	public Run(ExternalMerger owner, String prefix, int number, int count) throws Exception {
		this.count = count;
		FileUtil.ensureDirectory(owner.tempDir);
		path = owner.tempDir + prefix + number;
		// Sorting a copy leaves owner.buffers in its order. count must not exceed the buffer
		// list's size.
		List<RecordHeader3> records = new ArrayList<RecordHeader3>(owner.buffers.subList(0, count));
		records.sort(Comparator.comparingInt((RecordHeader3 r) -> r.rowKey).thenComparingInt(r -> r.columnKey));
		// Record i starts at byte i * recordSize, so a size of 16 puts record 3 at byte 48.
		ByteBuffer buffer = ByteBuffer.allocate(count * owner.recordSize);
		for (int i = 0; i < count; i++)
			records.get(i).writeTo(buffer, i * owner.recordSize);
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		// Truncating first drops any longer tail already in a file at this path.
		file.setLength(0);
		file.write(buffer.array());
		file.close();
	}
}
