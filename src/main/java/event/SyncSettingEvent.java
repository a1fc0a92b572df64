package event;

/**
 * Settings were synced.
 */
public class SyncSettingEvent {
}
