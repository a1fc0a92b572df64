package linkage;

/**
 * The cover sub pages are ready.
 */
public class SubPagesReadyEvent {
}
