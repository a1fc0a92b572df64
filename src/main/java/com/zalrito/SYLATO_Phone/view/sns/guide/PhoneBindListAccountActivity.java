/*
 * Shows the screen where a phone number could not be bound because it is already linked to other
 * accounts, and lets the user either move the binding to the current account or leave it as is.
 * onCreate inflates the layout and calls initViews, which reads the intent extras through initData
 * and then fills the screen through updateBindFailedView. Clicks are routed through one shared
 * listener: the card opens PhoneBindListAccountFragment with the full account list, the change
 * button may first show a confirm dialog, and both it and the dialog lead to startChangeBinding. A
 * successful BindAccountTask result stores the new mobile number in the cached user models, then
 * sets result code 1 and closes the screen.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChangeMobileBindInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.sns.RoundImageDisplayer;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.ArrayList;
import java.util.List;

import app.util.DialogHelper;
import app.util.ImageOptions;
import app.util.NetworkUtils;
import app.util.SnsAccountStore;

import app.event.StringHolder;

import app.http.WebServiceResult;

import app.analytics.StatsManager;

import app.login.ClickDebouncer;
import app.login.RoundBackgroundDrawables;

import imageutil.ImageLoaderHelper;
import de.greenrobot.event.EventBus;

public class PhoneBindListAccountActivity extends BaseToolbarActivity {
    private TextView bindFailTitleView;
    private TextView bindFailedCountView;
    private ImageView bindFailedIconView;
    private TextView bindFailedNameView;
    private TextView bindFailedTypeView;
    private ImageView bindIconOne;
    private ImageView bindIconTwo;
    private ImageView bindIconThree;
    private ImageView bindIconView;
    private TextView bindNameView;
    private TextView bindTypeView;
    private Button changeBindButton;
    private TextView notChangeView;
    private CardView bindFailedCardLayout;
    /**
     * Accounts already bound to the phone number, from the "bind_account_list" extra; entry 0
     * fills the card and entries 1 to 3 fill the small icons.
     */
    private List<AppLoginListAccountModel> bindAccountList;
    /**
     * Current user, read from SnsUserHelper with the login user as fallback; its uid is sent with
     * the change request.
     */
    private SylatoInfoModel sylatoInfo;
    private String phoneNumber;
    private BindAccountTask bindAccountTask;
    /**
     * Optional dialog texts from the "bind_account_info" extra; when null, no confirm dialog is
     * built.
     */
    private ChangeMobileBindInfoModel changeMobileBindInfo;
    /**
     * Marker from the "user_binding_fragment_key" extra; if it equals "user_binding_fragment_val",
     * a successful binding is also posted on the EventBus.
     */
    private String userBindingFragment;
    /**
     * Kept as a field so the button listener can dismiss it and onDestroy can dismiss it with
     * state loss allowed.
     */
    private YesNoDialogFragment confirmDialog;
    private BindAccountTask.BindResultListener bindResultListener;


    /**
     * Picks the action by view id; views with any other id do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.account_bind_failed_card_layout) {
                showAccountListFragment();
            } else if (viewId == R.id.account_change_bind_btn) {
                showChangeConfirmDialog();
            } else if (viewId == R.id.account_not_change_tv) {
                onNotChangeClick();
            }
        }
    };

    /**
     * Writes phoneNumber into both cached user models, then notifies the caller and closes the
     * screen.
     */
    private void saveBindingAndFinish() {
        // Uses the same lookup order as initData, so the record saved here is the one whose uid
        // was sent with the request.
        SylatoInfoModel temp = com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper.getSylatoInfo(this);
        if (temp == null) {
            temp = com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper.getLoginUser(this);
        }
        // Without a user record nothing is saved, no result is set and the screen stays open.
        if (temp == null) {
            return;
        }
        temp.setMobile(phoneNumber);
        SnsUserModel user = SnsUserHelper.getSnsUserModel(this);
        if (user == null) {
            user = SnsUserHelper.getSnsShowUser(this);
        }
        user.setMobile(phoneNumber);
        SnsUserHelper.saveSnsUser(this, user);
        com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper.saveSylatoInfo(temp, this);
        // The string is compared first, so a null marker is never posted.
        if ("user_binding_fragment_val".equals(userBindingFragment)) {
            EventBus.getDefault().post(new StringHolder(userBindingFragment));
        }
        // The caller receives result code 1 only on this success path; closing through the "not
        // change" button sets no result.
        setResult(1);
        close();
    }

    private void showChangeConfirmDialog() {
        // Repeated taps within the debounce window are dropped, so the dialog or request is not
        // started twice.
        if (ClickDebouncer.isFastClick()) {
            return;
        }
        if (changeMobileBindInfo != null) {
            confirmDialog = new YesNoDialogFragment();
            confirmDialog.setMessage(changeMobileBindInfo.getContent());
            confirmDialog.setYesText(changeMobileBindInfo.getSureContent());
            confirmDialog.setNoText(changeMobileBindInfo.getCancelContent());
            confirmDialog.setCancelable(false);
            confirmDialog.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
        }
        // This also checks a dialog left over from an earlier tap, so with no dialog info the
        // binding only starts directly if no dialog was ever built. The listener is attached after
        // show(); the yes button does not dismiss the dialog itself.
        if (confirmDialog != null) {
            confirmDialog.setListener(new YesNoDialogFragment.ButtonClickListener() {
                @Override
                public void onCloseButtonClick(View view) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onNoButtonClick(View view) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onYesButtonClick(View view) {
                    startChangeBinding();
                }
            });
        } else {
            startChangeBinding();
        }
    }

    /**
     * Does nothing on a null or empty list, or if any card view is missing.
     */
    private void updateFirstAccountView() {
        if (bindAccountList == null || bindAccountList.size() == 0 || bindFailedCountView == null || bindFailedIconView == null || bindFailedNameView == null || bindFailedTypeView == null) {
            return;
        }
        // The count sits between two text resources; with 3 accounts the text is header + "3" +
        // footer.
        String bindCount = getResources().getString(R.string.account_bind_count_header) + bindAccountList.size() + getResources().getString(R.string.account_bind_count_footer);
        bindFailedCountView.setText(bindCount);
        AppLoginListAccountModel firstBindAccount = bindAccountList.get(0);
        loadAvatar(firstBindAccount.getIcon(), bindFailedIconView, false);
        bindFailedNameView.setText(firstBindAccount.getName());
        bindFailedTypeView.setText(firstBindAccount.getSocialText());
    }

    /**
     * Needs at least two accounts, because entry 0 is already shown on the card.
     */
    private void updateExtraAccountIcons() {
        if (bindAccountList == null || bindAccountList.size() < 2 || bindIconOne == null || bindIconTwo == null || bindIconThree == null) {
            return;
        }
        // Only indexes 1, 2 and 3 have icon slots. With 5 accounts, entries 1 to 3 are made
        // visible and entry 4 is skipped; icons with no matching entry keep their layout
        // visibility.
        for (int index = 1; index < bindAccountList.size(); index++) {
            AppLoginListAccountModel accountModel = bindAccountList.get(index);
            switch (index) {
                case 1:
                    bindIconOne.setVisibility(View.VISIBLE);
                    loadAvatar(accountModel.getIcon(), bindIconOne, true);
                    break;
                case 2:
                    bindIconTwo.setVisibility(View.VISIBLE);
                    loadAvatar(accountModel.getIcon(), bindIconTwo, true);
                    break;
                case 3:
                    bindIconThree.setVisibility(View.VISIBLE);
                    loadAvatar(accountModel.getIcon(), bindIconThree, true);
                    break;
            }
        }
    }

    private void updateBindFailedView() {
        if (sylatoInfo == null || bindNameView == null || bindTypeView == null || bindFailTitleView == null) {
            return;
        }
        loadAvatar(sylatoInfo.getIcon(), bindIconView, false);
        bindNameView.setText(sylatoInfo.getUsername());
        String accountType = "";
        // The account checks run in this order and the first match sets the label; if none
        // matches, the mobile label is used.
        if (SnsAccountStore.hasAccount100000(this)) {
            accountType = getString(R.string.account_type_sina);
        } else if (SnsAccountStore.hasAccount400007(this)) {
            accountType = getString(R.string.account_type_qq);
        } else if (SnsAccountStore.hasAccount400008(this)) {
            accountType = getString(R.string.account_type_wechat);
        } else {
            accountType = getString(R.string.account_type_mobile);
        }
        bindTypeView.setText(accountType);
        // The phone number comes right after the header, then a line break, then the footer text.
        String bindFailContentStr = getResources().getString(R.string.sns_account_bind_failed_header) + this.phoneNumber + "\n" + getResources().getString(R.string.sns_account_bind_failed_footer);
        SpannableString spannableString = new SpannableString(bindFailContentStr);
        // Offset 4 is where the phone number starts, so the header resource must be exactly four
        // characters long. For example, with an 11-digit number, color and bold cover characters 4
        // to 15.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sns_login_list_title_color)), 4, 4 + this.phoneNumber.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4, 4 + this.phoneNumber.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindFailTitleView.setText(spannableString);
        updateFirstAccountView();
        updateExtraAccountIcons();
    }

    /**
     * The listeners are attached before initData runs, but a tap cannot arrive until onCreate
     * returns, and by then the data fields are set.
     */
    private void initViews() {
        mToolbar.setTitle(R.string.sns_account_bind_failed_title);
        bindFailTitleView = (TextView) findViewById(R.id.account_bind_fail_title);
        bindFailedCountView = (TextView) findViewById(R.id.account_bind_failed_count);
        bindFailedIconView = (ImageView) findViewById(R.id.account_bind_failed_icon);
        bindFailedNameView = (TextView) findViewById(R.id.account_bind_failed_name);
        bindFailedTypeView = (TextView) findViewById(R.id.account_bind_failed_type);
        bindIconOne = (ImageView) findViewById(R.id.account_bind_icon_one);
        bindIconTwo = (ImageView) findViewById(R.id.account_bind_icon_two);
        bindIconThree = (ImageView) findViewById(R.id.account_bind_icon_three);
        bindIconView = (ImageView) findViewById(R.id.account_bind_icon);
        bindNameView = (TextView) findViewById(R.id.account_bind_name);
        bindTypeView = (TextView) findViewById(R.id.account_bind_type);
        changeBindButton = (Button) findViewById(R.id.account_change_bind_btn);
        // Gives the change button rounded corners, using the same color for both color arguments.
        RoundBackgroundDrawables.setRoundBackground(this, changeBindButton, getResources().getDimension(R.dimen.phone_verification_button_bg_corner), R.color.sns_login_ver_btn_bg_color, R.color.sns_login_ver_btn_bg_color);
        notChangeView = (TextView) findViewById(R.id.account_not_change_tv);
        bindFailedCardLayout = (CardView) findViewById(R.id.account_bind_failed_card_layout);

        changeBindButton.setOnClickListener(onClickListener);
        notChangeView.setOnClickListener(onClickListener);
        bindFailedCardLayout.setOnClickListener(onClickListener);

        // The extras must be loaded before updateBindFailedView, which returns early if sylatoInfo
        // is still null.
        initData();
        updateBindFailedView();
    }

    /**
     * drawOuterRing is true only for the small extra-account icons; the card and user avatars are
     * drawn without it.
     */
    private void loadAvatar(String url, ImageView imageView, boolean drawOuterRing) {
        if (!TextUtils.isEmpty(url)) {
            RoundImageDisplayer roundImageDisplayer = new RoundImageDisplayer(this);
            roundImageDisplayer.setShape(RoundImageDisplayer.ShapeType.isPersonalCircle);
            roundImageDisplayer.setDrawOuterRing(drawOuterRing);
            roundImageDisplayer.setRadiusResource(R.dimen.personal_center_header_radius);
            roundImageDisplayer.setWhiteWidthResource(R.dimen.god_review_offset);
            roundImageDisplayer.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderHelper.displayImageWithContext(url, imageView, ImageOptions.createCircleBuilder().showStubImage(R.drawable.ic_circle_avatar).showImageForEmptyUri(R.drawable.ic_circle_avatar).displayer(roundImageDisplayer).build(), this);
        } else {
            // An empty or null URL shows the bundled default circle avatar, referenced by its
            // drawable id, instead of starting a remote load.
            ImageLoaderHelper.displayCircleAvatar(this, imageView, "drawable://" + R.drawable.ic_circle_avatar, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
        }
    }

    /**
     * Stops without a request when there is no user or no network; the network case shows a toast.
     */
    private void startChangeBinding() {
        if (sylatoInfo == null) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogHelper.showResToast(R.string.net_not_work, Gravity.BOTTOM, this);
            return;
        }
        StatsManager.getInstance().logEvent(this, "ChangeBinding", "ChangeBinding");
        // The task is stored in a field so onDestroy can detach its listener and cancel it.
        bindAccountTask = new BindAccountTask(this, "account_change_bind_type");
        bindAccountTask.setChangeBindParams(sylatoInfo.getUid(), phoneNumber);
        bindResultListener = new BindAccountTask.BindResultListener() {

            @Override
            public void onResult(WebServiceResult result) {
                // A null result is ignored: no toast is shown and the screen stays open.
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    DialogHelper.showToast(result.getMessage(), Gravity.BOTTOM, PhoneBindListAccountActivity.this);
                } else {
                    // Saving runs first; the toast is shown after finish() has been requested.
                    saveBindingAndFinish();
                    showToastTip(R.string.account_bind_success, Gravity.BOTTOM);
                }
            }
        };
        bindAccountTask.setListener(bindResultListener);
        bindAccountTask.execute();

    }

    private void showAccountListFragment() {
        Bundle bundle = new Bundle();
        // The list is passed under the same key the fragment reads in initAccountList.
        bundle.putParcelableArrayList("bind_account_list", (ArrayList) bindAccountList);
        PhoneBindListAccountFragment phoneBindListAccountFragment = PhoneBindListAccountFragment.newInstance(bundle);
        phoneBindListAccountFragment.show(getSupportFragmentManager(), "account_binding_fragment_tag");
    }

    /**
     * 页面返回处理逻辑
     */
    private void close() {
        finish();
        ActivityTransitions.pushRightOut(this);
    }

    /**
     * If there are no extras, every field stays null, and updateBindFailedView shows nothing.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        bindAccountList = bundle.getParcelableArrayList("bind_account_list");
        changeMobileBindInfo = bundle.getParcelable("bind_account_info");
        phoneNumber = bundle.getString("phone_number_key");
        sylatoInfo = com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper.getSylatoInfo(this);
        if (sylatoInfo == null) {
            sylatoInfo = com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper.getLoginUser(this);
        }
        userBindingFragment = bundle.getString("user_binding_fragment_key");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_list_account_activty);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindAccountTask != null) {
            // The listener is cleared before cancel, so a late result cannot call
            // saveBindingAndFinish on a destroyed activity.
            bindAccountTask.setListener(null);
            bindAccountTask.cancel(true);
            bindAccountTask = null;
        }
        if (bindResultListener != null) {
            bindResultListener = null;
        }
        if (confirmDialog != null) {
            // dismissAllowingStateLoss is used because the activity state may already be saved at
            // this point.
            confirmDialog.dismissAllowingStateLoss();
            confirmDialog = null;
        }
    }

    /**
     * 不去修改
     */
    private void onNotChangeClick() {
        close();
    }


}
