/*
 * Keeps one publish-subject event bus per string identity in a static map; forIdentity creates a
 * bus on first lookup and unregister drops it. Activities and fragments get their bus keyed by the
 * string of their hashCode. post wraps a Serializable type and a payload Bundle into a fresh
 * Bundle. observe filters that stream by the type's class and returns it as a buffered Flowable,
 * and EventConsumer unpacks both parts for a typed callback. When the bus is bound to a Lifecycle,
 * its destroy event completes the subject and removes the bus from the map.
 */
package com.zalrito.SYLATO_Phone.elder;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.Serializable;
import java.util.Map;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import io.reactivex.functions.Consumer;

public class RxEventBus implements LifecycleObserver {

    private static class BusRegistry {
        /**
         * Shared by every caller of forIdentity; entries stay until unregister removes them.
         */
        private static final Map<String, RxEventBus> buses = new ArrayMap<>();
    }

    private final String identity;
    private final PublishSubject<Bundle> subject;
    private final BackpressureStrategy strategy = BackpressureStrategy.BUFFER;

    private RxEventBus(@NonNull String identity) {
        this.identity = identity;
        subject = PublishSubject.create();
    }

    /**
     * A bundle with no type entry yields false, so it never reaches any observer; otherwise the
     * match follows isInstance, so observing an enum class accepts all its constants.
     */
    private static boolean matchesType(Class clazz, Bundle value) throws Exception {
        Serializable serializable = value.getSerializable("s_event_type_key");
        if (serializable == null) {
            return false;
        }
        return clazz.isInstance(serializable);
    }

    /**
     * The first call for an identity creates and stores the bus, and each later call returns that
     * same instance until unregister removes it.
     */
    public static RxEventBus forIdentity(@NonNull String identity) {
        RxEventBus eventBus = BusRegistry.buses.get(identity);
        if (eventBus == null) {
            eventBus = new RxEventBus(identity);
            BusRegistry.buses.put(identity, eventBus);
        }
        return eventBus;
    }

    public static RxEventBus forActivity(ComponentActivity activity) {
        final String identity = activityIdentity(activity);
        return forIdentity(identity);
    }

    public static String activityIdentity(Activity activity) {
        return String.valueOf(activity.hashCode());
    }

    public static RxEventBus forFragment(Fragment fragment) {
        final String identity = fragmentIdentity(fragment);
        return forIdentity(identity);
    }

    public static String fragmentIdentity(Fragment fragment) {
        return String.valueOf(fragment.hashCode());
    }

    public void bindLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    /**
     * Completing the subject ends every current observer's stream, and removing the entry means
     * the next forIdentity with this identity builds a new, empty bus.
     */
    public void unregister() {
        this.subject.onComplete();
        BusRegistry.buses.remove(identity);
    }

    public <T extends Serializable> Flowable<Bundle> observe(Class<T> type) {
        return subject.filter(value -> matchesType(type, value)).toFlowable(strategy);
    }

    public static void setReceiverIdentity(@NonNull Bundle bundle,
                                           @NonNull String identity) {
        bundle.putString("s_receiver_identity", identity);
    }

    public static String getReceiverIdentity(@NonNull Bundle bundle) {
        return bundle.getString("s_receiver_identity");
    }

    /**
     * The subject does not replay, so only observers subscribed at this moment receive the event.
     */
    public void post(@NonNull Serializable type, @NonNull Bundle packed) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("s_event_type_key", type);
        bundle.putBundle("p_event_value_key", packed);
        subject.onNext(bundle);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        this.unregister();
    }

    public abstract static class EventConsumer<T extends Enum<?>> implements Consumer<Bundle> {

        public abstract void onEvent(@NonNull T type, @NonNull Bundle value) throws Exception;

        @Override
        @SuppressWarnings("unchecked")
        public void accept(Bundle bundle) throws Exception {
            T eventType = null;
            try {
                eventType = (T)bundle.getSerializable("s_event_type_key");
            } catch (Exception ignored) {
            }

            Bundle bundleValue = bundle.getBundle("p_event_value_key");
            if (eventType == null || bundleValue == null) {
                return;
            }

            onEvent(eventType, bundleValue);
        }
    }

}
