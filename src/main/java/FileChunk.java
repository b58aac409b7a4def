/*
 * Plain holder tying a byte buffer, an open file and its name, size and offset to the merger that
 * owns it.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileChunk {
	final ExternalMerger owner;
	public ByteBuffer buffer;
	public RandomAccessFile file;
	public int size;
	public int offset;
	public String fileName;

	protected FileChunk(ExternalMerger parent) {
		owner = parent;
	}
}
