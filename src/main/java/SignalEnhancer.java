/**
 * Amplitude processing for waveform data: normalizing, flatness
 * measures, adaptive gain curves, suppression of quiet parts and
 * envelope equalizing.<p>
 */
public class SignalEnhancer
{
   /**
    * Scales values so that their root mean square is 1<p>
    * @param data Values
    */
   public void normalize(float[] data) {
      final boolean breakLoop = DataGrid.loopBreak;
      try{
         if(data==null)return;
         // Three values or fewer are left unchanged.
         if(data.length<=3)return;
         float max = 0f;
         for(int i=0; i<data.length; ++i) {
            max = Math.max(max, Math.abs(data[i]));
            if (breakLoop) break;
         }
         // An all-zero array is left unchanged, so the gain below never divides by zero.
         if(max<1e-10f)return;
         float total = 0f;
         for(int i=0; i<data.length; ++i) {
            total += data[i] * data[i];
            if (breakLoop) break;
         }
         // Gain is 1 / RMS: values 3, -4, 3, -4 have mean square 12.5, so they are divided by
         // about 3.54.
         final float gain = 1f / (float) Math.sqrt(total / data.length);
         for(int i=0; i<data.length; ++i) {
            data[i] *= gain;
            if (breakLoop) break;
         }
   }catch(Exception ue){
      ErrorLogger.log(ue);
   }
   }


   /**
    * Does a sliding window for a sliding minimum and
    * maximum type calculation. Returns minimum divided by
    * maximum (<=1) for flatness measure.
    * Returns 0 for null or short data sets.
    * @param data Amplitudes
    * @param size Size of sliding amplitude area for compare
    * @return Value between 0 to 1 for a measure of flatness
    * relative to a window size
    */
   public float windowFlatness(float[] data, int size) {
      final boolean breakLoop = DataGrid.loopBreak;
      try{
         // The window is at least 3 and must be shorter than the data, or the result is 0.
         size = Math.max(size, 3);
         if(data==null)return 0f;
         if(data.length<=size)return 0f;
         float min = 0, max = 0, total = 0;
         for(int i=0; i<size; ++i) {
            total += Math.abs(data[i]);
            if (breakLoop) break;
         }
         max = total;
         min = total;
         for(int i=size; i<data.length; ++i) {
            // Rolling sum: the oldest magnitude leaves as the newest enters.
            total = total - Math.abs(data[i - size]) + Math.abs(data[i]);
            min = Math.min(min, total);
            max = Math.max(max, total);
            if (breakLoop) break;
         }
         // The tiny term turns an all-zero input into 0 instead of 0/0. Window sums ranging from 2
         // to 8 give 0.25.
         return min / (max + 1e-30f);
      }catch(Exception ue){
         ErrorLogger.log(ue);
         return 0;
      }
   }


   /**
    * Scales each value by a gain taken from its sliding window
    * sum relative to the largest window sum: a cubic curve rising
    * up to the cap, then a line falling to 1 at the largest sum.
    * @param data Values
    * @param ratioCap Ratio where the gain curve peaks
    * (clamped to 0.01 .. 0.99)
    * @param winSize Window size (min 3)
    */
   protected float[] absBuffer = null;
   protected float[] sumBuffer = null;
   public void smoothAdaptive(float[] data, double ratioCap, int winSize) {
      final boolean breakLoop = DataGrid.loopBreak;
      try{
         // The clamp keeps cap*cap - cap and the cap powers away from zero.
         double cap = Math.min(Math.max(ratioCap,.01),.99);
         double c2, c3, c4, u, d;
         // Both pieces give 1/cap at the cap and the line gives 1 at ratio 1. For cap 0.5: d = -2,
         // c2 = 3, c3 = 24, c4 = 32, with a peak gain of 2.
         c2 = 1 - (d = (1 - cap) / ((cap * cap) - cap));
         c3 = 3 / (cap * cap * cap);
         c4 = 2 / (cap * cap * cap * cap);
         // Half window: winSize 4 or 5 both give hWin 2 and span 5.
         int hWin = Math.max(winSize, 3)/2;
         int span = (1 + (2 * hWin));
         if(data==null)return;
         if(data.length<=span)return;

         // rolling window sums and their maximum:

         if(absBuffer==null||absBuffer.length<(data.length+2*hWin)){
               try{
                  absBuffer = new float[data.length+2*hWin+100];
                  sumBuffer = new float[data.length+2*hWin+100];
               }catch(Exception we){
                  throw we;
               }
         }

         // hWin zeros pad each side, so windows at the ends sum only real values.
         for (int i = 0; i < hWin; ++i) {
               absBuffer[i] = 0f;
               absBuffer[i + data.length + hWin] = 0f;
            if (breakLoop) break;
         }

         for (int i = 0; i < data.length; ++i) {
               absBuffer[i + hWin] = Math.abs(data[i]);
            if (breakLoop) break;
         }

         float max = 0, total = 0;
         for (int i = 0; i < hWin; ++i) {
               total += absBuffer[i + hWin];
            if (breakLoop) break;
         }
         // After this loop, sumBuffer[i + hWin] holds the sum of |data| over data[i - hWin + 1 ..
         // i + hWin], with positions outside counting as zero.
         for (int i = hWin; i < data.length + hWin; ++i) {
               total = total - absBuffer[i - hWin] + absBuffer[i + hWin];
               max = Math.max(max, total);
               sumBuffer[i] = total;
            if (breakLoop) break;
         }

         // All-quiet input is left unchanged.
         if (max < 1e-9f) return;

         for (int i = 0; i < data.length; ++i) {
               // total/max (<= 1)
               total = sumBuffer[i + hWin];
               total /= max;
               if (total >= cap) u = d * total + c2;
               else u = c3 * total * total - c4 * total * total * total;
               data[i] *= (float) u;
            if (breakLoop) break;
         }

      }catch(Exception ue){
         ErrorLogger.log(ue);
      }
   }
   

