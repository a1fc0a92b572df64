/*
 * Walks the log-off screen through its steps while holding the state those steps share. info, the
 * data from the first load, gates every later step, and verifyCode carries the SMS code to the
 * final request. attachView must run before loadData or onMessageConfirmed, because both do
 * nothing without a context. Each network call goes through its own ObservableLoader, and every
 * callback first checks that a view is still attached.
 */
package logoff;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffConfirmResult;
import com.zalrito.SYLATO_Phone.modules.setting.model.AppLogOffResult;

import app.account.task.AppLogOffConfirmTask;
import app.account.task.AppLogOffTask;

/**
 * Presenter of the account log-off steps. loadData fetches the log-off info and opens the
 * explanation; confirming it opens the conditions, which must both hold (phone bound, account
 * safe) to reach the SMS verification; the code then leads to the final message step, whose
 * confirmation sends the log-off with that code.
 */
public class AccountActionListener {

    /** The screen the presenter drives. */
    public interface AccountLogOffView {
        void showToast(String message);

        void hideLoading();

        void showExplainStep(AppLogOffResult result);

        void showConditionStep(@NonNull AppLogOffResult result);

        void showVerifyStep(@NonNull AppLogOffResult result);

        void showMessageStep(@NonNull AppLogOffResult result);

        void onLogOffSuccess();

        void onLogOffCancelled();
    }

    private Context context;
    private AccountLogOffView view;
    /**
     * Set only by a normal load result. Until then confirmExplain, submitCondition and
     * onVerifyCodeSubmit leave the screen unchanged.
     */
    private AppLogOffResult info;
    private String verifyCode;
    private ObservableLoader<AppLogOffResult> infoLoader;
    private ObservableLoader<AppLogOffConfirmResult> confirmLoader;

    public void attachView(@NonNull Context context, @NonNull AccountLogOffView view) {
        this.context = context.getApplicationContext();
        this.view = view;
    }

    /**
     * Disposing both loaders stops pending answers, and the null view makes any callback that
     * still arrives return early.
     */
    public void detachView() {
        view = null;
        if (infoLoader != null) {
            infoLoader.dispose();
        }
        if (confirmLoader != null) {
            confirmLoader.dispose();
        }
    }

    public void loadData() {
        if (context == null) {
            return;
        }
        // Disposing the previous loader means a repeated loadData shows only the newest answer.
        if (infoLoader != null) {
            infoLoader.dispose();
        }
        infoLoader = new ObservableLoader<>();
        infoLoader.load(new AppLogOffTask(context), new ObservableLoader.LoadCallback<AppLogOffResult>() {
            @Override
            public void onLoaded(@Nullable AppLogOffResult result) {
                if (view == null) {
                    return;
                }
                if (result != null && AppBasicProResult.isNormal(result)) {
                    info = result;
                    view.showExplainStep(result);
                } else {
                    // On failure the loading indicator is hidden here; a failure without a message
                    // shows nothing else.
                    view.hideLoading();
                    if (result != null && result.getMsg() != null) {
                        view.showToast(result.getMsg());
                    }
                }
            }
        });
    }

    public void confirmExplain() {
        if (view != null && info != null) {
            view.showConditionStep(info);
        }
    }

    public void cancelExplain() {
        if (view != null) {
            view.onLogOffCancelled();
        }
    }

    public void submitCondition() {
        // Both conditions must hold. Otherwise the call does nothing and the view stays on the
        // condition step.
        if (view != null && info != null && info.isBindMobile() && info.isAccountSafe()) {
            view.showVerifyStep(info);
        }
    }

    public void onVerifyCodeSubmit(String code) {
        // Stored before the view check, so the code is kept even while no view is attached.
        verifyCode = code;
        if (view != null && info != null) {
            view.showMessageStep(info);
        }
    }

    public void onMessageConfirmed() {
        if (context == null) {
            return;
        }
        AppLogOffConfirmTask task = new AppLogOffConfirmTask(context);
        // Sends the code last given to onVerifyCodeSubmit, or null if none was given.
        task.setVerifyCode(verifyCode);
        if (confirmLoader != null) {
            confirmLoader.dispose();
        }
        confirmLoader = new ObservableLoader<>();
        confirmLoader.load(task, new ObservableLoader.LoadCallback<AppLogOffConfirmResult>() {
            @Override
            public void onLoaded(@Nullable AppLogOffConfirmResult result) {
                if (view == null) {
                    return;
                }
                // Success hands over to the view. A failed answer with no message, or no answer at
                // all, gives no feedback.
                if (result != null && AppBasicProResult.isNormal(result)) {
                    view.onLogOffSuccess();
                } else if (result != null && result.getMsg() != null) {
                    view.showToast(result.getMsg());
                }
            }
        });
    }
}
