/*
 * Groups the table rows that have a positive value into square grid cells by their x/y
 * coordinates, then builds a depth trend for each cell with enough samples and stores it in the
 * calibration model. execute reads a column name and cell size and clamps them. accumulateSamples
 * then creates the cells and records their stats, and prepareCells selects the cells with enough
 * samples and allocates their depth bins. Five rounds of accumulateWeighted follow, each driven by
 * a fresh binWeights array, before the well-filled bins of each selected cell are written out. All
 * passes share the cells cache, binWeights, cellSize and binWidth, and every failure sets
 * errorMessage and failed.
 */
import java.util.ArrayList;

public class HeatGridTask extends Task2
{
	public HeatGridTask()
	{
		active = true;
		title = STRINGS[5];
		modal = true;
		capacity = 512;
	}
	
	
	/**
	 * Cells are keyed by integer grid coordinates and created on demand by getCell, so the same
	 * cells persist through every pass and round.
	 */
	protected Cache<WeightedBuffer> cells = new Cache<>();
	
	
	/**
	 * Rounds each coordinate to the nearest multiple of cellSize, so with cellSize 5000 an x of
	 * 7400 maps to column 1 and an x of 7600 to column 2. An unknown key gets a new cell holding
	 * the snapped x in minValue and the snapped y in maxValue, which execute later hands to
	 * setOrigin. On any exception it logs and returns null.
	 */
	protected WeightedBuffer getCell(double x, double y)
	{
		try
		{
			int cx = (int)Math.round(x / cellSize);
			int cy = (int)Math.round(y / cellSize);

			if (cells.contains(cx, cy))
			{
				return cells.get(cx, cy);
			}
			else
			{
				WeightedBuffer cell = new WeightedBuffer(this);
				
				cell.minValue = cx * cellSize;
				cell.maxValue = cy * cellSize;
				
				cells.put(cell, cx, cy);
				
				return cell;
			}
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
		
		return null;
	}
	
	
	protected String dataColumn = "";
	/**
	 * These defaults are replaced in execute by the clamped user choice before any pass runs;
	 * binWidth is the depth span of one bin.
	 */
	protected double cellSize = 5e3f;
	protected double binWidth = 1e3f;
	/**
	 * Holds one scale per depth bin. prepareCells sizes it, and execute refills it before every
	 * round; a larger scale makes the weighting in accumulateWeighted more tolerant of deviations.
	 */
	protected double[] binWeights;

	// strings are kept XOR-encoded with a five-step rolling key
	private static final String[] STRINGS = decode(new String[] {
		"\005\0309!\014&\024>!D\"\034#5Dw\031p)\002rX4", "\026\034$'D1\022<3\011<", "$\034<3\001", "\021\030<*D!\024*#Dz\020y", "\021\022<*\0011\0119(\003r\0161+\024>\030#", "\020\0109*\000r\020?0\001=\010$f\020 \030>\"\027", "\021\030<*Dw\031|c\000h]u\"D!\034=6\0107\016|f\0007\015$.Dw\031|f\0113\005pc\000", "\006\022?f\0027\012p5\005?\015<#\027rUcvTb]>#\0016\0304f\015<]?(\001r\0365*\010{"
	});
	
	
	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, and each
	 * result is interned.
	 */
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				
				switch (i % 5)
				{
					case 0: key = 82; break;
					case 1: key = 125; break;
					case 2: key = 80; break;
					case 3: key = 70; break;
					default: key = 100; break;
				}
				
				chars[i] = (char) (chars[i] ^ key);
			}
			
