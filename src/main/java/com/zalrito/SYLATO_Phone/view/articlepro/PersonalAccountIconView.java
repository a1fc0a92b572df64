/*
 * A LinearLayout header for a personal center that shows one of two faces: the logged-in user's
 * avatar, name, tag icons, introduction and sign-in button, or a row of social and phone login
 * icons when nobody is logged in. refresh() reloads the stored SNS user, switches between the two
 * faces, then starts a credit request whose onResult callback fills in the daily sign-in state,
 * stored credit, missing tag flags and introduction. Login state needs both a cached user and the
 * settings' logged-in flag. The requesting flag allows one credit request at a time, and theme
 * colours are applied whenever views are bound.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.config.DailyPrefs;
import app.login.SnsLoginLauncher;
import app.util.DateUtils2;
import app.util.PrivacyGate;
import app.util.UrlUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.manager.sso.WeChatLoginLauncher;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserCreditInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserCreditResult;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.persionalcenter.SignInView;
import com.zalrito.SYLATO_Phone.view.persionalcenter.UserCreditLoadTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import imageutil.ImageLoaderHelper;

import skin.style.IconThemeData;

/**
 * Acts as its own UserCreditCallback, so credit results arrive in onResult on this instance and
 * update the same views that refresh() prepared.
 */
public class PersonalAccountIconView extends LinearLayout implements UserCreditLoadTask.UserCreditCallback {
    private static final String TAG = PersonalAccountIconView.class.getName();

    // 中心元素
    private View loginSuccessLayout;
    private SnsAvatarIcon avatarIcon;
    private LinearLayout tagArea;
    private TextView accountName;
    private TextView introduction;

    // 签到
    private SignInView signInView;
    /**
     * Mirrors the sign-in state last applied by updateSignInState: true only for a non-null credit
     * info that reports a sign-in.
     */
    private boolean signedIn;

    private View divider;
    private View accountLayout;

    // 接口数据
    private SnsUserModel snsUser = null;
    /**
     * Last credit info accepted by onResult; updateIntroduction writes the shown introduction back
     * into its note.
     */
    private UserCreditInfoModel creditInfo;
    /**
     * Previous credit result, handed to the next UserCreditLoadTask; it is null until the first
     * result arrives.
     */
    private AppUserCreditResult creditResult;
    /**
     * Set when a credit task starts and cleared at the top of onResult; while true, loadCreditInfo
     * starts nothing.
     */
    private boolean requesting = false;
    /**
     * Context from the constructor; the phone-login click and openPersonalInfo cast it to
     * Activity, so those paths need an Activity host.
     */
    private Context context;
    // 登陆入口
    private View snsLoginLayout;
    private ImageView wxIcon;
    private ImageView qqIcon;
    private ImageView sinaIcon;
    private ImageView telIcon;

