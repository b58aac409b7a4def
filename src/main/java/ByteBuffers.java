import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// A pool of reusable byte buffers, one a slot: a slot's buffer grows to the largest size
// asked of it and is handed back cleared, big-endian, with its limit at the size asked.
public class ByteBuffers {

	/**
	 * There are 16 slots, so slot must be 0 to 15. Callers using the same slot get the same
	 * buffer.
	 */
	private static final ByteBuffer[] slots = new ByteBuffer[16];

	public static synchronized ByteBuffer allocate(int slot, int size) {
		ByteBuffer buffer = slots[slot];
		// A buffer only grows. A smaller request reuses the larger buffer with its limit lowered.
		if (buffer == null || buffer.capacity() < size)
			slots[slot] = buffer = ByteBuffer.allocate(size);
		buffer.clear();
		buffer.limit(size);
		buffer.order(ByteOrder.BIG_ENDIAN);
		return buffer;
	}
}
