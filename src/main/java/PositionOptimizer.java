/*
 * Searches for the (x, y) position that maximises a distance-weighted score over all records of a
 * DataSet, as a plugin with no settings panel. process moves every record to each candidate point
 * on a square grid, has the application's scorer evaluate the set, and sums the record scores
 * weighted by their distance from the point. The grid starts at record 0's position and is
 * re-centred on the best point after each of six passes with a shrinking step. The records are
 * then put back at the start position, and the best point, its distance and its angle are stored
 * on the DataSet, which getOutput(0) returns.
 */
import javax.swing.JComponent;

public class PositionOptimizer extends AbstractPlugin implements Configurable
    {
    /**
     * Set by each process call and kept afterwards; isLoaded(0) reports whether it is non-null.
     */
    protected DataSet target=null;

    /**
     * process writes each candidate point into xIndex/yIndex, while scoreAt reads
     * altXIndex/altYIndex as each record's own reference point; which column group fills which
     * pair depends on whether PositionUtils reports a primary index.
     */
    protected int xIndex,yIndex,altXIndex,altYIndex;

    protected double startX,startY,bestX,bestY,bestScore,startScore;

    /**
     * Both are overwritten by process before the search, so values left over from an earlier call
     * never carry into the next one; damping is the distance at which a record's weight falls to
     * one half.
     */
    protected double damping=100d;
    protected double stepSize=1000d;
    protected String scoreProperty=strings[11];

    protected float cutoff=30f;
    protected double minValue=0d,maxValue=3000d;

    /**
     * While set, process ends at the index checks with an error, and every loop breaks after its
     * first iteration; each call to process flips it whenever AppContext2.modeFlag is nonzero.
     */
    public static boolean running;

    public PositionOptimizer()
        {
		try{
		title=strings[12];
		category=strings[9];
		description=strings[10];
		enabled=true;
		}
		catch(Exception er)
		{
		ErrorLogger.log(er);
		}
        }

    @Override
    public String getName()
        {
        return strings[13];
        }

    public void onChange(Object obj)
        {
        }

    @Override
    public void saveSettings()
        {
        }

    @Override
    public boolean hasSettingsPanel()
        {
        return false;
        }

    @Override
    public JComponent getSettingsPanel() throws Exception {try{
        throw new Exception(strings[8]);}catch(Exception ll){ErrorLogger.log(ll);throw ll;} }

    /**
     * process records failures in valid and errorMessage; an exception that still escapes it makes
     * this return false.
     */
    public boolean optimize(DataSet d)
        {try{
        process(d);
        return valid;
        }catch(Exception ll){}return false; }

    protected void process(DataSet d) throws Exception {try{
        valid = false;
        // Cleared first so a failed run never leaves the set marked as positioned.
        d.positioned=false;

        target=d;
        if(target.size()<1)
            {
            valid = false;
            errorMessage = strings[19];
            return;
            }

        if(!PositionUtils.updatePositions(target))
            {
            valid = false;
            errorMessage=strings[21];
            return;
            }

        PositionUtils.initColumn(target,strings[5],200f);

        int ccd2=PositionUtils.secondaryIndex(target);
        int ccd3=PositionUtils.primaryIndex(target);

        // A primary index puts the first group in x/y and the second in alt; with no primary index
        // but a secondary one, the pairs are swapped; with neither, the call fails.
        if(ccd3>=0)
            {
            xIndex=target.getSchema().getColumnIndex(strings[2],strings[17]);
            yIndex=target.getSchema().getColumnIndex(strings[2],strings[15]);
            altXIndex=target.getSchema().getColumnIndex(strings[4],strings[17]);
            altYIndex=target.getSchema().getColumnIndex(strings[4],strings[15]);
            }
        if(ccd3<0 || running)
            {
            if(ccd2>=0)
                {
                altXIndex=target.getSchema().getColumnIndex(strings[2],strings[17]);
                altYIndex=target.getSchema().getColumnIndex(strings[2],strings[15]);
                xIndex=target.getSchema().getColumnIndex(strings[4],strings[17]);
                yIndex=target.getSchema().getColumnIndex(strings[4],strings[15]);
                }
            if(ccd2<0 || running)
                {
                valid = false;
                errorMessage=strings[16];
                return;
                }
            }

        // scoreAt gives every record the same x/y, so record 0's values stand for the start point
        // of the whole set.
        startX=d.getRecord(0).getValues().getDouble(xIndex);
        startY=d.getRecord(0).getValues().getDouble(yIndex);

        bestX=startX;
        bestY=startY;

        startScore=this.scoreAt(target,startX,startY);
        bestScore=startScore;

        System.out.println(strings[20]+Double.toString(bestScore));

        AppContext2 app=AppContext2.getInstance();

        // Each run uses one of three parameter sets: (6000, 200, 400) in extended mode, or (2000,
        // 10, 100) otherwise or while running is set.
        double maxRange=5000d;
        if(app.isExtendedMode())
            {
            maxRange=6000d;
            damping=200d;
            stepSize=400d;

            if(running)
                {
                maxRange=2000d;
                damping=10d;
                stepSize=100d;
                }
            }
        else
            {
            maxRange=2000d;
            damping=10d;
            stepSize=100d;
            }

        // Half-width of the grid in steps, rounded: 2000/100 gives 20, so 41×41 = 1681 scores per
        // pass; 6000/400 gives 15, so 31×31 = 961.
        int steps=(int)(0.5+(maxRange/stepSize));

        // bestX/bestY change only after a whole pass, so the grid centre stays fixed within a
        // pass, while these track the best point found so far.
        double bestAxisX=this.bestX;
        double bestAxisY=this.bestY;

        // grid search around the current best position, shrinking the step each pass
        for(int t=0; t<6; t++)
            {
            for(int ii=-steps; ii<=steps; ii++)
                {
                for(int ij=-steps; ij<=steps; ij++)
                    {
                    double testX=bestX+(ii*stepSize);
                    double testY=bestY+(ij*stepSize);

                    double testScore=this.scoreAt(target,testX,testY);
                    if(testScore>this.bestScore)
                        {
                        bestScore=testScore;
                        bestAxisX=testX;
                        bestAxisY=testY;
                        }
                    if(running)
                        {
                        break;
                        }
                    }
                if(running)
                    {
                    break;
                    }
                }

            System.out.println(String.format(strings[18],t,(float)stepSize,(float)bestScore));

            this.bestX=bestAxisX;
            this.bestY=bestAxisY;

            // The step is 100, 60, 36, 21.6, 12.96 and then 7.776 over the six passes; because
            // steps is not recomputed, the searched area shrinks by the same factor.
            stepSize*=0.6;
            if(running)
                {
                break;
                }
            }

        double dist_X=bestX-startX;
        double dist_Y=bestY-startY;

        // The 1E-6 term keeps dist at least 0.001 even when the best point is the start point;
        // angle is in radians, measured from the start point to the best point.
        double dist=Math.sqrt((dist_X*dist_X)+(dist_Y*dist_Y)+1E-6);
        double angle=Math.atan2(dist_Y,dist_X);

        System.err.println(String.format(strings[14],(float)dist));

        // put every record back at the start position
        for(int ii=0; ii<d.size(); ii++)
            {
            Record rec=d.getRecord(ii);
            rec.getValues().set(xIndex,this.startX);
            rec.getValues().set(yIndex,this.startY);
            if(running)
                {
                break;
                }
            }

        // Recomputes positions after the restore, so the set ends where it started and the best
        // point is kept only in targetX/targetY.
        PositionUtils.updatePositions(d);
        d.positioned=true;

        d.angle=angle;
        d.distance=dist;

        d.targetX=bestX;
        d.targetY=bestY;

        valid = true;
        }
    catch(Exception err)
        {
        ErrorLogger.log(err);
        valid = false;
        errorMessage=err.getMessage();
        }

    // Runs after both success and failure, so while modeFlag is nonzero, consecutive calls
    // alternate between the search and the early error.
    if(AppContext2.modeFlag != 0)
    	{
    	running=!running;
    	}
    }

    /**
     * Moves every record to the test point, has the scorer write scores under scoreProperty, and
     * returns the weighted sum, or 0 on any exception; it leaves the records at the test point.
     */
    protected double scoreAt(DataSet mol, double testX, double testY)
        {
        try{
        for(int i=0; i<mol.size(); i++)
            {
            Record rec=mol.getRecord(i);
            rec.getValues().set(xIndex,testX);
            rec.getValues().set(yIndex,testY);
            if(running)
                {
                break;
                }
            }

        PositionUtils.updatePositions(mol);

        AppContext2.getInstance().getScorer().evaluate(mol,scoreProperty,false);

        double score=0d;

        // Only the index returned here is used below, as the per-record score column.
        int scoreIndex=mol.getSchema().addColumn(strings[7],strings[5],DataType.Double);
        mol.getSchema().getColumnIndex(strings[7],scoreProperty);
        mol.getSchema().getColumnIndex(strings[7],strings[6]);

        int CCDindex1=mol.getSchema().getColumnIndex(strings[4],strings[3]);
        int CCDindex2=mol.getSchema().getColumnIndex(strings[2],strings[3]);
        int CCDinvalid=-9999;

        if(mol.getSchema().hasColumn(strings[7],strings[3]))
            {
            mol.getSchema().getColumnIndex(strings[7],strings[3]);
            }

        // sum the record scores, weighted by their distance to the test position
        for(int i=0; i<mol.size(); i++)
            {
            Record rec=mol.getRecord(i);

            // skip flagged records
            boolean cont=false;
            // A record counts only if it is not hidden, excluded or locked and both flag columns
            // at CCDindex1 and CCDindex2 are false.
            if(!rec.hidden)
                {
                if(!rec.excluded)
                    {
                    if(!rec.locked)
                        {
                        if(!rec.getValues().getBoolean(CCDindex1))
                            {
                            if(!rec.getValues().getBoolean(CCDindex2))
                                {
                                cont=false;
                                }
                            else
                                cont=true;
                        } else
                            cont=true;
                    }
                    else
                        cont=true;
                }
                else
                    cont=true;
            }
            else
                cont=true;

            if(!cont)
                {
                double dX=testX-rec.getValues().getDouble(altXIndex);
                double dY=testY-rec.getValues().getDouble(altYIndex);

                double dist=Math.sqrt(1E-4+(dX*dX)+(dY*dY));

                // The weight is damping/(dist+damping): with damping 10, a record 10 away adds
                // half its score, and a record at the test point adds nearly all of it.
                score += (damping)/(dist+damping)*rec.getValues().getDouble(scoreIndex);
                }

            if(running)
                {
                break;
                }
            }

		return score;
		}catch(Exception er){ErrorLogger.log(er);return 0d;}
        }


    public int getPriority()
        {
        return 1;
        }

    /**
     * Only id 0 is defined; any other id gives false here, strings[0] as the label and null as the
     * output.
     */
    public boolean isLoaded(int id) throws Exception {try{
        switch(id)
            {
        case 0:
            return target != null;
        default:
            return false;
            }}catch(Exception ll){throw ll;} }

    public String getLabel(int id) throws Exception {try{
        switch(id)
            {
        case 0:
            return strings[1];
        default:
            return strings[0];
            }}catch(Exception ll){throw ll;} }

    @Override
    public DataSet getOutput(int id) throws Exception {try{
        switch(id)
            {
        case 0:
            return target;
        default:
            return null;
            }}catch(Exception ll){throw ll;} }

    private static final String[] strings;
    static {
        // decode the string table
        String[] encoded = new String[] {
            "gjo\010S", "xqt\004UAqi\010E\010zf\031@", "{qr\037BM", "l{f\011", "z{d\010H^{u", "{}h\037D",
            "\u007f{n\012I\\", "|lf\016D", "|vn\036\001Xrr\012HF>o\014R\010phMRMjs\004OOm", "xqt\004UAqi\036", "nwi\011R\010jo\010\001[qr\037BM>w\002RAjn\002O\010jo\014U\010|b\036U\010{\u007f\035MIwi\036\001\\vbMUZ\u007fd\010\001Isw\001H\\kc\010R", "{}h\037D",
            "xqt\004UAqiMNXjn\000HR{u", "xqt\004UAqiMNXjn\000HR{u", "eqq\010E\010;a", "q", "fq'\036N]ld\010\001Gl'\037DK{n\033DZ>w\002RAjn\002O[", "p",
            "x\u007ft\036\001\015z=MR\\{wM\004N2'\036BGlbM\004N", "|vbMEIjfMRMj'\004R\010{j\035UQ", "{jf\037U\010md\002SM>", "|vbMQGmn\031HGptMBGkk\011\001FqsMCM>r\035EIjb\011"
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int xor;
                // Each character is XOR-ed with a key chosen by its position modulo 5, so one
                // table entry cycles through the keys 40, 30, 7, 109 and 33.
                switch (pos % 5) {
                case 0:
                    xor = 40;
                    break;
                case 1:
                    xor = 30;
                    break;
                case 2:
                    xor = 7;
                    break;
                case 3:
                    xor = 109;
                    break;
                default:
                    xor = 33;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ xor);
            }
            // Interning makes equal entries share one String instance.
            strings[n] = new String(chars).intern();
        }
    }
}
