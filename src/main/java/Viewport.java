/*
 * Maps world coordinates into a rotated grid of cells and then into integer screen coordinates,
 * and back. Setters for origin, angle and cell size call update, which clamps scale and cell size,
 * caches the inverses and the cosine and sine, and empties the grid bounds. The conversion methods
 * store their results in public fields such as localX, gridX and screenX rather than returning
 * them, so callers read those fields right after the call; includePoint relies on this to grow the
 * bounds. The parameters can be stored as binary data or as keyed settings, and the class also
 * carries a value range mapped onto an array of colours.
 */
import java.io.RandomAccessFile;

public class Viewport {
	
	/**
	 * World point that maps to local (0,0) and around which the grid is rotated.
	 */
	public double originX = 0;
	public double originY = 0;
	
	public int offsetX = 0;
	public int offsetY = 0;
	
	/**
	 * Screen pixels per grid step; update raises values below 1 to 1.
	 */
	public int scaleX = 1;
	public int scaleY = 1;
	
	/**
	 * World units per grid cell; update raises values below 10 to 10.
	 */
	public double cellWidth = 25;
	public double cellHeight = 25;
	
	public double angle = 0;
	
	/**
	 * Cached by update, so writing the public angle field directly has no effect on conversions
	 * until update runs.
	 */
	protected double cosAngle = 0;
	protected double sinAngle = 0;
	
	/**
	 * Used by screenToWorldX and screenToWorldY to avoid dividing on each call.
	 */
	protected double invScaleX = 1;
	protected double invScaleY = 1;
	
	protected double invCellWidth = 1;
	protected double invCellHeight = 1;
	
	/**
	 * Grid bounds: setGridSize sets a fixed range, resetBounds empties them, and includePoint
	 * widens them.
	 */
	protected int minX;
	protected int maxX;
	protected int gridCols;
	
	protected int minY;
	protected int maxY;
	protected int gridRows;
	
	/**
	 * Smallest local coordinates seen since the last resetBounds.
	 */
	public double minLocalX;
	public double minLocalY;
	
	/**
	 * World position of the local corner (minLocalX, minLocalY), recomputed on every includePoint.
	 */
	public double worldX;
	public double worldY;
	
	public double getAngle() {
		return this.angle;
	}
	
	public void setAngle(double angle) {
		this.angle = angle;
		// The angle is in radians, and update also empties the bounds.
		this.update(true);
	}
	
	public void setOffsetX(int offsetX) {
		// Offsets are read directly by the conversions, so no update call is needed here.
		this.offsetX = offsetX;
	}
	
	public int getOffsetX() {
		return this.offsetX;
	}
	
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	
	public int getOffsetY() {
		return this.offsetY;
	}
	
	public int getScaleY() {
		return this.scaleY;
	}
	
	public int getScaleX() {
		return this.scaleX;
	}
	
	/**
	 * Example: 4 columns and 3 rows give x 0..3 and y 0..2; 0 columns gives maxX -1, so
	 * getColumnCount returns 0.
	 */
	public void setGridSize(int columns, int rows) {
		this.minX = 0;
		this.minY = 0;
		this.gridCols = columns;
		this.gridRows = rows;
		this.maxX = this.minX + this.gridCols - 1;
		this.maxY = this.minY + this.gridRows - 1;
	}
		
	public int getMinX() {
		return this.minX;
	}
	
	public int getMaxX() {
		return this.maxX;
	}
	
	public int getMinY() {
		return this.minY;
	}
	
	public int getMaxY() {
		return this.maxY;
	}
	
	public void resetBounds() {
		// Minima start at the largest value and maxima at the smallest, so the first included
		// point sets both; until then the counts are 0.
		this.minLocalX = Double.MAX_VALUE;
		this.minLocalY = Double.MAX_VALUE;
		this.minY = Integer.MAX_VALUE;
		this.maxY = Integer.MIN_VALUE;
		this.minX = Integer.MAX_VALUE;
		this.maxX = Integer.MIN_VALUE;
	}
	
