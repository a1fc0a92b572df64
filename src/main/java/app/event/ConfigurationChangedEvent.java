package app.event;

/**
 * The box view activity configuration changed.
 */
public class ConfigurationChangedEvent {
}
