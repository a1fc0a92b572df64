package login;

/**
 * A page asks the user for an auth token; the dialog may show a close button.
 */
public class AuthEvent {
    public final String token;
    public final boolean showClose;

    public AuthEvent(String token, boolean showClose) {
        this.token = token;
        this.showClose = showClose;
    }

    public String getToken() {
        return token;
    }

    public boolean isShowClose() {
        return showClose;
    }
}
