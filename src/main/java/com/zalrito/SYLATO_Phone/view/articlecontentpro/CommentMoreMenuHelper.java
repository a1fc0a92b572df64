/*
 * Shows the "more" menu for one comment and passes the chosen action to an
 * OnItemClickCommentDetailListener. show() snapshots the comment and its list position into an
 * ArticleCommentBuilder. It gives copy and delete when the current user wrote the comment and it
 * is not deleted, and copy, inform and shield otherwise. Each tap rechecks the network, runs the
 * action and closes the menu. Shield needs a login. A logged-in user goes straight to a
 * confirmation dialog. Otherwise the helper registers on the EventBus and starts login, and the
 * next ShieldEvent opens the dialog unless the comment is the user's own. release() unregisters,
 * dismisses both dialogs and drops the activity.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import app.config.AppSettings;
import event.ShieldEvent;
import app.login.SnsLoginLauncher;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.ArticleCommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;
import com.zalrito.SYLATO_Phone.view.snspro.SnsBlackListDialogFragment;

import app.util.DialogHelper;
import app.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import app.analytics.StatsManager;

public class CommentMoreMenuHelper {
    private Activity activity;
    private OnItemClickCommentDetailListener listener;

    /**
     * Built by show(); it is null before that, which is why every action checks it.
     */
    private ArticleCommentBuilder dialogParams;
    /**
     * Selects the reply or comment variant of the stats event names; CommentTapMore itself is
     * logged only when this is false.
     */
    private boolean isReply = false;
    private ArticleWriterProModel author;
    private int position;
    private DefaultMenuDialogFragment menuFragment;
    private SnsBlackListDialogFragment blackListFragment; // 用于屏蔽作者评论
    public CommentMoreMenuHelper(Activity activity, OnItemClickCommentDetailListener listener, ArticleWriterProModel author, int position) {
        this.activity = activity;
        this.listener = listener;
        this.author = author;
        this.position = position;
    }
    /**
     * Returns this so it can be chained before show().
     */
    public CommentMoreMenuHelper setReply(boolean isReply){
        this.isReply=isReply;
        return this;
    }
    private void popBackStackIfNeeded(){
        if (activity instanceof FragmentActivity){
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // dismissMenu is tried first; the back stack is popped only when it reports nothing
            // handled and entries exist.
            boolean handledByDialogFragment = DefaultMenuDialogFragment.dismissMenu(fragmentManager);
            if (!handledByDialogFragment && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
        }
    }
    private void handleShieldAction(){
        // When not logged in, the dialog is opened later by onEventMainThread(ShieldEvent), after
        // the login screen started below.
        if (AppSettings.getInstance(activity).isLoggedIn()){
            showBlackListDialog(dialogParams.getArticle().getAutherInfoObj());
        }else{
            // Unregister-then-register keeps repeated taps to a single registration, since
            // EventBus throws on registering the same subscriber twice.
            registerAndUnregister();
            SnsLoginLauncher.startSnsLogin(this.activity, 28, 28);
        }
    }
    /**
     * Enum constant names for the items: two for the owner, three for everyone else, used next to
     * the title array chosen in showMoreMenu.
     */
    private String[] getMenuItems(boolean isOwn){
        return isOwn?
                new String[]{VerticalItemMenuLayout.VerticalMenuItemType.Comment_Copy.name(),VerticalItemMenuLayout.VerticalMenuItemType.Comment_Delete.name()}:
                new String[]{VerticalItemMenuLayout.VerticalMenuItemType.Comment_Copy.name(),VerticalItemMenuLayout.VerticalMenuItemType.Comment_Infom.name(), VerticalItemMenuLayout.VerticalMenuItemType.Comment_Shield.name()};
    }
    public static void logEvent(@NonNull Context context,String eventName){
        // A null context or empty name is skipped; every entry shares the label "CommentTapMore".
        if (context==null || TextUtils.isEmpty(eventName)){
            return;
        }
        StatsManager.getInstance().logEvent(context, eventName, "CommentTapMore");
    }
    @NonNull
    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener createMenuItemListener(){
        VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            @Override
            public void onVerticalMenuItemClick(DialogBuilder dialogBuilder, VerticalItemMenuLayout.VerticalMenuItemType verticalMenuItemType) {
                // The network is checked again at tap time; when offline, no action runs and the
                // menu is closed after a toast.
                boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity);
                if (!isNetworkConnected){
                    DialogHelper.showResToast(R.string.check_your_network_setting, Gravity.BOTTOM, CommentMoreMenuHelper.this.activity);
                    popBackStackIfNeeded();
                    return;
                }
                switch (verticalMenuItemType) {
                    case Comment_Copy:
                        onCopyClick();
                        break;
                    case Comment_Infom:
                        onInformClick();
                        break;
                    case Comment_Shield:
                        onShieldMenuClick();
                        break;
                    case Comment_Delete:
                        onDeleteClick();
                        break;
                }
                // The menu is closed after every handled item.
                popBackStackIfNeeded();
            }
        };
        return menuItemClickListener;
    }
    private void onCopyClick(){
        logEvent(activity,"CommentTapMoreCopyClick");
        if (listener!=null && dialogParams!=null){
            listener.onClickCopyCommentEvent(dialogParams.getAuthorName(),dialogParams.getContent());
        }
    }
    private void onDeleteClick(){
        logEvent(activity,"CommentTapMoreDeleteClick");
        if (listener!=null && dialogParams!=null){
            listener.onClickDeleteCommentEvent(dialogParams.getArticle(), dialogParams.getPosition());
        }
    }
    private void onInformClick() {
        logEvent(activity,isReply?"CommentMenuComplainClick":"CommentTapMoreComplainClick");
        if (listener != null && dialogParams != null) {
            listener.onClickInformCommentEvent(dialogParams.getArticle(), dialogParams.getPosition());
        }
    }
    public void release(){
        unregisterEventBus();
        if (activity instanceof FragmentActivity){
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Dismissal is skipped once the fragment manager is destroyed.
            if (menuFragment!=null&&!fragmentManager.isDestroyed()){
                menuFragment.dismiss();
            }
            if (blackListFragment!=null&&!fragmentManager.isDestroyed()){
                blackListFragment.dismiss();
            }
        }
        blackListFragment=null;
        menuFragment = null;
        // After this, showMoreMenu and onEventMainThread return early because the activity is
        // null.
        activity=null;
    }
    private void onShieldMenuClick() {
        handleShieldAction();
        logEvent(activity,isReply?"CommentMenuShieldClick":"CommentTapMoreShieldClick");
    }
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    private void registerAndUnregister(){
        unregisterEventBus();
        EventBus.getDefault().register(this);
    }
    private void showBlackListDialog(final SnsUserModel snsUserModel){
        // Only one confirmation dialog exists at a time; any earlier one is dismissed first.
        if (this.blackListFragment != null) {
            this.blackListFragment.dismiss();
            this.blackListFragment = null;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            this.blackListFragment = SnsBlackListDialogFragment.newInstance(snsUserModel);
            this.blackListFragment.setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the dialog first, then reports the comment and its
                    // position to the listener.
                    if (blackListFragment != null) {
                        blackListFragment.dismiss();
                        blackListFragment= null;
                    }
                    if (listener != null&&dialogParams!=null) {
                        listener.onClickShieldCommentEvent(dialogParams.getArticle(),dialogParams.getPosition());
                    }
                }
            });
            this.blackListFragment.show(fragmentManager, SnsBlackListDialogFragment.FRAGMENT_TAG);
        }
    }

    private void showMoreMenu(boolean isOwn){
        // A released helper shows nothing.
        if (activity==null){
            return;
        }
        if (menuFragment!=null){
            menuFragment.dismiss();
            menuFragment=null;
        }
        // Only top-level comments log CommentTapMore when the menu opens; replies log only their
        // item taps.
        if (!isReply){
            logEvent(activity,"CommentTapMore");
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity);
        // When offline, a toast is shown instead of a menu, and any earlier menu has already been
        // dismissed.
        if (!isNetworkConnected){
            DialogHelper.showResToast(R.string.check_your_network_setting,Gravity.BOTTOM,activity);
            return;
        }
        int menuResId=isOwn?R.array.comment_more_owner_menu_array:R.array.comment_more_menu_array;
        String[] menuItems = getMenuItems(isOwn);
        menuFragment = DefaultMenuDialogFragment.newInstance(new DialogBuilder().setTitleArrayId(menuResId).setTitleArrayNames(menuItems).setTitleGravity(Gravity.START));
        menuFragment.setMenuItemClickListener(createMenuItemListener());
        // Outside a FragmentActivity, the menu fragment is created but never shown.
        if (activity instanceof FragmentActivity){
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            DefaultMenuDialogFragment.showMenu(fragmentManager,menuFragment);
        }
    }
    public void onEventMainThread(ShieldEvent shieldEvent){
        // The subscription lasts for one event: it is dropped on the first ShieldEvent, whatever
        // happens next.
        unregisterEventBus();
        if (dialogParams==null || dialogParams.getArticle()==null|| activity==null){
            return;
        }
        boolean isMe = CommentUtils.isCurUser(activity,dialogParams.getArticle().getAutherPk());
        // Users cannot shield their own comment; they get a toast instead of the dialog.
        if (isMe){
            DialogHelper.showResToast(R.string.article_more_can_not_shield_self,Gravity.BOTTOM,activity);
            return;
        }
        showBlackListDialog(dialogParams.getArticle().getAutherInfoObj());
    }
    public void show(){
        // Rebuilt on every show() from the comment model and position given to the constructor.
        dialogParams = new ArticleCommentBuilder().setArticle(author).setPosition(position).setAuthorName(author.getAutherName()).setContent(author.getContent());
        // The owner of a deleted comment gets the non-owner menu.
        boolean isOwner = CommentUtils.isCurUser(activity, author.getAutherPk()) && !author.isDeleteStat();
        showMoreMenu(isOwner);
    }
}
