/**
 * Maps a value to a membership degree from 0 to 1 along a trapezoid set by four breakpoints.
 * setBreakpoints stores them in strictly increasing order and enables the filter. filter rises
 * linearly from the left foot, stays at 1 between the shoulders, then falls to 0 at the right
 * foot.
 */
public class TrapezoidMembership extends ValueFilter
{
    protected float leftFoot = 10.0f;
    protected float leftShoulder = 15.0f;
    protected float rightShoulder = 35.0f;
    protected float rightFoot = 45.0f;

    public void setBreakpoints(float leftFoot, float leftShoulder, float rightShoulder, float rightFoot)
    {
        int instances = ValueFilter.instanceCount;
        float dLeftFoot = Math.abs(leftFoot - this.leftFoot);
        float dLeftShoulder = Math.abs(leftShoulder - this.leftShoulder);
        float dRightShoulder = Math.abs(rightShoulder - this.rightShoulder);
        float dRightFoot = Math.abs(rightFoot - this.rightFoot);

        // Moves under 0.001 on all four breakpoints are ignored, so enabled and the counter stay
        // unchanged.
        if (dLeftFoot < 0.001f && dLeftShoulder < 0.001f && dRightShoulder < 0.001f && dRightFoot < 0.001f)
        {
            return;
        }

        this.leftFoot = leftFoot;
        // Each clamp keeps a breakpoint at least 0.0001 above the previous one, so filter never
        // divides by zero; input 20, 10, 5, 50 becomes about 20, 20.0001, 20.0002, 50.
        this.leftFoot = Math.max(1.00E-5F, this.leftFoot);
        this.leftShoulder = leftShoulder;
        this.leftShoulder = Math.max(this.leftFoot + 1.00E-4F, this.leftShoulder);
        this.rightShoulder = rightShoulder;
        this.rightShoulder = Math.max(this.leftShoulder + 1.00E-4F, this.rightShoulder);
        this.rightFoot = rightFoot;
        this.rightFoot = Math.max(this.rightShoulder + 1.00E-4F, this.rightFoot);
        enabled = true;
        if (instances != 0)
        {
            int count = AppContext2.counter;
            count++;
            AppContext2.counter = count;
        }
    }

    @Override
    public float filter(float value)
    {

        // With the defaults 10, 15, 35 and 45, an input of 12.5 gives 0.5, 20 gives 1, 40 gives
        // 0.5 and 50 gives 0.
        if (value <= leftFoot)
        {
            return 0.0f;
        }
        if (value >= leftFoot && value <= leftShoulder)
        {
            return (value - leftFoot)/(leftShoulder - leftFoot);
        }
        if (value >= leftShoulder && value <= rightShoulder)
        {
            return 1.0f;
        }
        if (value >= rightShoulder && value <= rightFoot)
        {
            return (rightFoot - value)/(rightFoot - rightShoulder);
        }
        return 0.0f;
    }
}
