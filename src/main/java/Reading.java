/**
 * Holds a float value defaulting to -9999 and a count starting at zero.
 */
public class Reading
{public float value=-9999f;
public int count=0;}
