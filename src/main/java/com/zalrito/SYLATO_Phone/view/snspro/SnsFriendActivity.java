/*
 * Hosts one SNS page chosen by a FragmentType read from the launching intent: a follow, fan,
 * expert or like list, a full feed item, a user's homepage, or a blacklist. onCreate reads the
 * intent, binds the action bar, and adds the content fragment, which for homepage and blacklist
 * pages also fixes userModel and uid. It then sets which of the edit, more, add-friend and follow
 * buttons show. Later changes arrive through the onEventMainThread handlers and activity results.
 * These replace or update userModel and rerun the same visibility logic, which depends on page
 * ownership and the user's blacklist direction.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.setting.PersonalAccountManager;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.event.SnsUserState;
import app.event.UserFollowState;
import app.event.UserHolder;
import app.event.UserProfileRef;
import app.login.SnsLoginLauncher;
import app.util.NetworkUtils;
import app.util.DialogHelper;

import login.LoginStateEvent;
import de.greenrobot.event.EventBus;

public class SnsFriendActivity extends BaseActivity {
    private TextView titleView;
    private FragmentType fragmentType;
    private String uid;
    /**
     * Set when a blacklist request is waiting on login; cleared once the blacklist dialog is
     * shown, and checked when the login screen returns.
     */
    private boolean pendingBlacklistCheck;
    /**
     * User whose page or list is shown; filled from the intent for homepage and blacklist types
     * and replaced by UserHolder events.
     */
    private SnsUserModel userModel;
    /**
     * Set to userModel only when the homepage belongs to the logged-in user; openAccountSettings
     * needs it.
     */
    private SnsUserModel personalUser;

    private ImageView attentionButton;
    private ImageView backButton;
    private ImageView addFriendButton;
    private ImageView logOffIcon;
    private ImageView moreButton;
    private TextView editButton;
    private Fragment contentFragment;

    private View addFriendLayout;
    private TextView nonExistentText;
    private View headerLayout;

    /**
     * The integer values travel in the intent under fragment_type_key and are mapped back by
     * fromValue.
     */
    public enum FragmentType {
        isFollowFragment(1),
        isFansFragment(2),
        isLikeUserFragment(3),
        isFullContentFragment(4),
        isDynamicFragment(5),
        isDoyenFragment(6),
        isBlackListFragment(7);

        public int value;

        FragmentType(int value) {
            this.value = value;
        }

        /**
         * Linear search. Any unmatched value falls back to isFollowFragment, including the 0
         * default when the extra is missing.
         */
        public static FragmentType fromValue(int value){
            for(int i = 0;i < FragmentType.values().length; i++){
                if(value == FragmentType.values()[i].value){
                    return FragmentType.values()[i];
                }
            }
            return isFollowFragment;
        }
    }

    /**
     * Returns true when no user is held yet, when the held uid is empty, or when the given user
     * has the same uid as the held one; callers skip their work on false. Example: held uid "42"
     * with incoming "42" gives true, and incoming "7" gives false.
     */
    private boolean isDifferentUser(SnsUserModel snsUserModel) {
        return userModel == null || TextUtils.isEmpty(userModel.getUid()) || userModel.getUid().equals(snsUserModel.getUid());
    }

    /**
     * Recomputes the header buttons from fragmentType and from whether uid equals the logged-in
     * uid. It must run after createFragment, because that sets uid and userModel for homepage and
     * blacklist pages.
     */
    private void refreshView(){
        boolean ownerPage = false;
        if(!TextUtils.isEmpty(uid) && uid.equals(AppSettings.getInstance(this).getLoginUid())){
            ownerPage = true;
        }
        switch (fragmentType){
            case isFollowFragment:
            case isDoyenFragment:
            case isFansFragment:
            case isLikeUserFragment:
            case isFullContentFragment:
            case isBlackListFragment:
                //do nothing
                break;
            case isDynamicFragment:
                if(userModel != null && titleView != null){
                    titleView.setText(userModel.getName());
                }
                break;
        }
        // The add-friend button appears only on the owner's own follow list.
        if(ownerPage && fragmentType == FragmentType.isFollowFragment){
            addFriendButton.setVisibility(View.VISIBLE);
        }else{
            addFriendButton.setVisibility(View.GONE);
        }
        if(fragmentType == FragmentType.isDynamicFragment){
            // The homepage logs a host or guest page view each time this runs, including after
            // every activity result.
            String snsPage = ownerPage?"PersonalHostPage":"PersonalGuestPage";
            StatsManager.getInstance().logEvent(this,snsPage,snsPage);
            if(ownerPage){
                editButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.GONE);
                // Only the owner's model is kept, for the account-settings screen.
                personalUser = userModel;
            }else{
                moreButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                attentionButton.setVisibility(View.VISIBLE);
            }
        }
        // Passes the follow button's visibility as just set, so a blacklist direction of "0"
        // restores it rather than forcing it visible.
        updateBlacklistVisibility(userModel,attentionButton.getVisibility());
    }

    /**
     * Acts only when a blacklist direction is present and the user is not the logged-in one.
     * Directions "1", "2" and "3" hide the follow button, while "0" or any other value reapplies
     * originVisibility.
     */
    private void updateBlacklistVisibility(SnsUserModel user, int originVisibility){
        //拉黑黑名单状态需隐藏加关注按钮
        if(user != null && !TextUtils.isEmpty(user.getBlacklistDirection())){
            boolean isCurrentUser = !TextUtils.isEmpty(user.getUid()) && user.getUid().equals(AppSettings.getInstance(this).getLoginUid());
            if(isCurrentUser){
                return;
            }
            switch (user.getBlacklistDirection()){
                case "1":
                case "2":
                case "3":
                    attentionButton.setVisibility(View.GONE);
                    break;
                case "0":
                default:
                    attentionButton.setVisibility(originVisibility);
                    break;
            }
        }
    }

    /**
     * Showing is conditional: the button appears only on another user's homepage, and its icon is
     * refreshed at the same time. Hiding applies on any page.
     */
    private void updateAttentionVisibility(boolean visible){
        if (attentionButton == null) {
            return;
        }
        if (visible) {
            boolean ownerPage = !TextUtils.isEmpty(uid) && uid.equals(AppSettings.getInstance(this).getLoginUid());
            if(isDynamicPage() && !ownerPage){
                attentionButton.setVisibility(View.VISIBLE);
                updateAttentionIcon(userModel);
            }
        } else {
            attentionButton.setVisibility(View.GONE);
        }
    }

    //设置页面标题
    private void updateTitle() {
        // The like title fills in the like count passed in the intent; the other types use fixed
        // strings.
        switch (fragmentType){
            //粉丝列表
            case isFansFragment:
                titleView.setText(getResources().getString(R.string.sns_friend_fans_title));
                break;
            //关注列表
            case isFollowFragment:
                titleView.setText(getResources().getString(R.string.sns_friend_follow_title));
                break;
            case isLikeUserFragment:
                String likeCount = getIntent().getStringExtra("sns_like_count_key");
                titleView.setText(getResources().getString(R.string.sns_friend_likes_title,likeCount));
                break;
            case isFullContentFragment:
                titleView.setText(getResources().getString(R.string.sns_full_content));
                break;
            case isDynamicFragment:
                titleView.setText(getResources().getString(R.string.sns_homepage));
                break;
            case isDoyenFragment:
                titleView.setText(getResources().getString(R.string.sns_friend_doyen_title));
                break;
            case isBlackListFragment:
                titleView.setText(getResources().getString(R.string.sns_blacklist_title));
                break;
            default:
                break;
        }
    }

    private boolean isBlacklisted() {
        // With no user known yet, nothing counts as blacklisted, so the follow button is not held
        // back.
        if(userModel == null){
            return false;
        }
        String direction = userModel.getBlacklistDirection();
        // directions other than "0" and "2" count as blacklisted
        return !TextUtils.isEmpty(direction) && !"0".equals(direction)&&!"2".equals(direction);
    }

    /**
     * Launcher for the list types; the extra keys must match those read in ensureIntentData and
     * createFragment.
     */
    public static Intent createIntent(Context context, FragmentType fragmentType, String uid){
        Intent intent = new Intent(context,SnsFriendActivity.class);
        intent.putExtra("fragment_type_key",fragmentType.value);
        intent.putExtra("sns_friend_uid_key",uid);
        return intent;
    }

    /**
     * Adds the liked feed's id and owner uid, which createFragment reads, and the like count,
     * which updateTitle reads.
     */
    public static Intent createLikeIntent(Context context, FragmentType fragmentType,String uid,String feedId,String feedUid,String likeCount){
        Intent intent = new Intent(context,SnsFriendActivity.class);
        intent.putExtra("fragment_type_key",fragmentType.value);
        intent.putExtra("sns_friend_uid_key",uid);
        intent.putExtra("sns_like_feed_id_key",feedId);
        intent.putExtra("sns_like_feed_uid_key",feedUid);
        intent.putExtra("sns_like_count_key",likeCount);
        return intent;
    }

    /**
     * The cast selects the Parcelable overload of putExtra; createFragment reads the model back
     * for FullContentFragment.
     */
    public static Intent createFullContentIntent(Context context,FragmentType fragmentType,FeedModel feedModel){
        Intent intent = new Intent(context,SnsFriendActivity.class);
        intent.putExtra("fragment_type_key",fragmentType.value);
        intent.putExtra("sns_full_content_key",(Parcelable) feedModel);
        return intent;
    }

    /**
     * An already blacklisted user gets the removal dialog. Otherwise the flag is set first, so
     * that if login is needed the result handler can open the blacklist dialog afterwards. With an
     * empty or "0" uid a toast is shown instead, and the flag stays set.
     */
    private void handleBlacklist(boolean alreadyBlacklisted) {
        if (alreadyBlacklisted) {
            showRemoveBlacklistDialog();
        } else {
            //请求进行拉黑操作
            this.pendingBlacklistCheck = true;
            if (!AppSettings.getInstance(this).isLoggedIn()) {
               SnsLoginLauncher.startSnsLogin(this,8,1911);
            } else if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
                DialogHelper.showToast(getString(R.string.sns_blacklist_message_no_uid), Gravity.BOTTOM, this);
            }else{
                showBlacklistDialog();
            }
        }
    }

    /**
     * Logged-out users are sent to login instead; the method returns true either way.
     */
    private boolean handleEdit(){
        if(AppSettings.getInstance(this).isLoggedIn()){
            openAccountSettings();
        }else{
            SnsLoginLauncher.startSnsLogin(this,8,2);
        }
        return true;
    }

    /**
     * Starts the removal task and posts SnsUserState at once, without waiting for the task to
     * finish.
     */
    private void removeBlacklist(){
        if(userModel == null){
            return;
        }
        StatsManager.getInstance().logEvent(this, "ReleaseShieldClickfromProfile", "removeBlacklist");
        String userUid = userModel.getUid();
        BlacklistTask blacklistTask = new BlacklistTask(this,false,userUid,userModel);
        blacklistTask.execute();
        EventBus.getDefault().post(new SnsUserState(userModel,false,true));
    }

    private void showRemoveBlacklistDialog(){
        RemoveBlacklistDialog removeBlacklistDialog = new RemoveBlacklistDialog(this,userModel);
        removeBlacklistDialog.setDialogListener(new YesNoDialogFragment.EmptyButtonListener(){
            @Override
            public void onYesButtonClick(View v) {
                removeBlacklist();
            }
        });
        removeBlacklistDialog.show(getSupportFragmentManager());
    }

    /**
     * Does nothing on the user's own page, and in that case pendingBlacklistCheck is left
     * unchanged.
     */
    void showBlacklistDialog(){
        boolean isSelfUid = !TextUtils.isEmpty(uid) && uid.equals(AppSettings.getInstance(this).getLoginUid());
        if(isSelfUid){
            return;
        }
        SnsBlackListDialogFragment snsBlackListDialogFragment = SnsBlackListDialogFragment.newInstance(userModel);
        snsBlackListDialogFragment.show(getSupportFragmentManager(),SnsBlackListDialogFragment.FRAGMENT_TAG);
        pendingBlacklistCheck = false;
    }

    /**
     * Nothing opens until refreshView has stored personalUser, which happens only on the owner's
     * homepage.
     */
    private void openAccountSettings(){
        if(personalUser == null){
            return;
        }
        Intent intent = new Intent(SnsFriendActivity.this, PersonalAccountManager.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("sns_user_model", personalUser);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityTransitions.pushLeftIn(this);
    }

    /**
     * Checks run in order: a held user, login, a non-anonymous account, then the network. A
     * logged-out tap opens login with request 1638, and onActivityResult calls this method again
     * on RESULT_OK so the follow goes through. The current follow flag picks the stats key, with
     * true logging a cancel, and is also passed to SnsFollowTask.
     */
    void toggleFollow(){
        if(userModel == null){
            return;
        }
        if(!isLoggedIn()){
            Intent jumpIntent = new Intent(SnsFriendActivity.this, SnsLoginActivity.class);
            jumpIntent.putExtra("requestSource", 20);
            startActivityForResult(jumpIntent, 1638);
            ActivityTransitions.pushLeftIn(SnsFriendActivity.this);
            return;
        }
        if(!userModel.isNotAnonymous()){
            DialogHelper.showResToast(R.string.sns_isNotzaker, Gravity.BOTTOM,this);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM,this);
            return;
        }
        // This local uid is the logged-in user's and hides the page's uid field inside this
        // method.
        String uid = AppSettings.getInstance(this).getLoginUid();
        boolean isFollow = userModel.isFollow();
        String statsKey = isFollow?"CancelAttentionInPerPage":"AttentionClickInPerPage";
        StatsManager.getInstance().logEvent(this,statsKey,statsKey);
        new SnsFollowTask(this,userModel,uid,userModel.getUid(),isFollow).execute();
    }

    /**
     * Adds the fragment only once; createFragment still runs on every call and may overwrite
     * userModel and uid.
     */
    void ensureFragment() {
        Fragment fragment = createFragment();
        if(fragment != null){
            if(contentFragment == null){
                contentFragment = fragment;
                getSupportFragmentManager().beginTransaction().replace(in.srain.cube.R.id.content, contentFragment).commit();
            }
        }
    }


    /**
     * A missing type extra reads as 0 and becomes isFollowFragment.
     */
    void ensureIntentData() {
        Intent intent = getIntent();
        fragmentType = FragmentType.fromValue(intent.getIntExtra("fragment_type_key",0));
        uid = intent.getStringExtra("sns_friend_uid_key");
    }

    void ensureView() {
        headerLayout = findViewById(R.id.header_rl);
        backButton = findViewById(R.id.actionbar_back);
        titleView = findViewById(R.id.actionbar_title);
        addFriendButton = findViewById(R.id.actionbar_add_friend);
        moreButton = findViewById(R.id.actionbar_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(SnsFriendActivity.this,"MoreClickInPerPage","MoreClickInPerPage");
                onMoreClick();
            }
        });

        editButton = findViewById(R.id.account_edit_tv);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(SnsFriendActivity.this,"EditOfPerPageClick","EditOfPerPageClick");
                handleEdit();
            }
        });
        addFriendLayout = findViewById(R.id.actionbar_add_friend_rl);
        attentionButton = findViewById(R.id.actionbar_attention_btn);
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        logOffIcon = findViewById(R.id.log_off_icon);
        nonExistentText = findViewById(R.id.non_existent_tx);
        // fragmentType must already be set by ensureIntentData, or the switch in updateTitle would
        // throw on null.
        updateTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.contentFragment != null){
            this.contentFragment.onActivityResult(requestCode,resultCode,data);
        }
        if(pendingBlacklistCheck && requestCode == 1911 && resultCode == 1){
            showBlacklistDialog();
        }
        if(resultCode == Activity.RESULT_OK && requestCode == 1638){
            toggleFollow();
        }
        refreshView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Compares by identity with the back and add-friend buttons; clicks from any other view are
     * ignored.
     */
    public void onClick(View view) {

        if(view == backButton){
            back();
        }else if(view == addFriendButton){
            StatsManager.getInstance().logEvent(this,"AddFriendInAttentionList","AddFriendInAttentionList");
            SnsNavigator.openFriendSearch(this, 0,null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_friend_activity_layout);
        ensureIntentData();
        ensureView();
        ensureFragment();
        refreshView();
        switchAppSkin();
        updateAttentionVisibility(!isBlacklisted());
        if(!shouldShowHeader()){
            titleView.setVisibility(View.GONE);
            addFriendLayout.setVisibility(View.GONE);
            attentionButton.setVisibility(View.GONE);
        }
    }

    /**
     * On log-off the content fragment is removed, with commitAllowingStateLoss avoiding an
     * exception if state was already saved, and the logged-off placeholders appear. On log-in the
     * header views are shown again.
     */
    public void onEventMainThread(LoginStateEvent event){
        if(event.isLogOff()){
            //用户退出登录
            if(contentFragment != null){
                getSupportFragmentManager().beginTransaction().remove(contentFragment).commitAllowingStateLoss();
            }
            if(logOffIcon != null){
                logOffIcon.setVisibility(View.VISIBLE);
            }
            if(nonExistentText != null){
                nonExistentText.setVisibility(View.VISIBLE);
            }
        }else {
            if(titleView != null){
                titleView.setVisibility(View.VISIBLE);
            }
            if(addFriendLayout != null){
                addFriendLayout.setVisibility(View.VISIBLE);
            }
            if(attentionButton != null){
                attentionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the homepage reacts, and only for the held user's uid. The local follow flag is flipped
     * only when it differs from the event, so two events both saying following=true flip it once,
     * not twice.
     */
    public void onEventMainThread(UserFollowState event){
        SnsUserModel snsUserModel = event.user;
        if(snsUserModel == null || attentionButton == null){
            return;
        }
        boolean follow = event.following;
        if (!isDynamicPage()) {
            //只能在dynamic activity里更新状态
            return;
        }
        if (userModel != null) {
            if(snsUserModel.getUid().equals(userModel.getUid())){
                // 已关注状态不一致时候，才去取反
                if (userModel.isFollow() != follow) {
                    userModel.reversalFollow();
                }
                updateAttentionIcon(snsUserModel);
            }
        }
    }

    /**
     * Refreshes the follow icon from the event's user; updateAttentionIcon ignores users whose uid
     * differs from the held one.
     */
    public void onEventMainThread(UserProfileRef event) {
        SnsUserModel source = event.user;
        if (source == null) {
            return;
        }
        updateAttentionIcon(source);
    }

    /**
     * Maps the event's following state onto the blacklist direction: true gives "1", which
     * isBlacklisted treats as blacklisted, and false gives "0". The follow button is then shown or
     * hidden to match.
     */
    public void onEventMainThread(SnsUserState snsUserState){
        if(userModel != null){
            String direction = snsUserState.isFollowing()?"1":"0";
            userModel.setBlacklistDirection(direction);
        }
        updateAttentionVisibility(!isBlacklisted());
    }

    private boolean isDynamicPage() {
        return fragmentType == FragmentType.isDynamicFragment;
    }

    private void onMoreClick() {
        handleBlacklist(isBlacklisted());
    }

    /**
     * Takes the user if it matches the held one or none is held, then reruns refreshView. The more
     * button is set again afterwards. It is visible only when the user allows the blacklist button
     * and this is another user's homepage, which overrides refreshView.
     */
    public void onEventMainThread(UserHolder holder) {
        SnsUserModel user = holder.getUser();
        if(user == null){
            return;
        }
        if(!isDifferentUser(holder.getUser())){
            return;
        }
        userModel = user;
        refreshView();
        boolean ownerPage = !TextUtils.isEmpty(uid) && uid.equals(AppSettings.getInstance(this).getLoginUid());
        if (user.isShowBlacklistBtn() && fragmentType == FragmentType.isDynamicFragment && !ownerPage) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    private void back(){
        finish();
        ActivityTransitions.pushRightOut(this);
    }

    /**
     * Following with direction "1" gives the one-way icon and "3" the mutual icon, while any other
     * direction leaves the current image. Not following gives the plain attention icon. The
     * blacklist check then runs with VISIBLE as fallback, so a "0" direction shows the button.
     */
    public void updateAttentionIcon(SnsUserModel user) {
        if (user == null || attentionButton == null) {
            return;
        }
        if(!isDifferentUser(user)){
            return;
        }
        if (user.isFollow()) {
            if ("1".equals(user.getDirection())) {
                attentionButton.setImageResource(R.drawable.sns_follow_icon);
            } else if ("3".equals(user.getDirection())) {
                attentionButton.setImageResource(R.drawable.sns_follow_each_other_icon);
            }
        } else {
            attentionButton.setImageResource(R.drawable.sns_attention_icon);
        }
        updateBlacklistVisibility(user,View.VISIBLE);
    }

    /**
     * Builds the fragment for fragmentType from intent extras. Homepage and blacklist types also
     * set userModel from the intent and, when it is present, replace uid with that user's uid, so
     * the owner check in refreshView uses it.
     */
    Fragment createFragment(){
        Fragment fragment = null;
        switch (fragmentType){
            case isFansFragment:
            case isFollowFragment:
            case isDoyenFragment:
                fragment = SnsFriendListFragment.newInstance(fragmentType,uid);
                break;
            case isLikeUserFragment:
                String likeFeedId = getIntent().getStringExtra("sns_like_feed_id_key");
                String likeFeedUid = getIntent().getStringExtra("sns_like_feed_uid_key");
                fragment = SnsFriendListFragment.newLikeInstance(fragmentType,uid,likeFeedId,likeFeedUid);
                break;
            case isFullContentFragment:
                FeedModel feedModel = getIntent().getParcelableExtra("sns_full_content_key");
                fragment = FullContentFragment.newInstance(feedModel);
                break;
            case isDynamicFragment:
                userModel = getIntent().getParcelableExtra("arg_dynamic_user_key");
                fragment = DynamicFragment.newInstance(userModel, DynamicFragment.DynamicFrom.comeFromHomePage);
                if(userModel != null){
                    uid = userModel.getUid();
                }
                break;
            case isBlackListFragment:
                SnsUserModel blackListUser = getIntent().getParcelableExtra("arg_blacklist_user_key");
                userModel = blackListUser;
                if(blackListUser != null){
                    uid = blackListUser.getUid();
                }
                fragment = SnsFriendListFragment.newInstance(fragmentType,uid);
                break;
            default:
                break;
        }
        return fragment;
    }

    protected boolean isLoggedIn() {
        return AppSettings.getInstance(this).isLoggedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
    }

    /**
     * Blacklist and homepage pages run without the title, add-friend area and follow button, which
     * onCreate hides for them.
     */
    private boolean shouldShowHeader() {
        return fragmentType != FragmentType.isBlackListFragment && fragmentType != FragmentType.isDynamicFragment;
    }
}
