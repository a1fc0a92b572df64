/*
 * ViewModel that records the user's answer to the privacy prompt and broadcasts it.
 * setPrivacyAgreed stores the answer as the inverse "merely browsing" flag and toggles
 * SystemServices. It then pushes the answer to a PublishSubject and posts EventBus events, so both
 * reactive and event-bus listeners learn of it. isPrivacyAgreed reads the stored flag, not the
 * subject. A PublishSubject replays nothing, so subscribers see only answers given after they
 * subscribe.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import io.reactivex.subjects.PublishSubject;

import app.util.SystemServices;

import de.greenrobot.event.EventBus;

import event.PrivacyGrantedEvent;
import event.MerelyBrowsingEvent;
import app.event.SelectedFlag;

import io.reactivex.Observable;

public class PrivacyViewModel extends AndroidViewModel {
    private final PublishSubject<Boolean> privacyStateSubject;

    public PrivacyViewModel(@NonNull Application application) {
        super(application);
        this.privacyStateSubject = PublishSubject.create();
    }

    /**
     * Prefers the activity as owner so every fragment of one activity shares an instance. It falls
     * back to the fragment's own scope when the fragment is detached.
     */
    public static PrivacyViewModel fromFragment(@NonNull Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        return fromOwner(activity != null ? activity : fragment);
    }

    public static PrivacyViewModel fromOwner(@NonNull ViewModelStoreOwner viewModelStoreOwner) {
        // The factory is built on the application singleton, so the ViewModel gets that
        // Application whatever owner is passed.
        return new ViewModelProvider(viewModelStoreOwner.getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(SYLATOApplication.getInstance())).get(PrivacyViewModel.class);
    }

    public void setPrivacyAgreed(boolean agreed) {
        SystemServices.setEnabled(agreed);
        LaunchPreferences launchPreferences = LaunchPreferences.getInstance(getApplication());
        launchPreferences.setMerelyBrowsing(!agreed);
        launchPreferences.dismissFirstAdviceDialog();
        // The subject is told before the events are posted.
        this.privacyStateSubject.onNext(agreed);
        // Exactly one path runs: agreement posts PrivacyGrantedEvent and SelectedFlag(false),
        // refusal posts MerelyBrowsingEvent.
        if (agreed) {
            EventBus.getDefault().post(new PrivacyGrantedEvent());
            EventBus.getDefault().post(new SelectedFlag(false));
            return;
        }
        EventBus.getDefault().post(new MerelyBrowsingEvent());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Completing the subject ends every subscription when the owner's store is cleared.
        this.privacyStateSubject.onComplete();
    }

    public Observable<Boolean> getStateObservable() {
        // Hands out the subject itself, typed as Observable.
        return this.privacyStateSubject;
    }

    public boolean isPrivacyAgreed() {
        return !LaunchPreferences.getInstance(getApplication()).isMerelyBrowsing();
    }
}
