/*
 * Carries an action kind together with an arbitrary payload object; both fields are final once
 * constructed.
 */
package app.event;

public class ActionResult {
    public final ActionType action;
    public final Object payload;

    public ActionResult(ActionType action, Object payload) {
        this.action = action;
        this.payload = payload;
    }

    public enum ActionType {
        isNone,
        isSetPersonalTabMessageShown
    }
}
