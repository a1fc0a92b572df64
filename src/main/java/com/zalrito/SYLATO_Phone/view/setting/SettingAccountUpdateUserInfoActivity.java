/*
 * Single-field editor for the user's nickname or introduction, chosen by an edit type passed in
 * the launch intent. onCreate sets the layout, reads the type and the starting text, then builds
 * the views. A text watcher trims input past a weighted character limit, and the submit button
 * runs the validation for the current type. Valid input goes to UpdateUserInfoTask, which calls
 * SnsApi off the main thread and saves the updated user info. On success the task sends a local
 * broadcast and closes the screen. The enum's int value is what travels through the intent and
 * comes back through fromValue.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.executor.TextCounter;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserAccountUpdateIntroductionResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditNameResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;

public class SettingAccountUpdateUserInfoActivity extends BaseToolbarActivity implements View.OnClickListener{
    /**
     * Each constant carries the int that createIntent writes into the launch intent.
     */
    public enum UserInfoEditType{
        isUpdateNickName(0),//默认昵称项
        isUpdateIntroduction(1);

        public int value;
        private UserInfoEditType(int value){
            this.value = value;
        }

        /**
         * Linear search over the constants. An unmatched value such as 5 falls back to
         * isUpdateNickName, which is also what a missing extra gives, since getInt returns 0 for
         * it.
         */
        public static UserInfoEditType fromValue(int value){
            for(int i= 0;i< UserInfoEditType.values().length;i++){
                if(UserInfoEditType.values()[i].value == value){
                    return UserInfoEditType.values()[i];
                }
            }
            return isUpdateNickName;
        }
    }

    private EditText nameEditText;
    private ImageView clearButton;
    private SylatoLoading loadingView;
    private TextView titleView;
    private SylatoInfoModel userModel;
    UserInfoEditType editType;
    String initialText;
    /**
     * Both limits are measured in countChars units, not in string length.
     */
    private final int maxNicknameLength = 15;
    private final int maxIntroductionLength = 30;
    protected ThemeResourceHolder theme = null;

    /**
     * Weighted length: characters with codes 1 to 126 count half, all others count one, and the
     * total is rounded half up. For example "ab" gives 1.0 → 1, "abc" gives 1.5 → 2, and two
     * non-ASCII characters give 2. A nickname can therefore hold up to 30 ASCII characters (15.0)
     * but not 31 (15.5 → 16), or 15 wider ones.
     */
    private long countChars(CharSequence str) {
        double len = 0;
        for (int i = 0; i < str.length(); i++) {
            int tmp = (int) str.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            }else{
                len += 1;
            }
        }
        return Math.round(len);
    }

    private void updateTitle() {
        switch (editType){
            case isUpdateNickName:
                titleView.setText(R.string.setting_account_nickname);
                break;
            case isUpdateIntroduction:
                titleView.setText(R.string.setting_account_introduction);
                break;
        }
    }

    /**
     * Builds the launch intent. The two keys must match the ones readIntentExtras reads.
     */
    public static Intent createIntent(Context context,UserInfoEditType editType,String initialValue){
        Intent intent = new Intent(context,SettingAccountUpdateUserInfoActivity.class);
        intent.putExtra("user_account_edit_type_key",editType.value);
        intent.putExtra("user_account_edit_text_key",initialValue);
        return intent;
    }

    /**
     * Checks the network first, then compares the TextCounter length with 60, and only then sends
     * the text with the current edit type. This measure is separate from the countChars limit of
     * 30 that the watcher enforces.
     */
    private void submitIntroduction() {
        String newText = nameEditText.getText().toString();
        TextCounter counter = new TextCounter();
        if(isNetworkAvailable()){
            if (counter.getLength(newText) > 60) {
                showToastTip(getString(R.string.setting_account_introduction_length_limit), Gravity.BOTTOM);
            }else if (nameEditText != null) {
                String introduction = nameEditText.getText().toString();
                UpdateUserInfoTask task = new UpdateUserInfoTask(introduction, this,editType);
                task.execute();
            }
        }else{
            showToastTip(getString(R.string.article_network_error), Gravity.BOTTOM);
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty, contains a space, then a
     * TextCounter length under 4. A lone space is therefore reported as a space error, not a
     * length error.
     */
    private void submitNickname() {
        String newNickname = nameEditText.getText().toString();
        TextCounter counter = new TextCounter();
        if(isNetworkAvailable()){
            if (newNickname.length() < 1) {
                showToastTip(getString(R.string.setting_nickname_no_empty), Gravity.BOTTOM);
            } else if(newNickname.indexOf(" ") != -1){
                showToastTip(getString(R.string.setting_nickname_no_space), Gravity.BOTTOM);
            } else if (newNickname.length() > 0 && counter.getLength(newNickname) < 4) {
                showToastTip(getString(R.string.setting_nickname_edit_length_limit), Gravity.BOTTOM);
            } else if (nameEditText != null) {
                String nickname = nameEditText.getText().toString();
                UpdateUserInfoTask task = new UpdateUserInfoTask(nickname, this,editType);
                task.execute();
            }
        }else{
            showToastTip(getString(R.string.article_network_error), Gravity.BOTTOM);
        }
    }

    private long lastToastTime = 0;
    private long toastIntervalMillis = 10 * 1000;
    /**
     * Throttles the over-limit toast to at most one every toastIntervalMillis (10 × 1000 ms = 10
     * s). lastToastTime starts at 0, so the first overflow always shows the toast.
     */
    private void showTooMuchTextToast(){
        if(System.currentTimeMillis() - lastToastTime > toastIntervalMillis){
            lastToastTime = System.currentTimeMillis();
            showToastTip(getString(R.string.setting_input_text_too_much), Gravity.BOTTOM);
        }
    }

    /**
     * Enforces the length limit after every edit and keeps the clear button visible only while the
     * field has text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int selectionStart = nameEditText.getSelectionStart();
            int selectionEnd = nameEditText.getSelectionEnd();
            // The watcher detaches itself while it deletes, because editable.delete would
            // otherwise fire afterTextChanged again from inside this call. It is added back at the
            // end.
            nameEditText.removeTextChangedListener(textWatcher);
            int maxCount;
            switch (editType){
                case isUpdateNickName:
                    maxCount = maxNicknameLength;
                    break;
                case isUpdateIntroduction:
                    maxCount = maxIntroductionLength;
                    break;
                default:
                    maxCount = maxNicknameLength;
            }
            // Removes one char before the cursor per pass until countChars fits the limit for the
            // edit type (15 for nickname, 30 for introduction) or the cursor reaches the start.
            while (countChars(editable.toString()) > maxCount) {
                if((selectionStart - 1) >= 0){
                    // Removes the character before the cursor together with any selected range.
                    // After a paste, the cursor sits at the end of the pasted text, so the excess
                    // is cut from that point backwards and text after the cursor is kept.
                    editable.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                    showTooMuchTextToast();
                } else {
                    // With the cursor at the start there is nothing before it to remove, so the
                    // loop ends at this point.
                    break;
                }
            }
            nameEditText.setSelection(selectionStart);
            nameEditText.addTextChangedListener(textWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (nameEditText.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Requires readIntentExtras to have run first, because the field is filled from initialText
     * and updateTitle switches on editType.
     */
    protected void initViews(){
        theme = new ThemeResourceHolder(this);
        titleView = (TextView) this.findViewById(R.id.setting_user_nickname_left);
        mToolbar.setTitle(R.string.personal_account_manager_title);
        LinearLayout containerView = (LinearLayout) this.findViewById(R.id.nickname_modify_view);
        clearButton = (ImageView) this.findViewById(R.id.setting_nickname_clear);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEditText.setText("");
            }
        });
        nameEditText = (EditText) this.findViewById(R.id.user_account_name);
        Typeface regular = FontManager.getInstance(this).getRegularTypeface();
        nameEditText.setTypeface(regular);
        nameEditText.setText(initialText);
        Editable etText = nameEditText.getText();
        int position = etText.length();
        // Places the cursor after the initial text so typing appends to it.
        nameEditText.setSelection(position);
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if ((hasFocus && (nameEditText.getText().length() > 0))) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        nameEditText.addTextChangedListener(textWatcher);
        final TextView submitButton = (TextView)findViewById(R.id.dlosedid_btn_text);
        submitButton.setText(this.getString(R.string.setting_account_nickname_submit));
        View baseBtn = findViewById(R.id.dlosedid_btn);
        // One button serves both types, and the edit type decides which validation runs.
        baseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(editType){
                    case isUpdateNickName:
                        submitNickname();
                        break;
                    case isUpdateIntroduction:
                        submitIntroduction();
                        break;
                }
            }
        });
        // The loading row is appended inside nickname_modify_view and starts hidden.
        // UpdateUserInfoTask shows it and hides it again.
        RelativeLayout loadingContainer = createLoadingLayout();
        containerView.addView(loadingContainer);
        updateTitle();
    }

    /*!
    * @brief 创建加载动画
    */
    public RelativeLayout createLoadingLayout() {
        RelativeLayout loadingLayout  = new RelativeLayout(this);
        loadingView = new SylatoLoading(this, R.drawable.sylato_gray_loading);
        // Adding 0.5 before the int cast rounds the dimension to the nearest pixel, so 40.6
        // becomes 41. Width and height read the same dimension, which makes the spinner square.
        int w = (int)(this.getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        int h = (int)(this.getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(loadingView, lp);
        // Ten extra pixels of height leave 5 pixels above and below the centered spinner.
        int height = h+10;
        loadingLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        loadingView.setVisibility(View.GONE);
        return loadingLayout;
    }

    protected void readIntentExtras(){
        Bundle bundle = this.getIntent().getExtras();
        // Assumes the extras are present, as createIntent always adds both keys.
        editType = UserInfoEditType.fromValue(bundle.getInt("user_account_edit_type_key"));
        initialText = bundle.getString("user_account_edit_text_key");
    }

    protected void back() {
        this.finish();
        ActivityTransitions.pushLeftIn(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_personal_nickname_edit);
        this.readIntentExtras();
        this.initViews();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View view) {
        back();
    }

    /**
     * Static, and it holds the activity only through a WeakReference, so a running request does
     * not keep a closed screen in memory. Each step checks the reference and does nothing once the
     * activity is gone.
     */
    public static class UpdateUserInfoTask extends AsyncTask<String,Void,AppBasicProResult>{
        WeakReference<SettingAccountUpdateUserInfoActivity> activityRef;
        String newText;
        UserInfoEditType editType;
        SnsUserModel updatedUser;
        public UpdateUserInfoTask(String text, SettingAccountUpdateUserInfoActivity context,UserInfoEditType editType) {
            newText = text;
            this.editType = editType;
            activityRef = new WeakReference<>(context);
        }
        @Override
        protected void onPreExecute() {
            if (activityRef != null && activityRef.get() != null) {
                SettingAccountUpdateUserInfoActivity context = activityRef.get();
                if(context.loadingView != null){
                    context.loadingView.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected AppBasicProResult doInBackground(String... strings) {
            if (activityRef == null || activityRef.get() == null) {
                return null;
            }
            SettingAccountUpdateUserInfoActivity context = activityRef.get();
            // Prefers the stored user info and falls back to the logged-in user. With neither,
            // null is returned and onPostExecute shows the generic edit error.
            SylatoInfoModel userInfo = SnsUserHelper.getSylatoInfo(context);
            if(userInfo == null){
                userInfo = SnsUserHelper.getLoginUser(context);
            }
            if(userInfo == null){
                return null;
            }
            switch(editType){
                case isUpdateNickName:
                    SnsEditNameResult editNameResult = SnsApi.getInstance().updateNickname(newText);
                    if (AppBasicProResult.isNormal(editNameResult)) {
                        // The stored username takes the nickname returned by the server, not the
                        // typed text.
                        userInfo.setUsername(editNameResult.getNickname());
                        context.setUserModel(userInfo);
                        SnsUserHelper.saveSylatoInfo(userInfo, context);
                        // Reads the saved user back so onPostExecute can attach it to the
                        // broadcast.
                        updatedUser = SnsUserHelper.getSnsUserModel(context);
                    }
                    // The raw result is returned even when it is not normal, so onPostExecute can
                    // show its message.
                    return editNameResult;
                case isUpdateIntroduction:
                    AppUserAccountUpdateIntroductionResult editIntroductionResult = SnsApi.getInstance().updateIntroduction(newText);
                    if (AppBasicProResult.isNormal(editIntroductionResult)) {
                        // The introduction is stored as the submitted text.
                        userInfo.setNote(newText);
                        context.setUserModel(userInfo);
                        SnsUserHelper.saveSylatoInfo(userInfo, context);
                        updatedUser = SnsUserHelper.getSnsUserModel(context);
                    }
                    return editIntroductionResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(AppBasicProResult updateResult) {
            if (activityRef != null && activityRef.get() != null) {
                SettingAccountUpdateUserInfoActivity context = activityRef.get();
                if(context.loadingView!=null){
                    context.loadingView.setVisibility(View.GONE);
                }
                // A null result, meaning no user info was found, gets the generic error. A normal
                // result broadcasts, shows the success toast for its type and closes the screen.
                // Any other result shows the server's message.
                if (updateResult != null) {
                    if (AppBasicProResult.isNormal(updateResult)) {
                        Intent dlosedid = new Intent();
                        dlosedid.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
                        dlosedid.putExtra("intent_action_dlosedid_flag_key", 3);
                        if (null != updatedUser) {
                            dlosedid.putExtra("sns_user_model_key", (Parcelable) updatedUser);
                        }
                        // Sent through LocalBroadcastManager with flag 3 and, when it was read,
                        // the updated user, so only receivers registered with
                        // LocalBroadcastManager in this process get it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(dlosedid);
                        switch (editType){
                            case isUpdateNickName:
                                context.showToastTip(context.getString(R.string.setting_nickname_edit_success), Gravity.BOTTOM);
                                break;
                            case isUpdateIntroduction:
                                context.showToastTip(context.getString(R.string.setting_introduction_edit_success), Gravity.BOTTOM);
                                break;
                        }
                        context.back();
                    } else {
                        context.showToastTip(updateResult.getMsg(), Gravity.BOTTOM);
                    }
                } else {
                    context.showToastTip(context.getString(R.string.setting_nickname_edit_error), Gravity.BOTTOM);
                }
            }
        }
    }

    boolean isNetworkAvailable(){
        return NetworkUtils.isNetworkConnected(this);
    }

    /**
     * After the base teardown, stops the spinner animation and drops the clear button's bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(loadingView != null){
            loadingView.stopAnimation();
        }
        if(clearButton!=null){
            clearButton.setImageBitmap(
                    null);
        }
    }

    public void setUserModel(SylatoInfoModel userModel) {
        this.userModel = userModel;
    }
}
