/**
 * passes each data set produced by the first stage through the remaining stages
 */
public class FilterChainSource extends Task2
{
    public GatherMapper stages;
    public PluginContext context = new PluginContext();
    public static boolean stopFlag;
    protected AbstractPlugin currentStage;

    /**
     * Reads title, modal and active from Prefs, with STRINGS entries or false as the fallback
     * defaults; if anything throws, the exception is logged and the values set by the constructor
     * stay in place.
     */
    @Override
    protected void init()
    {
        try {
            this.title = Prefs.get(STRINGS[5], STRINGS[6]);
            this.modal = Prefs.get(STRINGS[4], false);
            this.active = Prefs.get(STRINGS[7], false);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Sets defaults of inactive, non-modal, title STRINGS[3] and capacity 512, which init can
     * later replace from preferences.
     */
    public FilterChainSource()
    {
        boolean flag = stopFlag;
        active = false;
        title = STRINGS[3];
        modal = false;
        capacity = 512;
        if (flag)
            LogFile.level++;
    }

    /**
     * Succeeds only when there is at least one stage and the first reports ready and then opens;
     * every stage then gets the shared context and is started in list order. Each failure sets
     * errorMessage and failed: an empty list gives STRINGS[2], a failed open STRINGS[1], a stage
     * that is not ready STRINGS[0], and an exception its own message.
     */
    protected boolean initChain()
    {
        boolean flag1 = stopFlag;
        try {
            if (stages.size() < 1) {
                errorMessage = STRINGS[2];
                failed = true;
                return false;
            }
            currentStage = stages.get(0);
            if (currentStage.isReady()) {
                if (currentStage.open()) {
                    // The context is marked active before any stage is started, so each started
                    // stage already sees an active shared context.
                    context.active = true;
                    for (int i = 0; i < stages.size(); i++) {
                        stages.get(i).context = context;
                        stages.get(i).start();
                        if (flag1) {
                            break;
                        }
                    }

                    return true;
                }
                errorMessage = STRINGS[1];
                failed = true;
                return false;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            errorMessage = ex.getMessage();
            failed = true;
            if (LogFile.level != 0)
                stopFlag = !flag1;
            return false;
        }
        // Reached only when the first stage reports it is not ready.
        errorMessage = STRINGS[0];
        failed = true;
        return false;
    }

    /**
     * Runs initChain once, then repeatedly asks the source stage for its next data set until
     * loadNext returns false or cancelled is set, and returns true on that normal end; any
     * exception is logged and gives false.
     */
    @Override
    public boolean execute(StatusSink status)
    {
        boolean flag1 = stopFlag;
        try {
            if (!initChain())
                return false;

            do {
                if (!currentStage.loadNext() || cancelled)
                    break;
                DataSet ds = currentStage.getCurrentData();

                // Starts at 1 because stage 0 is the source; each stage's output 0 feeds the next,
                // so with three stages the source's set goes to stage 1, its output to stage 2,
                // and stage 2's output is not used here.
                for (int i = 1; i < stages.size(); i++) {
                    AbstractPlugin plugin = stages.get(i);
                    plugin.process(ds);
                    ds = plugin.getOutput(0);
                    if (flag1)
                        break;
                }

                // Status is refreshed once per data set, from the source stage's name and its
                // current errorMessage.
                status.setTitle(currentStage.getName());
                status.setStatus(currentStage.errorMessage);
            } while (!flag1);
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            failed = true;
            return false;
        }
    }

    /**
     * Message and preference texts, decoded once when the class loads.
     */
    private static final String[] STRINGS = {
        decode("\033G!OO&]7\033\011<[%\010LoF7OG [d\035L.K="),
        decode("\033G!OO&]7\033\011<[%\010LoG%\034\011!@0\007@!Hd\033Fo]!\016M"),
        decode("\033G!OJ'N-\001\011'N7OG \0177\033H(J7"),
        decode("\037C1\010@!\017'\007H&A"),
        decode(",G%\006GaY!\035K \\!"),
        decode(",G%\006GaA%\002L"),
        decode("\037C1\010@!\017'\007H&A"),
        decode(",G%\006GaJ*\016K#J ")
    };

    // each character is XOR-ed with a value chosen by its position modulo 5
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 79;
                break;
            case 1:
                key = 47;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 111;
                break;
            default:
                key = 41;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }
}
