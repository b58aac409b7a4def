/**
 * Interface for a source that fills buffers for a listener and reports its state.
 */
public interface PixelSource {

    void fillBuffer(Listener listener, int length) throws Exception;

    int getWidth();

    float getSample();


    int getIndex();

    boolean isReady();

}
