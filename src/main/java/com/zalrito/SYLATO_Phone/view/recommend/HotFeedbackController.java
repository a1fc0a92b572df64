/*
 * Listens on the default EventBus for article card events and, while enabled with a
 * FragmentActivity context, drives the feedback menu dialog fragment. Each event first dismisses
 * any menu shown under the shared tag. Then, depending on the event's column value, it either
 * reports the article as submitted, with a possible block removal and a toast, or opens a new menu
 * for the article. The constructor registers at once, so unregister must be called to stop
 * receiving events.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;

import de.greenrobot.event.EventBus;
import app.block.BlockManager;
import app.config.GuideShareDB;
import app.event.ArticleCardHolder;
import app.util.DialogHelper;

public class HotFeedbackController {
    public interface OnFeedbackSubmittedListener {
        void onFeedbackSubmitted(ArticleModel articleModel);
    }

    /**
     * Starts false, so events are ignored until setEnabled(true).
     */
    private boolean enabled = false;
    private OnFeedbackSubmittedListener feedbackListener;
    private HotFeedbackMenuFragment feedbackMenuFragment;
    private Context context;

    public HotFeedbackController(Context context) {
        this.context = context;
        register();
    }

    public void register() {
        // Unregistering first stops a second register call from registering this object twice.
        unregister();
        /** 注册事件监听用于显示反馈菜单 **/
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(ArticleCardHolder articleCardHolder) {
        if (!enabled) {
            return;
        }
        if (context instanceof FragmentActivity) {
            // Looks up the menu by tag, so a menu this instance did not create is also dismissed.
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("hot_feed_back_menu_tag");
            if (fragment instanceof HotFeedbackMenuFragment) {
                feedbackMenuFragment = (HotFeedbackMenuFragment) fragment;
            }
            if (feedbackMenuFragment != null) {
                feedbackMenuFragment.dismiss();
                feedbackMenuFragment = null;
            }
            // Column value 4 only dismisses the menu, 3 handles a submitted feedback, and any
            // other value opens a new menu.
            if (4 != articleCardHolder.getColumns()) {
                if (3 == articleCardHolder.getColumns()) {
                    if (feedbackListener != null) {
                        feedbackListener.onFeedbackSubmitted(articleCardHolder.article);
                    }
                    /** 删除该推荐源频道，并提示 **/
                    if (articleCardHolder.isShown()
                            && articleCardHolder.article != null
                            && BlockManager.getInstance().isBlocked(articleCardHolder.article.getApp_ids())) {
                        // Runs only when the card is shown, has an article and that article's app
                        // id is currently blocked.
                        ChannelModel tagModel = new ChannelModel();
                        tagModel.setPk(articleCardHolder.article.getApp_ids());
                        BlockManager.getInstance().deleteBlock(context, "hand_del", new AppGetBlockResult(tagModel));
                    }
                    // The toast text depends on whether the card is expanded.
                    if (articleCardHolder.isExpanded()) {
                        DialogHelper.showResToast(R.string.hot_feedback_commit_toast, Gravity.BOTTOM, context);
                    } else {
                        DialogHelper.showResToast(R.string.hot_feedback_commit_without_wifi_toast, Gravity.BOTTOM, context);
                    }
                } else {
                    // Marks the feedback guide as shown, then opens the menu under the same tag
                    // used for the lookup above.
                    GuideShareDB.getInstance(context).setHotFeedbackGuideShown(true);
                    feedbackMenuFragment = HotFeedbackMenuFragment.newInstance(articleCardHolder.article, articleCardHolder.block);
                    feedbackMenuFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "hot_feed_back_menu_tag");
                }
            }
        }

    }

    public void setFeedbackListener(OnFeedbackSubmittedListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
