/**
 * A dense matrix of doubles; rows and cols are public and must match the dimensions of data.
 */
public class Matrix
{
    public int rows;
    public int cols;
    public double[][] data;
    
    
 
    /**
     * Java zero-fills the new array, so the matrix starts as all zeros.
     */
    public Matrix(int numRows, int numCols)
    {
        this.rows = numRows;
        this.cols = numCols;
        this.data = new double[rows][cols];
    }
    

    /**
     * Copies each value into fresh arrays, so later changes to source do not show here. Column
     * count comes from source[0], so source needs at least one row, and every row must be at least
     * that long.
     */
    public Matrix(double[][] source)
    {
        this.rows = source.length;
        this.cols = source[0].length;
        this.data = new double[rows][cols];
        
        for (int r = 0; r < rows; r++)
        	for (int c = 0; c < cols; c++)
                this.data[r][c] = source[r][c];
    }
    
    /**
     * Used by solve so elimination and row swaps work on copies, leaving the caller's matrices
     * unchanged.
     */
    private Matrix(Matrix source) 
    {
    	this(source.data);
    }
        
    /**
     * Generates a matrix of random values.
     */
    public static Matrix random(int rows, int cols)
    {
        // Each cell comes from Math.random, so it lies in [0, 1).
        Matrix m = new Matrix(rows, cols);
        
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                m.data[r][c] = Math.random();
        
        return m;
    }
    
    /**
     * Generates an identity matrix of the given size.
     * @param size The number of rows and columns.
     * @return The identity matrix.
     */
    public static Matrix identity(int size)
    {
        Matrix m = new Matrix(size, size);
        for (int ii = 0; ii < size; ii++)
            m.data[ii][ii] = 1;
        
        return m;
    }
    
    /**
     * Swaps two rows of matrix values.
     * @param a The first row.
     * @param b The second row.
     */
    private void swapRows(int a, int b)
    {
        // Swaps the row array references rather than copying values, so the cost does not depend
        // on the row length.
        double[] temp = this.data[a];
        this.data[a] = this.data[b];
        this.data[b] = temp;
    }
    
    /**
     * Transposes this matrix
     */
    public Matrix transpose() 
    {
    	// The result has the dimensions swapped, e.g. a 2x3 matrix gives a 3x2 one.
    	Matrix t = new Matrix(this.cols, this.rows);
    	
        for (int row = 0; row < this.rows; row++)
            for (int col = 0; col < this.cols; col++)
                t.data[col][row] = this.data[row][col];
        
        return t;
    }

    /**
     * Adds this matrix with another matrix.
     * @param other The other matrix.
     * @return The sum of this matrix and the other one.
     */
    public Matrix add(Matrix other)
    {
        // Test for valid sizes
        if ((other.rows != this.rows) || (other.cols != this.cols))
            throw new RuntimeException(strings[0]);
        
        // Do operation
        Matrix result = new Matrix(this.rows, this.cols);
        // Reached only when both sizes match exactly; any mismatch has already thrown.
        for (int r = 0; r < this.rows; r++)
            for (int c = 0; c < this.cols; c++)
                result.data[r][c] = this.data[r][c] + other.data[r][c];
        
        return result;
    }
    
    /**
     * Subtracts another matrix from this one.
     * @param other The other matrix.
     * @return The difference between this matrix and the other one.
     */
    public Matrix subtract(Matrix other)
    {
        // Test for valid sizes
        if ((other.rows != this.rows) || (other.cols != this.cols))
            throw new RuntimeException(strings[0]);
        
        // Do operation
        Matrix result = new Matrix(this.rows, this.cols);
        for (int r = 0; r < this.rows; r++)
            for (int c = 0; c < this.cols; c++)
                result.data[r][c] = this.data[r][c] - other.data[r][c];
        
        return result;
    }
    
    /**
     * Checks — strictly — if another matrix is equal to this one.
     * @param other The other matrix.
     * @return Whether this matrix is equal to the other one.
     */
    public boolean isEqualTo(Matrix other)
    {
        // Test for valid sizes
        if ((other.rows != this.rows) || (other.cols != this.cols))
            throw new RuntimeException(strings[0]);
        
        // Do operation
        for (int r = 0; r < this.rows; r++)
            for (int c = 0; c < this.cols; c++)
                if (this.data[r][c] != other.data[r][c])
                    return false;
        
        // Reached only when every cell compares equal with ==, so a NaN cell always gives false.
        // Matrices of different sizes throw instead of returning false.
        return true;
    }
    
