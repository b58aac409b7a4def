import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

// Writes small SEG-Y files for the page tests: a 3600-byte file header (sample interval,
// sample count, format code) and traces of a 240-byte header plus samples.
class SegyFiles {
	static final int SAMPLES = 10;

	// `traces` traces; trace i has sequence number i+1 at byte 1, X = 1000 + 10 i at byte 181,
	// Y = 2000 + 20 i at byte 185, delay 4 i at byte 109 and samples i + k/10
	static File write(File dir, String name, int format, int traces) throws Exception {
		File f = new File(dir, name);
		// Format 3 is written as 2-byte samples; every other format as 4-byte floats.
		int sampleSize = format == 3 ? 2 : 4;
		try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
			ByteBuffer head = ByteBuffer.allocate(3600);
			// Absolute offsets into the 3600-byte file header; bytes not set stay zero.
			head.putShort(3216, (short) 2000);
			head.putShort(3220, (short) SAMPLES);
			head.putShort(3224, (short) format);
			out.write(head.array());
			for (int i = 0; i < traces; i++) {
				ByteBuffer t = ByteBuffer.allocate(240 + SAMPLES * sampleSize);
				// The byte positions above count from 1 and ByteBuffer offsets from 0, so byte 1
				// is 0 and byte 181 is 180.
				t.putInt(0, i + 1);
				t.putInt(180, 1000 + 10 * i);
				t.putInt(184, 2000 + 20 * i);
				t.putShort(108, (short) (4 * i));
				for (int k = 0; k < SAMPLES; k++)
					if (sampleSize == 4)
						t.putFloat(240 + 4 * k, i + k / 10f);
					else
						t.putShort(240 + 2 * k, (short) k);
				out.write(t.array());
			}
		}
		return f;
	}
}