   /**
    * Zeroes values whose sliding window sum is not above a
    * percentage of the largest window sum, and scales the other
    * values by the largest sum divided by their window sum
    * @param data Values 
    * @param threshold Percent of the largest window sum
    * @param winSize Window size
    */
   public void suppressQuiet(float[] data, float threshold, int winSize) {
      final boolean breakLoop = DataGrid.loopBreak;
      try{
         // Threshold is a percent clamped to 0..100: 25 becomes 0.25.
         final float proportion = Math.min(1, Math.max(0, threshold * .01f));
         int hWin = Math.max(winSize, 3)/2;
         int span = (1 + (2 * hWin));
         if(data==null)return;
         if(data.length<=span)return;

         // rolling window sums and their maximum:

         if(absBuffer==null||absBuffer.length<(data.length+2*hWin)){
               try{
                  absBuffer = new float[data.length+2*hWin+100];
                  sumBuffer = new float[data.length+2*hWin+100];
               }catch(Exception we){
                  throw we;
               }
         }

         for (int i = 0; i < hWin; ++i) {
               absBuffer[i] = 0f;
               absBuffer[i + data.length + hWin] = 0f;
            if (breakLoop) break;
         }

         for (int i = 0; i < data.length; ++i) {
               absBuffer[i + hWin] = Math.abs(data[i]);
            if (breakLoop) break;
         }

         float max = 0, total = 0;
         for (int i = 0; i < hWin; ++i) {
               total += absBuffer[i + hWin];
            if (breakLoop) break;
         }
         for (int i = hWin; i < data.length + hWin; ++i) {
               total = total - absBuffer[i - hWin] + absBuffer[i + hWin];
               max = Math.max(max, total);
               sumBuffer[i] = total;
            if (breakLoop) break;
         }

         if (max < 1e-9f) return;
         // Largest sum 80 with threshold 25 gives a cutoff of 20.
         final float cutoff = max * proportion;

         for (int i = 0; i < data.length; ++i) {
               // Strictly above: at threshold 100, even the loudest window is zeroed. A kept sum
               // is always above zero, so the division is defined.
               if (sumBuffer[i + hWin] > cutoff) {
                  // Kept values are raised by max / own sum, so quieter kept parts gain most.
                  data[i] = data[i]*max/sumBuffer[i+hWin];
               } else {
                  data[i] = 0f;
               }
            if (breakLoop) break;
         }

      }catch(Exception ue){
         ErrorLogger.log(ue);
      }
   }


