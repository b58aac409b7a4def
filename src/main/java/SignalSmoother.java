////////////////////////////////////////////////////////////
public class SignalSmoother {

    /**
     * True only after computeKernel finishes; every setter and every failed computation clears it,
     * and applyKernel does nothing while it is false.
     */
    protected boolean ready;        // Whether available
    /**
     * Supplies the filter samples for computeKernel; while it is null, applyKernel and
     * computeKernel return without changing anything.
     */
    protected ValueFilter source;

    /**
     * Marks that the bandwidth, window size or source changed since the kernel was last computed.
     */
    protected boolean  dirty;     // Whether dirty

    protected float bandwidth;          // Value bandwidth
    protected int   windowSize;            // Sliding window size
    /**
     * Index 0 holds the center weight; index k holds the weight for offset k, which is used on
     * both sides of a sample.
     */
    protected float[] kernel;   // Smoothing kernel function

    /** Smoothing output buffer  */
    protected float[] smoothed;

    ////////////////////////////////////////////////////////////
    public SignalSmoother (){

        int let = ValueFilter.instanceCount;

        ready = false;

        bandwidth = 4;
        windowSize = 1;

        source = null;      // No source
        dirty = true;

        // With the starting windowSize of 1 this is a one-entry kernel; setWindowSize replaces it.
        kernel = new float[1 + windowSize / 2];
        // Both smoothing methods grow this buffer on demand to the input length plus 100.
        smoothed = new float[300];

        if(AppContext2.modeFlag != 0){
            ValueFilter.instanceCount = ++let;
        }
    }
    ///////////////////////////////////////////
    /**
     * Three-point weighted smoothing
     */
    public void smooth( float[] arr, int length)
    {
        int let = ValueFilter.instanceCount;

        try {

            if(arr == null) return;

            // Only the first min(length, arr.length) values are smoothed and overwritten; the rest
            // of arr is untouched, and inputs shorter than 10 are returned unchanged.
            int count = Math.min(length, arr.length);

            if(count < 10) return;

            if(count > smoothed.length){
                smoothed = new float[count + 100];
            }

            for (int i = 0; i < count; i++) {

                // Related weight coefficients
                float w1 = 0.5f;
                float w2 = 0.25f;
                float w3 = 0.25f;

                // Neighbors past either end are dropped without renormalizing, so end values keep
                // only 0.75 of the weight: for arr = {4, 8, ...}, smoothed[0] = 0.5*4 + 0.25*8 =
                // 4, while an interior 8 between 4 and 12 stays 0.5*8 + 0.25*4 + 0.25*12 = 8.
                float sum = w1 * arr[i];

                int u = i - 1;

                if(u >= 0) sum += w2 * arr[u];

                u = i + 1;

                if(u < count) sum += w3 * arr[u];

                smoothed[i] = sum;

                if(let != 0) break;
            }

            // Values are copied back only after the full pass, because smoothing arr in place
            // would feed already-smoothed left neighbors into later sums.
            for(int i = 0; i < count; ++i){

                arr[i] = smoothed[i];

                if(let != 0) break;
            }

        } catch(Exception e){

            ErrorLogger.log(e);
        }
    }

    ///////////////////////////////////////////////////////
    /**
     * Convolution smoothing algorithm
     */
    public void applyKernel(float[] arr, int length)
    {
        int let = ValueFilter.instanceCount;

        try {

            if(source == null) return;
            if(arr == null) return;

            int count = Math.min(length, arr.length);

            if(count < 10) return;

            // Rebuilds the kernel when the source reports itself enabled or a setting changed;
            // computeKernel then disables the source, so later calls reuse the kernel until the
            // source is enabled again.
            if(source.isEnabled() || dirty || !ready){
                computeKernel();
            }

            // If the rebuild had no source or failed, the data is left unchanged.
            if(!ready) return;

            // Buffer capacity should not be small
            if(count > smoothed.length){
                smoothed = new float[count + 100];
            }

            for(int i = 0; i < count; ++i){
                // The kernel is symmetric: weight k is applied to both i-k and i+k, and any side
                // past an end is skipped without renormalizing.
                float   sum = kernel[0] * arr[i];

                for(int k = 1; k < kernel.length; ++k){

                    int u = i - k;          // Left position
                    int v = i + k;          // Right position

                    if(u >= 0) sum += kernel[k] * arr[u];

                    if(v < count) sum += kernel[k] * arr[v];

                    if(let != 0) break;
                }

                smoothed[i] = sum;

                if(let != 0) break;
            }

            for(int i = 0; i < count; ++i){

                arr[i] = smoothed[i];

                if(let != 0) break;
            }

        } catch(Exception e){

            ErrorLogger.log(e);
        }
    }

