import java.io.File;
import java.util.ArrayList;

// A full-waveform-inversion model: the base grid and the grid of each inversion step; step i
// stands at the value start + i * stepSize. Kept in a folder as fwi_base.bin and
// fwi_step1.bin, fwi_step2.bin ... (Calculator files).
public class FwiModel {
	protected final Calculator base;
	protected final ArrayList<Calculator> steps = new ArrayList<Calculator>();
	protected final double start, stepSize;

	public FwiModel(Calculator base, double start, double stepSize) {
		this.base = base;
		this.start = start;
		this.stepSize = stepSize;
	}

	// the model kept in the folder, null when there is no base grid
	public static FwiModel load(String folder) throws Exception {
		File file = new File(folder, "fwi_base.bin");
		if (!file.isFile())
			return null;
		FwiModel model = new FwiModel(new Calculator(file.getPath()), 1, 1);
		for (int i = 1; new File(folder, "fwi_step" + i + ".bin").isFile(); i++)
			model.addStep(new Calculator(new File(folder, "fwi_step" + i + ".bin").getPath()));
		return model;
	}

	public void addStep(Calculator grid) {
		steps.add(grid);
	}

	public int getStepCount() {
		return steps.size();
	}

	public double getStart() {
		return start;
	}

	public double getStepSize() {
		return stepSize;
	}

	public Calculator getBaseCalculator() {
		return base;
	}

	public Calculator getStepCalculator(int index) {
		return index < 0 || index >= steps.size() ? null : steps.get(index);
	}

	// step `index` less the grid before it (the base for the first step)
	public Calculator getStepDifference(int index) {
		Calculator step = getStepCalculator(index);
		if (step == null)
			return null;
		Calculator before = index == 0 ? base : steps.get(index - 1);
		return combine(step, before, 1, -1);
	}

	// the model at a value between the steps, blended linearly from the two steps around it
	public Calculator getCalculatorAt(float value) {
		if (steps.isEmpty())
			return base;
		double at = Math.max(0, Math.min(steps.size() - 1, (value - start) / stepSize));
		int i = (int) Math.floor(at);
		if (i >= steps.size() - 1)
			return steps.get(steps.size() - 1);
		double t = at - i;
		return combine(steps.get(i), steps.get(i + 1), 1 - t, t);
	}

	static Calculator combine(Calculator a, Calculator b, double wa, double wb) {
		Calculator out = a.copyGeometry();
		float[][] x = a.getCells(), y = b.getCells(), z = out.getCells();
		for (int r = 0; r < z.length; r++)
			for (int c = 0; c < z[r].length; c++)
				z[r][c] = (float) (wa * x[r][c] + wb * y[r][c]);
		return out;
	}
}
