/*
 * Shows a dialog where the user binds a phone number. The user types a number, requests an SMS
 * code through a BindAccountTask and waits out a 60-second resend countdown, then submits the
 * number and code. Guide text comes from a web model set before the view is built, or else from a
 * BindingPhoneCheckTask request. The send-code button is driven by the string field
 * verificationState, which updateSendCodeState writes and the click handler checks. A bind result
 * with no account list saves the number and may start a share task; a non-empty list opens
 * PhoneBindListAccountActivity, whose success returns as an EventBus StringHolder.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BindingPhoneGuideNoteResult;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebBindingPhoneNumberModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLoginListAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.StatsManager;
import app.login.ClickDebouncer;
import ui.dialog2.DialogBackgrounds;
import de.greenrobot.event.EventBus;
import app.event.StringHolder;
import app.http.WebServiceResult;
import keyboard.KeyboardHelper;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;

/**
 * 手机绑定 DialogFragment
 */
public class UserBindingPhoneFragment extends FixedDialogFragment {
    /**
     * Background timer that posts one message per second to countdownHandler during a resend wait;
     * a new Timer is built on each startCountdown because a cancelled one cannot be rescheduled.
     */
    private Timer countdownTimer;
    /**
     * Seconds left in the resend wait; startCountdown sets it to 60 and CountdownHandler
     * decrements it on the main thread.
     */
    private int countdownSeconds;
    private Button bindButton;
    private TextView sendCodeButton;
    private EditText phoneInput;
    private EditText smsCodeInput;
    /**
     * Current send-code state, one of the string keys handled in updateSendCodeState; the
     * send-code click proceeds only in isSendVerificationCode, isReSendVerificationCode or
     * isSMSCodeBtnEnable.
     */
    private String verificationState = "isNone";
    private BindingPhoneCheckTask guideNoteTask;
    private TextView titleView;
    private TextView headerNoteView;
    private TextView footerNoteView;
    private ImageButton closeButton;
    private ImageButton cleanPhoneButton;
    /**
     * Holds whichever BindAccountTask was started last, either the SMS-code request or the bind
     * submission, so destroy can detach and cancel it.
     */
    private BindAccountTask bindingTask;
    /**
     * Number captured on the bind click; onEventMainThread reuses it when the account-list screen
     * reports success.
     */
    private String phoneNumber;
    private DismissListener dismissListener;
    /**
     * Reported to dismissListener in destroy; only onBindingSuccess sets it to true, and
     * onBindingFailed sets it back to false.
     */
    private boolean bindingSucceeded = false;
    private WebBindingPhoneNumberModel webModel;
    /**
     * True only after setWebModel received a non-null model; loadGuideNote then reads the note
     * from webModel instead of sending a request.
     */
    private boolean hasWebModel = false;
    private TouchDelegate touchDelegate;
    private Runnable touchDelegateRunnable;
    /**
     * Keeps the most recent task listener, whether it came from the send-code click or the bind
     * click; destroy clears it.
     */
    private BindAccountTask.BindResultListener requestCallback;
    /**
     * Created near the end of onCreateView; startCountdown reaches it only through the send-code
     * click, which happens after that point.
     */
    private CountdownHandler countdownHandler;

