/**
 * Holds a two-dimensional complex grid and runs a separable 2D transform over it using two
 * Transform1D objects. allocate sizes a source grid of at least 1×1 and a transform grid whose
 * dimensions come from each Transform1D's getSize(), and it must run before any other method.
 * Values enter through setSourceColumn or fillSource. transform2D copies them into real/imag with
 * zero padding, then transforms columns and then rows. computeMagnitudePhase derives polar form
 * from that result, and inverseTransform2D reverses the passes and copies the top-left corner back
 * into the source.
 */
public class ComplexGrid2D {

    /**
     * Built with sourceRows; its size sets rowCount and it is applied down each column.
     */
    protected Transform1D colTransform;
    /**
     * Built with sourceCols; its size sets colCount and it is applied along each row.
     */
    protected Transform1D rowTransform;

    /**
     * Transform grid dimensions as reported by the two Transform1D objects, which can differ from
     * the source dimensions.
     */
    protected int rowCount;
    protected int colCount;

    /**
     * Transform grid, rowCount by colCount, that holds the padded input and then the transform
     * output in place.
     */
    protected double[][] real;
    protected double[][] imag;

    /**
     * Scratch buffers of length rowCount that hold one column of the grid during the column
     * passes.
     */
    protected double[] rowReal;
    protected double[] rowImag;

    /**
     * Scratch buffers of length colCount that hold one row during the row passes.
     */
    protected double[] colReal;
    protected double[] colImag;

    /**
     * Polar form of real/imag, filled only by computeMagnitudePhase.
     */
    protected double[][] magnitude;
    protected double[][] phase;
    /**
     * Largest magnitude from the latest computeMagnitudePhase call; it stays 0.0 for an all-zero
     * grid.
     */
    protected double maxMagnitude = 0.0;

    /**
     * Source dimensions after allocate clamps them to at least 1.
     */
    protected int sourceRows;
    protected int sourceCols;

    /**
     * Grid that callers fill; getSourceColumn reads back only its real part.
     */
    protected double[][] sourceReal;
    protected double[][] sourceImag;

    public int getRowCount() {

        return rowCount;
    }

    public int getColCount() {

        return colCount;
    }

    /**
     * This getter and the other array getters return the live field, not a copy, so writes by the
     * caller change the grid and are seen by the next transform.
     */
    public double[][] getReal() {

        return real;
    }

    public double[][] getImag() {

        return imag;
    }

    public double[][] getMagnitude() {

        return magnitude;
    }

    public double[][] getPhase() {

        return phase;
    }

    public int getSourceRows() {

        return sourceRows;
    }

    public int getSourceCols() {

        return sourceCols;
    }

    public double[][] getSourceReal() {

        return sourceReal;
    }

    public double[][] getSourceImag() {

        return sourceImag;
    }