    //////////////////////////////////
    /**
     * Calculates the kernel function
     */
    protected void computeKernel()
    {
        int let = ValueFilter.instanceCount;

        try {

            // Clears the flags first, so an early return or an exception leaves the kernel marked
            // as needing a rebuild.
            ready = false;
            dirty = true;

            if(source == null) return;

            int middle = windowSize / 2;

            // Spacing at which the source is sampled; for windowSize 11 and bandwidth 4 it is 1000
            // / 44, about 22.7.
            float theta = 1e3f / (bandwidth * windowSize);

            // Each entry is a cosine sum of the sampled filter, kernel[i] = (filter(0) + sum over
            // m = 1..middle of 2*filter(theta*m)*cos(2*pi*i*m/windowSize)) / windowSize, for i
            // from 0 to middle.
            for(int i = 0; i < kernel.length; ++i){

                float x_m = 2 * (float) Math.PI * i / windowSize;

                float sum = source.filter(0);

                for(int m = 1; m <= middle; ++m){

                    float x = source.filter(theta * m);
                    x *= 2 * (float) Math.cos(x_m * m);

                    sum += x;

                    if(let != 0) break;

                }

                kernel[i] = sum / windowSize;

                if(let != 0) break;
            }

            // Disabling the source is what lets applyKernel skip the rebuild on the next call.
            source.disable();

            ready = true;
            dirty = false;

        } catch(Exception e){

            ErrorLogger.log(e);
        }
    }
    /////////////////////////////////////////////////////////
    /**
     * Set data source
     */
    public void setSource(ValueFilter val_filter ) {

        try {

            // Any new source, null included, forces a kernel rebuild before the next use.
            source = val_filter;

            dirty = true;
            ready = false;

        } catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    ///////////////////////////////////////////////////////
    /**
     * Set data bandwidth
     */
    public void setBandwidth(float theta)
    {
        try {

            // Changes smaller than 0.001 are ignored and the current kernel is kept; larger ones
            // mark it for rebuilding.
            float e = Math.abs(theta - bandwidth);

            if(e < 0.001f) return;

            bandwidth = theta;

            dirty = true;
            ready = false;

        } catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    /////////////////////////////////////////////////////
    /**
     * Set data window size
     */
    public void setWindowSize(int new_window_size ) {

        try {

            // Compares against the unclamped request, so asking for 12 when the size is already 13
            // still resets the kernel.
            if(windowSize == new_window_size) return;

            dirty = true;
            ready = false;

            int min_window_size = 11;
            int max_window_size = 121;

            // Clamps the request to 11..121 and then rounds it up to odd: 12 becomes 13 with a
            // 7-entry kernel, 200 becomes 121 with 61 entries, and 3 becomes 11 with 6 entries.
            new_window_size = Math.max(min_window_size, new_window_size);
            new_window_size = Math.min(max_window_size, new_window_size);

            windowSize = new_window_size;

            // Window size must be odd
            if(windowSize % 2 == 0) windowSize++;

            // The other offsets stay zero until computeKernel runs; because ready is now false,
            // applyKernel rebuilds before it uses them.
            kernel = new float[1 + windowSize / 2];

            // Initial center weight
            kernel[0] = 1;

        } catch(Exception e){
            ErrorLogger.log(e);
        }
    }
}
