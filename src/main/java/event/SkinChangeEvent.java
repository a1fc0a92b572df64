package event;

/**
 * The skin changed; views redraw their colours.
 */
public class SkinChangeEvent {
}
