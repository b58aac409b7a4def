/*
 * A Swing table model over calibration points, each with an x and a y, kept in strictly increasing
 * x order. loadFromFile fills the list and calls recompute, which gives each point a derived value
 * and sets valid and statusMessage. setupGrid then samples evenly spaced x positions, taking y by
 * linear interpolation and the value from the segment holding x. computeErrors reads those grid
 * arrays, so it must run after setupGrid. The three columns show x, rounded y and the derived
 * value.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CalibrationTable extends AbstractTableModel {
	
	/**
	 * Rows of the table; each method here expects x to rise strictly from one point to the next,
	 * which loadFromFile enforces and recompute checks.
	 */
	protected ArrayList<CalPoint> points = new ArrayList<>();

	/**
	 * True only when recompute got through every segment; any early return or exception leaves it
	 * false.
	 */
	public boolean valid = false;
	
	/**
	 * Explains why valid is false: an entry of the strings table, or the text of a caught
	 * exception.
	 */
	public String statusMessage = "";
	
	// Grid values
	public float step;
	public float xValues[];
	public float yValues[];
	public float altValues[];
	public float errors[];

	/**
	 * Runs recompute first, so the sampled values match the current points. Example: xmin 10,
	 * step2 0.2 and np 3 give step 0.5 and x values 10, 10.5 and 11.
	 */
	public void setupGrid(float xmin, float step2, int np) {

		try {
			
			recompute();
			// The step is never below 0.5, whatever the caller passes.
			step = Math.max(step2, 0.5f);
			boolean newGrid = false;
			if (xValues == null)
				newGrid = true;
			else if (xValues.length != np)
				newGrid = true;
			
			// Arrays are replaced only when np changes, so an equal-sized grid reuses and
			// overwrites the old arrays.
			if (newGrid) {
				xValues = new float[np];
				yValues = new float[np];
				altValues = new float[np];
				errors = new float[np];
			}
			
			for (int i=0; i < np; ++i) {
				xValues[i] = xmin + step * i;
				
				// With an empty point list both lookups return -9999, and that is what goes into
				// the grid.
				yValues[i] = (float)interpolateY(xValues[i]);
				altValues[i] = (float)interpolateC(xValues[i]);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Compute the error for each grid point, based on the grid values
	 */
	public void computeErrors(double yminimum) {
		
		try {

			// Works on the arrays built by setupGrid; if that has not run, xValues is null and the
			// exception is only logged.
			for (int i=0; i < xValues.length; ++i) {
				
				errors[i] = 0;
				double invByRootX = 0.001 * xValues[i];
				double invByEnergy2 = yValues[i] * yValues[i];
				// Example: x 1000, y 10, yminimum 1 give 1 + 1/100 = 1.01, so the error is
				// altValues / (100 * sqrt(1.01)), about altValues / 100.5.
				double denom1 = invByRootX * invByRootX + (yminimum * yminimum) / invByEnergy2;
				
				// A near-zero denominator leaves the error at 0 and avoids the division.
				if (denom1 > 1.0E-10) {
					double denom2 = invByEnergy2  * Math.sqrt(denom1);
					errors[i] = (float)(yminimum * altValues[i] / denom2);
					
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Look up the computed value of the segment containing x
	 */
	public double interpolateC(double x) {
		
		try {

			// Returns a step value, not a blend: the value of the right-hand point of the segment
			// holding x, clamped to the first or last point outside the range. With points at x 1,
			// 2, 3, both 1.5 and 2 give the second point's value, because the first matching
			// segment wins.
			int np = points.size();
			if (np < 1)
				return -9999;
			
			if (points.get(0).x >= x)
				return points.get(0).value;
			
			if (points.get(np-1).x <= x)
				return points.get(np-1).value;
			
			for (int i=1; i < np; ++i) {
				
				CalPoint c0 = points.get(i-1);
				CalPoint c1 = points.get(i);
				
				if (x >= c0.x && x <= c1.x)
					return c1.value;
			}
			
			// Reached only when no segment brackets x, for example when x is NaN.
			return points.get(np-1).value;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			
			return -9999;
		}
	}
	
	/**
	 * Linear interpolation of y at x
	 */
	public double interpolateY(double x) {
		
		try {
			
			// Same clamping as interpolateC, but y is taken from the straight line through the two
			// segment ends.
			int np = points.size();
			if (np < 1)
				return -9999;
			
			if (points.get(0).x >= x)
				return points.get(0).y;
			
			if (points.get(np-1).x <= x)
				return points.get(np-1).y;
			
			for (int i=1; i < np; ++i) {
				
				CalPoint c0 = points.get(i-1);
				CalPoint c1 = points.get(i);
				
				if (x >= c0.x && x <= c1.x) {
					// Interp
					double slope = (c1.y - c0.y) / (c1.x - c0.x);
					// Example: ends (0, 10) and (10, 30) give slope 2 and intercept 10, so x 4
					// yields 18.
					double delta = c0.y - slope * c0.x;
					
					return slope * x + delta;
				}
			}
			
			return points.get(np-1).y;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			
			return -9999;
		}
	}
	
	
	/**
	 * Recompute the table
	 */
	public void recompute() {
		
		try {
			
			// Reset the computed values
			for (CalPoint cp : points) {
				// Values are cleared first, so an early return leaves every point after the
				// failure at -9999, which getValueAt shows as a placeholder.
				cp.value = -9999;
			}
			
			valid = false;
			if (points.size() < 1) {
				statusMessage = strings[5];
				return;
			}
			
			CalPoint p0 = points.get(0);
			// The first point has no segment before it and takes its own y as its value.
			p0.value = p0.y;
			
			for (int i=1; i < points.size(); ++i) {

				CalPoint c0 = points.get(i-1);
				CalPoint c1 = points.get(i);

				if (c1.x <= c0.x) {
					statusMessage = strings[6];
					return;
				}
				
				// Now compute the calibration terms.....
				double invRootZ0 = 0.001 * c0.x;
				double invRootZ1 = 0.001 * c1.x;
				
				double energy0 = c0.y;
				double energy1 = c1.y;
				
				// Example: (1000, 10) and (2000, 20) give 400 * 2 - 100 * 1 = 700; dividing by 2 -
				// 1 = 1 and taking the root gives about 26.46 for the second point.
				double denomExpression = energy1 * energy1 * invRootZ1 - energy0 * energy0 * invRootZ0;
				// A non-positive numerator would make the root invalid, so the table is marked as
				// failing instead.
				if (denomExpression <= 0) {
					statusMessage = strings[7];
					return;
				}
				
				c1.value = Math.sqrt(denomExpression / (invRootZ1 - invRootZ0));
			}
			
			valid = true;
			
		} catch (Exception e) {
			ErrorLogger.log(e);
			statusMessage = e.getMessage();
		}
	}
	
	
	public void saveToFile(String path) {
		
		try {
			// Writes only x and y, one pair per line with a separator from the strings table, in a
			// form loadFromFile reads back; derived values are recomputed after load.
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			
			for (CalPoint point : points) {
				bw.write(Double.toString(point.x));
				bw.write(strings[11]);
				bw.write(Double.toString(point.y));
				bw.newLine();
			}
			
			bw.close();
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public boolean canLoad(String path) {
		
		// Returns false for every path.
		return false;
		
		
	}

	public void loadFromFile(String path) {
		
		try {
			// The list is cleared before anything is read, so a missing file leaves an empty
			// table.
			valid = false;
			points.clear();
			
			if (!FileUtil.exists(path)) {
				statusMessage = strings[10];
				return;
			}
			
			BufferedReader br = new BufferedReader(new FileReader(path));
			
			String line = br.readLine();
			double prevz = -99999;
			
			while (line != null) {
				
				// Lines with the marker are read by position, the rest are split
				if (line.contains(strings[9])) {

					// Marked lines take x from the text between the two markers and y from the
					// text after the second; the offsets 5 and 4 skip past each marker.
					int i0 = line.indexOf(strings[9]);
					int i1 = line.indexOf(strings[8]);
					
					String s0 = line.substring(i0 + 5, i1);
					String s1 = line.substring(i1 + 4);
					
					double x = Double.parseDouble(s0);
					double y = Double.parseDouble(s1);

					// A point whose x is not above the last accepted x is dropped, so x values 1,
					// 3, 2, 4 keep 1, 3 and 4.
					if (x > prevz) {
						prevz = x;
						
						CalPoint cp = new CalPoint(this);
						cp.x = x;
						cp.y = y;
						
						points.add(cp);
					}
					
				} else {
				
					// Other lines need at least two fields; shorter lines are skipped.
					ArrayList<String> parts = NameUtil.split(line, false);
					if (parts.size() >= 2) {
						double x = Double.parseDouble(parts.get(0));
						double y = Double.parseDouble(parts.get(1));
						
						if (x > prevz) {
							prevz = x;
							
							CalPoint cp = new CalPoint(this);
							cp.x = x;
							cp.y = y;
							
							points.add(cp);
						}
					}
				}
				
				line = br.readLine();
			}
			
			br.close();
			
			// A parse failure jumps to the catch before this, leaving the points read so far with
			// no recompute and no change event.
			recompute();
			fireTableDataChanged();
			
		} catch (Exception e) {
			
			ErrorLogger.log(e);
		}
		
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell is read-only, which is why setValueAt does nothing.
		return false;
	}
	
	@Override
	public void setValueAt(Object value, int row, int col) {
		
	}
	
	private static final String[] strings;

	static {
		// Fills the 12-entry strings table: each character of a literal is XORed with a key chosen
		// by its position modulo 5, the result is interned and stored, and the state value picks
		// the next literal and slot until state 10 publishes the array.
		String[] decoded = new String[12];
		String[] target = decoded;
		int index = 0;
		String s = "\"";
		int state = -1;
		outer: while (true) {
			int current = state;
			char[] charArray = s.toCharArray();
			int len = charArray.length;
			int leftover = 0;
			int remainder = len;
			char[] chars = charArray;
			boolean middle;
			if (len <= 1) {
				middle = false;
			} else {
				middle = true;
			}
			while (true) {
				if (!middle) {
					char[] work = chars;
					int i = leftover;
					while (true) {
						char c = work[i];
						int i2;
						switch (leftover % 5) {
							case 0:
								i2 = 15;
								break;
							case 1:
								i2 = 8;
								break;
							case 2:
								i2 = 23;
								break;
							case 3:
								i2 = 52;
								break;
							default:
								i2 = 80;
								break;
						}
						work[i] = (char) (c ^ i2);
						leftover++;
						remainder = remainder;
						
						if (remainder != 0) {
							break;
						}
						work = chars;
						i = remainder;
					}
					middle = true;
					continue;
				}
				if (remainder <= leftover) {
					String hc = new String(chars).intern();
					int i = remainder;
					switch (current) {
						case 0:
							target[index] = hc;
							target = decoded;
							index = 2;
							s = "NegX9{}sQ";
							state = 1;
							continue outer;
						case 1:
							target[index] = hc;
							target = decoded;
							index = 3;
							s = "Yi{A5";
							state = 2;
							continue outer;
						case 2:
							target[index] = hc;
							target = decoded;
							index = 4;
							s = "[azQ";
							state = 3;
							continue outer;
						case 3:
							target[index] = hc;
							target = decoded;
							index = 5;
							s = "Ag7W1cauF1{axZp\u007fg~Z$|";
							state = 4;
							continue outer;
						case 4:
							target[index] = hc;
							target = decoded;
							index = 6;
							s = "[azQ#/ebG$/ayW\"jidQpizxYp}g`\024$`(e['";
							state = 5;
							continue outer;
						case 5:
							target[index] = hc;
							target = decoded;
							index = 7;
							s = "[`rG5/izD<f|bP5|(p]&j(y[pli{]2}ic]?a";
							state = 6;
							continue outer;
						case 6:
							target[index] = hc;
							target = decoded;
							index = 8;
							s = "Neg\016";
							state = 7;
							continue outer;
						case 7:
							target[index] = hc;
							target = decoded;
							index = 9;
							s = "[azQj";
							state = 8;
							continue outer;
						case 8:
							target[index] = hc;
							target = decoded;
							index = 10;
							s = "Ia{Qpagc\0246`}yP";
							state = 9;
							continue outer;
						case 9:
							target[index] = hc;
							target = decoded;
							index = 11;
							s = "\006";
							state = 10;
							continue outer;
						case 10:
							target[index] = hc;
							strings = decoded;
							break outer;
						default:
							target[index] = hc;
							target = decoded;
							index = 1;
							s = "0";
							state = 0;
							continue outer;
					}
				}
				middle = false;
			}
		}
	}

	@Override
	public int getColumnCount() {
		return 3;
	}
	
	@Override
	public String getColumnName(int column) {
		
		try {
			// Columns 0 to 2 map to table entries 4, 2 and 3; any other index gets entry 1.
			if (column == 0)
				return strings[4];
			
			if (column == 1)
				return strings[2];
			
			if (column == 2)
				return strings[3];
			
			return strings[1];
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			
			return strings[1];
		}
		
		
	}
	
	
	
	@Override
	public int getRowCount() {
		return points.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		try {
			CalPoint calPoint = points.get(rowIndex);

			if (columnIndex == 0)
				return Double.toString(calPoint.x);
			
			// Rounds by adding 0.5 and truncating toward zero, so 12.6 shows as 13.
			if (columnIndex == 1) 
				return Integer.toString((int)(0.5 + calPoint.y));
			
			if (columnIndex == 2) {
				// Values of 1 or less, including the -9999 reset marker, show a placeholder
				// instead of a number.
				if (calPoint.value > 1) {
					return Integer.toString((int)(0.5 + calPoint.value));
				} else {
					return strings[0];
				}
			}
			
			// Unknown columns and rows out of range, whose exception is caught, both return entry
			// 1.
			return strings[1];
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			
			return strings[1];
		}
	}

}
