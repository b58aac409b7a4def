/*
 * Writes a text file to outputPath. For each row of the primary table whose visible column has a
 * value, it writes one header line with the row's number, coordinates and two optional columns,
 * followed by one line per record of the data set loaded for that number. When useGrid is set,
 * applyCurves first rewrites each record's value column using two curve models built from the
 * three thresholds, baseline and floor. Progress is reported for every row, and cancellation stops
 * the export after the current row.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class TrendExportTask extends Task2
{
	public String outputPath;
	
	/**
	 * The thresholds serve as both the curve knots and the divisors in applyCurves, while baseline
	 * and floor set the second slope of each curve.
	 */
	public boolean useGrid = false;
	public double lowThreshold = 3e3f;
	public double midThreshold = 6e3f;
	public double highThreshold = 8e3f;
	public double baseline = 0;
	public double floor = -600;

	protected CurveModel curveA = new CurveModel();
	protected CurveModel curveB = new CurveModel();

	// strings are kept XOR-encoded with a five-step rolling key
	private static final String[] STRINGS = decode(new String[] {
		"W\027(P\013fO,M\034|\013+", "s\002(S\020f\032<Z", "f\035=Q\035", "h", "f\0359\\\034", "v\012(K\021", "`\012+J\025f", "\u007f\000<Z\025", "~\016,", "|\0325]\034`", "`\012<", "?O", "~\016!Z\013", "B \021q-2", "u\035=Z\027", "2O", "~\0006", "@\012+J\025fO?M\026g\037"
	});
	
	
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
					case 0: key = 18; break;
					case 1: key = 111; break;
					case 2: key = 88; break;
					case 3: key = 63; break;
					default: key = 121; break;
				}
				
				chars[i] = (char) (chars[i] ^ key);
			}
			
			decoded[n] = new String(chars).intern();
		}
		
		return decoded;
	}

	
	public TrendExportTask()
	{
		active = true;
		title = STRINGS[0];
		modal = false;
		capacity = 512;
	}
	
	
	@Override
	protected void init()
	{
	}
	
	
	/**
	 * For each record, curve A takes its first slope from one column and curve B from another,
	 * both offset by baseline, and both share the second slope baseline minus floor. Each curve is
	 * then evaluated at 1 and 2. The stored value is the smallest of three candidates: value times
	 * 1000 divided by each threshold, with the second raised by the two evaluate(1) terms and the
	 * third by the two evaluate(2) terms. With value 6 and thresholds 3000 and 6000, the first two
	 * scaled parts are 2 and 1. An error is logged and leaves the earlier records already
	 * rewritten.
	 */
	protected void applyCurves(DataSet dataset)
	{
		try
		{
			curveA.pointCount = 2;
			curveA.knots[0] = lowThreshold;
			curveA.knots[1] = midThreshold;
			curveA.knots[2] = highThreshold;
			
			curveB.pointCount = 2;
			curveB.knots[0] = lowThreshold;
			curveB.knots[1] = midThreshold;
			curveB.knots[2] = highThreshold;
			
			int indexDepth = dataset.getSchema().getColumnIndex(STRINGS[4], STRINGS[5]);
			int indexSlopeC = dataset.getSchema().getColumnIndex(STRINGS[4], STRINGS[3]);
			int indexVelocity = dataset.getSchema().getColumnIndex(STRINGS[7], STRINGS[5]);
			int indexSlopeA = dataset.getSchema().getColumnIndex(STRINGS[7], STRINGS[3]);
			int indexValue = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[2]);
			int indexSource = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[1]);
			
			for (int i = 0; i < dataset.size(); i++)
			{
				Column column = dataset.getRecord(i).getValues();
				
				float value = (float) column.getDouble(indexSource);
				
				double slopeA = column.getDouble(indexSlopeA) - baseline;
				
				curveA.slopes[0] = slopeA;
				curveA.slopes[1] = baseline - floor;
				
				float trendA = (float) curveA.evaluate(1);
				float baseA = (float) curveA.evaluate(2);
				
				double slopeB = column.getDouble(indexSlopeC) - baseline;
				
				curveB.slopes[0] = slopeB;
				curveB.slopes[1] = baseline - floor;

				float trendB = (float) curveB.evaluate(1);
				float baseB = (float) curveB.evaluate(2);
				
				float trendAmp = 1000.0f * value / (float) lowThreshold;
				float velAmp = 1000.0f * value / (float) midThreshold + trendA + trendB;
				float dispAmp = 1000.0f * value / (float) highThreshold + baseA + baseB;
				
				float result = Math.min(Math.min(trendAmp, velAmp), dispAmp);
				
				column.set(indexValue, result);			
			}
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
		}
	}
	
	
	@Override
	public boolean execute(StatusSink status)
	{
		try
		{
			Dialogs.prompt(STRINGS[17], STRINGS[6]);
			
			AppContext2 context = AppContext2.getInstance();
			DataTable table = context.getPrimaryTable();
			
			int indexNumber = table.getColumnIndex(STRINGS[9]);
			int indexVisible = table.getColumnIndex(STRINGS[5]);
			int indexLon = table.getColumnIndex(STRINGS[16]);
			int indexLat = table.getColumnIndex(STRINGS[8]);
			int indexZ = table.getColumnIndex(STRINGS[3]);
			// -9999 marks an absent column, and the header then gets a fixed placeholder in its
			// place.
			int indexRed = -9999;
			int indexGreen = -9999;

			if (table.hasColumn(STRINGS[10]))
			{
				indexRed = table.getColumnIndex(STRINGS[10]);
			}
			
			if (table.hasColumn(STRINGS[14]))
			{
				indexGreen = table.getColumnIndex(STRINGS[14]);
			}
			
			double minZ = 0;
			double maxZ = 0;
			
			DataSet dataset = new DataSet();

			// outputPath must be set before execute runs, and FileWriter creates or overwrites the
			// file.
			BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));
			
			for (int row = 0; row < table.getRowCount(); row++)
			{
				if (!table.isMissing(row, indexVisible))
				{
					int number = table.getInt(row, indexNumber);
					
					try
					{
						// The single data set is reset and reloaded for each exported row.
						dataset.reset(false);
						context.loadDataSet(dataset, number, false);
						
						if (useGrid)
						{
							applyCurves(dataset);
						}
					}
					catch (Exception inner)
					{
						throw inner;
					}
					
					try
					{
						writer.write(STRINGS[13]);
						writer.write(Integer.toString(number) + " ");
						writer.write(table.getText(row, indexLon) + " ");
						writer.write(table.getText(row, indexLat) + " ");
						writer.write(table.getText(row, indexZ) + " ");
						
						try
						{
							if (indexRed >= 0)
							{
								writer.write(table.getText(row, indexRed) + " ");
							}
							else
							{
								writer.write(STRINGS[11]);
							}
						}
						catch (Exception inner)
						{
							throw inner;
						}
						
						try
						{
							if (indexGreen >= 0)
							{
								writer.write(table.getText(row, indexGreen) + " ");
							}
							else
							{
								writer.write(STRINGS[11]);
							}
						}
						catch (Exception inner)
						{
							throw inner;
						}
						
						writer.newLine();

						// columns
						int indexType = dataset.getSchema().getColumnIndex(STRINGS[4], STRINGS[5]);
						int indexDepth = dataset.getSchema().getColumnIndex(STRINGS[4], STRINGS[12]);
						int indexLon2 = dataset.getSchema().getColumnIndex(STRINGS[4], STRINGS[16]);
						int indexLat2 = dataset.getSchema().getColumnIndex(STRINGS[4], STRINGS[8]);
						int indexZ2 = dataset.getSchema().getColumnIndex(STRINGS[4], STRINGS[3]);
						int indexValue = dataset.getSchema().getColumnIndex(STRINGS[6], STRINGS[2]);

						for (int i = 0; i < dataset.size(); i++)
						{
							Record record = dataset.getRecord(i);

							writer.write(STRINGS[15]);
							writer.write(Integer.toString(record.getValues().getInt(indexDepth)) + " ");
							writer.write(record.getValues().getText(indexLon2) + " ");
							writer.write(record.getValues().getText(indexLat2) + " ");
							writer.write(record.getValues().getText(indexZ2) + " ");
							writer.write(record.getValues().getText(indexValue) + " ");
							writer.newLine();
						}
					}
					catch (Exception inner)
					{
						throw inner;
					}
				}
				
				status.setRatio(100.0 * row / table.getRowCount());
				
				// Pushing row past the row count ends the loop after this row, and the writer is
				// still closed and true returned.
				if (cancelled)
				{
					row = 100000000;
				}
			}
			
			writer.close();

			return true;
		}
		catch (Exception error)
		{
			ErrorLogger.log(error);
			
			errorMessage = error.getMessage();
			failed = true;
			
			return false;
		}
	}
}
