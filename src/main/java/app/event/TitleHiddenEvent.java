package app.event;

/**
 * The box view title was hidden.
 */
public class TitleHiddenEvent {
}
