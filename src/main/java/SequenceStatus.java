// The status of a Sequencer item (SequenceState).
public enum SequenceStatus
{
	/**
	 * SequenceModified is the only status, so any switch on it has one case.
	 */
	SequenceModified
}
