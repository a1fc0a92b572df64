package app.event;

/**
 * The reply screen asks the user to log in.
 */
public class ReplyLoginGuideEvent {
}
