/*
 * A screen for a single article tag, given as a channel model in the launch intent. It has a
 * toolbar with the tag title and a subscribe item, a one-time hint bubble, and a
 * ChannelArticleListFragment that lists the tag's articles. onCreate must bind the views before
 * showBubbleIfNeeded, setupToolbar and initFragment run, since each reads those fields.
 * Subscribing runs TagSubscribeTask with a TagSubscribeListener; on success the tag is saved to
 * the stored tag set and a NameHolder event is posted, which hides the subscribe item wherever it
 * is received. Skin switches reapply the toolbar colours and icons.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;

import java.util.HashSet;

import app.util.ChannelSync;
import app.util.DialogHelper;

import de.greenrobot.event.EventBus;

import app.event.NameHolder;

public class ArticleTagActivity extends BaseActivity {
    private ChannelModel channelModel;
    private MenuItem subscribeMenuItem;
    private TextView titleView;
    private View toolbarDivider;
    private Toolbar toolbar;
    private ArticleTagBubbleView bubbleView;

    private ChannelArticleListFragment channelFragment;

    /**
     * Returns true only when the subscribe item ends up shown. The item is hidden for an empty tag
     * name or one already in the stored tag set; otherwise the callback and click handler are
     * wired and the item is made visible. Returns false without touching anything if the menu item
     * does not exist yet.
     */
    private boolean setupSubscribeMenu(String tagName) {
        if (subscribeMenuItem == null) {
            return false;
        }
        if(TextUtils.isEmpty(tagName)) {
            subscribeMenuItem.setVisible(false);
            return false;
        }
        SettingsStore2 snsNavigator = SettingsStore2.getInstance(this);
        HashSet<String> articleTags = snsNavigator.getArticleTags();
        if (articleTags.contains(tagName)) {
            subscribeMenuItem.setVisible(false);
            return false;
        }

        // Failure shows a toast and re-shows the item. Success hides it, then broadcasts and
        // stores the title, which is skipped when no channel model is set.
        subscribeCallback = new TagSubscribeListener() {
            @Override
            public void onSubscribeFailed() {
                showSubscribeFailToast();
                if (subscribeMenuItem != null) {
                    subscribeMenuItem.setVisible(true);
                }
            }

            @Override
            public void onSubscribeSucceeded() {
                showSubscribeSuccessToast();
                if (subscribeMenuItem != null) {
                    subscribeMenuItem.setVisible(false);
                }
                if (channelModel == null) {
                    return;
                }
                EventBus.getDefault().post(new NameHolder(channelModel.getTitle()));
                saveSubscribedTag(channelModel.getTitle());
            }
        };
        subscribeMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A tap dismisses the hint bubble before the subscribe request goes out with the
                // channel title; returning false leaves the click unconsumed.
                if (bubbleView != null) {
                    bubbleView.hideBubble();
                }
                new TagSubscribeTask(subscribeCallback, getApplicationContext()).execute(channelModel.getTitle());
                return false;
            }
        });
        subscribeMenuItem.setVisible(true);
        return true;
    }

    /**
     * Set by setupSubscribeMenu and passed to each TagSubscribeTask it starts.
     */
    private TagSubscribeListener subscribeCallback;

    private void showBubbleIfNeeded() {
        // The first-entry flag is cleared before the bubble is shown, so the hint appears only
        // once while the stored flag stays false.
        if (SettingsStore2.getInstance(this).isFirstInArticleTag()) {
            SettingsStore2.getInstance(this).saveFirstInArticleTag(false);
            if (bubbleView != null) {
                bubbleView.showBubble();
            }
        }
    }

    private void setupToolbar() {
        // Without a channel model the toolbar gets no menu, title or subscribe item.
        if (toolbar == null || channelModel == null) {
            return;
        }
        toolbar.inflateMenu(R.menu.article_tag_menu);
        toolbar.setNavigationIcon(BoxStyleAttrs.drawableToolbarNavigationIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Removes the gap between the navigation icon and the title.
        toolbar.setContentInsetStartWithNavigation(0);
        subscribeMenuItem = toolbar.getMenu().findItem(R.id.article_tag_subscribe);
        subscribeMenuItem.setIcon(BoxStyleAttrs.drawableToolbarSubscribed);
        setupSubscribeMenu(channelModel.getTitle());
        if (titleView != null) {
            titleView.setText(channelModel.getTitle());
            titleView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
        }
    }

    /**
     * Adds the tag to the stored set and writes it back; adding a tag already present leaves the
     * set unchanged. With exactly 50 stored tags, the first tag the HashSet iterator yields is
     * removed, leaving 49, and the new tag brings the count back to 50.
     */
    private void saveSubscribedTag(String selectedTag) {
        if (TextUtils.isEmpty(selectedTag)) {
            return;
        }
        HashSet<String> tags = SettingsStore2.getInstance(this).getArticleTags();
        if (tags.size() >= 50) {
            for (String oldTag : tags) {
                tags.remove(oldTag);
                if (tags.size() < 50) {
                    break;
                }
            }
        }
        tags.add(selectedTag);
        SettingsStore2.getInstance(this).saveArticleTags(tags);
    }

    private void showSubscribeFailToast() {
        if (channelModel == null) {
            return;
        }
        String failText = getString(R.string.article_tag_subscribe_fail, channelModel.getTitle());
        DialogHelper.showToast(failText, Gravity.BOTTOM,this);
    }

    private void showSubscribeSuccessToast() {
        if (channelModel == null) {
            return;
        }
        String successText = getResources().getString(R.string.article_tag_subscribe_success, channelModel.getTitle());
        DialogHelper.showToast(successText, Gravity.BOTTOM,this);
    }

    public void initFragment() {
        if (this.channelModel == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The fragment is created once and reused on later calls, or taken over after recreation.
        if (channelFragment == null) {
            channelFragment = (ChannelArticleListFragment) fragmentManager.findFragmentByTag("ARTICLE_TAG");
        }
        // A fresh fragment is built from a tab info model whose block info comes from the channel,
        // and it is marked user-visible up front.
        if (channelFragment == null) {

            ArticleTabInfoModel tabInfoModel = new ArticleTabInfoModel();
            tabInfoModel.setBlock_info(ChannelSync.toBlockInfo(this.channelModel));

            channelFragment = ChannelArticleListFragment.newInstance(tabInfoModel,
                    channelModel, -1, channelModel.getTitle(), 4);
            channelFragment.setUserVisibleHint(true);
        }
        // An already added fragment is left in place, so repeated calls add it at most once.
        if (channelFragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.article_tag_fragment, channelFragment, "ARTICLE_TAG");
        // Allows the commit after the state was saved, though the transaction may be lost if the
        // activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out transition is applied after the default back handling.
        ActivityTransitions.pushRightOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null) {
            // A missing extra leaves channelModel null, which turns setupToolbar and initFragment
            // into no-ops.
            ChannelModel intentExtra = (ChannelModel) this.getIntent().getParcelableExtra( "article_tag_channel_model_key");
            this.channelModel = intentExtra;
        }
        setContentView(R.layout.article_tag_activity);
        toolbar = findViewById(R.id.article_tag_toolbar);
        titleView = findViewById(R.id.article_tag_title);
        bubbleView = findViewById(R.id.article_tag_bubble_view);
        toolbarDivider = findViewById(R.id.base_toolbar_divider);

        showBubbleIfNeeded();
        setupToolbar();
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toolbar != null) {
            // Drops the listeners that capture this activity once it is destroyed.
            toolbar.setNavigationOnClickListener(null);
            if (subscribeMenuItem != null) {
                subscribeMenuItem.setOnMenuItemClickListener(null);
            }
        }
    }

    public void onEventMainThread(NameHolder nameHolder) {
        // Hides the subscribe item when a subscription to this same title is reported through the
        // event.
        if (this.channelModel != null && this.channelModel.getTitle().equals(nameHolder.name)) {
            if (this.subscribeMenuItem != null) {
                this.subscribeMenuItem.setVisible(false);
            }
        }
    }

    @Override
    protected void onStop() {
        // A pending or running bubble is cancelled and the view is removed from layout, so it is
        // not still showing when the activity returns.
        if (this.bubbleView != null && this.bubbleView.getVisibility() == View.VISIBLE) {
            this.bubbleView.cancelBubble();
            this.bubbleView.setVisibility(View.GONE);
        }
        super.onStop();
    }

    /**
     * Outcome callbacks for one tag subscription request.
     */
    interface TagSubscribeListener {
        void onSubscribeFailed();

        void onSubscribeSucceeded();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (this.subscribeMenuItem != null) {
            this.subscribeMenuItem.setIcon(BoxStyleAttrs.drawableToolbarSubscribed);
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            toolbar.setNavigationIcon(BoxStyleAttrs.drawableToolbarNavigationIcon);
        }
        if (this.toolbarDivider != null) {
            this.toolbarDivider.setBackgroundColor(BoxStyleAttrs.colorDivider);
        }
        if (this.titleView != null) {
            this.titleView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
        }
    }
}
