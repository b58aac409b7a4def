/*
 * Holds the DataSet handed to process and exposes it as the only output, kind 0. process stores
 * the data first, then marks the step invalid with a message when CurveSolver.isValid rejects it
 * or an exception occurs. If PositionOptimizer.running was set on entry, AppContext2.counter is
 * incremented. There is no settings panel: getSettingsPanel logs an exception and rethrows it.
 * Names, labels and messages come from the strings table built once in the static block.
 */
import javax.swing.JComponent;

public class ChartStep extends AbstractPlugin implements Configurable {

	protected DataSet data;
	public ChartStep()
	{
		data = null;

		try
		{
			title = strings[6];
			category = strings[7];
			description = strings[5];
			this.visible = true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getName()
	{
		return strings[0];
	}

	public void onChange(Object value)
	{
	}

	@Override
	public void saveSettings()
	{
	}

	@Override
	public boolean hasSettingsPanel()
	{
		return false;
	}

	@Override
	public JComponent getSettingsPanel() throws Exception
	{
		try
		{
			throw new Exception(strings[3]);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}

	protected void process(DataSet data) throws Exception
	{
		boolean po;

		// The flag is read on entry, so the counter increment below follows the state at the start
		// of the call and happens even when processing fails.
		po = PositionOptimizer.running;
		try
		{
			this.data = data;

			// Only the invalid case is set here; valid is never reset to true.
			if (!CurveSolver.isValid(data))
			{
				valid = false;
				errorMessage = strings[4];
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			valid = false;
			errorMessage = e.getMessage();
		}

		if (po)
			AppContext2.counter++;
	}

	public int getKind()
	{
		return 1;
	}

	public boolean hasData(int kind) throws Exception
	{
		try
		{
			// Any kind other than 0 reports no data, matching getOutput, which returns null for
			// those kinds.
			if (kind != 0)
				return false;
		}
		catch (Exception e)
		{
			throw e;
		}

		return data != null;
	}

	public String getLabel(int kind)
		throws Exception
	{
		try
		{
			if (kind == 0)
				return strings[2];
		}
		catch (Exception e)
		{
			throw e;
		}

		return strings[1];
	}

	@Override
	public DataSet getOutput(int kind)
		throws Exception
	{
		try
		{
			if (kind == 0)
				 return data;

			return null;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	private static final String[] strings;
	static
	{
		String[] table = { "Wr'sX4i2d\\", "[n.d^", "P{2`", "@r/r\014dv3fEz:.`_4t)!_qn2hBsi", "@r#!Hun'!_qnfiMg:(n\014b{*hH4y3sZq", "Wr#bGg:2iM`:2iI4~'uM4i#u\014|u*e_4{fwMxs\"!Oah0d", "Wr'sX4i2d\\", "Wr'sXg" };
		int mode;

		// Each entry is XOR'd character by character with a key that repeats every five positions,
		// then interned.
		for (int index = 0; index < table.length; index++)
		{
			char[] data = table[index].toCharArray();

			for (int shift = 0; shift < data.length; shift++)
			{
				switch (shift % 5)
				{
				case 0:
					mode = 20;
					break;
				case 1:
					mode = 26;
					break;
				case 2:
					mode = 70;
					break;
				case 3:
					mode = 1;
					break;
				default:
					mode = 44;
					break;
				}

				data[shift] = (char)(data[shift] ^ mode);
			}

			table[index] = new String(data).intern();
		}

		strings = table;
	}
}
