/*
 * A list card that shows a title, a web-rendered VR preview (or only its picture when WebView
 * rendering is not supported) and a tag row. bindData fills the card from an article. Rebinding
 * the same article only re-checks whether the VR should play. Playback is started or recycled from
 * several sources: window focus, activity pause and resume callbacks, TitledLoadState events from
 * EventBus, and the item's horizontal position in its window. All of them read the shared fields
 * tabName, articlePk, hasWindowFocus and requireFullVisible. onMeasure stacks the title, a web
 * view sized by imageRatio and the tag row, then stretches the cover child over the whole card.
 * Detaching from the window unregisters the listeners and destroys the children.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import app.event.TitledLoadState;
import app.media2.CoverRatio;
import app.util.AppUtils;
import app.util.DateUtils2;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleListDisplayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VRDisplayModel;
import com.zalrito.SYLATO_Phone.view.ActivityAnimator;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseActivityUtils;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ItemViewBinder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableWebItemView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 列表中的VR条目。
 */
public class VRItemLayout extends BaseFromXmlLayout {
    private View coverView;
    private TextView titleView;
    private TableWebItemView webItemView;
    private NewsListTagView tagView;

    /**
     * When true, isOutsideScreen also treats an item sitting exactly at x == width as off screen.
     */
    private boolean requireFullVisible = false;//是否要求完整显示在屏幕内
    /**
     * Set by hasSpecialInfo when a distance, activity tip or icon string fills the issue text.
     * refreshTheme reads it to pick the special text color.
     */
    private boolean specialTagShown = false;

    private int titleColor;
    private int titleNightColor;
    private int readedColor;
    private int readedNightColor;

    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private int dividerHeight;

    /**
     * Height-to-width ratio of the web preview. It is reset on every bind that changes the
     * article.
     */
    private float imageRatio = 2f / 3f;

    private int readInfoType;

    private boolean hasWindowFocus = true;//是否有焦点
    private String tabName;//所依赖的主Fragment
    private String articlePk;//辅助判断是否是同一个ViewHolder Item
    private ActivityAnimator activityCallback;//辅助onResume()情况重载WebView

    public VRItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private BaseActivity getActivity() {
        return getContext() instanceof BaseActivity ? ((BaseActivity) getContext()) : null;
    }

    @Override
    void initViews() {
        // Children are taken by index, so the XML must keep the order cover, title, web item, tag
        // view, or the casts fail.
        coverView = getChildAt(0);
        titleView = (TextView) getChildAt(1);
        webItemView = (TableWebItemView) getChildAt(2);
        tagView = (NewsListTagView) getChildAt(3);

        dividerHeight = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_divider_height);
        leftMargin = rightMargin = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
        // The top margin reuses the divider height, so onMeasure counts that height both above the
        // title and as the bottom divider.
        topMargin = dividerHeight;

        // Must come after the child lookups above, because refreshTheme writes to titleView and
        // tagView.
        refreshTheme();

