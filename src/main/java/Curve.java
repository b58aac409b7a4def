/**
 * Declares a curve that evaluates single values, fills arrays across a range in either direction
 * and reports its bounds.
 */
public interface Curve
{


float evaluate(float x)throws Exception;

void fillRange(float[] data,float min,float max);

void fillRangeDescending(float[] data,float min,float max);


float getMinimum();
float getMaximum();

void attach(Source s);
void link(Curve link)throws Exception;

}
