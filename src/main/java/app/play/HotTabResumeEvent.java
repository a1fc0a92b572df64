package app.play;

/**
 * The hot tab resumed.
 */
public class HotTabResumeEvent {
}
