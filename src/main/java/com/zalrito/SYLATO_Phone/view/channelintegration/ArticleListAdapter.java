/*
 * Backs a ListView of channel articles, choosing for each row one of several item views (card,
 * parallax, VR, video, ad, topic, stack, DSP video) from the view type that ArticleListMerger
 * assigns to the article at that position. getView gets the row's article through the merger,
 * which also receives both DSP results. It then hands that article and the recycled view to the
 * matching builder, which reuses the view only if it is already the right class. Stack and video
 * rows are recorded for callers of getStackViews, and after release the adapter can no longer
 * serve rows.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import cn.zalrito.future.R;

import app.ad.helper.AdViewHelper;
import app.article.feed.ArticleAdManager;
import app.article.feed.ArticleListMerger;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.views.HotDspVideoItemView;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.components.gdt.HotGDTItemView;
import com.zalrito.SYLATO_Phone.view.newsitem.VRItemLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixListItemView;
import com.zalrito.SYLATO_Phone.view.recommend.AlveRixVideoItemView;
import com.zalrito.SYLATO_Phone.view.recommend.NewArticleListItemCardView;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendListener;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 集成渠道文章列表
 */
public class ArticleListAdapter extends BaseAdapter {

    private Context context;//上下文
    private ArrayList<ArticleModel> articles;//文章数据集合
    private BlockInfoModel blockInfo;//文章集合所有的区块信息
    private LayoutInflater inflater;
    private AppDSPArticleResult dspArticleResult;//第一条dsp
    private AppDSPArticleResult secondDspArticleResult;//第二条dsp
    private List<RecommendListener> stackViews;//已绑定的堆栈及视频视图记录
    /**
     * Built once in the constructor and attached to the article list; getGdtView asks it for ad
     * controllers by article pk, and release releases it.
     */
    private final ArticleAdManager dspHelper;//广告帮助类
    private String blockKey;
    /**
     * Becomes true the first time getView binds a stack row, and nothing here resets it; read
     * through isStackShown.
     */
    private boolean stackShown;
    /**
     * Passed to each stack row's bindArticle together with the row position.
     */
    private int stackSize;

    //是否显示夜间模式
    private boolean nightModeEnabled = true;
    //显示刷新tip的位置
    private int refreshTipPosition = -1;

    /**
     * 是否全局禁止自动播放
     */
    private boolean autoPlayDisabled = false;
    /**
     * DSP video rows are offered autoplay only when this is true and autoPlayDisabled is false, so
     * either flag alone can switch it off.
     */
    private boolean autoPlayEnabled = true;

    /**
     * Starts with an empty list; dspHelper is attached with the same list instance that
     * addArticles and clearArticles later modify.
     */
    public ArticleListAdapter(Context context, BlockInfoModel blockInfo, String blockKey, int stackSize) {
        this.blockInfo = blockInfo;
        this.articles = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.blockKey = blockKey;
        this.stackSize = stackSize;
        dspHelper = new ArticleAdManager();
        dspHelper.attach(context, getArticles());
    }

    /**
     * Caches the card view, refresh tip and separator found inside a card row, so later binds skip
     * the view lookups.
     */
    public class CardViewHolder {
        public NewArticleListItemCardView cardView;
        public View tipView;
        public View separatorView;
    }

