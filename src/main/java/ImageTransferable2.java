/*
 * Wraps one AWT image as transfer data for clipboard or drag-and-drop, offered only in the
 * standard image flavor.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable2 implements Transferable {
	public ImageTransferable2(ImageCopier owner,Image image) {
		this.owner=owner;
		this.image=image;
	}
    Image image;
    final ImageCopier owner;

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array is returned on each call, so callers cannot alter the offered flavors.
        return new DataFlavor[] { DataFlavor.imageFlavor };
    }
    @Override
    public boolean isDataFlavorSupported( DataFlavor flavor ) {
        // Checking against the flavor list keeps this answer in step with getTransferDataFlavors.
        DataFlavor[] flavors = getTransferDataFlavors();
        for ( int i = 0; i < flavors.length; i++ ) {
            if ( flavor.equals( flavors[i] ) ) {
                return( true );
            }
        }
        return( false );
    }
    @Override
    public Object getTransferData( DataFlavor flavor )
    throws UnsupportedFlavorException, IOException
    {
        // A null image is reported the same way as an unsupported flavor, so callers get
        // UnsupportedFlavorException rather than null.
        if ( flavor.equals( DataFlavor.imageFlavor ) && image != null ) {
            return( image );
        }
        else {
            throw new UnsupportedFlavorException( flavor );
        }
    }
}
