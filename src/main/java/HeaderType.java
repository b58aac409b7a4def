// Which header a chart labels its traces from: the trace headers or the file header.
public enum HeaderType
{
	/**
	 * TraceHeader has ordinal 0 and FileHeader ordinal 1.
	 */
	TraceHeader, FileHeader
}
