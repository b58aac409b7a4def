// Steps through a sequence of items; each item's state (SequenceState) refers back to it.
public class Sequencer
{
}
