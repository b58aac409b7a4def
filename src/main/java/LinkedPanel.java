// Form panel linked to a controller.
public class LinkedPanel extends FormPanel
{
	// Constructor.
	public LinkedPanel(Controller controller)
	{
		super(0,null);
		// The controller is fixed at construction.
		this.controller=controller;
	}

	// Field.
	final Controller controller;
};
