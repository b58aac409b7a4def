/**
 * Holds solver parameters with defaults of 0.0, 1e-7 and 3000.0, tied to one owning PlotArea.
 */
public class SolverSettings {
	
	public double start;
    public double tolerance;
    public double limit;
    
	final PlotArea owner;
	
	protected SolverSettings(PlotArea area) {
		this.owner = area;
		this.start =  0.0;
		this.tolerance = 0.0000001;
		this.limit = 3000.0;
	}
}
