// A buffer of scanned samples; its regions (ScanRegion) refer back to it.
public class ScanBuffer
{
}
