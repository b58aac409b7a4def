// Owner of SolverSettings and a ViewState (the type they refer back to).
public class PlotArea {
}
