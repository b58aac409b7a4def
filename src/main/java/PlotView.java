// Owner of a PlotConfig (the type it refers back to).
public class PlotView {
}