    /**
     * Multiplies another matrix by this one.
     * @param other The other matrix.
     * @return The product of this matrix and the other one.
     */
    public Matrix multiply(Matrix other)
    {
        // Test for valid sizes
        if (this.cols != other.rows)
            throw new RuntimeException(strings[0]);
        
        // Do operation
        Matrix result = new Matrix(this.rows, other.cols);
        // Each result cell starts at 0 and sums this.cols products, e.g. 2x3 times 3x4 gives a 2x4
        // result.
        for (int r = 0; r < result.rows; r++)
            for (int c = 0; c < result.cols; c++)
                for (int ii = 0; ii < this.cols; ii++)
                    result.data[r][c] += this.data[r][ii] * other.data[ii][c];
                
        return result;
    }
   
    /**
     * Solves a system of linear equations Ax = b, where
     * this matrix is A, and the 'subject' matrix is
     * b. This code uses Gaussian elimination with partial
     * pivoting.
     * 
     * @param subject  The 'subject' matrix.
     * @return Matrix x that solves Ax = b.
     */
    public Matrix solve(Matrix subject)
    {
        // Test for valid sizes
        if ((this.rows != this.cols) || (subject.rows != this.cols) || (subject.cols != 1))
            throw new RuntimeException(strings[0]);
        
        // Copy the given matrices to local variables
        Matrix A = new Matrix(this);
        // b is the single-column right-hand side; it gets the same row swaps as A, so each
        // equation stays paired with its value.
        Matrix b = new Matrix(subject);
        
        // For each row, find the row with the 
        // pivot element at that index and swap rows
        // if necessary. The swaps must apply to both
        // matrices.
        for (int k = 0; k < A.cols; k++)
        {
            // Partial pivoting picks the row at or below k with the largest absolute value in
            // column k to limit rounding error; on a tie the earlier row is kept.
            int i_max = k;
            for (int ii = k + 1; ii < A.cols; ii++)
                if (Math.abs(A.data[ii][k]) > Math.abs(A.data[i_max][k]))
                    i_max = ii;
            // Swapping a row with itself is harmless when i_max == k. If the pivot is still 0
            // after the swap, the whole column is zero at and below k and the system has no unique
            // solution.
            A.swapRows(k, i_max);
            b.swapRows(k, i_max);
            
            // For all rows from k+1 to N
            if (A.data[k][k] == 0)
            throw new RuntimeException(strings[1]);
            for (int ii = k + 1; ii < A.cols; ii++)
            {
                // b is updated with A.data[ii][k] before that entry is zeroed below, so this order
                // must stay.
                b.data[ii][0] -= b.data[k][0] * A.data[ii][k] / A.data[k][k];
                for (int j = k + 1; j < A.cols; j++)
                    A.data[ii][j] -= A.data[k][j] * (A.data[ii][k] / A.data[k][k]);
                // Set to exactly 0 rather than computed. The inner loop starts at k+1, so column k
                // is never updated in that loop.
                A.data[ii][k] = 0;
            }        
        }
        
        // Now solve the matrix.
        Matrix x = new Matrix(A.cols, 1);
        // Back substitution runs bottom up because row m needs the x values of every row below it.
        for (int m = A.cols - 1; m >= 0; m--)
        {
            double v = 0;
            for (int ii = m + 1; ii < A.cols; ii++)
                v += A.data[m][ii] * x.data[ii][0];
                
            // The divisor cannot be zero: each pivot was checked during elimination, and later
            // steps never touch the diagonal.
            x.data[m][0] = (b.data[m][0] - v) / A.data[m][m];
        }
        
        return x;
    }
    
    
    /**
     * Prints the matrix to the console.
     */
    public void print()
    {
        // Prints one console line per row, formatting each cell with strings[2].
        for (int row = 0; row < this.rows; row++)
        {
            for (int col = 0; col < this.cols; col++)
                System.out.printf(strings[2], this.data[row][col]);
            
            System.out.println();
        }
    }
/**
 * Texts used by the methods above, decoded once when the class loads.
 */
private static final String[] strings;
static {
	String[] encoded = new String[] { "95|)C\014t{2P\021'(?ET:g/\012\0315|8B", "95|)C\014ta(\012\007=f<_\0305z", "Qe8u\036\022t" };
	strings = new String[encoded.length];
	for (int n = 0; n < encoded.length; n++)
		strings[n] = decode(encoded[n]);
}

/**
 * Reverses the XOR mask applied to the string table.
 */
private static String decode(String s)
{
	// XORs each char with a key chosen by its index modulo 5, e.g. index 7 uses the key for case
	// 2. Applying it twice restores the input.
	char[] chars = s.toCharArray();
	for (int i = 0; i < chars.length; i++)
	{
		int key;
		switch (i % 5)
		{
			case 0: key = 116; break;
			case 1: key = 84; break;
			case 2: key = 8; break;
			case 3: key = 91; break;
			default: key = 42; break;
		}
		chars[i] = (char)(chars[i] ^ key);
	}
	// Interned so equal decoded texts share one instance.
	return new String(chars).intern();
}
}