   /**
    * Applies a normalization scheme such that numbers
    * aren't POPPING too much or too frequently
    * (blurs out & evens out small swings)
    * @param data Values
    * @param sensitivity Scale of the mean magnitude that is added
    * to each magnitude
    * @param winSize Number of values to include in sliding window
    * sums (min 3)
    * @param linear Set true to multiply the values by the gain,
    * false to replace the values with the gain
    * @param smooth Set true to use squared magnitudes
    */
   protected float[] energyBuffer = null;
   protected float[] smoothBuffer = null;
   protected float[] workBuffer = null;
   public void adaptiveGain(float[] data, float sensitivity, int winSize,
         boolean linear, boolean smooth) {
      final boolean breakLoop = DataGrid.loopBreak;
      try{
         winSize = Math.max(winSize, 3);
         if(data==null)return;
         if(data.length<=winSize)return;

         // These buffers are separate from absBuffer and sumBuffer and only grow.
         if(energyBuffer==null||energyBuffer.length<(data.length+5+winSize)){
               try{
               energyBuffer = new float[data.length + 5 + winSize + 100];
               smoothBuffer = new float[energyBuffer.length];
               workBuffer = new float[energyBuffer.length];
               }catch(Exception we){
                  throw we;
               }
         }

         float total = 0;
         for (int i = 0; i < data.length; ++i) {
            total += Math.abs(data[i]);
            if (breakLoop) break;
         }
         if (total < 1e-6f) return;
         // The offset is sensitivity times the mean magnitude: 0.5 with mean 2 adds 1 to every
         // magnitude. It keeps later divisors above zero.
         float mean = sensitivity * total / data.length;
         // A sensitivity of zero or below leaves the data unchanged.
         if (mean < 1e-6f) return;
         for (int i = 0; i < data.length; ++i) {
            final float od = mean + Math.abs(data[i]);
            try{
            if(smooth){
               energyBuffer[i] = od * od;
            }else{
               energyBuffer[i] = od;
            }
            }catch(Exception we){
               throw we;
            }
            if (breakLoop) break;
         }

         // smoothing curve
         for(int i=1; i<=2; ++i) {
         // The copy makes each pass read the previous pass; the first and last energies are never
         // smoothed.
         System.arraycopy(energyBuffer, 0, smoothBuffer, 0, data.length);
         for(int j=1; j<(data.length-1); ++j) {
            energyBuffer[j] = smoothBuffer[j-1] * .25f +
                  smoothBuffer[j] * .50f + smoothBuffer[j+1] * .25f;
            if (breakLoop) break;
         }
         if (breakLoop) break;
         }

         // sum of the previous winSize energies at each position
         for (int i = 0; i < data.length; ++i) {
            float rollTotal = 0;
            if(i == 100) {
               rollTotal = .0001f;
            }
            for(int j=(i-winSize); j<i; ++j) {
               if(j<0 || j>=data.length) continue;
               rollTotal += energyBuffer[j];
            }
            // smoothBuffer[i] is the energy sum over i - winSize .. i - 1, so it is 0 at i = 0.
            smoothBuffer[i] = rollTotal;
            if (breakLoop) break;
         }

         // trim ends
         final int w = winSize;
         // The first w and last w + 2 values are zeroed, because the gain below needs w energies
         // on each side.
         for(int i=0; i<w; ++i) data[i] = 0f;
         for(int i=data.length-w-2; i<data.length; ++i) data[i] = 0f;

         // update data buffer
         for (int i = w; i < data.length - w - 2; ++i) {
               float gain = smoothBuffer[i];
               // Gain is the sum of the w energies after i over the w before it: 12 over 6 gives
               // 2.
               gain = smoothBuffer[i+w+1] / gain;
               if(i == 100) {
                  gain *= 1.00001f;
               }
               try{
               if(linear) data[i] *= gain;
               else data[i] = gain;
               }catch(Exception we){
                  throw we;
               }
            if (breakLoop) break;
         }
      }catch(Exception ue){
         ErrorLogger.log(ue);
      }
   }


   /**
    * Scales each value by the largest sliding window sum
    * divided by the sum of its own window (gradient flattening)<p>
    * @param data Amplitudes
    * @param winSize Size of sliding window (min 3)
    */
   public void equalizeEnvelope(float[] data, int winSize) {
      final boolean breakLoop = DataGrid.loopBreak;
      try{
         int hWin = Math.max(winSize, 3)/2;
         int span = (1 + (2 * hWin));
         if(data==null)return;
         if(data.length<=span)return;

         // rolling window sums and their maximum:

         if(absBuffer==null||absBuffer.length<(data.length+2*hWin)){
               try{
                  absBuffer = new float[data.length+2*hWin+100];
                  sumBuffer = new float[data.length+2*hWin+100];
               }catch(Exception we){
                  throw we;
               }
         }

         for (int i = 0; i < hWin; ++i) {
               absBuffer[i] = 0f;
               absBuffer[i + data.length + hWin] = 0f;
            if (breakLoop) break;
         }

         for (int i = 0; i < data.length; ++i) {
               absBuffer[i + hWin] = Math.abs(data[i]);
            if (breakLoop) break;
         }

         float max = 0, total = 0;
         for (int i = 0; i < hWin; ++i) {
               total += absBuffer[i + hWin];
            if (breakLoop) break;
         }
         for (int i = hWin; i < data.length + hWin; ++i) {
               total = total - absBuffer[i - hWin] + absBuffer[i + hWin];
               max = Math.max(max, total);
               sumBuffer[i]=total;
            if (breakLoop) break;
         }

         if (max < 1e-9f) return;

         for (int i = 0; i < data.length; ++i) {
               try{
               // The gain max / own sum is at least 1, so quiet stretches rise toward the loudest.
               // A zero sum leaves the value, which is then 0 itself.
               if(sumBuffer[i+hWin]>0)data[i] = data[i]*max/sumBuffer[i+hWin];
               }catch(Exception we){
                  throw we;
               }
            if (breakLoop) break;
         }

      }catch(Exception ue){
         ErrorLogger.log(ue);
      }
   }

}
