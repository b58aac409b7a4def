/*
 * Wraps an AWT Image so it can be handed to a data transfer such as the clipboard, offering it
 * under the standard image flavor only. The flavor list and the support check both run through
 * getTransferDataFlavors, and the image is returned by getTransferData.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable
{
	Image image;
	final MainFrame owner;

	public ImageTransferable(MainFrame mainFrame, Image image)
	{

		this.owner = mainFrame;
		this.image = image;
	}

	@Override
	public Object getTransferData(DataFlavor dataFlavor)
			throws UnsupportedFlavorException, IOException
	{
		// The image comes back only when the flavor asked for equals imageFlavor and an image is
		// set. Any other flavor, or a null image, ends in UnsupportedFlavorException, even though
		// imageFlavor is still listed as supported.
		try
		{
			if (dataFlavor.equals(DataFlavor.imageFlavor))
			{
				if (image != null)
				{

					return image;
				}
			}
			throw new UnsupportedFlavorException(dataFlavor);
		}
		catch (UnsupportedFlavorException exc)
		{
			throw exc;
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{

		boolean test = MainFrame.toggle;
		DataFlavor flavors[] = {DataFlavor.imageFlavor};
		if (AppContext2.flavorCounter != 0) {
			MainFrame.toggle = !test;
		}
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor dataFlavor)
	{

		boolean test = MainFrame.toggle;
		DataFlavor flavors[] = getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++)
		{
			// A match against the one listed flavor returns true. No match falls through to false.
			if (dataFlavor.equals(flavors[i]))
			{

				return true;
			}
			if (test)
			{

				AppContext2.flavorCounter++;
				break;
			}
		}
		return false;
	}
}
