/**
 * Mutable status record tied to a Sequencer; a new one starts as SequenceModified with no value.
 */
public class SequenceState {
	public SequenceStatus state;
	public Object value;
	public boolean changed;
	public boolean locked;
	public boolean selected;
	public boolean active;
	
	final Sequencer sequencer;
	
	public SequenceState(Sequencer sequencer) {
		this.sequencer=sequencer;
		this.state=SequenceStatus.SequenceModified;
		this.value=null;
	}
}
