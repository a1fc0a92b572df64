/*
 * Builds the channel-choice list out of three row kinds, picked by the model's item type: type 1
 * is a looping banner carousel, type 2 is a channel row with an icon, subtitle and subscribe
 * button, and type 3 is a horizontal strip of collection cards with a "next batch" control. When a
 * type-3 row is bound, convert records that row's collection list, inner RecyclerView and holder
 * in fields. nextCollection later reads those fields to swap in the next batch without rebinding
 * the outer list. The banner is built once and kept in bannerAdapter, and the host drives its
 * lifecycle through setBannerAutoScroll and releaseBanner. Day and night colours are read from
 * AppThemeManager each time a row is bound.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallHandler;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.DividerItemDecoration;
import com.zalrito.SYLATO_Phone.view.channellist.search.WebBlockCommandReceiver;

import common.GlideHelper;

import ads.ContentOpener;

import app.analytics.OpenSource;

import app.block.BlockManager;

import app.stat.StatisticsScheduler;

import app.subscribe.ChannelButtonStyler;

import app.util.BitmapUtils;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import imageutil.ImageLoaderHelper;

import embed.video.AutoLoopSwitchController;

public class ChannelChoiceAdapter extends BaseMultiItemQuickAdapter<ChannelChoiceModel, BaseViewHolder> {

    /** Banner 适配器。 */
    private BannerPagerAdapter bannerAdapter;
    /** 当前展示的精选集列表。 */
    private List<CollectionModel> collections;
    /** 精选集标题所在的 ViewHolder。 */
    private BaseViewHolder collectionHolder;

    /**
     * Receives the carousel view each time bindBanner shows a non-empty banner; may stay null, in
     * which case no one is notified.
     */
    private ChannelChoiceFragment.SwitchViewListener listener;
    /** 当前精选集所在的 RecyclerView，用于切换集合时重新绑定数据。 */
    private RecyclerView recyclerView;
    /** 当前精选集索引，控制换一批按钮的循环切换。 */
    private int currentIndex = 0;

    /**
     * Maps the three item types switched on in convert to their layouts; a model whose type is not
     * 1, 2 or 3 matches no case in convert and is left unbound.
     */
    ChannelChoiceAdapter(List<ChannelChoiceModel> data) {
        super(data);
        addItemType(1, R.layout.banner_switchview_layout);
        addItemType(2, R.layout.item_choice_header);
        addItemType(3, R.layout.item_choice_recommend);
    }

    /**
     * 将模型中的 sons 写入集合适配器，用于渲染集合内频道卡片。
     */
    private void fillCollectionItems(@NonNull CollectionModel collectionModel, @NonNull RecyclerView recyclerView) {
        // The cast relies on convert's type-3 branch having installed a ChannelCollectionAdapter
        // on this RecyclerView; clearing before addData replaces the batch rather than appending
        // to it.
        ChannelCollectionAdapter channelCollectionAdapter = (ChannelCollectionAdapter) recyclerView.getAdapter();
        channelCollectionAdapter.getData().clear();
        channelCollectionAdapter.addData(collectionModel.getSons());
        channelCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * 根据是否为首项设置频道项的上边距。
     */
    private void applyHeadMargin(@NonNull BaseViewHolder holder, @NonNull ChannelChoiceModel channelChoiceModel) {
        // The parent is expected to be a FrameLayout. Both branches set the margin so that a
        // recycled holder never keeps the 18dp top gap from a head row: the head row gets 18dp,
        // every other row gets 0.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) holder.getView(R.id.channel_recommend_item)
                .getLayoutParams();
        if (channelChoiceModel.isHead()) {
            frameLayoutParams.topMargin = BitmapUtils.dpToPx(mContext, 18.0F);
        } else {
            frameLayoutParams.topMargin = BitmapUtils.dpToPx(mContext, 0.0F);
        }
    }

    /**
     * 加载模型的 pic 字段，并按 blockColor 设置圆形背景色及内边距。
     */
    private void loadHeaderIcon(@NonNull BaseViewHolder holder, @NonNull ChannelChoiceModel channelChoiceModel) {
        ImageView imageView = holder.getView(R.id.messagelist_headericon);

        // Returns before any icon, background or padding is applied when the view or context is
        // missing.
        if (imageView == null || mContext == null) {
            return;
        }
        // Loads the picture without animation, decoded at 800x800 and center-cropped into the icon
        // view.
        ImageLoaderHelper.attachListener(mContext, GlideHelper.withContext(mContext)
                .load(channelChoiceModel.getPic()))
                .dontAnimate()
                .override(800, 800)
                .centerCrop()
                .into(imageView);
        // Only strings that begin with "#" are tried, for example "#FF8800" gives an orange oval
        // behind the icon. If parseColor throws, the exception is caught and the oval is still set
        // as the background, just without the parsed colour.
        String themeColor = channelChoiceModel.getBlockColor();
        if (!TextUtils.isEmpty(themeColor) && themeColor.startsWith("#")) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            try {
                gradientDrawable.setColor(Color.parseColor(themeColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewCompat.setBackground(imageView, gradientDrawable);
        }
        // Both branches set padding, so a recycled view does not keep the previous row's 8dp top
        // inset; flock rows also get an oval mask when the view is a RoundedImageView.
        if (channelChoiceModel.isFlock()) {
            imageView.setPadding(0, 0, 0, 0);
            if (imageView instanceof RoundedImageView) {
                ((RoundedImageView) imageView).setOval(true);
            }
        } else {
            imageView.setPadding(0, DensityUtils.dpToPx(mContext, 8), 0, 0);
        }
    }

    /**
     * 根据频道状态切换订阅按钮的样式。
     */
    private void bindSubscribeState(@NonNull BaseViewHolder holder, @NonNull ChannelChoiceModel channelChoiceModel) {
        TextView subscribeButton = holder.getView(R.id.channel_subscribe);
        // A channel found in BlockManager is styled with status 1, and any other channel with
        // status 2.
        boolean isBlocked = BlockManager.getInstance().isBlocked(channelChoiceModel.getPk());
        int subscribeStatus = isBlocked ? 1 : 2;
        ChannelButtonStyler.styleSubscribeButtonOutlined(subscribeButton, subscribeStatus);
    }

    /**
     * 安全获取颜色资源，context 为空时返回 0。
     */
    private @ColorInt int getColorCompat(@ColorRes int colorResId) {
        // Returning 0 yields a fully transparent colour int, so text and backgrounds set through
        // this helper become invisible rather than throwing.
        if (mContext == null) {
            return 0;
        }
        return ContextCompat.getColor(mContext, colorResId);
    }

    /**
     * 根据图片宽高等比例调整 SwitchView 尺寸，宽高缺失时按 16:9 计算。
     */
    private void sizeBanner(RecommendItemModel recommendItem, AutoLoopSwitchView switchView) {
        if (mContext == null || switchView == null || recommendItem == null) {
            return;
        }
        // Any existing params are reused, and fresh wrap-content params are created only when the
        // view has none yet.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) switchView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Both values start at 0, so a null or non-numeric width or height leaves a zero and falls
        // through to the 16:9 branch. If the width parses but the height does not, the height
        // stays 0 and the fallback still applies.
        int imgWidth = 0;
        int imgHeight = 0;
        try {
            imgWidth = Integer.parseInt(recommendItem.getImg_width());
            imgHeight = Integer.parseInt(recommendItem.getImg_height());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int height;
        // On a 1080px-wide screen, an image of 750x300 gives 1080*300/750 = 432px tall. With no
        // usable size the fallback gives 1080/1.77777778 = 607px.
        if (imgWidth != 0 && imgHeight != 0) {
            height = displayMetrics.widthPixels * imgHeight / imgWidth;
        } else {
            height = (int) (displayMetrics.widthPixels / 1.77777778f);
        }
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = height;
        switchView.setLayoutParams(layoutParams);
    }

    /**
     * 绑定并刷新 Banner 列表并设置点击处理，列表为空时隐藏。
     */
    private void bindBanner(List<RecommendItemModel> bannerItems, AutoLoopSwitchView autoLoopSwitchView) {
        if (autoLoopSwitchView == null) {
            return;
        }
        // An empty or missing gallery hides the carousel and skips building an adapter, so
        // bannerAdapter stays null for this bind.
        if (bannerItems == null || bannerItems.isEmpty()) {
            autoLoopSwitchView.setVisibility(View.GONE);
            return;
        }
        autoLoopSwitchView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onSwitchViewReady(autoLoopSwitchView);
        }
        // A new adapter is created on every call; convert only calls this while bannerAdapter is
        // null, so in practice the carousel is built once.
        bannerAdapter = new BannerPagerAdapter(mContext, bannerItems);
        bannerAdapter.setClickListener(new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecommendItemModel itemModel) {
                if (itemModel != null) {
                    DspInstallModel model = DspInstallModel.newBuilder(itemModel).build();
                    // The DSP handler gets the first chance at the click; when it returns true the
                    // tap is consumed, and the normal report-and-open path with the
                    // "FeatureSquare" source is skipped.
                    if(DspInstallHandler.getInstance().handleSimpleClick(mContext,model)) {
                        return;
                    }
                    ContentOpener.reportClickAndOpen(itemModel, mContext, null, OpenSource.OpenDefault, "FeatureSquare", itemModel.getPk());
                }
            }
        });
        // The controller is built from the view and adapter and then handed back to the adapter,
        // so the adapter must exist before the controller does.
        AutoLoopSwitchController autoLoopSwitchController = new AutoLoopSwitchController(autoLoopSwitchView, bannerAdapter);
        bannerAdapter.setVideoHelper(autoLoopSwitchController);
        bannerAdapter.setViewStyle(true);
        autoLoopSwitchView.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
        // The whole carousel is sized from the first item's dimensions; the other banners share
        // that height.
        sizeBanner(bannerItems.get(0), autoLoopSwitchView);
    }

    /**
     * 切换到下一批精选集，同时更新 RecyclerView 与标题区域。
     * 会在列表末尾循环回第一页。
     */
    public void nextCollection() {
        // All four fields are filled only by convert's type-3 branch, so until such a row has been
        // bound this call does nothing.
        if (collections != null && !collections.isEmpty() && recyclerView != null && collectionHolder != null) {
            // Wraps around the list, for example with three collections and index 2, the next
            // index is 3, which resets to 0.
            currentIndex++;
            if (currentIndex >= collections.size()) {
                currentIndex = 0;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("page ").append(currentIndex);
            CollectionModel collectionModel = collections.get(currentIndex);

            fillCollectionItems(collectionModel, recyclerView);
            // Jumps back to the first card of the new batch, then has a fresh stat handler report
            // the cards now on screen.
            recyclerView.scrollToPosition(0);
            RecyclerViewStatHandler recyclerViewStatHandler = new RecyclerViewStatHandler(mContext);
            recyclerViewStatHandler.reportVisibleItems(recyclerView);

            bindCollectionTitle(collectionHolder, collectionModel);
            // Schedules the read-stat URL for the collection being switched to.
            StatisticsScheduler.getInstance(mContext).scheduleImmediate(collectionModel.getStatReadUrl());
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ChannelChoiceModel channelChoiceModel) {
        if (channelChoiceModel == null || mContext == null || holder == null) {
            return;
        }
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 1: {
                // Once a banner adapter exists, later binds of the banner row are skipped, which
                // keeps the running carousel and its position.
                if (bannerAdapter != null) {
                    break;
                }
                List<RecommendItemModel> gallery = channelChoiceModel.getGallery();
                AutoLoopSwitchView autoLoopSwitchView = holder.getView(R.id.banner_autoswitch_view);
                bindBanner(gallery, autoLoopSwitchView);
                break;
            }
            case 3: {
                List<CollectionModel> collectionModels = channelChoiceModel.getCollection();
                // The collection list must be non-null and non-empty, otherwise this throws; an
                // index left over from a longer list restarts at the first batch.
                if (currentIndex >= collectionModels.size()) {
                    currentIndex = 0;
                }
                CollectionModel collectionModel = collectionModels.get(currentIndex);
                RecyclerView recyclerView = holder.getView(R.id.recyclerview);
                // A missing adapter marks a RecyclerView that has not been set up yet. The
                // decoration, layout manager, scroll and touch listeners and the block-command
                // registration are therefore added only once per view, not on every rebind. The
                // read-stat URL is scheduled here only for that first setup.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.addItemDecoration(new DividerItemDecoration());
                    BaseQuickAdapter<ChannelChoiceModel, BaseViewHolder> recommendItemAdapter = new ChannelCollectionAdapter(new ArrayList<>());
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    recommendItemAdapter.isFirstOnly(true);
                    recyclerView.setAdapter(recommendItemAdapter);
                    recyclerView.addOnScrollListener(new RecyclerViewStatHandler(mContext));
                    StatisticsScheduler.getInstance(mContext).scheduleImmediate(collectionModel.getStatReadUrl());
                    WebBlockCommandReceiver.getInstance().addAdapter(recommendItemAdapter);
                    recyclerView.addOnItemTouchListener(new NewBlockItemChildClickListener(mContext));
                }
                // Every bind refills the cards and the title from the current index, so a rebind
                // shows the batch chosen by nextCollection.
                fillCollectionItems(collectionModel, recyclerView);
                bindCollectionTitle(holder, collectionModel);

                // Saves the list, strip and holder that nextCollection reads; a later type-3 bind
                // overwrites them.
                setCollections(collectionModels);
                setRecyclerView(recyclerView);
                setCollectionHolder(holder);

                // Colours are reapplied on every bind so that a recycled holder follows the
                // current theme.
                if (AppThemeManager.currentTheme.isNightMode()) {
                    holder.setTextColor(R.id.next_patch, getColorCompat(R.color.sylato_title_color_night));
                    holder.setTextColor(R.id.collection_title, getColorCompat(R.color.sylato_title_color_night));
                    holder.setImageResource(R.id.enter_collection, R.drawable.alverix_group_arrow_night);
                } else {
                    holder.setTextColor(R.id.next_patch, getColorCompat(R.color.write_send_btn));
                    holder.setTextColor(R.id.collection_title, getColorCompat(R.color.sylato_title_color));
                    holder.setImageResource(R.id.enter_collection, R.drawable.alverix_group_arrow);
                }

                // Registers the two views for the adapter's item-child click callback, so taps on
                // the enter arrow and "next batch" reach that callback.
                holder.addOnClickListener(R.id.enter_collection);
                holder.addOnClickListener(R.id.next_patch);

                break;
            }
            case 2: {
                // The subtitle is hidden when the slogan is empty, and the first-title label is
                // shown only for the head row.
                holder.setVisible(R.id.header_space, false);
                holder.setText(R.id.messagelist_title, channelChoiceModel.getTitle());
                holder.setVisible(R.id.messagelist_subtitle, !TextUtils.isEmpty(channelChoiceModel.getSlogan()));
                holder.setText(R.id.messagelist_subtitle, channelChoiceModel.getSlogan());
                holder.setVisible(R.id.first_title, channelChoiceModel.isHead());
                applyHeadMargin(holder, channelChoiceModel);
                loadHeaderIcon(holder, channelChoiceModel);
                bindSubscribeState(holder, channelChoiceModel);
                holder.addOnClickListener(R.id.channel_subscribe_click_area);
                holder.addOnClickListener(R.id.channel_recommend_item);
                if (AppThemeManager.currentTheme.isNightMode()) {
                    holder.setBackgroundColor(R.id.list_divider,
                            getColorCompat(R.color.sylato_list_divider_color_night));
                    holder.setTextColor(R.id.messagelist_title,
                            getColorCompat(R.color.sylato_title_color_night));
                    holder.setTextColor(R.id.messagelist_subtitle,
                            getColorCompat(R.color.sylato_subtitle_color_night));
                } else {
                    holder.setBackgroundColor(R.id.list_divider,
                            getColorCompat(R.color.sylato_list_divider_color));
                    holder.setTextColor(R.id.messagelist_title,
                            getColorCompat(R.color.sylato_title_color));
                    holder.setTextColor(R.id.messagelist_subtitle,
                            getColorCompat(R.color.sylato_subtitle_color));
                }
                break;
            }
        }
    }

    /**
     * Destroys the carousel adapter but leaves the field set, so convert's type-1 branch will not
     * build a new one afterwards.
     */
    public void releaseBanner() {
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
        }
    }

    /**
     * Forwards the flag to the banner adapter's setOnResume, which pauses or resumes it; nothing
     * happens before a banner exists.
     */
    public void setBannerAutoScroll(boolean autoScroll) {
        if (bannerAdapter != null) {
            bannerAdapter.setOnResume(autoScroll);
        }
    }

    /**
     * Used by both convert and nextCollection so that the title always matches the batch shown in
     * the strip.
     */
    private void bindCollectionTitle(@NonNull BaseViewHolder holder, @NonNull CollectionModel collectionModel) {
        holder.setText(R.id.collection_title, collectionModel.getTitle());
    }

    private void setCollections(List<CollectionModel> collections) {
        this.collections = collections;
    }

    private void setCollectionHolder(BaseViewHolder collectionHolder) {
        this.collectionHolder = collectionHolder;
    }

    private void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Must be called before the banner row is bound, or the carousel view is not reported.
     */
    public void setListener(ChannelChoiceFragment.SwitchViewListener listener) {
        this.listener = listener;
    }
}
