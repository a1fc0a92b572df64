/*
 * Builds the rows and group headers of a feature list from a list of FeatureProModel entries.
 * Callers set the feature type, items, vote models, listeners and display flags through setters,
 * and getView and getHeaderView read them on every bind. Each entry is drawn as a parallax
 * animation, an embedded video, a vote, a comment or a plain article row, chosen first by the
 * feature type and then by the entry's view type. Vote rows are matched by id against the votes
 * added through addVote, and video rows are collected so callers can reach them through
 * getVideoViews. After release() the item list is null, so getCount() returns 0 and getItem()
 * returns null.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CommentMoreMenuHelper;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import app.analytics.StatsManager;
import app.executor.AppSettings;
import app.util.ImageOptions;
import app.util.ShareCommentGuideHelper;
import imageutil.ImageLoaderHelper;
import widget.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeatureProAdapter extends BaseAdapter implements ItemAdapter {
    /**
     * Colour string handed unchanged to every plain article row in bindFeatureItem.
     */
    private String bgColor;
    private SkinUtil skinUtil;
    /**
     * Starts as isEmpty, under which getView returns blank views and getHeaderId returns 0 until
     * setFeatureType is called.
     */
    private FeatureType featureType;
    /**
     * setItems replaces this reference with the caller's list and release() sets it to null;
     * getCount treats null as zero rows.
     */
    private List<FeatureProModel> items = new ArrayList<>();
    /**
     * Votes are kept without duplicates (contains uses equals), and bindVoteItem looks them up by
     * pk.
     */
    private List<VoteModel> voteModels = new ArrayList<>();
    /**
     * This and showFooter must both be true before any article or vote row shows its "more"
     * footer.
     */
    private boolean hasMoreData = false;
    /**
     * When true, every row reports header id 0 and the top divider of sponsor-style headers is
     * hidden.
     */
    private boolean hideHeaders = false;
    private boolean commentShareEnabled = true;
    private boolean showFirstDivider = true;
    private boolean showFooter = false;
    protected Context context;
    protected LayoutInflater layoutInflater;
    private OnItemClickCommentDetailListener commentListener;
    /**
     * At most one comment popup is held; showCommentPopup releases the old one before creating the
     * next.
     */
    private CommentMoreMenuHelper mCommentPopup;
    private FeatureItemListener featureListener;
    /**
     * Null until the first video row is bound, then filled with each distinct video view;
     * release() clears it and sets it back to null.
     */
    private List<RecommendListener> videoViews;

    public FeatureProAdapter(Context context, SkinUtil skinUtil) {
        // The type is set before any other field, so a list drawn before setFeatureType shows only
        // blank rows.
        featureType = FeatureType.isEmpty;
        this.context = context;
        this.skinUtil = skinUtil;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Scans from the top for the row that opens the given group. Example: header ids [1,1,2,2]
     * with isFirst on rows 0 and 2 give 2 for group 2. A missing group and an empty list also give
     * 0, the same as a group starting at row 0. Every row scanned before a match must have a
     * wrapped model.
     */
    public int findGroupFirstPosition(int group) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            WrappedRecommendItemModel model = items.get(i).getWrappedRecommendItemModel();
            if (group == model.getHeaderId() && model.isFirst()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public long getHeaderId(int position) {
        // Only the five grouped feature types listed below take header ids from the items; every
        // other type puts all rows under header 0.
        switch (featureType) {
            case isNewFeature:
            case isSponsorFeature:
            case isChangeFeature:
            case isRevisionFeature:
            case isDailyFeature:
                // With headers hidden, every row shares id 0, so the whole list falls under a
                // single header.
                if (hideHeaders) {
                    return 0L;
                }
                // The position is expected to be in range here; getItem returns null for
                // out-of-range positions.
                WrappedRecommendItemModel model = getItem(position).getWrappedRecommendItemModel();
                return model.getHeaderId();
            default:
                return 0L;
        }
    }

    // 0: 默认, 1: 动画, 2: 视频, 3: 投票, 4: 评论
    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order and the first match wins, so an entry flagged both as
        // video and as vote reports 2. A null entry reports 0. The values 0 to 4 must stay below
        // getViewTypeCount().
        FeatureProModel model = getItem(position);
        if (model == null) {
            return 0;
        }
        if (model.isScrollAnimationItem()) {
            return 1;
        }
        if (model.isEmbedVideo()) {
            return 2;
        }
        if (model.isVote()) {
            return 3;
        }
        if (model.isComment()) {
            return 4;
        }
        //others
        return 0;
    }

    @Override
    public View getView(int position, View original, ViewGroup parent) {
        // The view type is worked out once per bind; the feature type then decides which of the
        // bind methods can be used.
        final int itemViewType = getItemViewType(position);
        switch (featureType) {
            case isEmpty: {
                // A recycled view is returned as it is, and a blank View is created only when
                // there is none.
                return ensureView(original);
            }
            case isNewFeature:
            case isSponsorFeature: {
                switch (itemViewType) {
                    case 1:
                        return bindParallaxItem(original, position, parent);
                    case 2:
                        return bindVideoItem(original, position);
                    case 3:
                    // New and sponsor features do not draw vote or comment entries, so the
                    // recycled view is returned unchanged for them.
                    case 4://目前只能在changeFeature里
                        break;
                    case 0:
                    default:
                        return bindFeatureItem(original, position);
                }
                return original;
            }
            // Change and revision features are the only types that handle all five view types.
            case isRevisionFeature:
            case isChangeFeature:
                switch (itemViewType) {
                    case 1:
                        return bindParallaxItem(original, position, parent);
                    case 2:
                        return bindVideoItem(original, position);
                    case 3:
                        return bindVoteItem(original, position);
                    case 4:
                        return bindCommentItem(original, position);
                    case 0:
                    default:
                        // View type 0 and any value not listed fall through to the plain article
                        // row.
                        return bindFeatureItem(original, position);
                }
            case isDailyFeature: {
                // Daily features ignore the view type and always use the plain article row.
                return bindFeatureItem(original, position);
            }
            case isOldFeature: {
                // Old features ignore the view type and draw from the entry's ArticleModel. The
                // skin is applied with the read state, so rows already read can look different.
                FeatureOriginItemView featureItemView;
                if (original != null && original instanceof FeatureOriginItemView) {
                    featureItemView = (FeatureOriginItemView) original;
                } else {
                    featureItemView = new FeatureOriginItemView(context);
                }
                ArticleModel articleModel = getItem(position).getArticleModel();
                featureItemView.bindArticle(articleModel);
                featureItemView.applySkin(skinUtil, isArticleRead(getItem(position).getArticleModel()));
                return featureItemView;
            }
        }
        // Reached only for feature types that none of the cases above cover.
        return original;
    }

    @Override
    public View getHeaderView(int position, View original, ViewGroup parent) {
        // A new header view is inflated on every call and the recycled view is never used, so
        // visibility changes made while binding never carry over to another header.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        switch (featureType) {
            // New-feature headers show the group title, with text and background colours picked
            // from the night-mode setting.
            case isNewFeature:
                view = inflater.inflate(R.layout.channellist_titleitem, parent, false);
                TextView textView = (TextView) view.findViewById(R.id.item_title);
                FeatureProModel featureProModel = getItem(position);
                WrappedRecommendItemModel wrappedRecommendItemModel = featureProModel.getWrappedRecommendItemModel();
                textView.setText(wrappedRecommendItemModel.getTitle());
                if (AppSettings.isNightModel(this.context)) {
                    textView.setTextColor(this.context.getResources().getColor(R.color.topic_list_title_night_color));
                    view.setBackgroundResource(R.color.topic_section_bg_night_color);
                } else {
                    textView.setTextColor(this.context.getResources().getColor(R.color.topic_section_text_color));
                    view.setBackgroundResource(R.color.topic_section_bg_color);
                }
                break;
            case isSponsorFeature: {
                view = inflater.inflate(R.layout.feature_sponsor_title_area, parent, false);
                // Sponsor headers pass true, which skips the hot icon and the description and lets
                // block style 2 hide the bottom divider.
                return bindSponsorTitle(view, position, true);
            }
            case isChangeFeature:
            case isRevisionFeature: {
                view = inflater.inflate(R.layout.feature_change_title_area, parent, false);
                // Change and revision headers share a layout and pass false. Revision headers are
                // then restyled at the end of bindSponsorTitle.
                return bindSponsorTitle(view, position, false);
            }
            case isDailyFeature: {
                break;
            }
        }
        // Daily features and any type without a header layout get a zero-size GONE view, so the
        // list still receives a non-null header.
        if (view == null) {
            view = new View(context);
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Releasing the previous popup first keeps at most one alive. The context is cast to Activity,
     * so the adapter must have been built with an Activity for comment rows to open menus.
     * isReplay is passed straight to setReply.
     */
    private void showCommentPopup(ArticleWriterProModel articleWriterProModel, int position, boolean isReplay) {
        if (mCommentPopup != null) {
            mCommentPopup.release();
        }
        mCommentPopup = new CommentMoreMenuHelper((Activity) context, this.commentListener, articleWriterProModel, position).setReply(isReplay);
        mCommentPopup.show();
    }

    private View bindCommentItem(View item, final int position) {

        // A recycled view of another row kind cannot be reused, so a new comment view is built and
        // the cast below always succeeds.
        if (item == null || !(item instanceof FeatureCommentItemView)) {
            item = new FeatureCommentItemView(context);
        }
        FeatureCommentItemView commentItemView = (FeatureCommentItemView) item;
        // The divider colour is refreshed on every bind, so a recycled view follows the current
        // night-mode setting.
        commentItemView.updateDividerColor();
        FeatureProModel featureProModel = getItem(position);
        //  当对象为null的时候，getCommentProModel会因为提供的默认值为null，不能调用方法而崩溃
        if (featureProModel != null) {
            final ArticleWriterProModel articleWriterProModel = featureProModel.getCommentProModel();
            // Both listeners store only the position and look the entry up again when clicked. If
            // the items change before a click, it acts on whatever entry is then at that position.
            commentItemView.bindData(articleWriterProModel, true, new CommentClickListener(position), new CommentLongClickListener(position));
            //设置评论分享的显示或隐藏
            commentItemView.setShowCommentShare(!articleWriterProModel.isDeleteStat() && commentShareEnabled);
            //需要把气泡的布局传过去
            if (commentListener != null && ShareCommentGuideHelper.shouldShowShareGuide(context, articleWriterProModel.getPk()) && item instanceof ViewGroup) {
                // The guide event fires only when a listener is set and the helper reports that
                // the guide is due for this comment's pk.
                commentListener.shareCommentGuidePopupEvent(item);
            }

            // The "more" button opens the popup with isReplay false, while long presses in
            // CommentLongClickListener pass true.
            commentItemView.setMoreIvClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentPopup(articleWriterProModel, position, false);
                }
            });
        }
        return commentItemView;
    }

    private View bindParallaxItem(View original, int position, ViewGroup parent) {
        ParallaxAnimatorLayout animatorView;
        if (null == original || !(original instanceof ParallaxAnimatorLayout)) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it twice.
            animatorView = (ParallaxAnimatorLayout) LayoutInflater.from(context).inflate(R.layout.parallax_animator_layout, parent, false);
        } else {
            animatorView = (ParallaxAnimatorLayout) original;
        }
        // The binder gets the entry and the feature listener, so the parallax row's clicks reach
        // the same listener as the other rows.
        ParallaxBinder.bindFeaturePro(getItem(position), animatorView, featureListener);
        return animatorView;
    }

    /**
     * 添加投票实例
     *
     * @param voteModel 投票实例
     */
    void addVote(VoteModel voteModel) {
        // Duplicates are dropped by equals. After release() the list is null and new votes are
        // ignored.
        if (voteModels != null && !voteModels.contains(voteModel)) {
            voteModels.add(voteModel);
        }
    }

    /**
     * 绑定文章列表视图
     *
     * @param position 当前子视图索引
     * @param original 传递进来的视图实例
     * @return 替换或者新建立的子视图
     */
    private View bindFeatureItem(View original, int position) {
        FeatureProItemView pvItemView;
        if (original == null || !(original instanceof FeatureProItemView)) {
            // Any recycled view of another kind is discarded, so the casts of recycled views below
            // always succeed.
            pvItemView = new FeatureProItemView(context);
        } else {
            pvItemView = (FeatureProItemView) original;
        }
        FeatureProModel featureProModel = getItem(position);
        final WrappedRecommendItemModel wrappedArticle = featureProModel.getWrappedRecommendItemModel();
        // When an entry has no wrapped model, only the theme and listener are applied and a
        // recycled view keeps its earlier content.
        if (wrappedArticle != null) {
            final RecommendItemModel article = wrappedArticle.getModel();
            String moreUrl = wrappedArticle.getMoreUrl();
            // The footer needs four conditions. Example: showFooter and hasMoreData true, the
            // group's last item, with moreUrl "a/b", shows the footer. The same item with an empty
            // moreUrl shows no footer, and the vertical divider is hidden instead.
            pvItemView.setFooterView(showFooter && this.hasMoreData && wrappedArticle.isEndItem() && !TextUtils.isEmpty(moreUrl));
            pvItemView.setBgColor(bgColor);
            pvItemView.setFeatureType(featureType);
            // Only row 0 counts as the first group, whatever its header id.
            pvItemView.setFirstGroup(position == 0);
            pvItemView.setFirst(wrappedArticle.isFirst());
            pvItemView.setNeedHideDividerV(wrappedArticle.isEndItem() && TextUtils.isEmpty(moreUrl));
            pvItemView.bindDailyHeader(wrappedArticle);
            pvItemView.bindModel(article, moreUrl);
        }
        pvItemView.applyTheme();
        pvItemView.setListener(featureListener);
        return pvItemView;
    }

    /**
     * 绑定文章列表视频视图
     *
     * @param position 当前子视图索引
     * @param original 传递进来的视图实例
     * @return 替换或者新建立的子视图
     */
    private View bindVideoItem(View original, int position) {
        FeatureVideoItemView animatorView;
        if (original == null || !(original instanceof FeatureVideoItemView)) {
            animatorView = new FeatureVideoItemView(context);
        } else {
            animatorView = (FeatureVideoItemView) original;
        }
        FeatureProModel featureProModel = getItem(position);
        final WrappedRecommendItemModel wrappedArticle = featureProModel.getWrappedRecommendItemModel();
        // Unlike bindFeatureItem, this assumes the wrapped model is non-null.
        RecommendItemModel embedModel = wrappedArticle.getModel();
        // The position and embed model are set before refreshView so the refresh draws the new
        // entry.
        animatorView.setItemPosition(position);
        animatorView.setItemValue(embedModel);
        animatorView.refreshView();
        // The list is created on first use. Each view is added once, so a reused view is not
        // appended again; release() clears the list.
        if (videoViews == null) {
            videoViews = new ArrayList<>();
        }
        if (!videoViews.contains(animatorView)) {
            videoViews.add(animatorView);
        }
        return animatorView;
    }

    /**
     * 绑定文章列表投票视图
     *
     * @param position 当前子视图索引
     * @param original 传递进来的视图实例
     * @return 替换或者新建立的子视图
     */
    private View bindVoteItem(View original, int position) {
        FeatureVoteItemView animatorView;
        if (original == null || !(original instanceof FeatureVoteItemView)) {
            animatorView = new FeatureVoteItemView(context);
        } else {
            animatorView = (FeatureVoteItemView) original;
        }
        FeatureProModel featureProModel = getItem(position);
        WrappedRecommendItemModel wrappedArticle = featureProModel.getWrappedRecommendItemModel();
        // The wrapped model must be non-null here. The embed model and its vote info may be
        // missing, and both fall back to an empty id below.
        RecommendItemModel embedModel = wrappedArticle.getModel();
        VoteInfoModel voteModel = embedModel == null ? null : embedModel.getVoteInfoModel();
        String voteId = voteModel == null || TextUtils.isEmpty(voteModel.getVoteId()) ? "" : voteModel.getVoteId();
        String moreUrl = wrappedArticle.getMoreUrl();
        // Every vote whose pk equals the id binds the view, so with equal-pk duplicates the last
        // one wins. When nothing matches, the view is returned unbound and a recycled one keeps
        // its old vote.
        for (VoteModel item : voteModels) {
            if (item == null || !voteId.equals(item.getPk())) {
                continue;
            }
            animatorView.bind(item, moreUrl);
            // The "more" footer follows the same four-part rule as article rows in
            // bindFeatureItem.
            animatorView.setShowMoreView(showFooter && this.hasMoreData && wrappedArticle.isEndItem() && !TextUtils.isEmpty(moreUrl));
            animatorView.applyTheme();
            animatorView.setListener(featureListener);
        }
        return animatorView;
    }

    /**
     * 释放内存占有
     */
    public void release() {
        // After this, getCount returns 0, getItem returns null, getVideoViews returns null and
        // addVote does nothing. The context is also dropped, so the adapter should not be bound
        // again.
        if (items != null) {
            items.clear();
            items = null;
        }
        if (videoViews != null) {
            videoViews.clear();
            videoViews = null;
        }
        layoutInflater = null;
        skinUtil = null;
        context = null;
        if (voteModels != null) {
            voteModels.clear();
            voteModels = null;
        }
        // The open popup is released as well, so it does not outlive the adapter.
        if (mCommentPopup != null) {
            mCommentPopup.release();
            mCommentPopup = null;
        }
    }

    private View bindSponsorTitle(@NonNull View itemView, int position, boolean isSponsor) {
        LinearLayout feature_head_view = itemView.findViewById(R.id.feature_sponsor_title);
        FeatureProModel featureProModel = getItem(position);
        WrappedRecommendItemModel recommendItemModel = featureProModel.getWrappedRecommendItemModel();
        // With no wrapped model, the freshly inflated layout is returned as it is, keeping the
        // layout's default visibility and colours.
        if (recommendItemModel == null) return itemView;
        View title_divider_top = itemView.findViewById(R.id.title_divider_top);
        // The top divider is hidden when headers are hidden, or when this is the first list and
        // the caller turned the first divider off.
        if (hideHeaders || (recommendItemModel.isFirstList() && !showFirstDivider)) {
            title_divider_top.setVisibility(View.GONE);
        } else {
            title_divider_top.setVisibility(View.VISIBLE);
        }
        final View title_divider_bottom = itemView.findViewById(R.id.title_divider_bottom);
        final LinearLayout feature_sponsor_text_title_area = itemView.findViewById(R.id.feature_sponsor_text_title_area);
        TextView feature_sponsor_title_text = itemView.findViewById(R.id.feature_sponsor_title_text);
        final ImageView feature_sponsor_title_image = itemView.findViewById(R.id.feature_sponsor_title_image);
        TextView feature_sponsor_desc_text = itemView.findViewById(R.id.feature_sponsor_desc_text);
        String mTitle = recommendItemModel.getTitle();
        String mDesc = recommendItemModel.getDesc();
        if (!TextUtils.isEmpty(mTitle)) {
            if (!isSponsor && recommendItemModel.isHot()) {
                // Change and revision headers get a hot icon after the title. The bounds are set
                // by hand because setCompoundDrawables draws nothing without them.
                Drawable drawable = context.getResources().getDrawable(R.drawable.hot_icon);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    feature_sponsor_title_text.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.feature_comment_icon_padding));
                    feature_sponsor_title_text.setCompoundDrawables(null, null, drawable, null);
                }
            }
            feature_sponsor_title_text.setText(mTitle);
            // The description is shown only for change and revision headers and is hidden when
            // empty. Headers are inflated fresh, so the GONE never needs undoing.
            if (!isSponsor && feature_sponsor_desc_text != null) {
                if (!TextUtils.isEmpty(mDesc)) {
                    feature_sponsor_desc_text.setText(mDesc);
                } else {
                    feature_sponsor_desc_text.setVisibility(View.GONE);
                }
            }
            FeatureBlockStyle featureBlockStyle = FeatureBlockStyle.fromItem(recommendItemModel.getModel());
            // In sponsor headers, block style 2 hides the bottom divider; every other case shows
            // it.
            if (isSponsor && featureBlockStyle != null && featureBlockStyle.style == 2) {
                title_divider_bottom.setVisibility(View.GONE);
            } else {
                title_divider_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            // With no title, the whole text area is hidden and the bottom divider keeps its layout
            // default.
            feature_sponsor_text_title_area.setVisibility(View.GONE);
        }
        String mTitleImage = recommendItemModel.getTitle_bg();
        // A title image replaces the text only once it loads. The overridden display hides the
        // text area and bottom divider, then shows the image. It does not call super, so the
        // bitmap is set directly without the fade settings passed in.
        if (!TextUtils.isEmpty(mTitleImage)) {
            DisplayImageOptions displayImageOptions = ImageOptions.createCircleBuilder()
                    .resetViewBeforeLoading(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new FadeInBitmapDisplayer(300, true, false, false) {
                        @Override
                        public void display(Bitmap bmp, ImageAware imageAware, LoadedFrom loadedFrom) {
                            // If the bitmap is null or recycled, nothing changes and the text
                            // title stays as the fallback.
                            if (bmp != null && !bmp.isRecycled()) {
                                if (feature_sponsor_text_title_area != null) {
                                    feature_sponsor_text_title_area.setVisibility(View.GONE);
                                }
                                if (title_divider_bottom != null) {
                                    title_divider_bottom.setVisibility(View.GONE);
                                }
                                imageAware.setImageBitmap(bmp);
                                imageAware.getWrappedView().setVisibility(View.VISIBLE);
                                if (feature_head_view != null) {
                                    // postInvalidate can be called from any thread, so the header
                                    // redraws however the loader delivers the image.
                                    feature_head_view.postInvalidate();
                                }
                            }
                        }

                    }).build();
            ImageLoaderHelper.displayImageWithContext(mTitleImage, feature_sponsor_title_image, displayImageOptions, context);
        }
        // The colours are applied after the title logic, so they cover both the text and image
        // cases. The revision block below then replaces the top divider's background.
        if (AppSettings.isNightModel(context)) {
            feature_sponsor_title_text.setTextColor(context.getResources().getColor(R.color.list_title_unread_night_color));
            feature_head_view.setBackgroundResource(R.color.transparent);
            title_divider_top.setBackgroundResource(R.color.divider_color_night);
            title_divider_bottom.setBackgroundResource(R.color.divider_color_night);
            if (feature_sponsor_desc_text != null) {
                feature_sponsor_desc_text.setTextColor(context.getResources().getColor(R.color.list_title_unread_night_color));
            }
        } else {
            feature_sponsor_title_text.setTextColor(context.getResources().getColor(R.color.feature_sponsor_title_text_color));
            feature_head_view.setBackgroundResource(R.color.feature_sponsor_title_text_bg);
            title_divider_top.setBackgroundResource(R.color.divider_color);
            title_divider_bottom.setBackgroundResource(R.color.divider_color);
            if (feature_sponsor_desc_text != null) {
                feature_sponsor_desc_text.setTextColor(context.getResources().getColor(R.color.feature_sponsor_desc_text_color));
            }
        }
        //isRevisionFeature的分组头需要单独设置
        if (featureType == FeatureType.isRevisionFeature) {
            // This assumes the title area's params are MarginLayoutParams. Revision headers get a
            // fixed top margin and no bottom margin, a shadow strip in place of the top divider
            // (hidden for the first list), no bottom divider or description, and a left-aligned
            // title.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) feature_sponsor_text_title_area.getLayoutParams();
            layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.feature_header_title_margin);
            layoutParams.bottomMargin = 0;
            if (recommendItemModel.isFirstList()) {
                title_divider_top.setVisibility(View.GONE);
            }
            title_divider_bottom.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParamsV = title_divider_top.getLayoutParams();
            layoutParamsV.height = context.getResources().getDimensionPixelOffset(R.dimen.feature_header_shadow_height);
            title_divider_top.setBackgroundResource(R.drawable.feature_space_shadow);
            if (feature_sponsor_title_text.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) feature_sponsor_title_text.getLayoutParams()).gravity = Gravity.LEFT;
            }
            if (feature_sponsor_desc_text != null) {
                feature_sponsor_desc_text.setVisibility(View.GONE);
            }
            // getDimensionPixelSize already returns pixels, so the size is set in PX; the default
            // SP unit would scale it a second time.
            feature_sponsor_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feature_group_title_size));
        }
        return itemView;
    }

    private View ensureView(View original) {
        // Used only for isEmpty, where rows hold no content.
        return original != null ? original : new View(context);
    }

    public boolean removeItem(int position) {
        // Removes by object, so List.remove drops the first element equal to the entry, which is
        // the entry itself unless an earlier one is equal. There is no notify here; the caller
        // must refresh the list. An out-of-range position returns false.
        FeatureProModel item = this.getItem(position);
        return item != null && this.items.remove(item);
    }

    /**
     * 判断当前文章是否被阅读
     *
     * @param articleModel 文章模型
     * @return 文章是否被阅读过
     */
    private boolean isArticleRead(ArticleModel articleModel) {
        // Read state is keyed by the article's pk through the shared ReadStateRecoder instance.
        return ReadStateRecoder.getInstance().isRead(articleModel.getPk());
    }

    void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setSkinUtil(SkinUtil skinUtil) {
        this.skinUtil = skinUtil;
        // Unlike the other setters, this redraws at once so rows pick up the new skin.
        super.notifyDataSetChanged();
    }

    void setHideHeaders(boolean hideHeaders) {
        this.hideHeaders = hideHeaders;
    }

    void setCommentListener(OnItemClickCommentDetailListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setCommentShareEnabled(boolean commentShareEnabled) {
        this.commentShareEnabled = commentShareEnabled;
    }

    @Override
    public int getViewTypeCount() {
        // Five types match the values 0 to 4 returned by getItemViewType; a higher value would
        // break view recycling.
        return 5;
    }

    @Override
    public boolean isEnabled(int position) {
        // Vote rows are never enabled, so list item clicks and selection skip them. Other rows use
        // BaseAdapter's default.
        int type = getItemViewType(position);
        switch (type) {
            case 3:
                return false;
            default:
                return super.isEnabled(position);
        }
    }

    void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public FeatureProModel getItem(int position) {
        // Negative and out-of-range positions give null instead of throwing. Example: with 3
        // items, positions 0 to 2 return entries, and -1 and 3 return null.
        return position > -1 && this.getCount() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after removeItem and are not stable.
        return position;
    }

    public List<FeatureProModel> getItems() {
        // This returns the live list, so changes made by callers affect the rows directly.
        return items;
    }

    List<RecommendListener> getVideoViews() {
        return videoViews;
    }

    void setItems(List<FeatureProModel> items) {
        // The caller's list is stored, not copied, and nothing is redrawn until the caller
        // notifies.
        this.items = items;
    }

    void setFeatureType(FeatureType featureType) {
        this.featureType = featureType;
    }

    void setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
    }

    public void setFeatureListener(FeatureItemListener featureListener) {
        this.featureListener = featureListener;
    }

    /**
     * Sends every click inside a comment row to one listener method, chosen by the id of the
     * clicked view.
     */
    final class CommentClickListener implements View.OnClickListener {
        private final int position;

        CommentClickListener(int position) {
            this.position = position;
        }

        //评论列表中的子item的事件，所有点击事件都会走这里
        @Override
        public void onClick(View v) {
            // The entry is looked up again at click time, so a row removed in the meantime does
            // nothing.
            FeatureProModel featureProModel = FeatureProAdapter.this.getItem(position);
            if (featureProModel == null) {
                return;
            }
            ArticleWriterProModel articleWriterProModel = featureProModel.getCommentProModel();

            if (commentListener != null && articleWriterProModel != null) {
                switch (v.getId()) {
                    case R.id.feature_comment_item_view:
                    case R.id.floor_main:
                        // A click on the main comment clears the reply flag, logs a stats event
                        // and asks the listener to reply to this comment.
                        articleWriterProModel.setClickSecondComment(false);
                        //click comment item.
                        String tagItem = context.getString(R.string.comment_click_content);
                        StatsManager.getInstance().logEvent(v.getContext(), "CommentClick", tagItem);
                        commentListener.onClickReplyCommentEvent(articleWriterProModel, position);
                        break;
                    case R.id.floor_one:
                    case R.id.floor_two:
                    case R.id.floor_thr:
                    case R.id.comment_content_tv: {
                        // Reply floors carry their reply model as the tag. Clicks without one are
                        // ignored; otherwise the reply is attached to the parent comment before
                        // the detail opens.
                        if (v.getTag() instanceof ArticleWriterProModel) {
                            ArticleWriterProModel reply = (ArticleWriterProModel) v.getTag();
                            articleWriterProModel.setClickSecondComment(true);
                            articleWriterProModel.setArticleWriterProModel(reply);
                            String tagClick = context.getString(R.string.reply_click_content);
                            StatsManager.getInstance().logEvent(v.getContext(), "ReplyClick", tagClick);
                            commentListener.enterCommentDetailEvent(articleWriterProModel, null);
                        }
                        break;
                    }
                    case R.id.footer_itemv: {
                        // Another page is requested only while none is loading, so repeated taps
                        // do not send duplicate requests.
                        if (!articleWriterProModel.isShowFooterLoading()) {
                            commentListener.onClickLoadNextEvent(articleWriterProModel, position);
                        }
                        break;
                    }
                    case R.id.comment_more: {
                        //view all comments
                        StatsManager.getInstance().logEvent(v.getContext(), "CommentViewAllClick", "CommentViewAllClick");
                        // The attached reply is cleared so the detail opens on the comment itself
                        // rather than on a reply clicked earlier.
                        articleWriterProModel.setArticleWriterProModel(null);
                        commentListener.enterCommentDetailEvent(articleWriterProModel, null);
                        break;
                    }
                    case R.id.comment_menu_tv: {
                        // When the menu view carries a reply tag, the menu targets that reply;
                        // otherwise it targets the main comment with the reply flag cleared.
                        if (v.getTag() instanceof ArticleWriterProModel) {
                            ArticleWriterProModel reply = (ArticleWriterProModel) v.getTag();
                            reply.setClickSecondComment(true);
                            commentListener.onLongClickItemEvent(reply, position,
                                    reply.getAutherPk(),
                                    reply.getAutherName(), reply.getContent());
                        } else {
                            articleWriterProModel.setClickSecondComment(false);
                            commentListener.onLongClickItemEvent(articleWriterProModel, position,
                                    articleWriterProModel.getAutherPk(),
                                    articleWriterProModel.getAutherName(), articleWriterProModel.getContent());
                        }
                        break;
                    }
                    case R.id.comment_likenum_tv: {//这里还是事件的传递，只是调用接口时就这里有个判断，要把分享气泡的布局传过去
                        ViewParent parent = v.getParent();
                        // The guide popup is anchored to the like button's parent, and only while
                        // the helper reports the first like as pending.
                        if (parent instanceof ViewGroup && ShareCommentGuideHelper.isFirstLikeCommentPending(context)) {
                            commentListener.shareCommentGuidePopupEvent((ViewGroup) parent);
                        }
                        // A reply tag switches the like target from the main comment to that
                        // reply. If the target is objected, the object event is sent as well.
                        if ((v.getTag() instanceof ArticleWriterProModel)) {
                            articleWriterProModel = (ArticleWriterProModel) v.getTag();
                        }
                        commentListener.onClickLikeCommentEvent(articleWriterProModel, position);
                        if (articleWriterProModel.isObjected()) {
                            commentListener.onClickObjectCommentEvent(articleWriterProModel, position);
                        }
                        break;
                    }
                    case R.id.comment_delete_tv: {
                        StatsManager.getInstance().logEvent(v.getContext(), "CommentDelete",
                                "CommentDelete");
                        // Deletion is only requested here; the listener shows the confirmation.
                        commentListener.onShowDeleteCommentEvent(articleWriterProModel, position);
                        break;
                    }
                    case R.id.share_comment: {
                        StatsManager.getInstance().logEvent(v.getContext(), "CommentShare", "CommentShare");
                        // The share is logged before the listener handles it.
                        commentListener.shareCommentDetailEvent(articleWriterProModel, position);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the comment popup on long presses of the main comment or a reply floor, and consumes
     * the event so no click follows.
     */
    final class CommentLongClickListener implements View.OnLongClickListener {
        private final int position;

        CommentLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener, the press is still consumed, so the matching click does not fire
            // either.
            if (commentListener == null) {
                return true;
            }
            FeatureProModel featureProModel = FeatureProAdapter.this.getItem(position);
            final ArticleWriterProModel articleWriterProModel = featureProModel == null ? null : featureProModel.getCommentProModel();
            // Missing or deleted comments return false, so the press is not consumed and the
            // normal click can still run.
            if (articleWriterProModel == null || articleWriterProModel.isDeleteStat()) {
                return false;
            }
            v.findViewById(R.id.comment_content_tv);
            switch (v.getId()) {
                case R.id.feature_comment_item_view:
                case R.id.floor_main: {
                    showCommentPopup(articleWriterProModel, position, true);
                    // Stops parents from taking over the touch stream while the popup opens.
                    v.getParent().requestDisallowInterceptTouchEvent(true);//拦截事件
                    break;
                }
                case R.id.floor_one:
                case R.id.floor_two:
                case R.id.floor_thr:
                case R.id.comment_content_tv: {
                    ArticleWriterProModel reply = null;
                    if (v.getTag() instanceof ArticleWriterProModel) {
                        reply = (ArticleWriterProModel) v.getTag();
                        // The popup is built for the reply from the tag. Without a tag nothing
                        // opens, but the press is still consumed.
                        showCommentPopup(reply, position, true);
                        v.getParent().requestDisallowInterceptTouchEvent(true);//拦截事件
                    }
                    break;
                }

            }

            return true;
        }
    }

}
