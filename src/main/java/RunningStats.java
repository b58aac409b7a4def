/*
 * Accumulates float values into a weight, a sum of absolute values, a sum and a sum of squares.
 * For version 1000 it stores them as one int and four doubles; other versions read or write
 * nothing. I/O errors are logged, not thrown.
 */
import java.io.RandomAccessFile;

public class RunningStats {
	public int count;

	/**
	 * Starts just above zero, so it is never zero before any value arrives; three values make it
	 * 3.00001.
	 */
	public double weight = 0.00001;
	public double absSum = 0.0;
	public double sum = 0.0;
	public double sumSquares = 0.0;

	public RunningStats(int count) {
		this.count = count;
	}

	public RunningStats(RandomAccessFile file, int version) {
		try {
			if (version == 1000) {
				count = file.readInt();
				weight = file.readDouble();
				absSum = file.readDouble();
				sum = file.readDouble();
				sumSquares = file.readDouble();
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	public void write(RandomAccessFile file, int version) {
		try {
			if (version == 1000) {
				file.writeInt(count);
				file.writeDouble(weight);
				file.writeDouble(absSum);
				file.writeDouble(sum);
				file.writeDouble(sumSquares);
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	public void accumulate(float value) {
		weight += 1.0;
		absSum += Math.abs(value);
		sum += value;
		// The square is computed in float before it is added to the double sum.
		sumSquares += value * value;
	}
}
