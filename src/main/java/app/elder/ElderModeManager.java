/*
 * Keeps the elder-mode flag in a process-wide singleton and mirrors the persisted setting in an
 * RxJava BehaviorSubject, so readers get the latest value without going to storage. setElderMode
 * first updates the subject, then persists the flag, posts a change event on the default EventBus
 * and reports a statistic. Subscribers to observeElderMode get the current value on subscribe and
 * each later change.
 */
package app.elder;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import app.config.SettingsStore2;

import app.event.ElderModeChangedEvent;

import app.stat.EventStatHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import de.greenrobot.event.EventBus;

public class ElderModeManager {

    private SettingsStore2 settings;
    private io.reactivex.subjects.BehaviorSubject<Boolean> modeSubject;

    /**
     * Seeds the subject from the stored setting, so the first read after startup matches what was
     * last persisted.
     */
    private ElderModeManager() {
        settings = SettingsStore2.getInstance(SYLATOApplication.getInstance());
        modeSubject = io.reactivex.subjects.BehaviorSubject.createDefault(settings.isEldersModeEnabled());
    }

    /**
     * The nested holder class is initialized only on first call, which gives lazy, thread-safe
     * creation through JVM class initialization.
     */
    public static ElderModeManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isElderMode() {
        if (!isSupported()) {
            return false;
        }
        // The subject is created with a default value, so the stored setting is read here only if
        // the subject holds no value.
        Boolean currentValue = modeSubject.getValue();
        return currentValue != null ? currentValue : settings.isEldersModeEnabled();
    }

    public void setElderMode(boolean enabled) {
        if (!isSupported()) {
            return;
        }
        modeSubject.onNext(enabled);
        settings.setEldersModeEnabled(enabled);
        EventBus.getDefault().post(new ElderModeChangedEvent());
        trackModeClick(enabled);
    }

    public String getStatusText() {
        Resources res = SYLATOApplication.getInstance().getResources();
        return isElderMode()
                ? res.getString(R.string.enabled_text)
                : res.getString(R.string.disabled_text);
    }

    @Nullable
    public String getModeName() {
        if (!isSupported()) {
            return null;
        }
        return isElderMode() ? "elderly" : "normal";
    }

    @Nullable
    public String getElderlyTag() {
        return isElderMode() ? "elderly" : null;
    }

    /**
     * BUFFER keeps every emitted change for slow subscribers instead of dropping any.
     */
    public io.reactivex.Flowable<Boolean> observeElderMode() {
        return modeSubject.toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    private void trackModeClick(boolean enabled) {
        android.app.Application app = SYLATOApplication.getInstance();
        String eventName = enabled ? "ElderlyModeClickOpen" : "ElderlyModeClickClose";
        EventStatHelper.reportEvent(app, eventName);
    }

    private static class Holder {
        private static final ElderModeManager INSTANCE = new ElderModeManager();
    }
}
