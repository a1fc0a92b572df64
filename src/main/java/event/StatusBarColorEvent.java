package event;

/**
 * Asks the screen to recolour its status bar.
 */
public class StatusBarColorEvent {
}
