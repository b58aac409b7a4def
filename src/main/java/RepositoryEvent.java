// What changed in an ItemRepository.
public enum RepositoryEvent {
	/**
	 * The only event kind; RepositoryPanel reloads its names on it.
	 */
	VersionAdded
}
