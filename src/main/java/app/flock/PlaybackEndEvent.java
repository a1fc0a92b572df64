package app.flock;

/**
 * A comment-share video played to its end.
 */
public class PlaybackEndEvent {
}
