/*
 * Copies a series of three samples into RecordHeader3 along with row, column and layer keys. The
 * test checks that each value comes back as bias plus scale times its stored sample. The record is
 * then written at an offset into a ByteBuffer and read back unchanged. A record with no values
 * reads back with a zero count and null samples.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class RecordHeader3Test {
	@Test
	void sortRecordCopiedFromASeriesRoundTripsThroughABuffer() {
		DataSeries2 series = new DataSeries2();
		series.setValues(new float[] { 1, 3, 5 }, 3);
		RecordHeader3 out = new RecordHeader3(3);
		out.copyFrom(7, 8, 2, series);
		assertEquals(3, out.valueCount);
		// The bias 3 is the midpoint of the values 1 to 5.
		assertEquals(3f, out.bias);
		// the samples come back within one step of the scale
		for (int i = 0; i < 3; i++)
			assertEquals(1 + 2 * i, out.bias + out.scale * out.samples[i], out.scale);

		// The buffer holds two records of a header plus 6 sample bytes, 2 bytes for each of the
		// three samples; writing into the second slot checks that the offset is used.
		ByteBuffer buffer = ByteBuffer.allocate(2 * (RecordHeader3.HEADER_SIZE + 6));
		int p = RecordHeader3.HEADER_SIZE + 6;
		out.writeTo(buffer, p);
		RecordHeader3 in = new RecordHeader3(0);
		in.readFrom(buffer, p);
		assertEquals(7, in.rowKey);
		assertEquals(8, in.columnKey);
		assertEquals(2, in.layerKey);
		assertEquals(out.scale, in.scale);
		assertEquals(out.weight, in.weight);
		assertArrayEquals(out.samples, in.samples);
	}

	@Test
	void aRecordWithoutValuesHasNoSamples() {
		ByteBuffer buffer = ByteBuffer.allocate(RecordHeader3.HEADER_SIZE);
		new RecordHeader3(0).writeTo(buffer, 0);
		// The count of 4 given to the reader gives way to the zero count stored in the buffer.
		RecordHeader3 in = new RecordHeader3(4);
		in.readFrom(buffer, 0);
		assertEquals(0, in.valueCount);
		assertNull(in.samples);
	}
}
