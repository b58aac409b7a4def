import javax.swing.JComponent;

public class ChartStep extends AbstractPlugin implements Configurable {

	protected DataSet data;
	public ChartStep()
	{
		data = null;

		try
		{
			name = strings[6];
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
	public String getTitle()
	{
		return strings[0];
	}

	public void setValue(Object value)
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public boolean isBusy()
	{
		return false;
	}

	@Override
	public JComponent createView() throws Exception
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

	protected void setDataSet(DataSet data) throws Exception
	{
		boolean po;

		po = PositionOptimizer.running;
		try
		{
			this.data = data;

			if (!CurveSolver.isValid(data))
			{
				valid = false;
				status = strings[4];
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			valid = false;
			status = e.getMessage();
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
	public DataSet getDataset(int kind)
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
		String[] table = { "", "", "", "", "", "", "", "" };
		int mode;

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
