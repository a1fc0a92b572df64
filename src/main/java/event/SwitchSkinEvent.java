package event;

/**
 * The skin or the night mode was switched; screens reapply theme, mask, background and status bar.
 */
public class SwitchSkinEvent {
}
