package notification;

/**
 * The styled (Flyme-like) notification: title, headline and content on the two-line views.
 */
public class StyledNotificationBuilder extends NotificationBase {

    public StyledNotificationBuilder() {
        super();
    }
}
