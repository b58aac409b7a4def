// The value type of a data column or a header field: the first three (Short, Int, Float)
// are the header field types the editors list in this order.
public enum DataType {
	/**
	 * typeFromDescription returns Int for a description that matches no constant.
	 */
	Short("2-byte integer"), Int("4-byte integer"), Float("4-byte IEEE float"), FloatIBM("4-byte IBM float"),
	Double("8-byte float"), Text("text"), Bool("boolean");

	public final String Description;

	DataType(String description) {
		Description = description;
	}

	public static DataType typeFromDescription(String description) {
		for (DataType t : values())
			if (t.Description.equals(description))
				return t;
		return Int;
	}
}
