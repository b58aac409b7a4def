// Owner of an ImageTransferable2 (the type it refers back to).
public class ImageCopier {
}
