import java.awt.FlowLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

// The zoom control of a chart: how many of its data set's traces are shown at once.
public class ZoomPanel extends JPanel
{
	/**
	 * Range 1..1 until a model is set.
	 */
	protected final JSlider slider = new JSlider(1, 1, 1);
	protected final JLabel label = new JLabel("Traces");

	public ZoomPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(label);
		add(slider);
	}

	public void setModel(DataSet model)
	{
		// A null or empty model still gives a maximum of 1; the value goes to the maximum, so all
		// traces are shown.
		int n = Math.max(1, model == null ? 0 : model.size());
		slider.setMaximum(n);
		slider.setValue(n);
	}

	public int getShownCount()
	{
		return slider.getValue();
	}
}
