import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ChunkReader2 reads ExternalMerger's run files chunk by chunk while the runs are merged:
// at most chunkRecordCount records of recordSize bytes each time, then 0 at the end.
public class ChunkReader2Test {

	@TempDir
	File dir;

	@Test
	public void readsARunFileInChunks() throws Exception {
		File run = new File(dir, "run1");
		RandomAccessFile out = new RandomAccessFile(run, "rw");
		// Ten 8-byte records: the record index, then 100 plus the index.
		for (int i = 0; i < 10; i++) {
			out.writeInt(i);
			out.writeInt(100 + i);
		}
		out.close();
		ExternalMerger merger = new ExternalMerger("shot", null);
		merger.recordSize = 8;
		merger.chunkRecordCount = 4;
		ChunkReader2 chunk = new ChunkReader2(merger);
		chunk.path = run.getPath();
		// The buffer holds exactly chunkRecordCount records: 4 × 8 bytes.
		chunk.buffer = ByteBuffer.allocate(4 * 8);
		chunk.totalRecords = 10;
		int[] sizes = new int[4];
		for (int i = 0; i < 4; i++) {
			chunk.readChunk();
			sizes[i] = chunk.chunkSize;
			if (chunk.chunkSize > 0)
				assertEquals(4 * i, chunk.buffer.getInt(0)); // the chunk's first record
		}
		// Ten records read four at a time give 4, 4 and 2, then 0 once the file is used up.
		assertArrayEquals(new int[] { 4, 4, 2, 0 }, sizes);
	}
}
