/*
 * Groups items under an owner for a SampleScanner parent. The parent is fixed once in the
 * constructor. The owner starts as null and the item list starts empty, so both must be filled in
 * by callers.
 */
import java.util.ArrayList;

////////////////////////////////////////////////////////////
public class LayerGroup {

    public Candidate owner;
    public ArrayList<Item> items;


    final SampleScanner parent ;

    ////////////////////////////////////////////////////////////
    protected LayerGroup( SampleScanner parent ) {

        boolean let = GlobalFlags.enabled;

        this.parent  = parent;

        owner  = null;
        items  = new ArrayList();

        if(AppContext2.modeFlag != 0){
            GlobalFlags.enabled = !let;
        }
    }

}