    public PersonalAccountIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LinearLayout.inflate(context, R.layout.personal_account_icon_layout, this);
        setupViews();
    }

    /**
     * Dispatches on the clicked view id; the WeChat, QQ and Weibo branches return without logging
     * or launching unless the privacy check passes, while the phone branch has no such check.
     */
    View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sns_login_wx_icon:
                    if (!PrivacyGate.checkPrivacyAgreed(context)) {
                        return;
                    }
                    StatsManager.getInstance().logEvent(context, "WechatLogin", "WeiXin");
                    WeChatLoginLauncher.prepare(getContext(), "person_login_wechat_falg");
                    break;

                case R.id.sns_login_qq_ic:
                    if (!PrivacyGate.checkPrivacyAgreed(context)) {
                        return;
                    }
                    StatsManager.getInstance().logEvent(context, "QQLogin", "QQ");
                    // Type 1 is passed to startSsoAuth, with the final true argument.
                    int typeQQ = 1;
                    SnsLoginLauncher.startSsoAuth(context, typeQQ, null, null, true);
                    break;

                case R.id.sns_login_sina_ic:
                    if (!PrivacyGate.checkPrivacyAgreed(context)) {
                        return;
                    }
                    StatsManager.getInstance().logEvent(context, "WeiboLogin", "weibo");
                    int type = 1;
                    SnsLoginLauncher.startSsoShare(context, type, null, null, false);
                    break;

                case R.id.sns_login_tel_ic:
                    StatsManager.getInstance().logEvent(context, "MobileLogin", "MobileLogin");
                    Intent intent = new Intent(context, SnsLoginActivity.class);
                    // Source 8 and request code 2 are the same pair openPersonalInfo passes to
                    // startSnsLogin, so both login entries report under one request code.
                    intent.putExtra("requestSource", 8);
                    int requestCode = 2;
                    ((Activity) context).startActivityForResult(intent, requestCode);
                    ActivityTransitions.pushLeftIn((Activity) context);
                    break;

                default:
                    break;
                }
        }
    };

    /**
     * Called on every logged-out update; WeChat shows only if its package is installed, QQ if
     * either QQ or TIM is, and the Weibo and phone icons keep their layout visibility; all four
     * get the shared click listener.
     */
    private void initLoginIcons() {
        // 检测安装过滤微信登录
        if (JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.mm")) {
            wxIcon.setVisibility(View.VISIBLE);
        } else {
            wxIcon.setVisibility(View.GONE);
        }
        // 检测安装过滤qq登录
        if (JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.mobileqq")
                || JudgeInstallUtil.isInstallApp(getContext(), "com.tencent.tim")
        ) {
            qqIcon.setVisibility(View.VISIBLE);
        } else {
            qqIcon.setVisibility(View.GONE);
        }
        // 登录入口跳转
        wxIcon.setOnClickListener(iconClickListener);
        qqIcon.setOnClickListener(iconClickListener);
        sinaIcon.setOnClickListener(iconClickListener);
        telIcon.setOnClickListener(iconClickListener);
    }

    /**
     * A null info, as the logged-out path passes, or one not signed in gives the unsigned look;
     * only that branch runs the daily animation check.
     */
    private void updateSignInState(UserCreditInfoModel creditInfo) {
        if (creditInfo != null && creditInfo.isSignIn()) {
            this.signedIn = true;
            if (this.signInView != null) {
                this.signInView.hide();
                this.signInView.setBackgroundResource(
                    R.drawable.personal_sign_in_shape
                );
                this.signInView.setText(this.getResources().getString(R.string.personal_sign_in_content));
            }
        } else {
            this.signedIn = false;
            if (this.signInView != null) {
                this.signInView.showIcon();
                this.signInView.setBackgroundResource(
                    R.drawable.personal_no_sign_in_shape
                );
                this.signInView.setText(this.getResources().getString(R.string.personal_no_sign_in_content));
            }
            resetSignInIfUserChanged();
        }
    }

    /**
     * 获取用户认证信息
     */
    private String getUserAuthenticationContent() {
        // Walks user, flag info and verify model, returning the verify content, or an empty string
        // as soon as any link is null or the content is empty.
        if (snsUser == null) {
            return "";
        }
        
        UserFlagInfoModel userFlagInfoModel = snsUser.getUserFlagInfoModel();
        if (userFlagInfoModel == null) {
            return "";
        }
        
        UserVerifyModel userVerifyModel = userFlagInfoModel.getUserVerifyModel();
        if(userVerifyModel != null && !TextUtils.isEmpty(userVerifyModel.getContent())) {
            return userVerifyModel.getContent();
        }
        
        return "";
    }

    /**
     * Compares the date saved in DailyPrefs with today's compact date; when they differ it starts
     * the button animation and saves today, so a second unsigned display on the same day does
     * nothing.
     */
    private void resetSignInIfUserChanged() {
        if (this.signInView == null) {
            return;
        }
        DailyPrefs dailyPrefs = DailyPrefs.getInstance(getContext());
        String oldDate = dailyPrefs.getSavedDate();
        String currentDate = DateUtils2.getCurrentDateCompact();
        // 每天刷新
        if (!oldDate.equals(currentDate)) {
            signInView.startAnimation();
            dailyPrefs.saveDate(currentDate);
        }
    }

    // 更新登录状态和使用的头像
    private void updateLoginState() {
        // Logged-in face: intro text prefers verification content, then the user's note; when both
        // are empty updateIntroduction is not called here and the old text stays until a credit
        // result arrives.
        if (isLoggedIn() && snsUser != null) {
            loginSuccessLayout.setVisibility(VISIBLE);
            snsLoginLayout.setVisibility(View.GONE);
            String userAuthenticationContent = getUserAuthenticationContent();
            updateUserInfo();
            if (!TextUtils.isEmpty(userAuthenticationContent)) {
                updateIntroduction(userAuthenticationContent);
            } else if (!TextUtils.isEmpty(snsUser.getNote())) {
                updateIntroduction(snsUser.getNote());
            }
            avatarIcon.setValue(snsUser);
            avatarIcon.invalidate();
        } else {
            // Logged-out face: clears tags and introduction, forces the unsigned sign-in look,
            // which may start the daily animation, and shows the default circle avatar.
            loginSuccessLayout.setVisibility(GONE);
            snsLoginLayout.setVisibility(View.VISIBLE);
            accountName.setText(R.string.personal_center_unlogin_tip2);
            accountName.requestLayout();
            tagArea.setVisibility(GONE);
            introduction.setText("");
            introduction.setVisibility(View.GONE);
            updateSignInState(null);
            avatarIcon.loadUserIcon(null,false);
            avatarIcon.setFlagBitmap(null);
            avatarIcon.invalidate();
            String url = "drawable://" + R.drawable.ic_circle_avatar;
            ImageLoaderHelper.displayCircleAvatar(getContext(),  avatarIcon, url, R.dimen.personal_center_header_radius,  R.dimen.personal_center_header_space);
            // Only this branch gives the avatar its own click handler; it leads to the login
            // launch because isLoggedIn is false here.
            avatarIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openPersonalInfo();
                }
            });
            initLoginIcons();
        }
    }

    /**
     * Replaces the cached user with the stored one and reports 1 when a user appeared, 2 when one
     * disappeared, and -1 otherwise, including when one user is swapped for another.
     */
    private int refreshSnsUser() {
        SnsUserModel lastSnsUser = this.snsUser;
        Context context = this.context.getApplicationContext();
        this.snsUser = SnsUserHelper.getSnsUserModel(context);
        if (lastSnsUser == null && this.snsUser != null) {
            return 1;
        }
        if (lastSnsUser != null && this.snsUser == null) {
            return 2;
        }
        return -1;
    }

    /**
     * Tag icons are rebuilt from the user's flags when the list is non-empty, otherwise the tag
     * area is hidden; the name is set either way.
     */
    private void updateUserInfo() {
        if (this.snsUser == null) {
            return;
        }
        if (this.snsUser.getUserFlag() != null && this.snsUser.getUserFlag().size() > 0) {
            loadUserTags(tagArea, this.snsUser.getUserFlag());
            tagArea.setVisibility(VISIBLE);
        } else {
            tagArea.setVisibility(GONE);
        }
        accountName.setText(this.snsUser.getName());
    }

    /**
    * @comment 刷新view
    */
    public void refresh() {
        // The user must be reloaded first because updateLoginState and isLoggedIn both read the
        // cached snsUser.
        refreshSnsUser();
        updateLoginState();
        loadCreditInfo(false);
    }

    /**
     * @category 加载用户信息
     */
    public void loadCreditInfo(boolean cancel) {
        // Reads the user straight from SnsUserHelper, not the cached field, so a request can start
        // even before refreshSnsUser has run.
        boolean isLoggedIn = AppSettings.getInstance(getContext()).isLoggedIn();
        SnsUserModel user = SnsUserHelper.getSnsUserModel(context.getApplicationContext());
        if (isLoggedIn && user != null && !requesting) {
            requesting = true;
            UserCreditLoadTask creditTask = new UserCreditLoadTask(getContext(), user.getUid(), creditResult);
            creditTask.setCallback(this);
            creditTask.setCancelled(cancel);
            creditTask.execute();
        }
    }

    /**
     * Clears the container and adds one image view per flag with wrap-content width and a fixed
     * dimen height; with 3 flags the first two get a right margin and the last gets none. An empty
     * list leaves the container empty.
     */
    public static void loadUserTags(final LinearLayout container, ArrayList<UserFlagModel> flags) {
        new StringBuilder().append("loadUserTag: ").append(flags);
        final Context context = container.getContext();
        container.removeAllViews();
        for (int i = 0; i < flags.size(); i++) {
            UserFlagModel flag = flags.get(i);
            final ImageView tagView = new ImageView(context);
            tagView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int index = i+1;
            boolean isLast = index == flags.size();
            tagView.setAdjustViewBounds(true);
            // The view must be added before its layout params are changed, because the params
            // object is only assigned by addView.
            container.addView(tagView);
            tagView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            tagView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.sns_tag_area_height);
            if (!isLast) {
                ((LinearLayout.LayoutParams)tagView.getLayoutParams()).rightMargin = context.getResources().getDimensionPixelSize(R.dimen.personal_center_name_marginRight);
            }
            // Images load asynchronously; a null bitmap leaves that tag view blank but still
            // occupying its slot.
            ImageLoaderHelper.loadImage(flag.getPic(),
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if(bitmap == null) {
                                return;
                            }
                            tagView.setImageBitmap(bitmap);
                        }
                    }, context);
        }
    }

    /**
     * Logs the touch, then opens the user's homepage when logged in, or starts SNS login with the
     * same source 8 and request code 2 as the phone icon.
     */
    private void openPersonalInfo() {
        StatsManager.getInstance().logEvent(context, "TouchProfileInfoArea","toPersonalInfo");
        if (isLoggedIn()) {
            StatsManager.getInstance().logEvent(context, "ProfileInfoLogInClick","ProfileInfoLogInClick");
            SnsNavigator.openHomepage((Activity) getContext(), snsUser);
        } else {
            StatsManager.getInstance().logEvent(context, "ProfileInfoLogOutClick","ProfileInfoLogInClick");
            SnsLoginLauncher.startSnsLogin(context, 8, 2);
        }
    }

    /**
     * requesting is cleared before any checks, so even a rejected or non-credit result allows the
     * next load. The result and its info are stored before the uid check, so a result for another
     * user still replaces them but changes no views.
     */
    @Override
    public void onResult(Object result, boolean fromCache) {
        requesting = false;
        if (result instanceof AppUserCreditResult) {
            AppUserCreditResult creditResult = (AppUserCreditResult)result;
            this.creditResult = creditResult;
            UserCreditInfoModel creditInfo = creditResult.getUserInfo();
            if (creditInfo == null) {
                return;
            }
            this.creditInfo = creditInfo;
            if (!isCurrentUser(creditInfo.getUid())) {
                return;
            }
            
            //如果用户信息里userflag为空还是要拿积分里的userflag信息
            if (snsUser != null) {
                // Flags from the credit info fill in only when the user's own flag list is null or
                // empty; a non-empty list is kept.
                if (snsUser.getUserFlag() == null || snsUser.getUserFlag().size() == 0) {
                    this.snsUser.setUserFlag(this.creditInfo.getUserFlag());
                    updateUserInfo();
                }
            }
            
            // 用户积分
            AppSettings.getInstance(context).setUserCredit(creditInfo.getCredit());
            // 今日签到
            updateSignInState(creditInfo);
            
            // Verification content wins over the credit note; if both are empty,
            // updateIntroduction shows the default title.
            String creditNote = creditInfo.getNote();
            String userAuthenticationContent = getUserAuthenticationContent();
            String finalNote = creditNote;
            if (!TextUtils.isEmpty(userAuthenticationContent)) {
                finalNote = userAuthenticationContent;
            }
            
            updateIntroduction(finalNote);
        }
    }

    /**
     * Hides the text when settings say logged out; otherwise shows intro or, if it is empty, the
     * default title, then stores intro, even an empty one, as the credit info's note.
     */
    void updateIntroduction(String intro) {
        if (this.introduction == null) {
            return;
        }
        boolean isLoggedIn = AppSettings.getInstance(getContext()).isLoggedIn();
        if (!isLoggedIn) {
            introduction.setVisibility(View.GONE);
            return;
        }
        introduction.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(intro)) {
            this.introduction.setText(getResources().getString(R.string.setting_account_introduction_default_title));
        } else {
            this.introduction.setText(intro);
        }
        if (this.creditInfo != null) {
            this.creditInfo.setNote(intro);
        }
    }

        /**
         * @comment 当前登录的用户是否是请求结果所对应的用户
         */
    boolean isCurrentUser(String uid) {
        // True only when both uids are non-empty and equal; an empty uid on either side counts as
        // a different user.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        String currentUid = AppSettings.getInstance(context).getLoginUid();
        if (TextUtils.isEmpty(currentUid) || (!currentUid.equals(uid))) {
            return false;
        }
        return true;
    }

    /**
     * Views must be bound before colours are applied, since applyThemeColors reads the bound
     * fields. The constructor and onFinishInflate both call this, and a second call simply looks
     * up the same views again.
     */
    void setupViews() {
        this.bindViews();
        this.applyThemeColors();
    }

    void bindViews() {
        this.loginSuccessLayout = findViewById(R.id.personal_login_success_icon_ll);
        this.avatarIcon = (SnsAvatarIcon)findViewById(R.id.personal_login_success_icon_iv);
        this.tagArea = (LinearLayout)findViewById(R.id.personal_tag_area); // 显示标签的容器
        this.accountName = (TextView) findViewById(R.id.personal_login_success_account_name);

        this.introduction = (TextView) findViewById(R.id.personal_login_success_introduction);

        this.signInView = (SignInView) findViewById(R.id.sns_sign_in_tv);
        // Logs the touch and whether a user is logged in, then opens the sign-in page in both
        // cases.
        signInView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                StatsManager.getInstance().logEvent(PersonalAccountIconView.this.getContext(), "TouchProfileSignInBtn","toSignIn");

                if (PersonalAccountIconView.this.isLoggedIn()) {
                    StatsManager.getInstance().logEvent(PersonalAccountIconView.this.getContext(), "SignInLogInClick","SignInLogInClick");
                } else {
                    StatsManager.getInstance().logEvent(PersonalAccountIconView.this.getContext(), "SignInLogOutClick","SignInLogOutClick");
                }
                openSignInPage();
            }
        });
        this.divider = findViewById(R.id.divider1);
        this.accountLayout = findViewById(R.id.personal_center_account_ll);
        this.loginSuccessLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalAccountIconView.this.openPersonalInfo();
            }
        });
        this.snsLoginLayout = findViewById(R.id.sns_login_ic_layout);
        this.wxIcon = (ImageView) findViewById(R.id.sns_login_wx_icon);
        this.qqIcon = (ImageView) findViewById(R.id.sns_login_qq_ic);
        this.sinaIcon = (ImageView) findViewById(R.id.sns_login_sina_ic);
        this.telIcon = (ImageView) findViewById(R.id.sns_login_tel_ic);
    }

    public void setThemeData(IconThemeData themeData) {
    }

    /**
     * Both branches set the same text colours; only the account background differs, a theme colour
     * resource in night mode and the holder's main background in day mode.
     */
    public void applyThemeColors() {
        ThemeResourceHolder themeResHolder = new ThemeResourceHolder(this.context);
        if (AppThemeManager.currentTheme.isNightMode()) {
            this.accountName.setTextColor(themeResHolder.weiboContentColor);
            this.introduction.setTextColor(themeResHolder.userIntroductionColor);
            this.accountLayout.setBackgroundColor(getResources().getColor(AppThemeManager.currentThemeColor));
        } else {
            this.accountName.setTextColor(themeResHolder.weiboContentColor);
            this.introduction.setTextColor(themeResHolder.userIntroductionColor);
            this.accountLayout.setBackgroundColor(themeResHolder.mainBackgroundColor);
        }
        new StringBuilder().append("colorDivider id: ").append(BoxStyleAttrs.colorDivider);
        divider.setBackgroundColor(BoxStyleAttrs.colorDivider);
    }

    /**
     * After inflation the views are rebound and a full refresh shows the current login state and
     * starts a credit load.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
        refresh();
    }

    /**
     * Needs both the cached user and the settings flag; either one alone counts as logged out.
     */
    private boolean isLoggedIn() {
        return snsUser != null && AppSettings.getInstance(context).isLoggedIn();
    }

    /**
     * Stops the sign-in button animation that resetSignInIfUserChanged may have started.
     */
    public void resetSignInView() {
        if (this.signInView != null) {
            // 停止签到按钮动画
            this.signInView.stopAnimation();
        }
    }

    /**
     * Opens the sign-in web page with request code 24 and the def extra set to false, but only
     * when the context is an Activity; any other context does nothing.
     */
    public void openSignInPage() {
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent(context, WebBrowserBaseActivity.class);
        String url = UrlUtils.buildWebCodeUrl("http://app-carapi.newsreader.example/credit/sign_in.php", context);
        intent.putExtra("def", false);
        intent.putExtra("url", url);
        if (this.context instanceof Activity) {
            ((Activity)this.context).startActivityForResult(intent, 24);
            ActivityTransitions.pushLeftIn((Activity)this.context);
        }
    }
}
