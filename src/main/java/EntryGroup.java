/*
 * Holds a growable list of Token entries, created empty at construction.
 */
import java.util.ArrayList;

public class EntryGroup {

    public ArrayList<Token> entries;

    public EntryGroup() {

        entries = new ArrayList<Token>();

    }

    public void reset() {

    }

}
