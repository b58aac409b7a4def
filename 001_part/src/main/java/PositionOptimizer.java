import javax.swing.JComponent;

public class PositionOptimizer extends AbstractPlugin implements Configurable
    {
    protected DataSet target=null;

    protected int xIndex,yIndex,altXIndex,altYIndex;

    protected double startX,startY,bestX,bestY,bestScore,startScore;

    protected double damping=100d;
    protected double stepSize=1000d;
    protected String scoreProperty=strings[11];

    protected float cutoff=30f;
    protected double minValue=0d,maxValue=3000d;

    public static boolean running;

    public PositionOptimizer()
        {
		try{
		title=strings[12];
		group=strings[9];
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

    public void accept(Object obj)
        {
        }

    @Override
    public void reset()
        {
        }

    @Override
    public boolean isReady()
        {
        return false;
        }

    @Override
    public JComponent createView() throws Exception {try{
        throw new Exception(strings[8]);}catch(Exception ll){ErrorLogger.log(ll);throw ll;} }

    public boolean optimize(DataSet d)
        {try{
        optimizeTarget(d);
        return success;
        }catch(Exception ll){}return false; }

    protected void optimizeTarget(DataSet d) throws Exception {try{
        success = false;
        d.positioned=false;

        target=d;
        if(target.size()<1)
            {
            success = false;
            message = strings[19];
            return;
            }

        if(!PositionUtils.updatePositions(target))
            {
            success = false;
            message=strings[21];
            return;
            }

        PositionUtils.initColumn(target,strings[5],200f);

        int ccd2=PositionUtils.secondaryIndex(target);
        int ccd3=PositionUtils.primaryIndex(target);

        if(ccd3>=0)
            {
            xIndex=target.getColumns().indexOf(strings[2],strings[17]);
            yIndex=target.getColumns().indexOf(strings[2],strings[15]);
            altXIndex=target.getColumns().indexOf(strings[4],strings[17]);
            altYIndex=target.getColumns().indexOf(strings[4],strings[15]);
            }
        if(ccd3<0 || running)
            {
            if(ccd2>=0)
                {
                altXIndex=target.getColumns().indexOf(strings[2],strings[17]);
                altYIndex=target.getColumns().indexOf(strings[2],strings[15]);
                xIndex=target.getColumns().indexOf(strings[4],strings[17]);
                yIndex=target.getColumns().indexOf(strings[4],strings[15]);
                }
            if(ccd2<0 || running)
                {
                success = false;
                message=strings[16];
                return;
                }
            }

        startX=d.get(0).getValues().getDouble(xIndex);
        startY=d.get(0).getValues().getDouble(yIndex);

        bestX=startX;
        bestY=startY;

        startScore=this.scoreAt(target,startX,startY);
        bestScore=startScore;

        System.out.println(strings[20]+Double.toString(bestScore));

        Application app=Application.getInstance();

        double maxRange=5000d;
        if(app.isExtendedSearch())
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

        int steps=(int)(0.5+(maxRange/stepSize));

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

            stepSize*=0.6;
            if(running)
                {
                break;
                }
            }

        double dist_X=bestX-startX;
        double dist_Y=bestY-startY;

        double dist=Math.sqrt((dist_X*dist_X)+(dist_Y*dist_Y)+1E-6);
        double angle=Math.atan2(dist_Y,dist_X);

        System.err.println(String.format(strings[14],(float)dist));

        // put every record back at the start position
        for(int ii=0; ii<d.size(); ii++)
            {
            Record rec=d.get(ii);
            rec.getValues().setDouble(xIndex,this.startX);
            rec.getValues().setDouble(yIndex,this.startY);
            if(running)
                {
                break;
                }
            }

        PositionUtils.updatePositions(d);
        d.positioned=true;

        d.angle=angle;
        d.distance=dist;

        d.targetX=bestX;
        d.targetY=bestY;

        success = true;
        }
    catch(Exception err)
        {
        ErrorLogger.log(err);
        success = false;
        message=err.getMessage();
        }

    if(Application.mode != 0)
    	{
    	running=!running;
    	}
    }

    protected double scoreAt(DataSet mol, double testX, double testY)
        {
        try{
        for(int i=0; i<mol.size(); i++)
            {
            Record rec=mol.get(i);
            rec.getValues().setDouble(xIndex,testX);
            rec.getValues().setDouble(yIndex,testY);
            if(running)
                {
                break;
                }
            }

        PositionUtils.updatePositions(mol);

        Application.getInstance().getScorer().evaluate(mol,scoreProperty,false);

        double score=0d;

        int scoreIndex=mol.getColumns().add(strings[7],strings[5],DataType.Double);
        mol.getColumns().indexOf(strings[7],scoreProperty);
        mol.getColumns().indexOf(strings[7],strings[6]);

        int CCDindex1=mol.getColumns().indexOf(strings[4],strings[3]);
        int CCDindex2=mol.getColumns().indexOf(strings[2],strings[3]);
        int CCDinvalid=-9999;

        if(mol.getColumns().contains(strings[7],strings[3]))
            {
            mol.getColumns().indexOf(strings[7],strings[3]);
            }

        // sum the record scores, weighted by their distance to the test position
        for(int i=0; i<mol.size(); i++)
            {
            Record rec=mol.get(i);

            // skip flagged records
            boolean cont=false;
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
    public DataSet getMolecule(int id) throws Exception {try{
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
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "", "", "",
            "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int xor;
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
            strings[n] = new String(chars).intern();
        }
    }
}