	public void includePoint(double x, double y) {
		// Reads gridX, gridY, localX and localY that worldToScreen has just written.
		this.worldToScreen(x, y);
        this.minX = Math.min(this.minX, this.gridX);
        this.maxX = Math.max(this.maxX, this.gridX);
        this.minY = Math.min(this.minY, this.gridY);
        this.maxY = Math.max(this.maxY, this.gridY);
        this.minLocalX = Math.min(this.minLocalX, this.localX);
        this.minLocalY = Math.min(this.minLocalY, this.localY);
        // Rotates the local minimum back by +angle, inverting the rotation in worldToScreen, and
        // adds the origin.
        this.worldX = this.originX + this.cosAngle * this.minLocalX - this.sinAngle * this.minLocalY;
        this.worldY = this.originY + this.cosAngle * this.minLocalY + this.sinAngle * this.minLocalX;
        // toggle is static, so a nonzero value makes every viewport flip ErrorLogger.flag on each
        // included point.
        if (Viewport.toggle != 0) {
        	ErrorLogger.flag = !ErrorLogger.flag;
        }
	}
	
	/**
	 * Includes the four corners of a world-axis square of side 2*half; with origin 0, angle 0 and
	 * cells of 25, center (0,0) and half 25 cover grid -1..1, so 3 columns.
	 */
	public void includeBox(double cx, double cy, double half) {
		this.includePoint(cx - half, cy - half);
		this.includePoint(cx - half, cy + half);
		this.includePoint(cx + half, cy - half);
		this.includePoint(cx + half, cy + half);
	}
	
	public int getColumnCount() {
		if (maxX >= minX) {
			// The bounds are inclusive: minX -1 and maxX 1 give 3.
			return 1 + (maxX - minX);
		}
		
		return 0;
	}
	
	public int getRowCount() {
		if (maxY >= minY) {
			return 1 + (maxY - minY);
		}
		
		return 0;
	}
	
	public Viewport() {
		// update(true) already empties the bounds, so a new viewport starts with zero columns and
		// rows.
		this.update(true);
		this.resetBounds();
	}
	
	@Override
	public Viewport clone() {
		// Only the view parameters are copied; bounds, range, colours and conversion results keep
		// the new instance's defaults.
		Viewport result = new Viewport();
		
		result.originX = this.originX;
		result.originY = this.originY;
		
		result.offsetX = this.offsetX;
		result.offsetY = this.offsetY;
		
		result.scaleX = this.scaleX;
		result.scaleY = this.scaleY;
		
		result.cellWidth = this.cellWidth;
		result.cellHeight = this.cellHeight;
		result.angle = this.angle;
		
		result.update(true);
		
		return result;
	}
	
	public void setCellSize(double cellWidth, double cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		// Values below 10 are raised to 10 by update.
		this.update(true);
	}
	
	public double getCellHeight() {
		return this.cellHeight;
	}
	
	public double getCellWidth() {
		return this.cellWidth;
	}
	
	public void setOrigin(double originX, double originY) {
		this.originX = originX;
		this.originY = originY;
		this.update(true);
	}
	
	public double getOriginX() {
		return this.originX;
	}
	
	public double getOriginY() {
		return this.originY;
	}

    // Expects the header magic and format version before the fields
    public void load(RandomAccessFile dis) throws Exception {
        try {
            // The layout is an int header value, an int version, four ints, then five doubles, the
            // same order save writes.
            int magic = dis.readInt();

            if (1000923 != magic) {
            	throw new Exception(Viewport.errorMessages[0]);
            }

            int version = dis.readInt();

            // Only version 1000 is read; any other falls through to the second error message.
            if (version == 1000) {
                this.offsetX = dis.readInt();
                this.offsetY = dis.readInt();
                this.scaleX = dis.readInt();
                this.scaleY = dis.readInt();
                this.originX = dis.readDouble();
                this.originY = dis.readDouble();
                this.cellWidth = dis.readDouble();
                this.cellHeight = dis.readDouble();
                this.angle = dis.readDouble();
                // Clamps the loaded scales and cell sizes and empties the bounds.
                this.update(true);
                
                // With toggle nonzero the fields stay loaded but the version error is still
                // thrown.
                if (Viewport.toggle == 0) {
                	return;
                }
            }

            throw new Exception(Viewport.errorMessages[1]);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // Logged, then rethrown so the caller sees the failure.
            throw ex;
        }
    }