    /**
     * The arguments matter later: onBindingSuccess passes them to ShareActionTask.start, and
     * without arguments it closes without sharing.
     */
    public static UserBindingPhoneFragment newInstance(Bundle bundle) {
        UserBindingPhoneFragment fragment = new UserBindingPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Moves Timer ticks onto the main thread so the countdown can update sendCodeButton and call
     * fragment methods.
     */
    private static class CountdownHandler extends Handler {
        private UserBindingPhoneFragment fragment;

        private CountdownHandler(UserBindingPhoneFragment fragment) {
            this.fragment = new WeakReference<>(fragment).get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive without a fragment or an attached activity are dropped, so nothing
            // touches views after detach.
            if (fragment == null) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // The first tick runs at once, so 60 becomes 59 right away. After 60 ticks the
                    // label shows 0, and the 61st tick takes the count to -1, which stops the
                    // timer and switches to the resend state.
                    fragment.countdownSeconds--;
                    if (fragment.countdownSeconds < 0) {
                        fragment.stopCountdown();
                        fragment.updateSendCodeState("isReSendVerificationCode");
                    } else {
                        // The label is the number directly followed by the resource suffix, for
                        // example 42 then the wait text.
                        String timerText = String.format("%d%s", fragment.countdownSeconds, activity.getResources().getString(R.string.phone_verification_wait_resend));
                        fragment.sendCodeButton.setText(timerText);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a two-entry state list from color resource ids. The normal fill applies only when the
     * view is not focused, selected or pressed, and the pressed fill applies while pressed. A
     * state that is focused or selected without being pressed matches neither entry.
     */
    private Drawable createButtonBackground(int normalColor, int pressColor) {
        float radius = getResources().getDimension(R.dimen.phone_verification_button_bg_corner);
        // Eight values give one x/y radius pair per corner, all equal, so every corner gets the
        // same rounding from the dimension resource.
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius,
                radius, radius, radius};
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = createRoundRectDrawable(outerRadii, normalColor);
        Drawable pressed = createRoundRectDrawable(outerRadii, pressColor);
        bg.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected,
                -android.R.attr.state_pressed}, normal);
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        return bg;
    }

    /**
     * Callers pass color resource ids, which are resolved to color values here.
     */
    private int getColorCompat(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * colorHex is treated as a resource id and resolved through getColorCompat before being
     * painted.
     */
    private Drawable createRoundRectDrawable(float[] outerRadii, int colorHex) {
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        drawable.getPaint().setColor(getColorCompat(colorHex));
        return drawable;
    }

    /**
     * Teardown is reached through onDetach. The tasks lose their callbacks before being cancelled,
     * so a late result cannot reach the views or the listeners.
     */
    private void destroy() {
        stopCountdown();
        if (this.guideNoteTask != null) {
            this.guideNoteTask.setCallback(null);
            this.guideNoteTask.cancel(true);
            this.guideNoteTask = null;
        }
        if (bindingTask != null) {
            bindingTask.setListener(null);
            bindingTask.cancel(true);
            bindingTask = null;
        }
        if (requestCallback != null) {
            requestCallback = null;
        }
        if (dismissListener != null) {
            // The listener is cleared after its one call, so a second destroy does not report the
            // outcome again.
            dismissListener.onDismissed(bindingSucceeded);
            dismissListener = null;
        }
        if (touchDelegate != null) {
            touchDelegate = null;
        }
        if (touchDelegateRunnable != null) {
            touchDelegateRunnable = null;
        }
        // After closing the dialog, registerEventBus unregisters this fragment from the default
        // EventBus, undoing subscribeEventBus from onCreateView.
        dismiss();
        registerEventBus();
    }


    /**
     * Every state change first stops any running countdown; only isWaitReSendVerificationCode
     * starts a new one. An unknown key is stored, and only the countdown stop takes effect.
     */
    private void updateSendCodeState(String smsCodeState) {
        stopCountdown();
        this.verificationState = smsCodeState;
        switch (smsCodeState) {
            // Besides greying the send-code button, this state also resets the bind button's
            // background.
            case "isSMSCodeBtnDisable":
                this.sendCodeButton.setEnabled(false);
                this.sendCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                this.setButtonBackground(this.sendCodeButton, R.color.phone_verification_button_disable_bg_color, R.color.phone_verification_button_disable_bg_color);
                this.setButtonBackground(bindButton, R.color.phone_vertification_btn_color, R.color.phone_vertification_btn_color);
                break;
            case "isSMSCodeBtnEnable":
                this.sendCodeButton.setEnabled(true);
                this.sendCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                this.setButtonBackground(this.sendCodeButton, R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);
                break;
            // The label is not set here, because the first countdown tick fires immediately and
            // writes the remaining seconds.
            case "isWaitReSendVerificationCode":
                this.setButtonBackground(sendCodeButton, R.color.phone_verification_button_disable_bg_color, R.color.phone_verification_button_disable_bg_color);
                this.sendCodeButton.setEnabled(false);
                this.startCountdown();
                break;
            // This state and the next differ only in the label: get code versus resend. Both
            // re-enable phoneInput.
            case "isSendVerificationCode":
                this.phoneInput.setEnabled(true);
                this.sendCodeButton.setEnabled(true);
                this.sendCodeButton.setText(getResources().getString(R.string.phone_verification_get_sms_code));
                this.setButtonBackground(sendCodeButton, R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);
                break;
            case "isReSendVerificationCode":
                this.phoneInput.setEnabled(true);
                this.sendCodeButton.setEnabled(true);
                this.sendCodeButton.setText(getResources().getString(R.string.phone_verification_resend));
                this.setButtonBackground(sendCodeButton, R.color.phone_verification_sms_code_enable_color, R.color.phone_verification_sms_code_pressed_color);
                break;
        }
    }

    private void setButtonBackground(View view, int backGroundColor, int pressColor) {
        ViewCompat.setBackground(view, this.createButtonBackground(backGroundColor, pressColor));
    }


    private void registerEventBus() {
        // The isRegistered check makes this safe to call when not subscribed, for example from a
        // second destroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void subscribeEventBus() {
        // The guard prevents a double register if onCreateView runs again while still subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Needs all three strings non-empty and the footer visible; applyGuideNote makes the footer
     * visible just before calling. The whole footer view becomes clickable, not only the colored
     * span.
     */
    private void setFooterLink(String rep_word, final String clickString, final String clickURL) {
        if (TextUtils.isEmpty(rep_word) || (TextUtils.isEmpty(clickString)) || TextUtils.isEmpty(clickURL)) {
            return;
        }
        if (this.footerNoteView != null && this.footerNoteView.getVisibility() == View.VISIBLE) {
            // Every placeholder token is replaced. For example, "Read <{footer_placeholder}>
            // first" with clickString "terms" becomes "Read terms first", and the span then covers
            // indices 5 to 10.
            String footerMessage = rep_word.replace("<{footer_placeholder}>", clickString);
            SpannableString footerSpan = new SpannableString(footerMessage);
            // indexOf finds the first occurrence, so the color lands on an earlier copy if
            // clickString also appears before the placeholder.
            int startIndex = footerMessage.indexOf(clickString);
            int endIndex = startIndex + clickString.length();
            footerSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.binding_phone_guide_link_color)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            this.footerNoteView.setText(footerSpan);
            this.footerNoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebUrl(clickURL);
                }
            });
        }
    }

    /**
     * Logs the event, writes the number into stored user models and marks success. Calling
     * onDetach directly runs destroy, which reports true to the dismiss listener and closes the
     * dialog.
     */
    private void onBindingSuccess(String phoneNumber) {
        StatsManager.getInstance().logEvent(getContext(),"BindingMobileSuccess","BindingMobileSuccess");
        saveMobileToAccount(getContext(), phoneNumber);
        bindingSucceeded = true;
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            onDetach();
        } else {
            this.finishWithArguments(bundle);
        }
    }

    private void finishWithArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The share task receives the same arguments the fragment was created with.
        ShareActionTask.start(getActivity(), bundle);
        onDetach();
    }

    /**
     * Missing stored models fall back to defaults. The default SnsUserModel is dereferenced
     * without a check. SylatoInfo is saved only when one is available.
     */
    private void saveMobileToAccount(@NonNull Context context, String mobile) {
        // sylatoInfo is saved only after the SNS user has been saved.
        SylatoInfoModel sylatoInfo = SnsUserHelper.getSylatoInfo(context);
        if (sylatoInfo == null) {
            sylatoInfo = SnsUserHelper.getLoginUser(context);
        }
        if (sylatoInfo != null) {
            sylatoInfo.setMobile(mobile);
        }
        SnsUserModel snsUser = SnsUserHelper.getSnsUserModel(context);
        if (snsUser == null) {
            snsUser = SnsUserHelper.getSnsShowUser(context);
        }
        snsUser.setMobile(mobile);
        SnsUserHelper.saveSnsUser(context, snsUser);
        if (sylatoInfo != null) {
            SnsUserHelper.saveSylatoInfo(sylatoInfo, context);
        }
    }

    /**
     * A failure without a server message falls back to the generic failure title from resources.
     */
    private void onBindingFailed(String failedMessage) {
        StatsManager.getInstance().logEvent(getContext(),"BindingMobileFail","BindingMobileFail");
        String bindFailedTip = TextUtils.isEmpty(failedMessage) ? getResources().getString(R.string.phone_verification_binding_failed_title) : failedMessage;
        bindingSucceeded = false;
        showToast(getActivity(), bindFailedTip);
    }

    /**
     * Checks run in order: network, state, empty number, number format. On success the task starts
     * with the get_sms_code_type action and the wait state begins at once, without waiting for the
     * response. A failed response only shows its message, and the countdown keeps running.
     */
    private void setupSendCodeButton() {
        this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(getContext(),"GetVerificationCode","GetVerificationCode");
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    showToastTip(R.string.net_not_work);
                    return;
                }
                // Second gate next to the disabled look; the click ignores states such as
                // isWaitReSendVerificationCode and isSMSCodeBtnDisable.
                boolean canClick = verificationState.equals("isSendVerificationCode")
                        || verificationState.equals("isReSendVerificationCode")
                        || verificationState.equals("isSMSCodeBtnEnable");
                if (!canClick) {
                    return;
                }
                String phone = phoneInput.getEditableText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToastTip(R.string.phone_verification_need_correct_phone_number_title);
                    return;
                }
                if (!AppUtils.isPhoneNumber(phone)) {
                    showToastTip(R.string.phone_verification_need_correct_phone_number_title);
                    return;
                }
                bindingTask = new BindAccountTask(getContext(), "get_sms_code_type");
                bindingTask.setPhoneBindParams(phone);
                requestCallback = new BindAccountTask.BindResultListener() {
                    @Override
                    public void onResult(WebServiceResult webResult) {
                        if (webResult == null) {
                            return;
                        }
                        if (!webResult.isSuccess()) {
                            String errMsg = webResult.getMessage();
                            showToast(getContext(), errMsg);
                        }
                    }
                };
                bindingTask.setListener(requestCallback);
                bindingTask.execute();
                // Starts the 60-second countdown right after the request is sent.
                updateSendCodeState("isWaitReSendVerificationCode");
            }
        });
    }

    /**
     * Runs on every edit through phoneTextWatcher. Because updateSendCodeState stops the
     * countdown, editing the number during a wait cancels it and resets the button to enabled or
     * disabled by format.
     */
    private void refreshPhoneInputState() {
        String numberInputText = this.phoneInput.getText().toString();
        if (numberInputText.length() > 0) {
            cleanPhoneButton.setVisibility(View.VISIBLE);
        } else {
            cleanPhoneButton.setVisibility(View.GONE);
        }
        if (AppUtils.isPhoneNumber(numberInputText)) {
            updateSendCodeState("isSMSCodeBtnEnable");
        } else {
            updateSendCodeState("isSMSCodeBtnDisable");
        }
    }

    /**
     * Fixed-delay schedule with no initial delay: the first tick runs immediately, then one runs
     * per second. Message code 0 is the only one CountdownHandler acts on.
     */
    private void startCountdown() {
        stopCountdown();
        countdownSeconds = 60;
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 0;
                countdownHandler.sendMessage(msg);
            }
        };
        // The run method posts only messages; all view changes happen on the handler's thread.
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * The field is left in place after cancel; Timer.cancel may be called again, and
     * startCountdown replaces the field.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * A null URL is ignored and the network must be up. The page opens in WebBrowserBaseActivity
     * under the "url" extra, and the push-left transition applies only when the context is an
     * Activity.
     */
    private void openWebUrl(String webPageUrl) {
        if (webPageUrl == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToastTip(R.string.net_not_work);
            return;
        }
        Intent intent = new Intent(getContext(), WebBrowserBaseActivity.class);
        intent.putExtra("url", webPageUrl);
        getContext().startActivity(intent);
        if (getContext() instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) getContext());
        }
    }

    /**
     * With a web model the note is applied synchronously, and no request is sent even when the
     * model holds no note.
     */
    private void loadGuideNote() {
        if (hasWebModel && webModel != null) {
            BindingPhoneGuideNoteResult bindingPhoneNoteResult = webModel.getGuideNoteResult();
            if (bindingPhoneNoteResult != null) {
                this.applyGuideNote(bindingPhoneNoteResult);
            }
            return;
        }
        requestGuideNote();
    }

    /**
     * Returns early until onCreateView has bound the views. Empty fields keep the layout's text. A
     * non-empty footer wins over the header; without either, visibility is left unchanged.
     */
    private void applyGuideNote(BindingPhoneGuideNoteResult noteResult) {
        if (titleView == null || headerNoteView == null || footerNoteView == null || phoneInput == null) {
            return;
        }
        String title = noteResult.getTitle();
        // This local shadows the phoneNumber field, which stays unchanged here.
        String phoneNumber = noteResult.getDefaultMobile();
        String headerParagraph = noteResult.getHeaderParagraph();
        String footerParagraph = noteResult.getFooterParagraph();
        String footerPlaceholder = noteResult.getFooterPlaceholder();
        String footerLink = noteResult.getFooterLink();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneInput.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(footerParagraph)) {
            footerNoteView.setVisibility(View.VISIBLE);
            headerNoteView.setVisibility(View.GONE);
            setFooterLink(footerParagraph, footerPlaceholder, footerLink);
        } else {
            if (TextUtils.isEmpty(headerParagraph)) {
                return;
            }
            footerNoteView.setVisibility(View.GONE);
            headerNoteView.setVisibility(View.VISIBLE);
            headerNoteView.setText(headerParagraph);
        }
    }

    /**
     * Only onGuideNote is used; onSuccess and onError are empty, so a failed request leaves the
     * layout's default text.
     */
    private void requestGuideNote() {
        StatsManager.getInstance().logEvent(getContext(),"BindingMobileRequest","BindingMobileRequest");
        guideNoteTask = new BindingPhoneCheckTask(getContext(), "get_binding_guide_msg_key");
        guideNoteTask.setCallback(new BindingPhoneCheckTask.Callback() {
            @Override
            public void onSuccess(String message) {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onGuideNote(BindingPhoneGuideNoteResult noteResult) {
                if (noteResult == null) {
                    return;
                }
                applyGuideNote(noteResult);
            }
        });
        guideNoteTask.execute();
    }

    /**
     * The click first passes a debounce, then checks the network, the number, its format and the
     * code. phoneNumber is stored before validation, so it holds the last typed text even when a
     * check fails.
     */
    private void setupBindButton() {
        this.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickDebouncer.isFastClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    showToastTip(R.string.net_not_work);
                    return;
                }
                phoneNumber = phoneInput.getText().toString();
                String phoneVerificationCode = smsCodeInput.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToastTip(R.string.phone_verification_phone_is_not_null_title);
                    return;
                }
                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    showToastTip(R.string.phone_verification_need_correct_phone_number_title);
                    return;
                }
                if (TextUtils.isEmpty(phoneVerificationCode)) {
                    showToastTip(R.string.phone_verification_need_sms_code_title);
                    return;
                }
                StatsManager.getInstance().logEvent(getContext(),"BindingMobileSubmit","BindingMobileSubmit");
                // Same task class as the code request, with the account_bind_type action and both
                // number and code.
                bindingTask = new BindAccountTask(getContext(), "account_bind_type");
                bindingTask.setSmsBindParams(phoneNumber, phoneVerificationCode);
                requestCallback = new BindAccountTask.BindResultListener() {
                    @Override
                    public void onResult(WebServiceResult webResult) {
                        if (webResult == null) {
                            return;
                        }
                        if (!webResult.isSuccess()) {
                            onBindingFailed(webResult.getMessage());
                            return;
                        }
                        AppLoginListAccountResult bindAccountResult = new AppLoginListAccountResult();
                        // Converts the generic web result into the typed account-list result, and
                        // isNormal decides which path follows.
                        bindAccountResult = AppBasicProResult.convertFromWebResult(bindAccountResult, webResult);
                        if (AppBasicProResult.isNormal(bindAccountResult)) {
                            List<AppLoginListAccountModel> accountList = bindAccountResult.getAppLoginListAccountModels();
                            ChangeMobileBindInfoModel bindInfo = bindAccountResult.getChangeMobileBindInfoModel();
                            // No accounts to choose from means the bind finished here: success is
                            // recorded and then the server message is shown.
                            if (accountList == null || accountList.isEmpty()) {
                                onBindingSuccess(phoneNumber);
                                showToast(getContext(), bindAccountResult.getMsg());
                            }
                            // With accounts, the choice moves to PhoneBindListAccountActivity. The
                            // value stored under user_binding_fragment_key equals the StringHolder
                            // text that onEventMainThread reacts to.
                            if (accountList != null && accountList.size() > 0) {
                                Intent intent = new Intent(getContext(), PhoneBindListAccountActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("phone_number_key", phoneNumber);
                                bundle.putParcelable("bind_account_info", bindInfo);
                                // The cast needs the returned list to be an ArrayList, because
                                // putParcelableArrayList accepts only that type.
                                bundle.putParcelableArrayList("bind_account_list", (ArrayList<? extends Parcelable>) accountList);
                                bundle.putString("user_binding_fragment_key", "user_binding_fragment_val");
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 3);
                                ActivityTransitions.applyPushLeftIn(getContext());
                            }
                            // Both list branches stop here; only a result that isNormal rejects
                            // reaches the toast below.
                            return;
                        }
                        // The same position as showToast uses.
                        DialogHelper.showToast(bindAccountResult.getMsg(), Gravity.BOTTOM, getContext());
                    }
                };
                bindingTask.setListener(requestCallback);
                bindingTask.execute();
            }
        });
    }

    /**
     * Closing logs the event and runs onDetach, so destroy reports bindingSucceeded, which is
     * false unless a bind already succeeded.
     */
    private void setupCloseButton() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(getContext(),"BindingMobileClose","BindingMobileClose");
                onDetach();
            }
        });
    }

    /**
     * Only onTextChanged is used. It fires on typing and on programmatic setText, such as the
     * clear button or a guide note default.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshPhoneInputState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A null model only clears the flag and leaves any earlier model in the field. The call must
     * come before onCreateView to affect loadGuideNote.
     */
    public void setWebModel(@Nullable WebBindingPhoneNumberModel webModel) {
        if (webModel == null) {
            hasWebModel = false;
        } else {
            hasWebModel = true;
            this.webModel = webModel;
        }
    }

    /**
     * Resolves the message resource and shows it at the bottom of the screen through showToast.
     */
    private void showToastTip(int resId) {
        String errMsg = getResources().getString(resId);
        showToast(getActivity(), errMsg);
    }

    /**
     * Empty messages are dropped, so a failed code request without a message shows nothing.
     */
    private void showToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        DialogHelper.showToast(msg, Gravity.BOTTOM, context);
    }

    /**
     * Forces focus on the number field and sets the dialog window to resize for the soft keyboard.
     * getDialog() must be non-null, as it is in onCreateView and the clear-button click.
     */
    private void focusPhoneInput() {
        if (phoneInput == null) {
            return;
        }
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        phoneInput.requestFocus();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the dialog theme chosen by AppThemeManager.
        setStyle(STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    /**
     * Order matters here. Views are bound before any listener or state call, and the initial
     * disabled state is set before the click handlers. The guide note loads before the watcher is
     * attached, and subscription comes last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.sns_user_binding_phone, container, false);
        DialogBackgrounds.makeDialogTransparent(this);
        DialogBackgrounds.setRoundedBackground(getContext(), viewGroup, getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));
        // Back presses and outside taps do not close the dialog, so the close button and the bind
        // flow are the ways out.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        this.titleView = (TextView) viewGroup.findViewById(R.id.bindin_phone_title);
        this.bindButton = (Button) viewGroup.findViewById(R.id.sns_phone_bind_btn);
        this.sendCodeButton = viewGroup.findViewById(R.id.sns_phone_verification_btn);
        this.phoneInput = (EditText) viewGroup.findViewById(R.id.sns_binding_phone_et);
        this.smsCodeInput = (EditText) viewGroup.findViewById(R.id.phone_verification_sms_code);
        this.headerNoteView = viewGroup.findViewById(R.id.sns_binding_header_note);
        this.footerNoteView = (TextView) viewGroup.findViewById(R.id.sns_binding_footer_note);
        this.closeButton = viewGroup.findViewById(R.id.close_binding);
        this.cleanPhoneButton = viewGroup.findViewById(R.id.clean_phone_button);
        // Clearing the text triggers the watcher, which hides this button and disables send-code,
        // then focus returns to the field.
        cleanPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText(null);
                focusPhoneInput();
            }
        });
        // Enlarges the close button's touch target by 30 pixels on each side.
        expandTouchArea(closeButton, 30,30,30,30);
        // Starts with send-code disabled until refreshPhoneInputState checks the field.
        updateSendCodeState("isSMSCodeBtnDisable");
        setupBindButton();
        setupSendCodeButton();
        setupCloseButton();
        loadGuideNote();
        // The watcher is attached after loadGuideNote, so the state is refreshed here once for a
        // number filled in synchronously from the web model. Numbers filled in later by the
        // request pass through the watcher.
        phoneInput.addTextChangedListener(phoneTextWatcher);
        refreshPhoneInputState();
        countdownHandler = new CountdownHandler(this);
        focusPhoneInput();
        subscribeEventBus();
        return viewGroup;
    }

    /**
     * This is both the framework callback and the path for manual closes, and each call ends in
     * destroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        destroy();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only the
     * text "user_binding_fragment_val", which the account-list launch put in its bundle, counts as
     * success and uses the number saved at submit.
     */
    public void onEventMainThread(StringHolder stringHolder) {
        if (stringHolder == null) {
            return;
        }
        if (stringHolder.text.equals("user_binding_fragment_val")) {
            onBindingSuccess(this.phoneNumber);
        }
    }

    /**
     * Called at most once per fragment, from destroy, with whether the binding succeeded.
     */
    public interface DismissListener {
        void onDismissed(boolean success);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initializes the keyboard helper only once per activity, checking on every resume.
        if (!KeyboardHelper.isInitialized(getActivity())) {
            KeyboardHelper.initialize(getContext());
        }
    }

    /**
     * 扩大 view 的点击区域，各参数为对应边向外扩展的像素数
     *
     * @param view
     * @param topCrop
     * @param bottomCrop
     * @param leftCrop
     * @param rightCrop
     */
    public void expandTouchArea(final View view, final int topCrop, final int bottomCrop, final int leftCrop, final int rightCrop) {
        // Runs after layout on the parent's queue. It enlarges the hit rect, for example
        // (70,10,170,110) from (100,40,140,80) with 30 on each side, and installs it as the
        // parent's only touch delegate. It also re-enables the view.
        touchDelegateRunnable = new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.setEnabled(true);
                // 通过 post 在布局完成后执行，避免 getHitRect 取到的 rect 值全部为 0
                view.getHitRect(rect);
                rect.top -= topCrop;
                rect.bottom += bottomCrop;
                rect.left -= leftCrop;
                rect.right += rightCrop;
                touchDelegate = new TouchDelegate(rect, view);
                // The isInstance check guards the cast inside run; the post call itself needs the
                // view to already have a View parent.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        };
        ((View) view.getParent()).post(touchDelegateRunnable);
    }
}
