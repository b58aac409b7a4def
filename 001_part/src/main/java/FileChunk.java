import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileChunk {
	final ExternalMerger owner;
	public ByteBuffer buf;
	public RandomAccessFile raf;
	public int size;
	public int offset;
	public String tempFileName;

	protected FileChunk(ExternalMerger parent) {
		owner = parent;
	}
}