    public void save(RandomAccessFile dos) {
        // Writes at the file's current position; errors are only logged, so the caller gets no
        // signal of a failed save.
        try {
            int magic = 1000923;

            int version = 1000;
            try {
				dos.writeInt(magic);
			    dos.writeInt(version);

			    if (version == 1000) {
		                dos.writeInt(this.offsetX);
		                dos.writeInt(this.offsetY);
		                dos.writeInt(this.scaleX);
		                dos.writeInt(this.scaleY);
		                dos.writeDouble(this.originX);
		                dos.writeDouble(this.originY);
		                dos.writeDouble(this.cellWidth);
		                dos.writeDouble(this.cellHeight);
		                dos.writeDouble(this.angle);
			    }
			} catch (Exception ex) {
				// Passes the error on to the outer catch, which logs it.
				throw ex;
			}
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
	}
    
    /**
     * Keys used by saveSettings and loadSettings, assigned in the static block below.
     */
    public static final String keyExtra;
    public static final String keyOriginX;
    public static final String keyOriginY;
    public static final String keyOffsetX;
    public static final String keyOffsetY;
    public static final String keyScaleX;
    public static final String keyScaleY;
    public static final String keyCellWidth;
    public static final String keyCellHeight;
    public static final String keyAngle;

    /**
     * Stores the nine view parameters under the key constants and writes them to the named file;
     * failures are logged, not thrown.
     */
    public void saveSettings(String fileName) {
        try {
            ComponentConfig settings = new ComponentConfig();
            settings.put(Viewport.keyOffsetX, this.offsetX);
            settings.put(Viewport.keyOffsetY, this.offsetY);
            settings.put(Viewport.keyScaleX, this.scaleX);
            settings.put(Viewport.keyScaleY, this.scaleY);
            settings.put(Viewport.keyOriginX, this.originX);
            settings.put(Viewport.keyOriginY, this.originY);
            settings.put(Viewport.keyCellWidth, this.cellWidth);
            settings.put(Viewport.keyCellHeight, this.cellHeight);
            settings.put(Viewport.keyAngle, this.angle);
            settings.saveToFile(fileName);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public void loadSettings(String fileName) {
        try {
            ComponentConfig settings = new ComponentConfig();
            settings.loadFromFile(fileName);
            // Missing keys read as 0, which update then raises: scales to 1 and cell sizes to 10,
            // while origin and angle stay 0.
            this.offsetX = settings.get(Viewport.keyOffsetX, 0);
            this.offsetY = settings.get(Viewport.keyOffsetY, 0);
            this.scaleX = settings.get(Viewport.keyScaleX, 0);
            this.scaleY = settings.get(Viewport.keyScaleY, 0);
            this.originX = settings.get(Viewport.keyOriginX, 0.0);
            this.originY = settings.get(Viewport.keyOriginY, 0.0);
            this.cellWidth = settings.get(Viewport.keyCellWidth, 0.0);
            this.cellHeight = settings.get(Viewport.keyCellHeight, 0.0);
            this.angle = settings.get(Viewport.keyAngle, 0.0);
            this.update(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    static {
        // Each key is built once at class load through decode.
        keyCellHeight = decode("s5||vu9wxJ");
        keyScaleX = decode("c3q|[H");
        keyOffsetX = decode("\u007f6vc[d\010");
        keyOriginX = decode("\u007f\"ywW~\010");
        keyOriginY = decode("\u007f\"ywW~\011");
        keyCellWidth = decode("s5||iy4dx");
        keyOffsetY = decode("\u007f6vc[d\011");
        keyAngle = decode("q>w|[");
        keyExtra = decode("");
        keyScaleY = decode("c3q|[I");
    }

    /**
     * Example: scaleX 0 becomes 1 with inverse 1, and cellWidth 4 becomes 10 with inverse 0.1;
     * after these clamps the divisions cannot be by zero.
     */
    public void update(boolean resetBounds) {
        try {
            this.scaleX = Math.max(this.scaleX, 1);
            this.invScaleX = 1 / (double)this.scaleX;
            this.scaleY = Math.max(this.scaleY, 1);
            this.invScaleY = 1 / (double)this.scaleY;
            this.cosAngle = Math.cos(angle);
            this.sinAngle = Math.sin(angle);
            this.cellWidth = Math.max(10, cellWidth);
            this.cellHeight = Math.max(10, cellHeight);
            this.invCellWidth = 1 / cellWidth;
            this.invCellHeight = 1 / cellHeight;

            if (resetBounds) {
                this.resetBounds();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Outputs of the conversion methods, overwritten by every call.
     */
    public double pointX;
    public double pointY;
    public double localX;
    public double localY;
    public int gridX;
    public int gridY;
    public int screenX;
    public int screenY;
    public int deltaX;
    public int deltaY;

    /**
     * Example with origin (0,0), angle 0, cells of 25, scale 2 and offset (10,5): point (60,-30)
     * gives local (60,-30), grid (2,-1) and screen (14,3).
     */
    public void worldToScreen(double x, double y) {
        try {
            this.pointX = x;
            this.pointY = y;
            double localXaux = (x - this.originX);
            double localYaux = (y - this.originY);
            // Rotates by -angle so the local axes line up with the grid.
            localY = this.cosAngle * localYaux - this.sinAngle * localXaux;
            localX = this.cosAngle * localXaux + this.sinAngle * localYaux;
            // Math.round rounds halves up: 12.5 / 25 = 0.5 gives 1, and -12.5 / 25 = -0.5 gives 0.
            this.gridX = (int) Math.round(localX * invCellWidth);
            this.gridY = (int) Math.round(localY * invCellHeight);
            // Offsets from the current lower bounds.
            this.deltaX = this.gridX - this.minX;
            this.deltaY = this.gridY - this.minY;
            this.screenX = this.offsetX + this.scaleX * this.gridX;
            this.screenY = this.offsetY + this.scaleY * this.gridY;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Returns the world position of the cell's reference point, not of the exact pixel.
     */
    public void screenToWorld(int x, int y) {
        try {
            this.screenX = x;
            this.screenY = y;
            // Integer division truncates toward zero: with offset 10 and scale 2, x 13 gives 1 and
            // x 7 gives -1.
            this.gridX = (x - this.offsetX) / this.scaleX;
            this.gridY = (y - this.offsetY) / this.scaleY;
            this.localX = this.gridX * this.cellWidth;
            this.localY = this.gridY * this.cellHeight;
            this.pointX = this.originX + this.localX * this.cosAngle - this.localY * this.sinAngle;
            this.pointY = this.originY + this.localX * this.sinAngle + this.localY * this.cosAngle;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public double screenToWorldY(double x, double y) {
        try {
            // Continuous inverse without rounding; both coordinates are needed because the
            // rotation mixes them. With zero offset and angle, scale 1 and cells of 25, (2,3)
            // gives local (50,75) and world y originY + 75.
            this.localX = (x - this.offsetX) * this.invScaleX * this.cellWidth;
            this.localY = (y - this.offsetY) * this.invScaleY * this.cellHeight;
            return this.originY + this.cosAngle * this.localY + this.sinAngle * this.localX;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }
    
    public double screenToWorldX(double x, double y) {
        try {
            // Also overwrites localX and localY, so a screenToWorldY call made before this one
            // loses its values.
            this.localX = (x - this.offsetX) * this.invScaleX * this.cellWidth;
            this.localY = (y - this.offsetY) * this.invScaleY * this.cellHeight;
            return this.originX + this.cosAngle * this.localX - this.sinAngle * this.localY;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }

	/**
	 * Shared by all instances and read by includePoint and load.
	 */
	public static int toggle;

	// colour scale (a view's LinePainter.axis): values from rangeMin to rangeMax map onto colors
	public double rangeMin = 0;
	/**
	 * Every value at or above rangeMax maps to the last colour.
	 */
	public double rangeMax = 1;
	/**
	 * The default scale has five stops running from blue through cyan, green and yellow to red.
	 */
	protected java.awt.Color[] colors = { new java.awt.Color(0, 0, 255), new java.awt.Color(0, 255, 255),
			new java.awt.Color(0, 255, 0), new java.awt.Color(255, 255, 0), new java.awt.Color(255, 0, 0) };

	public void setRange(double min, double max) {
		this.rangeMin = min;
		// No check that min is below max; if it isn't, contains is false for every value.
		this.rangeMax = max;
	}

	// a range the user sets on top of the fitted one (BoundsPanel); reset() goes back to the fitted one
	public boolean active;
	/**
	 * The fitted range that reset restores, set through setResetRange.
	 */
	protected double resetMin = 0, resetMax = 1;

	public double getMin() {
		return rangeMin;
	}

	public double getMax() {
		return rangeMax;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setResetRange(double min, double max) {
		resetMin = min;
		resetMax = max;
	}

	public void reset() {
		setRange(resetMin, resetMax);
	}

	public boolean contains(double value) {
		// Both ends are inclusive.
		return value >= rangeMin && value <= rangeMax;
	}

	// a colour scale of `count` colours (all black until set); setColor and interpolate fill it
	public Viewport(int count) {
		// The default constructor runs first, so update and the bounds reset still happen.
		this();
		// getColor needs at least one colour; with zero, its computed index is out of range.
		colors = new java.awt.Color[count];
		java.util.Arrays.fill(colors, java.awt.Color.black);
	}

	public int getColorCount() {
		return colors.length;
	}

	public void setColor(int index, java.awt.Color color) {
		// An index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
		colors[index] = color;
	}

	// blends the colours between the entries `from` and `to` linearly
	public void interpolate(int from, int to) {
		java.awt.Color a = colors[from], b = colors[to];
		// The endpoints are kept and only the entries strictly between them change. Example: black
		// at 0 and (200,100,0) at 4 make entry 2 (100,50,0); the casts truncate.
		for (int i = from + 1; i < to; i++) {
			double t = (i - from) / (double) (to - from);
			colors[i] = new java.awt.Color((int) (a.getRed() + t * (b.getRed() - a.getRed())),
					(int) (a.getGreen() + t * (b.getGreen() - a.getGreen())), (int) (a.getBlue() + t * (b.getBlue() - a.getBlue())));
		}
	}

	public java.awt.Color getColor(double value) {
		// The 1e-12 floor avoids dividing by zero: range 5..5 sends 5 to the first colour and 6 to
		// the last.
		double t = (value - rangeMin) / Math.max(1e-12, rangeMax - rangeMin);
		// t is clamped to [0,1] and rounded to the nearest entry: with five colours and range
		// 0..1, 0.6 gives 2.4, so index 2, and 0.63 gives 2.52, so index 3.
		int i = (int) Math.round(Math.max(0, Math.min(1, t)) * (colors.length - 1));
		return colors[i];
	}

	private static final String[] errorMessages;
	static {
		// Index 0 is the header error and index 1 the version error, both thrown by load.
		String[] messages = new String[2];
		messages[0] = decode("^?d0_0&yuI`?bd\036v9|u");
		messages[1] = decode("E>ceN`?bd[tpfy[g \u007fbJ0&ubMy?~");
		errorMessages = messages;
	}

	// Reverses the XOR obfuscation of the stored strings
	private static String decode(String str) {
		char[] a = str.toCharArray();
		for (int p = 0; p < a.length; p++) {
			// Same five-position cycle as in Labels, but with different values.
			a[p] = (char) (a[p] ^ (p % 5 == 0 ? 0x10 : (p % 5 == 1 ? 0x50
					: (p % 5 == 2 ? 0x10 : (p % 5 == 3 ? 0x10 : 0x3E)))));
		}
		return new String(a).intern();
	}

}
