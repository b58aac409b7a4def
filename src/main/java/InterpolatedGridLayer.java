/*
 * Samples depth and velocity profiles along a straight segment and draws them as a layer.
 * setBounds stores the segment ends and then calls interpolate. interpolate finds the columns by
 * name in a primary and a secondary table and fills 200 samples for each of up to ten rows, using
 * inverse-distance weighting over every table row not flagged as missed. paint sends each layer
 * kind to drawMap, drawDepth or drawVelocity, and writeSeries feeds the axis ranges. Nothing is
 * drawn or measured until setBounds has run, and the stored profiles change only when interpolate
 * runs again.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class InterpolatedGridLayer implements Layer {
	public InterpolatedGridLayer() {
	}
  /**
   * Ends of the sampled segment, in the same units as the tables' position columns.
   */
  protected double minX;
  protected double minY;
  protected double maxX;
  protected double maxY;
  /**
   * Segment length. It sets both the sample spacing and the horizontal axis span.
   */
  protected double diagonal;

  /**
   * Distance along the segment between neighbouring samples, which is diagonal divided by 199.
   */
  protected double step;

  /**
   * Gates interpolate and paint; until it is set, both do nothing.
   */
  protected boolean boundsSet=false;

	public void setBounds(double minX,double minY,double maxX,double maxY) {
   try {
     this.minX=minX;
     this.minY=minY;
     this.maxX=maxX;
     this.maxY=maxY;
     double dx=this.maxX-this.minX;
     double dy=this.maxY-this.minY;
     // The 0.0001 under the root keeps the length above zero for a degenerate segment. Example:
     // (0,0) to (3,4) gives sqrt(25.0001), about 5.00001.
     diagonal=Math.sqrt(dx*dx+dy*dy+.0001);

     // Uses the row length of depthValues (200 samples, 199 gaps). Example: 5.00001/199 is about
     // 0.02513.
     step=diagonal/(depthValues[0].length-1);
     boundsSet=true;
     // The profiles are recomputed at once for the new segment.
     interpolate();
   }
   catch (Exception ex1) {
     ErrorLogger.log(ex1);
   }
  }

  /**
   * True only after every sample of a full interpolation was written; writeSeries reads it.
   */
  protected boolean computed=false;
  /**
   * Ten rows of 200 samples: row 0 is the base column and rows 1 to seriesCount hold series, so
   * seriesCount must not exceed 9.
   */
  protected double[][] depthValues=new double[10][200];
  protected double[][] velocityValues=new double[10][200];
  /**
   * Per-row flags telling whether either table holds that row's column; invalid rows are drawn
   * with a label only.
   */
  protected boolean[] depthValid=new boolean[10];
  protected boolean[] velocityValid=new boolean[10];
  protected int seriesCount=0;
  public void interpolate() {

    try {
      // Cleared first so that an early return or a logged failure leaves the profiles marked as
      // not computed.
      computed=false;
      int i;
      // All ten rows are marked invalid before the bounds check, so stale rows from an earlier run
      // are never treated as valid.
      for (i=0;i<=9;++i) {
        depthValid[i]=false;
        velocityValid[i]=false;
      }

      if (boundsSet==false) {
        return;
      }
      AppContext2 ab=AppContext2.getInstance();
      seriesCount=AppContext2.getInstance().getSeriesCount();
      int[] depthFields=new int[3+seriesCount];
      int[] velocityFields=new int[3+seriesCount];
      int[] depthFields1= new int[3+seriesCount];
      int[] velocityFields1 = new int[3+seriesCount];
      DataTable td=ab.getPrimaryTable();
      DataTable it=ab.getSecondaryTable();
      // Each table's column positions are looked up separately, because every row of a table is
      // read with that table's own indices.
      int colx=td.getColumnIndex(strings[5]);
      int coly=td.getColumnIndex(strings[3]);
      int colmissed=td.getColumnIndex(strings[4]);
      int colx1=it.getColumnIndex(strings[5]);
      int coly1=it.getColumnIndex(strings[3]);
      int colmissed1=it.getColumnIndex(strings[4]);
      // Row 0's depth column is taken without a presence check and is always marked valid.
      depthFields[0]=td.getColumnIndex(strings[6]);
      depthFields1[0]=it.getColumnIndex(strings[6]);
      depthValid[0]=true;
      for (i=1;i<=seriesCount;++i) {
        String series=Options.getDepthColumnName(i);
        try {
          // The -9999 sentinel marks a column missing from this table; the sampling loops skip any
          // negative index.
          depthFields[i]=-9999;
          if (td.hasColumn(series)) {
            depthFields[i]=td.getColumnIndex(series);
          }
        }
        catch (Exception ex) {
          throw ex;
        }
        try {
          depthFields1[i]=-9999;
          if (it.hasColumn(series)) {
            depthFields1[i]=it.getColumnIndex(series);
          }
        }
        catch (Exception ex2) {
          throw ex2;
        }
        // A row is valid when at least one of the two tables holds its column.
        depthValid[i]=(depthFields[i]<0&&depthFields1[i]<0)?false:true;
      }

      // Unlike depth, the velocity loop starts at row 0, so even the base velocity row is looked
      // up by name and may come out invalid.
      for (i=0;i<=seriesCount;++i) {
        String series=Options.getVelocityColumnName(i);
        try {
          velocityFields[i]=-9999;
          if (td.hasColumn(series)) {
            velocityFields[i]=td.getColumnIndex(series);
          }
        }
        catch (Exception ex3) {
          throw ex3;
        }
        try {
          velocityFields1[i]=-9999;
          if (it.hasColumn(series)) {
            velocityFields1[i]=it.getColumnIndex(series);
          }
        }
        catch (Exception ex4) {
          throw ex4;
        }
        velocityValid[i]=(velocityFields[i]<0&&velocityFields1[i]<0)?false:true;
      }

      // nx is 200; dx and dy are the per-sample steps in x and y. Example: (0,0) to (3,4) gives dx
      // = 3/199, about 0.01508.
      int nx=depthValues[0].length;
      double dx=(maxX-minX)/(nx-1);
      double dy=(maxY-minY)/(nx-1);
      double[] wu=new double[10];
      double[] wao=new double[10];
      double[] wd=new double[10];
      double[] wa=new double[10];
      for (int x=0;x<nx;++x) {
        double x1=minX+dx*x;
        // The same index drives both coordinates, so (x1,y1) moves evenly along the segment from
        // (minX,minY) to (maxX,maxY).
        double y1=minY+dy*x;
        for (i=0;i<10;++i) {
          wu[i]=0.0;
          // The weight sums start at 1.0E-70 instead of zero, so a row with no contributing
          // samples divides to 0 rather than NaN.
          wao[i]=1.0E-70;
          wd[i]=0.0;
          wa[i]=1.0E-70;
        }
        // each sample is weighted by 1/(squared distance + 1)
        int len1=it.getRowCount();
        // The secondary table is scanned first and the primary second; both add into the same
        // sums.
        for (i=0;i<len1;++i) {
          // Rows flagged in the missed column add nothing to any series.
          if (it.getBoolean(i,colmissed1)) {
            continue;
          }
          double dx1=x1-it.getDouble(i,colx1);
          double dy1=y1-it.getDouble(i,coly1);
          double d=dx1*dx1+dy1*dy1;
          // The +1 keeps the weight at most 1 and avoids division by zero on an exact hit.
          // Example: a point 2 units away gives d=4 and weight 0.2.
          d=1.0/(d+1);
          for (int k=0;k<=seriesCount;++k) {
            // A series column absent from this table is skipped here, but still gathers samples
            // from the other table.
            if (depthFields1[k]>=0) {
              double hloc=it.getDouble(i,depthFields1[k]);
              wd[k]+=hloc*d;
              wa[k]+=d;
            }
            if (velocityFields1[k]>=0) {
              double velloc=it.getDouble(i,velocityFields1[k]);
              wu[k]+=velloc*d;
              wao[k]+=d;
            }
          }
        }

        int len=td.getRowCount();
        for (i=0;i<len;++i) {
          if (td.getBoolean(i,colmissed)) {
            continue;
          }
          double dx2=x1-td.getDouble(i,colx);
          double dy2=y1-td.getDouble(i,coly);
          double d=dx2*dx2+dy2*dy2;
          d=1.0/(d+1);
          for (int k=0;k<=seriesCount;++k) {
            if (depthFields[k]>=0) {
              double hloc=td.getDouble(i,depthFields[k]);
              wd[k]+=hloc*d;
              wa[k]+=d;
            }
            if (velocityFields[k]>=0) {
              double velloc=td.getDouble(i,velocityFields[k]);
              wu[k]+=velloc*d;
              wao[k]+=d;
            }
          }
        }
        // Weighted mean for each row. Example: values 10 and 20 with weights 1 and 0.2 give
        // (10+4)/1.2, about 11.67.
        for (int k=0;k<=seriesCount;++k) {
          depthValues[k][x]=wd[k]/wa[k];
          velocityValues[k][x]=wu[k]/wao[k];
        }
      }
      // Set only after all 200 positions of every row are filled.
      computed=true;
    }
    catch (Exception ex5) {
      ErrorLogger.log(ex5);
    }
	}

	@Override
	public boolean isVisible(int layer) {
   try {
	    // The layer reports itself hidden only on the Map kind and visible on every other kind.
	    if (layer==LayerKind.Map.ordinal()) {
	      return false;
	    }
	    return true;
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
      return true;
    }
	}

	@Override
	public int getPriority(int layer) {
		// Every layer index gets priority 0.
		return 0;
	}

  /**
   * Draws the sampled segment itself in red on the map view.
   */
  protected void drawMap(LinePainter linePainter) {
  try {
    ViewTransform viewTransform=linePainter.viewport;
    Graphics2D g2=linePainter.graphics;
    g2.setColor(Color.red);
    g2.setStroke(StrokeStyles.mediumStroke);
    viewTransform.drawSegment(g2,minX,minY,maxX,maxY);
	}
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  /**
   * Label texts and table column names used above, stored masked and unmasked once when the class
   * loads.
   */
  private static final String[] strings=decode("@'\"@1p7", "_3)C\"3", "365V${", "j", "v*3J%w74", "k", "`'\"@1p7", "3$5J?p;$_", "@'\"@1p7pP5\u007f=3O$j");

  // the strings are stored masked: each character is XORed with a five-value key
  private static String[] decode(String... masked) {
    // Character j uses key[j % 5], so the key repeats every five characters; results are interned.
    int[] key= {19, 82, 80, 38, 80};
    String[] result=new String[masked.length];
    for (int n=0;n<masked.length;++n) {
      char[] cs=masked[n].toCharArray();
      for (int j=0;j<cs.length;++j) {
        cs[j]=(char)(cs[j]^key[j%5]);
      }
      result[n]=new String(cs).intern();
    }
    return result;
  }

  /**
   * Plots each depth row as a polyline. Sample j sits at distance step*j along the segment, mapped
   * through scale a and offset b; its value is mapped through c and d.
   */
  protected void drawDepth(LinePainter linePainter) {

try {
    ViewTransform viewTransform=linePainter.viewport;
    Graphics2D g2=linePainter.graphics;
    g2.setColor(Color.red);
    g2.setStroke(StrokeStyles.thickStroke);
    double a=viewTransform.getScaleX();
    double b=viewTransform.getOffsetX();
    double c=viewTransform.getScaleY();
    double d=viewTransform.getOffsetY();
    g2.setFont(FontStyles.labelFont);
    int fontHeight=g2.getFontMetrics().getHeight();
    g2.getFontMetrics().stringWidth("");
    for (int i=0;i<=seriesCount;++i) {
      try{
      if (i==0) {
        g2.setColor(Color.black);

      } else {
        g2.setColor(SeriesColors.getColor(i));
      }
      }catch(Exception e){throw e;}
      // Labels sit at the height of the row's first sample, the base row just below it and series
      // rows just above it; a label is drawn even when its row is invalid.
      if (i==0) {
        g2.drawString(strings[0],10,(int)(c*depthValues[i][0]+d)+3+
            fontHeight);
      } else {
        g2.drawString(strings[1]+Integer.toString(i)+strings[2],10,(int)(c*depthValues[i][0]+d)-3);
      }
      if (depthValid[i]==false) {
        continue;
      }
      try{
      // 199 segments join the 200 neighbouring samples, so the line spans from 0 to the full
      // segment length.
      for (int j=0;j<depthValues[i].length-1;++j) {
        double x1=step*j;
        double x2=step*(j+1);
        g2.drawLine((int)(x1*a+b),(int)(depthValues[i][j]*c+d),
                    (int)(x2*a+b),(int)(depthValues[i][j+1]*c+d));
      }
      }catch(Exception ex3){throw ex3;}
    }
        // The segment is also drawn through the viewport on this layer.
        viewTransform.drawSegment(g2,minX,minY,maxX,maxY);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  /**
   * Mirrors drawDepth for velocity rows, with the base label above its first sample and series
   * labels below theirs.
   */
  protected void drawVelocity(LinePainter linePainter) {

try {
    ViewTransform viewTransform=linePainter.viewport;
    Graphics2D g2=linePainter.graphics;
    g2.setColor(Color.red);
    g2.setStroke(StrokeStyles.thickStroke);

    double a=viewTransform.getScaleX();
    double b=viewTransform.getOffsetX();
    double c=viewTransform.getScaleY();
    double d=viewTransform.getOffsetY();
    g2.setFont(FontStyles.labelFont);
    int fontHeight=g2.getFontMetrics().getHeight();
    g2.getFontMetrics().stringWidth("");
    for (int i=0;i<=seriesCount;++i) {
      try{
      if (i==0) {
        g2.setColor(Color.black);
      } else {
        g2.setColor(SeriesColors.getColor(i));
      }
      }catch(Exception ex1){throw ex1;}
      if (i==0) {
        g2.drawString(strings[8],10,(int)(c*velocityValues[i][0]+d)-6);
      } else {
        // Series labels pair the same prefix with a velocity-specific suffix.
        g2.drawString(strings[1]+Integer.toString(i)+strings[7],10,(int)(c*velocityValues[i][0]+d)+3+fontHeight);

      }
      if (velocityValid[i]==false) {
        continue;
      }
      try{
      for (int j=0;j<velocityValues[i].length-1;++j) {
        double x1=step*j;
        double x2=step*(j+1);
        g2.drawLine((int)(x1*a+b),(int)(velocityValues[i][j]*c+d),
                    (int)(x2*a+b),(int)(velocityValues[i][j+1]*c+d));
      }
      }catch(Exception ex2){throw ex2;}
    }
    viewTransform.drawSegment(g2,minX,minY,maxX,maxY);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

  /**
   * Paints only once bounds are set and only for painters whose lineWidth is zero, then dispatches
   * on the layer kind.
   */
  @Override
  public void paint(LinePainter linePainter,int layer) {

try {
    if (boundsSet==false) {
      return;
    }
    if (linePainter.lineWidth!=0) {
      return;
    }
    if (layer==LayerKind.Map.ordinal()) {
      drawMap(linePainter);
    }
    try{
    if (layer==LayerKind.Depth.ordinal()) {
      drawDepth(linePainter);
    }
    }catch(Exception ex1){throw ex1;}
    try{
    if (layer==LayerKind.Velocity.ordinal()) {
      drawVelocity(linePainter);
    }
    }catch(Exception ex1){throw ex1;}
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

	/**
	 * Adds the plotted extent to the axis ranges only after a finished interpolation. The
	 * horizontal span 0 to diagonal equals step*199, the last sample's x.
	 */
	@Override
	public void writeSeries(AxisRange horizontalRange,AxisRange verticalRange,int layer) {

try {
      if (computed) {

      }
    try{
      if (computed && layer==LayerKind.Depth.ordinal()) {
        horizontalRange.include(0.0);
        horizontalRange.include(diagonal);
        for (int i=0;i<=seriesCount;++i) {
          if (depthValid[i]) {
            // Only valid rows widen the vertical range, so sentinel-free placeholder rows do not
            // distort the axis.
            verticalRange.include(depthValues[i]);
          }
        }
        // After all rows are included, the range is widened through expand(5.0).
        verticalRange.expand(5.0);
      }
    }catch(Exception ex1){throw ex1;}
    try{
          if (computed && layer==LayerKind.Velocity.ordinal()) {
            horizontalRange.include(0.0);
            horizontalRange.include(diagonal);
            for (int i=0;i<=seriesCount;++i) {
              if (velocityValid[i]) {
                verticalRange.include(velocityValues[i]);
              }
            }
            verticalRange.expand(5.0);
          }
    }catch(Exception ex2){throw ex2;}
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }

  }

	@Override
	public void writeSummary(AxisRange range,int layer) {
	}
}
