/*
 * Draws round markers on a chart, one for each registered id and colour. addMarker fills the entry
 * list that paint later walks, and clear empties it. paint picks one of two application-wide
 * tables and their indexes by matching the layer name against stored constants. It then finds each
 * marker's row, projects two columns of that row through the view transform, and paints a filled
 * circle with a black outline. The other Layer methods report the layer as hidden with priority
 * zero and write nothing.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class MarkerLayer implements Layer {

	/**
	 * Each entry holds only a marker id and a colour. List order is drawing order, so later
	 * markers cover earlier ones, and a duplicate id is drawn again.
	 */
	protected ArrayList <SeriesStyle> entries = new ArrayList <SeriesStyle>();

	public void clear() {
		this.entries.clear();
	}

	public void addMarker(int gid, Color c) {

		SeriesStyle s = new SeriesStyle(this);
		s.markerId = gid;
		s.color = c;
		this.entries.add(s);
	}


	protected String name;
	protected String suffixedName;

	private static final String[] lookupStrings;
	static {
		String[] t = new String[5];
		t[0] = decode("8\033\011~E");
		t[1] = decode("\037");
		t[2] = decode("\027\035\011~A\025\026");
		t[3] = decode("\036");
		t[4] = decode("\024\012\003|N\003\016\022j");
		lookupStrings = t;
	}

	// reverses the XOR mask applied to the stored constants
	private static String decode(String s) {
		char[] t_c = s.toCharArray();
		for(int i=0; i < t_c.length; i++) {
			int key;
			switch(i % 5) {
			case 0: key = 103; break;
			case 1: key = 111; break;
			case 2: key = 96; break;
			case 3: key = 19; break;
			default: key = 32; break;
			}
			t_c[i] = (char)(t_c[i] ^ key);
		}
		return (new String(t_c)).intern();
	}

	public MarkerLayer(String seriesName) {

		this.name = seriesName;
		// Fixed once here. paint looks this name up as a column of whichever table it picks.
		this.suffixedName = seriesName+  lookupStrings[0];


	}



	@Override
	public boolean isVisible(int axisIndex) {
		return false;
	}

	@Override
	public int getPriority(int axisIndex) {
		return 0;
	}

	@Override
	public void paint(LinePainter p, int axisIndex) {

		// Any exception is logged, and the remaining markers are not drawn for this pass.
		try {
		// Markers are drawn only on a pass with zero line width. Any other width returns at once.
		if(p.lineWidth != 0)
			return;

		Viewport v = p.axis;
		ViewTransform t = p.viewport;
		Graphics2D g = p.graphics;

		double xScale = t.getScaleX();
		double xOffset = t.getOffsetX();
		double yScale = t.getScaleY();
		double yOffset = t.getOffsetY();

		DataTable table = null;
		ColumnIndex index = null;

		// The match ignores case. A name that fits neither constant leaves table null, so nothing
		// is drawn.
		if(name.equalsIgnoreCase(lookupStrings[4])) {
			table = AppContext2.getInstance().getSecondaryTable();
			index = AppContext2.getInstance().getSecondaryIndex();
		}

		if(name.equalsIgnoreCase( lookupStrings[2] )) {
			table = AppContext2.getInstance().getPrimaryTable();
			index = AppContext2.getInstance().getPrimaryIndex();
		}

		if(table == null)
			return;

		int tColumn =  table.getColumnIndex( this.suffixedName );
		int wColumn =  table.getColumnIndex( lookupStrings[1] );
		int hColumn =  table.getColumnIndex( lookupStrings[3] );

		// For example, with xScale 0.1 the normal delta gives 6 px, which the clamp raises to 13
		// (radius 6). Compact mode gives 20 px. With xScale 0.5 the normal delta gives 30 px,
		// radius 15.
		double delta = 60.0;
		if(AppContext2.getInstance().isCompact())
			delta = 205.0;

		int dia = (int)( xScale * delta );

		dia = Math.max(dia, 13);
		dia = Math.min(dia, 33);
		int r = dia / 2;

		g.setStroke(  StrokeStyles.hairlineStroke  );

		for( SeriesStyle s : this.entries   ) {
			// A marker whose id has no row in the index is skipped.
			if( index.contains( s.markerId ) ) {

				int tableRow = index.get(s.markerId);
				double x = table.getDouble(tableRow, wColumn);
				double y = table.getDouble(tableRow, hColumn);

				// Maps table coordinates to pixels with the viewport's scale and offset.
				x = xScale*x + xOffset;
				y = yScale*y + yOffset;

				g.setColor(s.color);
				g.fillOval(((int)x)-r, ((int)y)-r, dia ,dia  );
				g.setColor(Color.BLACK);
				g.drawOval(((int)x)-r, ((int)y)-r, dia ,dia  );

			}

		}
	
		} catch (Exception ex) { ErrorLogger.log(ex); }	
		
	}

	@Override
	public void writeSeries(AxisRange x, AxisRange y, int axisIndex) {
		// no-op
	}

	@Override
	public void writeSummary(AxisRange x, int axisIndex) {
		// no-op
	}

}
