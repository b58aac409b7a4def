/**
 * Collects weighted samples row by row, then on finish interpolates an output column into both
 * table and targetTable.
 */
public class ThresholdProcessor extends Accumulator2 {
	
	// Index of the source column, or -999 if the column does not exist.
	protected int columnIndex;

	// Name of the output column in the target tables.
	protected String outputColumn;
		
	// Calculator that collects weighted samples and interpolates values.
	protected Calculator calculator;
	protected double threshold;
	
	public ThresholdProcessor(DataTable2 table, String columnName, String outputColumn, double threshold, double factor, Calculator calculator) throws Exception {
		try {
			// Get the index of the selected column.
			if (table.hasColumn(columnName)) {
				columnIndex = table.getColumnIndex(columnName);
			} else {
				// Negative, so accumulate skips every row.
				columnIndex = -999;
			}
			this.outputColumn = outputColumn;
			this.calculator = calculator;
			// Cleared so a shared calculator starts without earlier samples.
			this.calculator.clear();
			this.threshold = threshold;
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}		
	
	@Override
	public void finish() throws Exception {
		try {
			// Must run before any evaluate call.
			calculator.compute(3);
			
			// The column is Double, while evaluate returns float, so stored values are widened
			// floats.
			int outputIndex = table.addColumn(outputColumn, DataType.Double);
			for (int i = 0; i < table.getRowCount(); i = i + 1) {
				double x = table.getDouble(i, xColumn);
				double y = table.getDouble(i, yColumn);
				float z = calculator.evaluate(x, y);
				table.setValue(i, outputIndex, z);
			}
			// The registry is updated after each table is filled, so the new column is complete
			// when it is reported.
			app.getTableRegistry().update(table,outputColumn);

			int targetOutputIndex = targetTable.addColumn(outputColumn, DataType.Double);
			for (int i = 0; i < targetTable.getRowCount(); i = i + 1) {
				double x = targetTable.getDouble(i, targetXColumn);
				double y = targetTable.getDouble(i, targetYColumn);
				float z = calculator.evaluate(x, y);
				targetTable.setValue(i, targetOutputIndex, z);
			}
			app.getTableRegistry().update(targetTable,outputColumn);
			
			app.refresh();
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
	
	@Override
	public void accumulate() throws Exception {
		try {
			// Check column index.
			if (columnIndex < 0) {
				return;
			}
			
			// Check sample value.
			float value = table.getFloat(currentRow, columnIndex);
			// Values below 7 are skipped, which also rules out division by zero below. Rows whose
			// currentValue exceeds threshold are skipped too.
			if (value < 7 || currentValue > threshold) {
				return;
			}

			// Add the weighted sample to the calculator.
			float relevance = 1000f * (float) ( currentValue / value );
			calculator.addPoint(currentX, currentY, relevance, 1f);
		} catch (Exception e) {
			ErrorLogger.log(e);
			throw e;
		}
	}
}
