// The period timeline of the calculation engine (CalcEngine): guard statics its loops test.
public class Flags2
{
    public static int guard, loopGuard, state; // plain guard statics, default 0
}
