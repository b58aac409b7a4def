// Form panel linked to a controller.
public class LinkedPanel extends FormPanel
{
	// Constructor.
	public LinkedPanel(Controller controller)
	{
		super(0,null);
		model=controller;
	}

	// Field.
	final Controller model;
};
