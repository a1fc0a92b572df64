package login;

/**
 * Login state changed; logOff is true when the user logged off.
 */
public class LoginStateEvent {
    public final boolean logOff;

    public LoginStateEvent(boolean logOff) {
        this.logOff = logOff;
    }

    public boolean isLogOff() {
        return logOff;
    }
}