			decoded[n] = new String(chars).intern();
		}
		
		return decoded;
	}

	/**
	 * First pass: creates a cell for every row with a positive value and records in each cell its
	 * sample count in index, its deepest depth in total and its largest value in sum. prepareCells
	 * relies on these to size the bins and select cells.
	 */
	protected boolean accumulateSamples(StatusSink status) 
	{
		try
		{
			status.setHint(STRINGS[4]);
			
			DataTable2 dataTable = AppContext2.getInstance().getTable();
			DataTable2 coordTable = Geometry.coordTable;
			int valueCol = dataTable.getColumnIndex(dataColumn);

			// compute counts
			for (int row = 0; row < dataTable.getRowCount(); row++)
			{
				float value = dataTable.getFloat(row, valueCol);
				
				if (value > 0)
				{
					double x = coordTable.getDouble(row, Geometry.xCol);
					double y = coordTable.getDouble(row, Geometry.yCol);
					double depth = coordTable.getFloat(row, Geometry.depthCol);

					WeightedBuffer cell = getCell(x, y);

					cell.index++;
					cell.total = Math.max(cell.total, depth);
					cell.sum = Math.max(cell.sum, value);
				}

				try
				{
					// Progress is reported at row 0 and then every 100000 rows.
					if ((row % 100000) == 0)
					{
						status.setRatio(100.0 * row / dataTable.getRowCount());
					}
				}
				catch (Exception error)
				{
					throw error;
				}
			}
			
			return true;
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
			
			errorMessage = error.getMessage();
			failed = true;
		}
		
		return false;
	}
	
	
	protected boolean accumulateWeighted(StatusSink status)
	{
		try
		{
			DataTable2 dataTable = AppContext2.getInstance().getTable();
			DataTable2 coordTable = Geometry.coordTable;
			int valueCol = dataTable.getColumnIndex(dataColumn);

			ArrayList<WeightedBuffer> cellList = cells.values();

			// Every cell is reset before the pass, and index, total and sum are rebuilt alongside
			// the bin sums.
			for (WeightedBuffer cell : cellList)
			{
				cell.reset();
			}
			
			// compute counts
			for (int row = 0; row < dataTable.getRowCount(); row++)
			{
				float value = dataTable.getFloat(row, valueCol);
				
				if (value > 0)
				{
					double x = coordTable.getDouble(row, Geometry.xCol);
					double y = coordTable.getDouble(row, Geometry.yCol);
					double depth = coordTable.getFloat(row, Geometry.depthCol);

					WeightedBuffer cell = getCell(x, y);

					// Only cells marked by prepareCells take part in the bin accumulation.
					if (cell.dirty)
					{
						// Depth 2500 with binWidth 1000 lands in bin 2. values[bin] is read as the
						// current estimate, and a sample's weight falls with its distance from it
						// in binWeights units: value 120, estimate 100 and scale 40 give diff 0.5
						// and weight 0.8.
						int bin = (int)(depth / binWidth);
						double sampleValue = cell.values[bin];
						double diff = Math.abs(value - sampleValue) / binWeights[bin];
						double weight = 1.0 / (1.0 + diff * diff);
						
						cell.counts[bin]++;
						cell.sums[bin] += weight * value;
						cell.weights[bin] += weight;
					}

					cell.index++;
					
					// registering value stats
					cell.total = Math.max(cell.total, depth);
					cell.sum = Math.max(cell.sum, value);
				}

				try
				{
					if ((row % 100000) == 0)
					{
						status.setRatio(100.0 * row / dataTable.getRowCount());
					}
				}
				catch (Exception error)
				{
					throw error;
				}
			}
			
			// finish bins
			for (WeightedBuffer cell : cellList)
			{
				cell.computeRatios();
			}
			
			return true;
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
			
			errorMessage = error.getMessage();
			failed = true;
		}
		
		return false;
	}
	
	
	/**
	 * Fails the task when no cell reaches 3000 samples. Otherwise a cell is marked dirty when it
	 * has at least thres samples; for example, maxCount 12000 gives thres 4000. The bin count adds
	 * 2 to the whole bins in the deepest depth, so maxTotal 7400 with binWidth 1000 gives 9 bins,
	 * which covers every depth up to maxTotal.
	 */
	protected boolean prepareCells()
	{
		try
		{
			// compute range and allocate
			double maxTotal = 0;
			double maxSum = 0;
			int maxCount = 0;
			
			ArrayList<WeightedBuffer> cellList = cells.values();

			for (WeightedBuffer cell : cellList)
			{
				maxTotal = Math.max(maxTotal, cell.total);
				maxSum = Math.max(maxSum, cell.sum);
				maxCount = Math.max(maxCount, cell.index);
System.out.println(String.format(STRINGS[6], (int)cell.minValue, (int)cell.maxValue, cell.index, (int)cell.total, (int)cell.sum));
			}
			
			if (maxCount < 3000)
			{
				errorMessage = STRINGS[7];
				failed = true;
				
				return false;
			}
			
			int thres = Math.max(3000, maxCount / 3);
			int bins = 2 + (int)(maxTotal / binWidth);

			for (WeightedBuffer cell : cellList)
			{
				cell.dirty = (cell.index >= thres);
				cell.allocate(bins);
			}

			binWeights = new double[bins];
			
			return true;
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
			
			errorMessage = error.getMessage();
			failed = true;
		}
		
		return false;
	}
	
	
	/**
	 * The order matters: accumulateSamples must create the cells before prepareCells allocates
	 * bins, and binWeights must exist before any weighted round.
	 */
	@Override
	public boolean execute(StatusSink status) 
	{
		try
		{
			dataColumn = Dialogs.prompt(STRINGS[1], STRINGS[2]);
			cellSize = Dialogs.pick(STRINGS[3], 1e3);
			
			AppContext context = AppContext.getInstance();
			
			try
			{
				// Large grids allow cells from 1000 to 10000 with 1000-wide bins, while other
				// grids allow 200 to 3000 with 300-wide bins.
				if (context.isLargeGrid())
				{
					cellSize = Math.max(cellSize, 1e3f);
					cellSize = Math.min(cellSize, 10e3f);
					binWidth = 1e3f;
				}
				else
				{
					cellSize = Math.max(cellSize, 200);
					cellSize = Math.min(cellSize, 3e3f);
					binWidth = 300;
				}
			}
			catch (Exception error)
			{
				throw error;
			}
			
			if (!accumulateSamples(status))
			{
				return false;
			}
			
			if (!prepareCells())
			{
				return false;
			}
			
			int round = 0;
			int rounds = 5;
			
			while (++round <= rounds)
			{
				status.setHint(String.format(STRINGS[0], round, rounds));
				
				// Round 1 uses a huge scale, so every weight is nearly 1. Later rounds use a scale
				// that rises with bin index and shrinks with the round: round 2 with 10 bins gives
				// delta 250, so bin 0 gets 55 and bin 9 gets 280.
				if (round == 1)
				{
					for (int i = 0; i < binWeights.length; i++)
					{
						binWeights[i] = 10e3f * 1e3f;
					}
				}
				else
				{
					double delta = 500.0 / round;
					
					for (int i = 0; i < binWeights.length; i++)
					{
						binWeights[i] = 30 + (i + 1) * delta / binWeights.length;
					}
				}
				
				if (!accumulateWeighted(status))
				{
					return false;
				}
			}
			
			// build model
			Calibration model = context.getCalibration();
			model.reset();
			
			// These arrays are reused for every cell; only the first index entries, passed along
			// with the count, belong to the current cell.
			float values[] = new float[binWeights.length];
			float samples[] = new float[binWeights.length];
			
			for (WeightedBuffer cell : cells.values())
			{
				if (cell.dirty)
				{
					// save trend
					int index = 0;
					
					try
					{
						for (int i = 0; i < binWeights.length; i++)
						{
							// Only bins with more than 30 samples are exported, each at its center
							// depth: bin 2 with binWidth 300 gives 750.
							if (cell.counts[i] > 30)
							{
								values[index] = 0.5f + i;
								values[index] *= (float) binWidth;
								samples[index] = (float) cell.values[i]; 
								
								index++;
							}
						}
						
						if (index > 0)
						{
							model.setOrigin(cell.minValue, cell.maxValue);
							model.setSamples(index, values, samples);
						}
					}
					catch (Exception error)
					{
						throw error;
					}
				}
			}
			
			// update model boundary
			model.setBoundary(context.getBoundary());
			
			// send modification reason
			EventBus.post(EventType.MoveoutTrendModified, null, null);
			
			return true;
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
			
			errorMessage = error.getMessage();
			failed = true;
		}
		
		return false;
	}
}