    /**
     * Sizes every buffer, and all arrays are null until it runs. A zero or negative size becomes
     * 1, so allocate(0, 5) gives a 1×5 source. An exception is only logged, which can leave some
     * fields from this call and others from an earlier one.
     */
    public void allocate(int rows, int cols) {

        try {

            sourceRows = Math.max(1, rows);
            sourceCols = Math.max(1, cols);

            sourceReal = new double[sourceRows][sourceCols];
            sourceImag = new double[sourceRows][sourceCols];

            // The transforms are built before the grid arrays because their getSize results decide
            // the grid dimensions.
            colTransform = new Transform1D(sourceRows);
            rowCount = colTransform.getSize();

            rowTransform = new Transform1D(sourceCols);
            colCount = rowTransform.getSize();

            real = new double[rowCount][colCount];
            imag = new double[rowCount][colCount];

            magnitude = new double[rowCount][colCount];
            phase = new double[rowCount][colCount];

            rowReal = new double[rowCount];
            rowImag = new double[rowCount];

            colReal = new double[colCount];
            colImag = new double[colCount];

            // Sets every source cell to zero.
            this.fillSource(0.0, 0.0);

        }
        catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Sets every source cell to one complex value; an exception is logged and not passed on.
     */
    public void fillSource(double valueReal, double valueImag) throws Exception {

        // flag keeps the value of TokenConstants.success and is never changed here. When it is
        // nonzero, each loop in these methods stops after its first element.
        int flag = TokenConstants.success;

        try {

            for (int i = 0; i < sourceRows; i++) {

                for (int j = 0; j < sourceCols; j++) {

                    sourceReal[i][j] = valueReal;
                    sourceImag[i][j] = valueImag;

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Sets every transform grid cell to one complex value, for example to clear real/imag before
     * calling inverseTransform2D.
     */
    public void fillTransform(double valueReal, double valueImag) throws Exception {

        int flag = TokenConstants.success;

        try {

            for (int i = 0; i < rowCount; i++) {

                for (int j = 0; j < colCount; j++) {

                    real[i][j] = valueReal;
                    imag[i][j] = valueImag;

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    public double getMaxMagnitude() {

        return maxMagnitude;
    }

    /**
     * Converts each grid cell to magnitude and to phase in radians from atan2. For example, 3+4i
     * gives magnitude 5 and phase about 0.927. It reads the current real/imag, so call it after
     * transform2D.
     */
    public void computeMagnitudePhase() {

        int flag = TokenConstants.success;

        try {

            // Reset so that the maximum reflects only this call.
            maxMagnitude = 0.0;

            for (int i = 0; i < rowCount; i++) {

                for (int j = 0; j < colCount; j++) {

                    double r = real[i][j];
                    double im = imag[i][j];

                    double m2 = r * r + im * im;

                    // A cell whose squared magnitude is zero gets magnitude and phase 0. A NaN
                    // value also takes this branch, because the comparison fails.
                    if (m2 > 0.0) {

                        magnitude[i][j] = Math.sqrt(m2);
                        phase[i][j] = Math.atan2(im, r);

                        maxMagnitude = Math.max(maxMagnitude, magnitude[i][j]);

                    } else {

                        magnitude[i][j] = 0.0;
                        phase[i][j] = 0.0;

                    }

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Writes one source column from values as real parts, with the imaginary parts set to zero. If
     * values is shorter than sourceRows, the rest of the column is zeroed, and extra values are
     * ignored. For example, with sourceRows 4 and three values, rows 0–2 are filled and row 3 is
     * zeroed. A null array or an out-of-range col throws, and the exception is logged and then
     * rethrown.
     */
    public void setSourceColumn(int col, float[] values) throws Exception {

        int flag = TokenConstants.success;

        try {

            int count = Math.min(sourceRows, values.length);

            for (int i = 0; i < count; i++) {

                sourceReal[i][col] = values[i];
                sourceImag[i][col] = 0.0;

                if (flag != 0) break;

            }

            for (int i = count; i < sourceRows; i++) {

                sourceReal[i][col] = 0.0;
                sourceImag[i][col] = 0.0;

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

            throw e;
        }

    }

    /**
     * Same as the float overload, for double input.
     */
    public void setSourceColumn(int col, double[] values) throws Exception {

        int flag = TokenConstants.success;

        try {

            int count = Math.min(sourceRows, values.length);

            for (int i = 0; i < count; i++) {

                sourceReal[i][col] = values[i];
                sourceImag[i][col] = 0.0;

                if (flag != 0) break;

            }

            for (int i = count; i < sourceRows; i++) {

                sourceReal[i][col] = 0.0;
                sourceImag[i][col] = 0.0;

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

            throw e;
        }

    }

    /**
     * Copies the real parts of one source column into values, up to the shorter of the two
     * lengths. Later elements of values are left untouched, and imaginary parts are not returned.
     * Failures are logged and rethrown.
     */
    public void getSourceColumn(int col, float[] values) throws Exception {

        int flag = TokenConstants.success;

        try {

            int count = Math.min(sourceRows, values.length);

            for (int i = 0; i < count; i++) {

                values[i] = (float) (sourceReal[i][col]);

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

            throw e;
        }

    }

    /**
     * Double-array counterpart of the float version above.
     */
    public void getSourceColumn(int col, double[] values) throws Exception {

        int flag = TokenConstants.success;

        try {

            int count = Math.min(sourceRows, values.length);

            for (int i = 0; i < count; i++) {

                values[i] = sourceReal[i][col];

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

            throw e;
        }

    }

    /**
     * Runs the forward 2D transform of the source into real/imag and leaves the source unchanged.
     * An exception is logged and not passed on, which can leave the grid only partly transformed.
     */
    public void transform2D() throws Exception {

        int flag = TokenConstants.success;

        try {

            for (int i = 0; i < rowCount; i++) {

                for (int j = 0; j < colCount; j++) {

                    // Cells beyond the source size are zero-padded. For example, a 3×3 source in a
                    // 4×4 grid gets zeros in row 3 and in column 3.
                    if (i < sourceRows && j < sourceCols) {

                        real[i][j] = sourceReal[i][j];
                        imag[i][j] = sourceImag[i][j];

                    } else {

                        real[i][j] = 0.0;
                        imag[i][j] = 0.0;

                    }

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

            // Transform columns
            for (int j = 0; j < colCount; j++) {

                for (int i = 0; i < rowCount; i++) {

                    rowReal[i] = real[i][j];
                    rowImag[i] = imag[i][j];

                    if (flag != 0) break;

                }

                // The output is read back from the transform's own getReal/getImag arrays, not
                // from rowReal/rowImag.
                colTransform.transform(rowReal, rowImag);

                for (int i = 0; i < rowCount; i++) {

                    real[i][j] = colTransform.getReal()[i];
                    imag[i][j] = colTransform.getImag()[i];

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

            // Transform rows
            for (int i = 0; i < rowCount; i++) {

                for (int j = 0; j < colCount; j++) {

                    colReal[j] = real[i][j];
                    colImag[j] = imag[i][j];

                    if (flag != 0) break;

                }

                // Rows are transformed only after all columns are done, so each row already holds
                // column-transformed values.
                rowTransform.transform(colReal, colImag);

                for (int j = 0; j < colCount; j++) {

                    real[i][j] = rowTransform.getReal()[j];
                    imag[i][j] = rowTransform.getImag()[j];

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    /**
     * Runs the inverse passes in the reverse order of transform2D, rows then columns, on whatever
     * real/imag currently hold. It then copies the result into the source. An exception is logged
     * and not passed on.
     */
    public void inverseTransform2D() throws Exception {

        int flag = TokenConstants.success;

        try {

            // Transform rows
            for (int i = 0; i < rowCount; i++) {

                for (int j = 0; j < colCount; j++) {

                    // Input is written into the arrays returned by getReal/getImag.
                    // inverseTransform then writes its output into the buffers passed to it, which
                    // are read next.
                    rowTransform.getReal()[j] = real[i][j];
                    rowTransform.getImag()[j] = imag[i][j];

                    if (flag != 0) break;

                }

                rowTransform.inverseTransform(colReal, colImag);

                for (int j = 0; j < colCount; j++) {

                    real[i][j] = colReal[j];
                    imag[i][j] = colImag[j];

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

            // Transform columns
            for (int j = 0; j < colCount; j++) {

                for (int i = 0; i < rowCount; i++) {

                    // Same hand-off as the row pass, using colTransform and the rowReal/rowImag
                    // buffers.
                    colTransform.getReal()[i] = real[i][j];
                    colTransform.getImag()[i] = imag[i][j];

                    if (flag != 0) break;

                }

                colTransform.inverseTransform(rowReal, rowImag);

                for (int i = 0; i < rowCount; i++) {

                    real[i][j] = rowReal[i];
                    imag[i][j] = rowImag[i];

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

            // fill source
            for (int i = 0; i < sourceRows; i++) {

                // Only the top-left sourceRows by sourceCols corner is copied back, so the padded
                // cells are dropped.
                for (int j = 0; j < sourceCols; j++) {

                    sourceReal[i][j] = real[i][j];
                    sourceImag[i][j] = imag[i][j];

                    if (flag != 0) break;

                }

                if (flag != 0) break;

            }

        }
        catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

}
