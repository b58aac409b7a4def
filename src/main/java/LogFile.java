// Guard static that WeightedBuffer and FilterChainSource test and bump (a plain static, default 0).
public class LogFile
{
    /**
     * One value shared by the whole program; it starts at 0.
     */
    public static int level;
}
