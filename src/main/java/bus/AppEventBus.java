package bus;

/**
 * Another name for the app's one event bus, {@link eventbus.EventBus}: getDefault(), getInstance(),
 * post, dispatch, register, unregister and isRegistered all reach the same subscribers.
 */
public final class AppEventBus extends eventbus.EventBus {
    private AppEventBus() {
    }
}
