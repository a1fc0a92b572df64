package nightmode;

/**
 * Marks an activity that applies night mode to its own views when the skin switches.
 */
public interface NightModeHost {
}