    private View getCardView(int position, View convertView, ViewGroup parent, ArticleModel itemValue) {
        // A recycled view of any other class is discarded and a fresh card row is built.
        if (!(convertView instanceof AlveRixListItemView)) {
            convertView = new AlveRixListItemView(context);
        }
        CardViewHolder cardViewHolder = null;
        Object tag = convertView.getTag();
        // The tag is type-checked because rows of other types store different holders in their
        // tags.
        if (tag instanceof CardViewHolder) {
            cardViewHolder = (CardViewHolder) tag;
        }
        if (cardViewHolder == null || cardViewHolder.cardView == null) {
            cardViewHolder = new CardViewHolder();
            cardViewHolder.cardView = (NewArticleListItemCardView) convertView.findViewById(R.id.hot_daily_list_item_view);
            cardViewHolder.tipView = convertView.findViewById(R.id.refresh_tip_fl);
            cardViewHolder.separatorView = convertView.findViewById(R.id.separator);
            convertView.setTag(cardViewHolder);
        }
        cardViewHolder.cardView.setNeedShowNightModel(nightModeEnabled);
        cardViewHolder.cardView.setArticle(itemValue, blockInfo);
        boolean countBadgeType = cardViewHolder.cardView.isCountBadgeType();
        // For the last row, position + 1 is past the end, so getItem yields null and the merger
        // decides the type for a null article.
        int nextViewType = getItemViewType(position + 1);
        // Exactly one separator shows: the row's outer separator when the next row is type 1 and
        // the card is not a count-badge card, otherwise the card's own. Example: next row type 1
        // and no badge gives outer VISIBLE, inner GONE; next row type 4 gives outer GONE, inner
        // VISIBLE.
        if (nextViewType == 1 && !countBadgeType) {
            cardViewHolder.separatorView.setVisibility(View.VISIBLE);
            cardViewHolder.cardView.setSeparatorVisibility(View.GONE);
        } else {
            cardViewHolder.separatorView.setVisibility(View.GONE);
            cardViewHolder.cardView.setSeparatorVisibility(View.VISIBLE);
        }
        // The tip shows only on the row equal to refreshTipPosition; its initial -1 matches no
        // row.
        if (refreshTipPosition == position) {
            cardViewHolder.tipView.setVisibility(View.VISIBLE);
            cardViewHolder.tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            cardViewHolder.tipView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View getTopicReadView(int position, View convertView, ViewGroup parent, ArticleModel itemValue) {
        // A null article still yields a topic view, left as it was, so the list always gets a view
        // back.
        if (!(convertView instanceof TopicReadItemView)) {
            convertView = new TopicReadItemView(context);
        }
        if (itemValue == null) {
            return convertView;
        }
        TopicReadItemView readCountView = (TopicReadItemView) convertView;
        readCountView.setItemValue(itemValue);
        readCountView.refresh();
        return convertView;
    }

    private View getParallaxView(int position, View convertView, ViewGroup parent, ArticleModel itemValue) {
        if (!(convertView instanceof ParallaxAnimatorLayout)) {
            // Inflated against parent but not attached, so ListView adds it itself; reused layouts
            // are simply rebound through ParallaxBinder.
            convertView = inflater.inflate(R.layout.parallax_animator_layout, parent, false);
        }
        ParallaxAnimatorLayout item = (ParallaxAnimatorLayout) convertView;
        ParallaxBinder.bindSpecialInfo(itemValue, item);
        return convertView;
    }

    private View getStackView(int position, View convertView, ViewGroup parent, ArticleModel itemValue) {
        if (!(convertView instanceof StackLayoutItemView)) {
            convertView = new StackLayoutItemView(context);
        }
        StackViewHolder stackViewHolder = (StackViewHolder) convertView.getTag();
        if (stackViewHolder == null) {
            stackViewHolder = new StackViewHolder();
            stackViewHolder.stackView = (StackLayoutItemView) convertView;
            convertView.setTag(stackViewHolder);
        }
        // The stack row receives its position and stackSize along with the article.
        stackViewHolder.stackView.bindArticle(itemValue, position, stackSize);
        // The list is created lazily and shared with both video builders; every bind appends the
        // bound view.
        if (stackViews == null) {
            stackViews = new ArrayList<>();
        }
        stackViews.add((StackLayoutItemView) convertView);
        return convertView;
    }

    private View getVrView(int position, View convertView, ViewGroup parent, ArticleModel itemValue) {
        // A VR layout is reused only while it is still attached to a window; a detached one is
        // replaced by a fresh inflation.
        if (convertView == null || !(convertView instanceof VRItemLayout) || !ViewCompat.isAttachedToWindow(convertView)) {
            convertView = inflater.inflate(R.layout.news_list_vr_item_layout, parent, false);
        }
        VRItemLayout vrItemLayout = (VRItemLayout) convertView;
        vrItemLayout.setSupportNightStyleEnable(nightModeEnabled);
        vrItemLayout.bindData(itemValue, blockInfo, blockKey);
        return vrItemLayout;
    }


    /**
     * Holds the video row itself, so a tag of this class marks a view already set up as an AlveRix
     * video row.
     */
    public class VideoViewHolder {
        public AlveRixVideoItemView videoView;
    }

    private View getHotDspVideoView(int position, View convertView, ArticleModel itemValue) {
        if (!(convertView instanceof HotDspVideoItemView)) {
            convertView = new HotDspVideoItemView(context);
        }

        HotDspVideoItemView videoView = (HotDspVideoItemView) convertView;
        int nextItemViewType = getItemViewType(position + 1);
        // The divider keeps the card margins, and runs the full width only when the next row is
        // type 1 (a collection).
        if (nextItemViewType != 1) {
            videoView.applyDividerMargin();
        } else {
            videoView.clearDividerMargin();
        }

        videoView.setItemPosition(position);
        // Example: autoPlayEnabled true with autoPlayDisabled true gives false, so the row gets no
        // autoplay.
        videoView.setAutoPlayAvailable(!this.autoPlayDisabled && this.autoPlayEnabled);

        videoView.bindArticle(itemValue, blockInfo);
        videoView.applyTheme();
        if (stackViews == null) {
            stackViews = new ArrayList<>();
        }
        // Recorded before triggerAutoplay runs, so the view is already in stackViews when it may
        // start playing.
        stackViews.add(videoView);
        videoView.triggerAutoplay();

        return convertView;
    }

    private View getAlveRixVideoView(int position, View convertView, ViewGroup parent, ArticleModel itemValue) {
        if (!(convertView instanceof AlveRixVideoItemView)) {
            convertView = new AlveRixVideoItemView(context);
        }
        VideoViewHolder videoViewHolder = (VideoViewHolder) convertView.getTag();
        if (videoViewHolder == null) {
            videoViewHolder = new VideoViewHolder();
            videoViewHolder.videoView = (AlveRixVideoItemView) convertView;
            convertView.setTag(videoViewHolder);
        }

        // Position and article are both set before updateView, so the view is refreshed only once
        // it has both.
        videoViewHolder.videoView.setItemPosition(position);
        videoViewHolder.videoView.setArticle(itemValue, blockInfo);
        videoViewHolder.videoView.updateView();
        if (stackViews == null) {
            stackViews = new ArrayList<>();
        }
        stackViews.add((AlveRixVideoItemView) convertView);
        return convertView;
    }

    /**
     * Tag holder for stack rows; getStackView creates one the first time it sees a stack view.
     */
    public class StackViewHolder {
        StackLayoutItemView stackView;
    }

    /**
     * 添加多条文章
     *
     * @param articles article 集合
     */
    public void addArticles(List<ArticleModel> articles) {
        // Null or empty input is ignored; otherwise articles are appended without removing
        // duplicates, and the list only redraws after the caller notifies the adapter.
        if (articles != null && articles.size() > 0) {
            this.articles.addAll(articles);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Afterwards articles and inflater are null, so getCount and new rows would fail; call
        // this only once the list no longer uses the adapter.
        this.dspArticleResult = null;
        this.blockInfo = null;
        if (this.articles != null) {
            this.articles.clear();
            this.articles = null;
        }
        this.inflater = null;
        if (this.stackViews != null) {
            this.stackViews.clear();
            this.stackViews = null;
        }
        dspHelper.release();
    }

    /**
     * 广点通广告视图
     *
     * @param context     上下文
     * @param convertView 重用View
     * @param article     广点通广告model
     */
    public View getGdtView(int position, Context context, View convertView, ArticleModel article) {
        // Without a context, the recycled view, possibly null, is returned unchanged.
        if (context == null) {
            return convertView;
        }
        if (!(convertView instanceof HotGDTItemView)) {
            convertView = new HotGDTItemView(context);
        }
        String articlePk = article.getPk();
        // An ad is shown or refreshed only for an article with a non-empty pk while dspHelper is
        // not idle; the controller is looked up by that pk.
        if (!TextUtils.isEmpty(articlePk) && !dspHelper.isIdle()) {
            ViewGroup root = (ViewGroup) convertView.findViewById(R.id.hot_gdt_item);
            AdViewHelper.showOrRefreshAd(dspHelper.getController(articlePk), root);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The article comes from the merger, which sees both DSP results as well as the list,
        // while the view type below comes from getItem; both use the same position.
        ArticleModel itemValue = ArticleListMerger.resolveArticleAt(dspArticleResult, secondDspArticleResult, articles, position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // Any type not listed below, including 1, is drawn as a card row.
            default:
                convertView = getCardView(position, convertView, parent, itemValue);
                break;
            case 2://视差
                convertView = getParallaxView(position, convertView, parent, itemValue);
                break;
            case 3://VR
                convertView = getVrView(position, convertView, parent, itemValue);
                break;
            case 4://视频
                convertView = getAlveRixVideoView(position, convertView, parent, itemValue);
                break;
            case 11:
                convertView = getGdtView(position, context, convertView, itemValue);//广点通广告
                break;
            case 12://话题
                convertView = getTopicReadView(position, convertView, parent, itemValue);
                break;
            case 10://堆栈
                convertView = getStackView(position, convertView, parent, itemValue);
                // Marks that at least one stack row has been bound.
                stackShown = true;
                break;
            case 15://DSP视频
                convertView = getHotDspVideoView(position, convertView, itemValue);
                break;
        }
        return convertView;
    }

    @Override
    public ArticleModel getItem(int position) {
        // Out-of-range positions, such as position + 1 on the last row, return null instead of
        // throwing.
        if (position < 0 || articles.size() <= position) {
            return null;
        }
        return articles.get(position);
    }

    /**
     * 把已读文章移到列表末尾
     *
     * @param recommendArticles 待显示的文章
     */
    public List<ArticleModel> moveReadToEnd(List<ArticleModel> recommendArticles) {
        // Null or empty input is returned as is.
        if (recommendArticles == null || recommendArticles.isEmpty()) {
            return recommendArticles;
        }
        ArrayList<ArticleModel> readArticleList = new ArrayList<>();
        //把已读文章放进已读List
        for (ArticleModel value : recommendArticles) {
            if (isRead2(value)) {
                readArticleList.add(value);
            }
        }
        //在待显示的文章集合中移除已读
        for (ArticleModel value : readArticleList) {
            if (recommendArticles.contains(value)) {
                // remove uses equals and drops the first match; the same list object is modified
                // and returned, so it must be mutable.
                recommendArticles.remove(value);
            }
        }
        //追加
        recommendArticles.addAll(readArticleList);
        // Example: [A, B, C, D] with B and D read becomes [A, C, B, D]; read articles keep their
        // relative order.
        return recommendArticles;
    }

    private boolean isRead2(@NonNull ArticleModel value) {
        // Read state is looked up by the article's pk in the ReadStateRecoder singleton.
        return ReadStateRecoder.getInstance().isRead(value.getPk());
    }


    public void clearArticles() {
        // Empties the same list instance; callers must notify the adapter for the list to redraw.
        this.articles.clear();
    }

    @Override
    public int getCount() {
        // The row count is the article list size; the DSP results add no rows here.
        return this.articles.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID, so IDs change when rows are inserted before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ArticleListMerger.getArticleViewType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie between 0 and this count minus
        // one, so types from the merger must stay below 17.
        return 17;
    }

    public ArrayList<ArticleModel> getArticles() {
        // Returns the internal list itself, not a copy.
        return articles;
    }

    public AppDSPArticleResult getDspArticleResult() {
        return dspArticleResult;
    }

    public List<RecommendListener> getStackViews() {
        return stackViews;
    }

    public boolean isStackShown() {
        return stackShown;
    }

    public void setDspState(boolean dspState) {
        // Uses whatever dspArticleResult is set at the time of the call, so call
        // setDspArticleResult first.
        dspHelper.updateDspResult(dspArticleResult, dspState);
    }

    public void setDspArticleResult(AppDSPArticleResult dspArticleResult) {
        this.dspArticleResult = dspArticleResult;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void setSecondDspArticleResult(AppDSPArticleResult secondDspArticleResult) {
        this.secondDspArticleResult = secondDspArticleResult;
    }

    public void setAutoPlayDisabled(boolean autoPlayDisabled) {
        this.autoPlayDisabled = autoPlayDisabled;
    }
}