        registerActivityCallback();
    }

    @Override
    public void destroy() {
        // Undoes initViews and onAttachedToWindow. The EventBus check keeps a second call from
        // unregistering twice.
        super.destroy();

        unregisterActivityCallback();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (webItemView != null) {
            webItemView.destroy();
            removeView(webItemView);
        }

        if (tagView != null) {
            tagView.destroy();
        }
    }

    /**
     * A matching article key means this view already shows the article, so only autoplay is
     * re-evaluated and text, sizes and listeners are left as they are.
     */
    public void bindData(ArticleModel articleModel, BlockInfoModel blockInfoModel, String str) {
        if (articleModel == null) return;
        if (TextUtils.equals(articleModel.getPk(), articlePk)) {
            reloadVRIfNeeded();
            return;
        }

        tabName = str;
        articlePk = articleModel.getPk();
        // Reset before hasSpecialInfo runs, so a previous article's special color does not carry
        // over.
        specialTagShown = false;

        String thumbnail_title = articleModel.getThumbnail_title();
        // Only null falls back to the full title; an empty thumbnail title is shown as empty.
        if (thumbnail_title == null) {
            thumbnail_title = articleModel.getTitle();
        }
        new StringBuilder().append("bindItemData titleText: ").append(thumbnail_title);
        titleView.setText(thumbnail_title);

        List<ArticleMediaModel> thumbnail_medias = articleModel.getThumbnail_medias();
        if (thumbnail_medias != null && !thumbnail_medias.isEmpty()) {
            // Only the first thumbnail sets the ratio. With no thumbnails the ratio is the 2/3
            // default.
            imageRatio = CoverRatio.getModelCoverRatio(thumbnail_medias.get(0), articleModel.isIs_ad());
        } else {
            imageRatio = 2f / 3f;
        }

        bindVRItem(articleModel);

        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        int comment_counts = articleModel.getComment_counts();
        String formatCommentCount = NewsItemUtils.formatCommentCount(comment_counts, getContext());
        tagView.setNewsCommentCountText(formatCommentCount);
        // The && short-circuits: when a comment count is shown, hasSpecialInfo is never called, so
        // no special text is set and specialTagShown stays false. hasSpecialInfo writes the issue
        // text itself, and the date is used only when it finds nothing.
        if (TextUtils.isEmpty(formatCommentCount) && !hasSpecialInfo(specialInfoModel)) {
            String date = articleModel.getDate();
            if (articleModel.getHideListDate()) {
                date = null;
            }
            // Defaults to 1 when there is no block info.
            int hidden_time = 1;
            if (blockInfoModel != null) {
                hidden_time = blockInfoModel.getHidden_time();
            }
            date = DateUtils2.formatRelativeTime(date, hidden_time);
            tagView.setIssueText(date);
        }

        if (specialInfoModel != null) {
            int iconWidth = specialInfoModel.getIconWidth();
            int iconHeight = specialInfoModel.getIconHeight();
            // For "1_f" items the icon URL is withheld, but the icon size is still passed on.
            if (!"1_f".equalsIgnoreCase(specialInfoModel.getItem_type())) {
                tagView.setTagImage(specialInfoModel.getIcon_url(), iconWidth, iconHeight);
            } else {
                tagView.setTagImage(null, iconWidth, iconHeight);
            }
        }
        tagView.setNewsAuthorText(articleModel.getAuther_name());

        // Runs last so the colors reflect the specialTagShown and articlePk values set during this
        // bind.
        refreshTheme();
    }

    /**
     * Does nothing unless the display type is "vr". If the VR display model is null, the method
     * returns after resetting background and ad state but before the item click listener is set.
     */
    private void bindVRItem(@NonNull final ArticleModel articleModel) {
        ArticleListDisplayModel articleListDisplayModel = articleModel.getArticleListDisplay();
        if (articleListDisplayModel == null) return;
        String type = articleListDisplayModel.getType();
        if (!TextUtils.equals("vr", type)) return;

        webItemView.setItemBackgroundColor(ItemViewBinder.defaultBgColor);
        webItemView.setAdState(false);

        VRDisplayModel vrDisplayModel = articleListDisplayModel.getVrDisplay();

        if (vrDisplayModel == null) return;
        // Autoplay at bind time needs a resumed activity and a left edge within [0, width]. For
        // example, with width 1080, x = 1080 still counts, while x = -5 does not.
        if (AppUtils.isSupported()) {//支持WebView渲染时加载VR，否则只显示图片
            int[] location = new int[2];
            getLocationInWindow(location);
            int itemX = location[0];
            final boolean isActivityResume = BaseActivityUtils.isActivityResumed(getActivity())
                    && itemX >= 0 && itemX <= getWidth();

            new StringBuilder().append("bindVRWebView isResume: ")
                    .append(BaseActivityUtils.isActivityResumed(getActivity())).append(" itemX: ").append(itemX)
                    .append(" \n getWidth: ").append(getWidth()).append(" canAutoPlay: ").append(isActivityResume);

            // Exactly one of the first two arguments is non-null: the zip URL for zip content,
            // otherwise the web URL.
            if (vrDisplayModel.isZip()) {
                webItemView.bindItem(null, vrDisplayModel.getZipUrl(), vrDisplayModel.getPicUrl(), vrDisplayModel.getOpenWebUrl(), isActivityResume, vrDisplayModel.getPrepareTime());
            } else {
                webItemView.bindItem(vrDisplayModel.getWebUrl(), null, vrDisplayModel.getPicUrl(), vrDisplayModel.getOpenWebUrl(), isActivityResume, vrDisplayModel.getPrepareTime());
            }

            webItemView.setOpenFullScreenVRClickListener(new View.OnClickListener() {//点击全屏VR
                @Override
                public void onClick(View v) {
                    openFullScreenVR(vrDisplayModel.getOpenWebUrl(), articleModel);
                }
            });
        } else {
            webItemView.setPlaceholderUrl(vrDisplayModel.getPicUrl());
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullScreenVR(vrDisplayModel.getOpenWebUrl(), articleModel);
            }
        });
    }

    /**
     * 设置是否自动播放，并据此重载或回收VR
     *
     * @param canAutoPlay 是否自动播放
     * @return 状态有变化时返回true
     */
    private boolean setWebAutoPlay(boolean canAutoPlay) {
        // Returns false when the flag is unchanged, so repeated events do not reload or recycle
        // the web view again.
        if (webItemView == null) return false;

        if (webItemView.getCanAutoPlay() == canAutoPlay) return false;

        webItemView.setCanAutoPlay(canAutoPlay);

        if (canAutoPlay) {
            webItemView.reloadVR();
        } else {
            webItemView.recycle();
        }

        return true;
    }

    /**
     * 判断是否需要重载VR
     */
    private boolean reloadVRIfNeeded() {

        new StringBuilder().append("confirmWhetherReloadVRForViewPager mHasWindowFocus: ")
                .append(hasWindowFocus).append(" isResume: ").append(BaseActivityUtils.isActivityResumed(getActivity()));

        // The synchronous check skips scheduling when unfocused or paused. The posted task checks
        // resume state again and also tab selection, because both can change before it runs on the
        // UI thread. The return value means the check was scheduled, not that the VR reloaded.
        // Unlike setWebAutoPlay, it reloads or recycles even when the autoplay flag does not
        // change.
        if(webItemView != null && hasWindowFocus && BaseActivityUtils.isActivityResumed(getActivity())){
            post(new Runnable() {
                @Override
                public void run() {
                    if(BaseActivityUtils.isActivityResumed(getActivity()) && BaseActivityUtils.isTabSelected(tabName, getActivity())){
                        boolean isOutside = isOutsideScreen();
                        webItemView.setCanAutoPlay(!isOutside);
                        if(isOutside){
                            webItemView.recycle();
                        }else{
                            webItemView.reloadVR();
                        }
                    }
                }
            });

            return true;
        }

        return false;
    }

    public void refreshTheme() {
        // Colors are re-read on each call so a theme switch picks up the current resources.
        readedColor = ResourcesCompat.getColor(getResources(), R.color.article_item_title_readed, null);
        readedNightColor = ResourcesCompat.getColor(getResources(), R.color.article_item_title_readed_night, null);
        titleColor = ResourcesCompat.getColor(getResources(), R.color.sylato_title_color, null);
        titleNightColor = ResourcesCompat.getColor(getResources(), R.color.sylato_title_color_night, null);

        if (AppThemeManager.currentTheme.isNightMode() && nightMode) {
            titleView.setTextColor(titleNightColor);
            tagView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color_night, null));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cardview_night_background, null));
        } else {
            titleView.setTextColor(titleColor);
            tagView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color, null));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cardview_light_background, null));
        }

        // specialTagShown picks the special color for the issue text; nightMode decides whether
        // night variants may be used.
        int specialTextColor = NewsItemUtils.getSpecialTextColor(specialTagShown, nightMode, getResources());
        tagView.setIssueTextColor(specialTextColor);

        applyTheme();
        // Overrides the title color set above with the read or unread color once an article is
        // bound.
        updateTitleColor();
    }

    private void updateTitleColor() {
        if (TextUtils.isEmpty(articlePk)) return;

        // readInfoType stays 0 until setReadInfoType is called, so it should be set before
        // binding.
        ReadStateRecoder readStateRecoder = ReadStateRecoder.getInstance(readInfoType);
        int textColor;
        if (AppThemeManager.currentTheme.isNightMode() && nightMode) {
            if (readStateRecoder.isRead(articlePk)) {
                textColor = readedNightColor;
            } else {
                textColor = titleNightColor;
            }
        } else if (readStateRecoder.isRead(articlePk)) {
            textColor = readedColor;
        } else {
            textColor = titleColor;
        }

        titleView.setTextColor(textColor);
    }

    /**
     * Tries four sources in order, the start date, distance, activity tips and icon string, and
     * stops at the first one tagView.setIssueText accepts. Only the last three set
     * specialTagShown, so activity dates keep the plain subtitle color.
     */
    private boolean hasSpecialInfo(SpecialInfoModel specialInfoModel) {
        if (specialInfoModel == null) return false;
        String start_time = specialInfoModel.getStart_time();//活动
        if (!TextUtils.isEmpty(start_time)) {
            try {
                // Keeps only the text before the first space.
                start_time = start_time.split(" ")[0];
            } catch (Exception e) {
            }
            if (tagView.setIssueText(start_time)) {
                return true;
            }
        }

        String text = NewsItemUtils.formatDistance(specialInfoModel.getLatitude(), specialInfoModel.getLongitude(), getContext().getApplicationContext());//计算距离
        if (tagView.setIssueText(text)) {
            specialTagShown = true;
            return true;
        }

        if (tagView.setIssueText(specialInfoModel.getActTips())) {
            specialTagShown = true;
            return true;
        }

        if (tagView.setIssueText(specialInfoModel.getIcon_str())) {
            specialTagShown = true;
            return true;
        }
        return false;
    }

    /**
     * 打开全屏VR
     *
     * @param url          打开的链接
     * @param articleModel 打开文章
     */
    private void openFullScreenVR(String url, ArticleModel articleModel) {
        // Sends the click statistics and opens the URL before marking the item read. The cast
        // requires the view's context to be an Activity. setReadState only recolors the title; it
        // does not record anything in ReadStateRecoder.
        ArticleListFragmentActivity.requestArticleSpecialClickStatUrl(getContext().getApplicationContext(), articleModel, null);
        ArticleContentDispatcher.openUrlWithOptions(url, (Activity) getContext(), true);
        setReadState(true);
    }

    /**
     * 判断是否显示在屏幕中
     *
     * @return true-不显示
     */
    private boolean isOutsideScreen() {
        int[] location = new int[2];
        getLocationInWindow(location);
        //X轴是否偏出屏幕；要求完整显示时，恰好位于右边缘也算不显示
        boolean isOutsideScreen = location[0] < 0 || location[0] > getWidth() || requireFullVisible && location[0] >= getWidth();

        new StringBuilder().append("confirmWhetherReloadVRForViewPager mArticlePk: ").append(articlePk)
                .append("getLocationInWindow location[0]: ").append(location[0]).append(" location[1]: ")
                .append(location[1]).append(" getWidth(): ").append(getWidth()).append(" outsideOfScreen: ").append(isOutsideScreen);
        return isOutsideScreen;
    }

    private void registerActivityCallback() {
        if (getActivity() == null) return;

        // A pause always recycles the web view. A resume reloads only when autoplay was on, so
        // items that were off screen stay recycled.
        activityCallback = new ActivityAnimator() {
            @Override
            public void onPause() {
                if (webItemView != null) {
                    webItemView.recycle();
                }
            }

            @Override
            public void onResume() {
                new StringBuilder().append("VRItem registerActivityCallback onResume is run: ")
                        .append(null != webItemView ? webItemView.getCanAutoPlay() : "mVRWebItemView is null");

                if (webItemView != null && webItemView.getCanAutoPlay()) {
                    webItemView.reloadVR();
                }
            }
        };
        getActivity().addOnBaseCallbackListener(activityCallback);
    }

    private void unregisterActivityCallback() {
        if (getActivity() == null) return;

        getActivity().removeOnBaseCallbackListener(activityCallback);
    }

    private void setReadState(boolean isRead) {
        // Same color choice as updateTitleColor, but the read state comes from the caller.
        if (TextUtils.isEmpty(articlePk)) return;

        int textColor;
        if (AppThemeManager.currentTheme.isNightMode() && nightMode) {
            if (isRead) {
                textColor = readedNightColor;
            } else {
                textColor = titleNightColor;
            }
        } else if (isRead) {
            textColor = readedColor;
        } else {
            textColor = titleColor;
        }
        titleView.setTextColor(textColor);
    }

    public void setReadInfoType(int mReadInfoType) {
        this.readInfoType = mReadInfoType;
    }

    public void setSupportNightStyleEnable(boolean isSupportNightStyle) {
        // Stored in the inherited nightMode field and takes effect on the next refreshTheme.
        nightMode = isSupportNightStyle;
    }

    /**
     * EventBus delivers this on the main thread by its method name. Events are ignored while the
     * window lacks focus, and ids other than 1 and 2 do nothing.
     */
    public void onEventMainThread(TitledLoadState s) {
        boolean isLieTheTab = TextUtils.equals(tabName, s.title);

        new StringBuilder().append("onEventMainThread VRItemFocusEvent mHasWindowFocus: ").append(hasWindowFocus)
                .append(" vrItemFocusEvent.changeFlag: ").append(s.id).append(" isLieTheTab: ").append(isLieTheTab);
        if (hasWindowFocus) {
            switch (s.id) {
                case 1:
                    // Id 1 acts only for this item's own tab and takes the full-visibility rule
                    // from isLoaded before re-checking playback.
                    if (isLieTheTab) {
                        requireFullVisible = s.isLoaded();
                        reloadVRIfNeeded();
                    }
                    break;
                case 2:

                    new StringBuilder().append("onEventMainThread VRItemFocusEvent mBelongTabName: ").append(tabName)
                            .append(" vrItemFocusEvent.fragmentTag: ").append(s.title);

                    // Id 2 reaches every tab: autoplay stays on only for the matching tab while
                    // the item is on screen, so events for other tabs switch this item off.
                    setWebAutoPlay(isLieTheTab && !isOutsideScreen());
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Detaching fully tears the item down: it removes the web view and drops the activity
        // callback.
        destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured once here and again below after their layout params change.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realItemWidth = maxWidth - leftMargin - rightMargin;

        measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int titleHeight = titleView.getMeasuredHeight();

        FrameLayout.LayoutParams titleLayoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.leftMargin = leftMargin;
        titleLayoutParams.rightMargin = rightMargin;
        titleLayoutParams.topMargin = topMargin;

        // For example, maxWidth 1080 with 30 px side margins gives realItemWidth 1020, and a 2/3
        // ratio makes webHeight 680.
        int webHeight = (int) (realItemWidth * imageRatio);
        FrameLayout.LayoutParams webLayoutParams = (FrameLayout.LayoutParams) webItemView.getLayoutParams();
        webLayoutParams.height = webHeight;
        webLayoutParams.topMargin = topMargin + titleHeight;
        webLayoutParams.leftMargin = leftMargin;
        webLayoutParams.rightMargin = rightMargin;
        measureChildWithMargins(webItemView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        FrameLayout.LayoutParams tagLayoutParams = (FrameLayout.LayoutParams) tagView.getLayoutParams();
        tagLayoutParams.topMargin = topMargin + titleHeight + webHeight;
        tagLayoutParams.leftMargin = leftMargin;
        tagLayoutParams.rightMargin = rightMargin;
        measureChildWithMargins(tagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int tagHeight = tagView.getMeasuredHeight();

        // The sum of the three stacked children plus top and bottom spacing. The cover is sized to
        // this after the others, so it spans the whole card.
        int heightHint = tagHeight + webHeight + titleHeight + dividerHeight + topMargin;
        new StringBuilder().append("onMeasure heightHint: ").append(heightHint)
                .append(" tagHeight: ").append(tagHeight);
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(heightHint, heightMeasureSpec));

        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) coverView.getLayoutParams();
        coverParams.height = heightHint;
        coverParams.width = maxWidth;
        measureChildWithMargins(coverView, widthMeasureSpec, 0, heightMeasureSpec, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        new StringBuilder().append("VRItem destroy onWindowFocusChanged is run").append(" hasWindowFocus: ").append(hasWindowFocus);

        // Saved for reloadVRIfNeeded and onEventMainThread, which both do nothing while it is
        // false.
        this.hasWindowFocus = hasWindowFocus;
    }

    /**
     * Recycles without clearing the autoplay flag, so a later activity resume reloads the VR if
     * autoplay was on.
     */
    public void pauseVR() {
        if (this.webItemView != null) {
            this.webItemView.recycle();
        }
    }
}
