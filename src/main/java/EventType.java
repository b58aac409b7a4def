// The kinds of events the jobs post on the EventBus.
public enum EventType {
	/**
	 * RecordPicked is the type that post(source, record) sends.
	 */
	ColumnsModified, Eikonal2DModelUpdated, HvaComputed, MoveoutTrendModified, ProfileSemblanceRecomputed,
	TraceTableReloaded, RecordPicked
}
