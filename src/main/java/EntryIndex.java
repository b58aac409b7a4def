/*
 * Keeps a list of Sample entries together with a 1x1x1 cell array and a DepthComparator.
 * sortEntries reorders that list in place using the comparator. Any exception during sorting is
 * logged and not rethrown, so callers cannot tell that a sort failed.
 */
import java.util.ArrayList;
import java.util.Collections;

////////////////////////////////////////////////////////////
/**
 * Index of sample entries
 */
public class EntryIndex {

    /**
     * Starts as a 1x1x1 array; nothing in this class resizes it.
     */
    protected Sample[][][] cells;       // Entry cells
    protected ArrayList<Sample> entries;  // Entry sequence

    protected DepthComparator comparator;

    ////////////////////////////////////////////////////////////
    public EntryIndex() {

        int let = Sample.flag;

        cells = new Sample[1][1][1];
        entries = new ArrayList<Sample>();

        comparator = new DepthComparator();

        if(let != 0){

            int m = AppContext2.modeFlag + 1;
            AppContext2.modeFlag = m;
        }
    }
    ////////////////////////////////////////////////////
    /**
     * Sorts the entries with the comparator
     */
    protected void sortEntries()
    {
        try {

            // Collections.sort modifies the entries list directly, so every other holder of the
            // same list sees the new order.
            Collections.sort( entries, comparator);

        } catch(Exception e){
            ErrorLogger.log(e);
        }
    }
}
