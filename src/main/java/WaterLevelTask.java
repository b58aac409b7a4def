//////////////////////////////////////////////////////////
/**
 * Adds a scaled offset to the level of each sample record
 */
public class WaterLevelTask extends LevelModule
    implements Described
{    
    public WaterLevelTask(){

        super(3000);

        try {

            // Sets both the current and the default value of one named setting to 0.0; both adjust
            // methods repeat this before they process samples.
            AppContext2 set = AppContext2.getInstance();

            set.putValue( STRINGS[3], 0.0);
            set.putDefaultValue( STRINGS[3], 0.0);

        } catch(Exception e){

            ErrorLogger.log(e);
        }
    }

    ///////////////////////////////////////////////////
    @Override
    public String  getTitle(){  return STRINGS[6];}
    /**
     * Title, unit and symbol are fixed decoded strings that never change at run time.
     */
    @Override
    public String  getUnit(){   return STRINGS[0];}
    @Override
    public String  getSymbol(){ return STRINGS[5];}

    ///////////////////////////////////////////////////
    @Override
    public boolean isAvailable(){ return true;}

    ///////////////////////////////////////////
    /**
     * Stores the offset levels in the current table.
     */
    @Override
    public void adjustCurrentLevels()
    {
        int guardFlag = RunState.flag;

        try {

            // samples is inherited; when it has no records, nothing is written and the setting is
            // not reset.
            if(samples.size() < 1) return;

            AppContext2 app = AppContext2.getInstance();

            app.putValue(STRINGS[3], 0.0);
            app.putDefaultValue(STRINGS[3], 0.0);

            // The offset is read from one column and the base level from another; the level
            // column's group is also the key used for the results.
            int depth_field  = samples.getSchema().getColumnIndex( STRINGS[1], STRINGS[2]);
            int level_field = samples.getSchema().getColumnIndex( STRINGS[7], STRINGS[3]);

            // The primary index maps each sample id to its row in the primary table, and the table
            // column has the same name as the setting reset above.
            ColumnIndex cols = app.getPrimaryIndex();
            DataTable   data = app.getPrimaryTable();

            int column = data.getColumnIndex(STRINGS[3]);
            // The factor is a hundredth of the parsed argument, with 50, 5 and 100 passed to the
            // parser; a parsed 50 gives 0.5.
            double factor = 0.01 * FieldParser.parseDouble(argument, 50.0, 5.0, 100.0);

            int i_sample = 0;

            for(; i_sample < samples.size(); ++i_sample){

                Record sample = samples.getRecord(i_sample);

                int i_input = cols.get(sample.id);

                double fv1 = sample.getValues().getDouble(depth_field);
                double fv2 = sample.getValues().getDouble(level_field);

                try {

                    // Only offsets strictly between -3000 and 3000 are applied; for other samples
                    // the table row and the results are left untouched. For example, with level
                    // 12, offset 40 and factor 0.5, the stored value is 12 + 40*0.5 = 32.
                    if(fv1 > -3000 && fv1 < 3000){

                        fv1 = fv2 + fv1 * factor;

                        data.setValue(i_input, column, fv1);

                        getResults().put( STRINGS[7], STRINGS[3], sample.id, fv1);
                    }

                } catch(Exception e){
                    // A failure goes to the outer catch, which ends the loop: samples after the
                    // failing one are skipped, and values already written remain.
                    throw e;
                }

                if(guardFlag != 0) break;
            }

        } catch(Exception e){

            ErrorLogger.log(e);
        }
    }
    ///////////////////////////////////////////
    /**
     * Stores the offset levels in the target table.
     */
    @Override
    public void adjustTargetLevels()
    {
        int guardFlag = RunState.flag;

        try {

            if(samples.size() < 1) return;

            AppContext2 app = AppContext2.getInstance();

            app.putValue(STRINGS[3], 0.0);
            app.putDefaultValue(STRINGS[3], 0.0);

            int depth_field  = samples.getSchema().getColumnIndex( STRINGS[1], STRINGS[2]);
            // Same steps as adjustCurrentLevels, except that the level column and the results use
            // a different group and the values go to the secondary index and table.
            int level_field = samples.getSchema().getColumnIndex( STRINGS[4], STRINGS[3]);

            ColumnIndex cols = app.getSecondaryIndex();
            DataTable   data = app.getSecondaryTable();

            int column = data.getColumnIndex(STRINGS[3]);
            // Parsed with the same values as in adjustCurrentLevels, so both tables get the same
            // scaling for the same argument.
            double factor = 0.01 * FieldParser.parseDouble(argument, 50.0, 5.0, 100.0);

            int i_sample = 0;

            for(; i_sample < samples.size();  ++i_sample){

                Record sample = samples.getRecord(i_sample);

                int i_input = cols.get(sample.id);

                double fv1 = sample.getValues().getDouble(depth_field);
                double fv2 = sample.getValues().getDouble(level_field);

                try {

                    // Uses the same -3000 to 3000 offset limit as the primary table.
                    if(fv1 > -3000 && fv1 < 3000){

                        fv1 = fv2 + fv1 * factor;

                        data.setValue(i_input, column, fv1);

                        getResults().put( STRINGS[4], STRINGS[3], sample.id, fv1);
                    }

                } catch(Exception e){
                    throw e;
                }

                if(guardFlag != 0) break;
            }

        } catch(Exception e){

            ErrorLogger.log(e);
        }
    }

    ////////////////////////////////////////////////////////////
    private static final String[] STRINGS;

    static {

        // Decoded once at class load in the same way as above, but with different keys; entries
        // are used by index, so their order must be kept.
        String[] encoded = { "K", "URu\010rC", "BVh\014v", "qrL=Ly\u007f].[j", "RRj\037{R", "q\u007f", "qRl\035l\006_}\016{J", "EFj\012{HG" };

        STRINGS = new String[encoded.length];

        for(int n = 0; n < encoded.length; ++n){

            char[] chars = encoded[n].toCharArray();
            int pos = 0;

            // Each character is XOR-ed with a key repeating every five characters
            do {
                int key;

                // The key cycles every five positions, so position 5 uses the same key as position
                // 0.
                switch(pos % 5){
                    case 0:  key = 38;  break;
                    case 1:  key = 51;  break;
                    case 2:  key = 24;  break;
                    case 3:  key = 120; break;
                    default: key = 30;  break;
                }

                chars[pos] = (char) (chars[pos] ^ key);
                pos++;

            } while(pos < chars.length);

            STRINGS[n] = new String(chars).intern();
        }
    }
}
