package eventbus;

/**
 * The app's one event bus. Every bus name in the code (EventDispatcher, EventCenter, EventHub,
 * AppEventBus, EventPoster) is this same process-wide bus. Delivery is done by greenrobot EventBus:
 * a registered subscriber receives an event through its public onEvent(T) method on the posting
 * thread, or its onEventMainThread(T) method on the main looper.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    protected EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public static EventBus getBus() {
        return DEFAULT;
    }

    private static de.greenrobot.event.EventBus delivery() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public void post(Object event) {
        delivery().post(event);
    }

    /**
     * Same as post.
     */
    public void dispatch(Object event) {
        post(event);
    }

    public void register(Object subscriber) {
        delivery().register(subscriber);
    }

    public void unregister(Object subscriber) {
        delivery().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return delivery().isRegistered(subscriber);
    }

    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        return delivery().hasSubscriberForEvent(eventClass);
    }
}
