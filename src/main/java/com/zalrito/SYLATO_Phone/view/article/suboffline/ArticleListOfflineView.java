/*
 * Shows recommended channels in a RecyclerView with a header and a footer, styled for the current
 * day or night theme. The view must be inflated from XML first, since onFinishInflate looks up the
 * list. setRecommendList then builds the header, footer, adapter and click manager, applies the
 * theme, and subscribes to local block-add broadcasts and EventBus skin events. One click listener
 * serves rows, their add icons and the footer button, telling them apart by view id and reading
 * the row position from the view tag. destory drops the references and unsubscribes both
 * listeners.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.channellist.ChannelListActivity;
import com.zalrito.SYLATO_Phone.view.channellist.components.CircleBorderProcessor;
import com.zalrito.SYLATO_Phone.view.channellist.find.RoundBackgroundView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.block.BlockManager;
import app.channellist.ChannelClickManager;
import event.SkinChangeEvent;
import app.util.ImageOptions;
import app.analytics.OpenSource;

import java.util.List;

import imageutil.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

public class ArticleListOfflineView extends LinearLayout {

    private HeaderViewRecyclerView mRecommandList;
    private ArticleListOfflineRecommendAdapter mArticleListOfflineRecommendAdapter;
    private ChannelClickManager mChannelClickManager;
    /**
     * Shared by every row holder; setData sets or clears its preProcessor before each build, so
     * one row's circle border never carries over to the next.
     */
    private DisplayImageOptions.Builder mIconBuilder;
    private View mFooterView;
    private View mHeaderView;
    /**
     * Kept so destory can unregister this same receiver instance.
     */
    private BlockListReceiver mBlockListReceiver;

    public ArticleListOfflineView(Context context) {
        super(context);
    }

    public ArticleListOfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ArticleListOfflineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleListOfflineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Listens only on the app-local broadcast bus for the block-add action; the receiver just
     * refreshes the rows.
     */
    private void initBlockListReceiver() {
        mBlockListReceiver = new BlockListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.block.add");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBlockListReceiver, intentFilter);
    }

    private void initView() {
        mRecommandList = findViewById(R.id.articlelist_offline_recommend_view);
        // Vertical and not reversed, so rows run top to bottom in list order.
        mRecommandList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Clears the adapter, list and click manager references and unregisters both listeners; the
     * null and isRegistered checks let it run even when setRecommendList was never called.
     */
    public void destory() {
	    mChannelClickManager = null;
        mRecommandList = null;
        mArticleListOfflineRecommendAdapter = null;
        if(mBlockListReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBlockListReceiver);
        }
        EventBus eventBus = EventBus.getDefault();
        if(eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is looked up only here, so setRecommendList must not run before inflation
        // finishes.
        initView();
    }

    public void setRecommendList(List<ChannelModel> pRecommendList) {
        // The icon builder is made before the adapter is set, because binding a row reads it.
        mIconBuilder = ImageOptions.createCircleBuilder();
        // The list is passed as parent only for layout params; attachToRoot is false because
        // addHeaderView places the view instead.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.article_list_offline_header_layout, mRecommandList, false);
        mRecommandList.addHeaderView(mHeaderView);
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.article_list_offline_footer_layout, mRecommandList, false);
        // The footer's see-all button shares recommendClick; it has no tag, which does no harm
        // since only the row branches use the position.
        mFooterView.findViewById(R.id.article_list_offline_recommend_all).setOnClickListener(recommendClick);
        mRecommandList.addFooterView(mFooterView);
        mArticleListOfflineRecommendAdapter = new ArticleListOfflineRecommendAdapter(pRecommendList);
        mRecommandList.setAdapter(mArticleListOfflineRecommendAdapter);
        mChannelClickManager = new ChannelClickManager(getContext(), OpenSource.OpenAfterSubscriptionCategory);
        // Styles the header and footer just added, before any skin event arrives.
        switchAppSkin();
        initBlockListReceiver();
        // Registers this view so onEventMainThread receives SkinChangeEvent posts.
        EventBus.getDefault().register(this);
    }

    private View.OnClickListener recommendClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Rows and add icons carry the adapter position set in onBindViewHolder; for the
            // footer button this is null and unused.
            Integer tag = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.channellist_addicon:
                    // 1：已添加，2：已取消添加
                    int addState = mChannelClickManager.toggleChannelAdd(mArticleListOfflineRecommendAdapter.getItem(tag));
                    // Any return other than 1 or 2 leaves the icon unchanged.
                    if (addState == 1) {
                        ((ImageView) view).setImageResource(R.drawable.channellist_hasadd_icon);
                    } else if (addState == 2) {
                        ((ImageView) view).setImageResource(R.drawable.channellist_noadd_icon);
                    }
                    break;
                case R.id.channellist_main:
                    // getItem gives null for an out-of-range position, and that null is passed on
                    // to openChannel as it is.
                    mChannelClickManager.openChannel(mArticleListOfflineRecommendAdapter.getItem(tag));
                    break;
                case R.id.article_list_offline_recommend_all:
                    // Opens the full channel list screen from the footer button.
                    Intent intent = ChannelListActivity.newIntent(getContext(), 0);
                    getContext().startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    public void switchAppSkin() {
        // Rebinding every row makes each holder re-read the theme in setData; header and footer
        // are not adapter rows, so they are restyled directly below.
        if(mArticleListOfflineRecommendAdapter != null) {
            mArticleListOfflineRecommendAdapter.notifyDataSetChanged();
        }
        if (AppThemeManager.currentTheme.isNightMode()) {
            // Null checks cover a call made before setRecommendList has built the header and
            // footer.
            if(mHeaderView != null) {
                mHeaderView.setBackgroundResource(R.drawable.sylato_item_selector_night);
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_title)).setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_recommend_tip)).setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_1).setBackgroundColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_2).setBackgroundColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            }
            if(mFooterView != null) {
                mFooterView.setBackgroundResource(R.drawable.sylato_item_selector_night);
            }
        } else {
            if(mHeaderView != null) {
                mHeaderView.setBackgroundResource(R.drawable.sylato_item_selector);
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_title)).setTextColor(getResources().getColor(R.color.article_list_offline_header_title_color));
                ((TextView) mHeaderView.findViewById(R.id.article_list_offline_header_recommend_tip)).setTextColor(getResources().getColor(R.color.article_list_offline_header_recommend_tip_color));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_1).setBackgroundColor(getResources().getColor(R.color.article_list_offline_text_divider_color));
                mHeaderView.findViewById(R.id.article_list_offline_header_recommend_divider_2).setBackgroundColor(getResources().getColor(R.color.article_list_offline_text_divider_color));
            }
            if(mFooterView != null) {
                mFooterView.setBackgroundResource(R.drawable.sylato_item_selector);
            }
        }
    }

    /**
     * Inner class so it can reach the adapter; a rebind lets each row re-check BlockManager and
     * switch its add icon.
     */
    class BlockListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("intent.block.add".equals(intent.getAction())) {
                // The adapter is null before setRecommendList and after destory.
                if(mArticleListOfflineRecommendAdapter != null) {
                    mArticleListOfflineRecommendAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class ArticleListOfflineRecommendAdapter extends RecyclerView.Adapter<ArticleListOfflineRecommendAdapter.ArticleListOfflineRecommendHolder> implements BaseHeaderViewRecyclerViewAdapterInterface {

        /**
         * Held by reference, not copied, so changes to the caller's list show after the next
         * notify.
         */
        private List<ChannelModel> mArticleListOfflineRecommands;

        public ArticleListOfflineRecommendAdapter(List<ChannelModel> pArticleListOfflineRecommends) {
            mArticleListOfflineRecommands = pArticleListOfflineRecommends;
        }

        public ChannelModel getItem(int position) {
            // Out-of-range positions give null instead of throwing; for example, position 5 in a
            // 5-item list returns null.
            if (position < 0) return null;
            if (position >= getItemCount()) return null;
            return mArticleListOfflineRecommands.get(position);
        }

        @Override
        public void onBindViewHolder(ArticleListOfflineRecommendHolder holder, int position) {
            holder.setData(getItem(position));
            // The position is stored as a tag on both the row and its add icon so the shared click
            // listener can find the item.
            holder.itemView.setTag(position);
            holder.mSubAddIcon.setTag(position);
        }

        @Override
        public ArticleListOfflineRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the RecyclerView does not supply layout params for the
            // item root.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.channellist_find_item, null);
            ArticleListOfflineRecommendHolder viewHolder = new ArticleListOfflineRecommendHolder(itemView);
            // Listeners are attached once per holder, not per bind; the position they use comes
            // from the tag refreshed on each bind.
            viewHolder.itemView.setOnClickListener(recommendClick);
            viewHolder.mSubAddIcon.setOnClickListener(recommendClick);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mArticleListOfflineRecommands == null ? 0 : mArticleListOfflineRecommands.size();
        }

        public class ArticleListOfflineRecommendHolder extends RecyclerView.ViewHolder
        {
            private final RoundBackgroundView roundbg;
            private final ImageView imageIcon;
            private final TextView mTitle;
            private final TextView mSubTitle;
            private final ImageView mSubAddIcon;
            private final View list_divider;

            public ArticleListOfflineRecommendHolder(View itemView) {
                super(itemView);
                list_divider = itemView.findViewById(R.id.channellist_divider);
                imageIcon = itemView.findViewById(R.id.channellist_icon);
                roundbg = itemView.findViewById(R.id.channellist_round_bg);
                mTitle = itemView.findViewById(R.id.channellist_Title);
                mSubTitle = itemView.findViewById(R.id.channellist_Content);
                mSubAddIcon = itemView.findViewById(R.id.channellist_addicon);
                // The add icon is made visible for every row built by this holder.
                mSubAddIcon.setVisibility(View.VISIBLE);
            }

            public void setData(ChannelModel pRecommend) {
                // A null item returns early, leaving whatever a recycled holder showed before.
                if (pRecommend == null) {
                    return;
                }
                this.mTitle.setText(pRecommend.getTitle());
                // An empty or null subtitle hides its view, so the title stands alone.
                if (TextUtils.isEmpty(pRecommend.getStitle())) {
                    this.mSubTitle.setVisibility(View.GONE);
                } else {
                    this.mSubTitle.setVisibility(View.VISIBLE);
                    this.mSubTitle.setText(pRecommend.getStitle());
                }
                // Black is the fallback icon background; in day mode the channel's block color
                // replaces it when that parses, so "#FF8800" gives orange, while a null or
                // malformed value throws, is caught, and leaves black.
                int iconBgColor = Color.BLACK;
                if (AppThemeManager.currentTheme.isNightMode()) {
                    itemView.setBackgroundResource(R.drawable.sylato_item_selector_night);
                    this.mTitle.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                    this.mSubTitle.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
                    this.list_divider.setBackgroundResource(R.color.sylato_list_divider_color_night);
                    // Night mode ignores the channel's color and uses one theme color for every
                    // icon.
                    iconBgColor = getResources().getColor(R.color.channellist_find_circle_color_night);
                } else {
                    itemView.setBackgroundResource(R.drawable.sylato_item_selector);
                    this.mSubTitle.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
                    this.mTitle.setTextColor(getResources().getColor(R.color.sylato_title_color));
                    this.list_divider.setBackgroundResource(R.color.sylato_list_divider_color);
                    try {
                        iconBgColor = Color.parseColor(pRecommend.getBlock_color());
                    } catch (Exception e) {
                    }
                }
                // Clearing the bitmap first stops a recycled holder from showing the previous
                // channel's icon while the new one loads.
                this.imageIcon.setImageBitmap(null);
                roundbg.setColor(iconBgColor);
                // 非原始图标时才加预处理
                if (!pRecommend.isUse_original_icon()) {
                    CircleBorderProcessor preProcessor = new CircleBorderProcessor(getContext(), iconBgColor);
                    // The processor gets the same color as the round background behind the icon.
                    mIconBuilder.preProcessor(preProcessor);
                } else {
                    // Clearing it matters because the builder is shared; otherwise a previous
                    // row's processor would apply to this original icon.
                    mIconBuilder.preProcessor(null);
                }
                DisplayImageOptions option = mIconBuilder.build();
                ImageLoaderHelper.displayImageWithContext(pRecommend.getPic(), this.imageIcon, option, getContext());
                // The add icon mirrors BlockManager's state for this channel's key, so a rebind
                // after a block broadcast updates it.
                if (BlockManager.getInstance().isBlocked(pRecommend.getPk())) {
                    mSubAddIcon.setImageResource(R.drawable.channellist_hasadd_icon);
                } else {
                    mSubAddIcon.setImageResource(R.drawable.channellist_noadd_icon);
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // Rows share one layout, so one view type is reported.
            return 1;
        }
    }

    /**
     * EventBus delivers this on the main thread based on the method name, so the view changes here
     * need no thread switch.
     */
    public void onEventMainThread(SkinChangeEvent event) {
        switchAppSkin();
    }
}
