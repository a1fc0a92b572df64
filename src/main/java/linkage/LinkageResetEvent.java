package linkage;

/**
 * Cover linkage was reset.
 */
public class LinkageResetEvent {
}
