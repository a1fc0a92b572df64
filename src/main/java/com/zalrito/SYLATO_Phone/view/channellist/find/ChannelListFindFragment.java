/*
 * Shows a channel discovery tab: a ListView with two header containers, one for recommendation
 * rows and one for a section title, followed by one row per discovered channel. onCreateView
 * builds the views and the ChannelFindLoader, then requests an initial find load. Later, loadData
 * picks one of eight load types from stored refresh times and message-bubble tags. Results come
 * back through onFindResult as a three-element array. Depending on the load type, it switches
 * between the loading, error and content views, schedules an error tip, or rebuilds the header and
 * list through refreshViews. switchAppSkin reapplies day or night colors to the containers and,
 * through notifyDataSetChanged, to every bound row.
 */
package com.zalrito.SYLATO_Phone.view.channellist.find;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.config.ShowCounter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelFindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.BaseMessageResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderFactory;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeaderView;
import com.zalrito.SYLATO_Phone.view.channellist.components.CircleBorderProcessor;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.analytics.OpenSource;
import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.executor.AppSettings;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ImageOptions;
import app.util.ViewUtils;
import ads.ContentOpener;
import imageutil.ImageLoaderHelper;

import java.util.List;

/**
 * Acts as the loader's listener. The views and presenter are created in onCreateView, and
 * listAdapter only once a normal list result arrives, so each is null before then.
 */
public class ChannelListFindFragment extends BaseTabFragment implements ChannelFindLoader.ChannelFindListener {
    private GlobalLoadingView loadingView;
    private View rootView;
    /**
     * Issues loads. Results reach onFindResult because onCreateView registers this fragment as its
     * listener.
     */
    private ChannelFindLoader presenter;
    private ListView listView;

    /**
     * First ListView header, holding the recommendation rows. It is added before
     * promotionContainer, so it sits above the section title.
     */
    private ViewGroup headerContainer;
    private ChannelListHeaderView headerView;
    private GlobalTipText tipText;
    /**
     * Second ListView header, holding the section title row built by createPromotionView, whose
     * TextView has id 0.
     */
    private ViewGroup promotionContainer;

    /**
     * Replaced by a new adapter each time a normal list result arrives; null until the first one.
     */
    private ChannelListAdapter listAdapter;

    /**
     * 获取发现刷新类型
     * <p/>
     * Returns:
     * 0: DownloadData
     * 1: RefreshData
     * -1: IgnoreData
     */
    private int getFindFreshType() {
        // Reads the last list refresh time from ROOT_SETTING. No stored value yields 1, a value
        // past the 24.0 limit given to DateUtils.isTimeExpired yields 0, and anything else yields
        // -1, which loadData then replaces with the bubble tag.
        ShowCounter showCounter = new ShowCounter(context, "ROOT_SETTING");
        String lastFreshTime2 = showCounter.getString("channellist_find_list_time_key", null);
        if (lastFreshTime2 == null) {
            return 1;
        }
        boolean expired = DateUtils.isTimeExpired("" + lastFreshTime2, 24.0);
        if (expired) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 获取推介位刷新类型
     * <p/>
     * Returns:
     * 0: DownloadData
     * 1: RefreshData
     * -1: IgnoreData
     */
    private int getPromotionFreshType() {
        // Same rule as getFindFreshType, keyed on the stored promotion refresh time instead.
        ShowCounter showCounter = new ShowCounter(context, "ROOT_SETTING");
        String lastFreshTime2 = showCounter.getString("channellist_find_promotion_time_key", null);
        if (lastFreshTime2 == null) {
            return 1;
        }
        boolean expired = DateUtils.isTimeExpired("" + lastFreshTime2, 24.0);
        if (expired) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 获取列表错误描述内容
     */
    private String getListErrorMessage(ChannelFindListResult listResult) {
        // A null result means no response arrived, so the generic net_error string is used;
        // otherwise the result's own message is returned.
        return listResult != null ? listResult.isNormal() ? listResult.getMsg() : listResult.getMsg() : getString(R.string.net_error);
    }

    /**
     * 获取优先权高的错误提示
     */
    private String getPriorityErrorMessage(ChannelFindListResult listResult, ChannelFindPromotionResult promotionResult) {
        // The promotion message wins only when its priority is strictly greater, so a tie selects
        // the list message. A missing bubble model falls back to its enum's default priority.
        // Example: promotion priority 3 against list priority 3 gives the list message.
        MessageBubbleModel model = MessageBubbleUtils.getBubbleModel(MessageBubbleType.SC_FIND, context);
        MessageBubbleModel promotionBubble = MessageBubbleUtils.getBubbleModel(MessageBubbleType.SC_PROMOTION, context);
        int promotionPriority = promotionBubble != null ? promotionBubble.getVaildPriority() : MessageBubbleType.SC_PROMOTION.getPriority();
        int listPriority = model != null ? model.getVaildPriority() : MessageBubbleType.SC_FIND.getPriority();
        boolean promotionGreater = promotionPriority > listPriority;
        if (promotionGreater) {
            return getPromotionErrorMessage(promotionResult);
        } else {
            return getListErrorMessage(listResult);
        }
    }

    /**
     * 获取推介位错误描述
     */
    private String getPromotionErrorMessage(ChannelFindPromotionResult promotionResult) {
        return promotionResult != null ? promotionResult.isNormal() ? promotionResult.getMsg() : promotionResult.getMsg() : getString(R.string.net_error);
    }

    /**
     * 是否显示错误提示
     */
    private boolean isPriorityErrorShown(ChannelFindListResult listResult, ChannelFindPromotionResult promotionResult) {

        // Uses the same priority comparison as getPriorityErrorMessage, so the failure tested here
        // belongs to the same part whose message would be shown.
        MessageBubbleModel model = MessageBubbleUtils.getBubbleModel(MessageBubbleType.SC_FIND, context);
        MessageBubbleModel promotionBubble = MessageBubbleUtils.getBubbleModel(MessageBubbleType.SC_PROMOTION, context);
        int promotionPriority = promotionBubble != null ? promotionBubble.getVaildPriority() : MessageBubbleType.SC_PROMOTION.getPriority();
        int listPriority = model != null ? model.getVaildPriority() : MessageBubbleType.SC_FIND.getPriority();
        boolean promotionGreater = promotionPriority > listPriority;
        if (promotionGreater) {
            return isResultFailed(promotionResult);
        } else {
            return isResultFailed(listResult);
        }
    }

    /**
     * 显示空数据view
     */
    private void showErrorView() {
        // Shows the loading view's empty state without a retry button and hides the list.
        // refreshViews calls this when the latest normal result had no items.
        loadingView.showEmptyNoRetry();
        listView.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误view
     */
    private void showEmptyView() {
        // Shows the network-error state, whose retry button is wired in onCreateView. Used when
        // the initial find load returns no normal result.
        loadingView.showNetError();
        listView.setVisibility(View.GONE);
    }

    /**
     * 显示内容
     */
    private void showContentView() {
        // Hides the loading overlay with an animation and reveals the list.
        loadingView.hideWithAnimation();
        listView.setVisibility(View.VISIBLE);

    }

    /**
     * 创建实例化
     */
    public static ChannelListFindFragment newInstance() {
        // Always attaches an empty Bundle, so getArguments is non-null for this fragment.
        ChannelListFindFragment fragment = new ChannelListFindFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    /**
     * 设置分割标题
     */
    private void setHeaderTitle(ChannelFindListResult listResult) {
        if (promotionContainer != null) {
            // Finds the title TextView by the id 0 that createPromotionView assigns; if the title
            // row has not been built yet, nothing changes. A null title keeps the default
            // channel_top_head text.
            View firstChild = promotionContainer.findViewById(0);
            if (firstChild instanceof TextView) {
                String title = listResult.getTitle();
                if (title != null) {
                    ((TextView) firstChild).setText(title);
                }
            }
        }
    }

    /**
     * 刷新Views
     */
    private void refreshViews(ChannelFindListResult listResult, ChannelFindPromotionResult promotionResult) {
        // isEmpty ends up decided by the last normal result checked: a normal list with a non-null
        // item list overrides the promotion's verdict. Example: 0 promotion rows and 3 list items
        // leave isEmpty false.
        boolean isEmpty = false;
        if (promotionResult != null && promotionResult.isNormal()) {
            List<List<RecommendItemModel>> recommendItemModelsList = promotionResult.getListRecommendItemModel();
            isEmpty = recommendItemModelsList.size() == 0;
            setPromotionData(recommendItemModelsList);
        }

        if (listResult != null && listResult.isNormal()) {
            List<ChannelFindModel> channelFindModels = listResult.getChannelFindModels();
            if (channelFindModels != null) {
                isEmpty = channelFindModels.size() == 0;
            }
            setHeaderTitle(listResult);

            // A fresh adapter is created and set on every normal list result, rather than
            // refilling the existing one.
            listAdapter = new ChannelListAdapter();

            listAdapter.setData(channelFindModels);

            listView.setAdapter(listAdapter);

        }

        if (isEmpty) {
            showErrorView();
        }
        // promotionContainer is used without a null check; addHeaderViews creates it in
        // onCreateView before any result can arrive. The section title is hidden only when an
        // adapter exists with zero rows; with no adapter yet, it stays visible.
        if (listAdapter != null && listAdapter.getCount() == 0) {
            promotionContainer.setVisibility(View.GONE);
        } else {
            promotionContainer.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 显示Loading View
     */
    private void showLoading() {
        // Shows the loading spinner and hides the list until a result arrives.
        loadingView.showLoading();
        listView.setVisibility(View.GONE);
    }

    /**
     * 刷新失败处理
     */
    private void handleRefreshResult(ChannelFindLoader.LoadType loadType, ChannelFindListResult listResult, ChannelFindPromotionResult promotionResult) {

        // Only parts that were refreshed can raise a tip. Pure download types leave showError
        // false, and mixed types check only the refreshed part: for example,
        // downloadListRefreshPromotion checks only the promotion result.
        String errorMsg = null;
        boolean showError = false;
        switch (loadType) {
            case download:
                break;
            case downloadList:
                break;
            case downloadPromotion:
                break;
            // Both parts were refreshed, so the part with the higher bubble priority decides both
            // whether a tip appears and which message it shows.
            case refresh: {
                showError = isPriorityErrorShown(listResult, promotionResult);
                if (showError) {
                    errorMsg = getPriorityErrorMessage(listResult, promotionResult);
                }
            }
            break;
            case refreshList:
                showError = isResultFailed(listResult);
                if (showError) {
                    errorMsg = getListErrorMessage(listResult);
                }

                break;
            case refreshPromotion:
                showError = isResultFailed(promotionResult);
                if (showError) {
                    errorMsg = getPromotionErrorMessage(promotionResult);
                }
                break;
            case downloadListRefreshPromotion:
                showError = isResultFailed(promotionResult);
                if (showError) {
                    errorMsg = getPromotionErrorMessage(promotionResult);
                }
                break;
            case downloadPromotionRefreshList:
                showError = isResultFailed(listResult);
                if (showError) {
                    errorMsg = getListErrorMessage(listResult);
                }
                break;
        }

        if (showError && errorMsg != null) {
            final String message = errorMsg;
            // The tip is posted 300 ms later, after onFindResult has already asked tipText to hide
            // after 500 ms. Its retry runs loadData rather than reloadData, so the current content
            // stays on screen instead of the full loading state.
            tipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipText.setOnRetryClick(new GlobalTipText.OnRetryClickListener() {
                        @Override
                        public void onRetry() {
                            loadData();
                        }
                    });
                    tipText.showText(4, message);
                }
            }, 300);
        }
    }

    /**
     * 重设数据
     */
    public void reloadData() {
        // Shows the full-screen loading state and requests the find load type. onFindResult turns
        // its result into either the content or the network-error view.
        showLoading();
        presenter.load(ChannelFindLoader.LoadType.find);

    }

    /**
     * 创建推广视图
     */
    public View createPromotionView(Context context) {
        // Builds the section title row: one TextView with id 0 inside a horizontal layout, with
        // its height taken from channellist_item_parent_title_height. setHeaderTitle and
        // switchAppSkin look up the TextView by that id.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new SylatoTextView(context);
        textView.setId(0);
        textView.setText(R.string.channel_top_head);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.sylato_main_padding_left);
        textView.setPadding(padding, 0, padding, 0);
        float textSize = context.getResources().getDimension(R.dimen.sylato_minimal_text_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        linearLayout.addView(textView, layoutParams);
        int height = getResources().getDimensionPixelSize(R.dimen.channellist_item_parent_title_height);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return linearLayout;
    }

    /**
     * 加载推广数据
     */
    public void setPromotionData(List<List<RecommendItemModel>> listRecommendItemModel) {
        if (this.headerContainer != null) {
            // The header view is rebuilt on every call and the previous one removed, so headerView
            // refers to whatever is currently attached.
            headerView = ChannelListHeaderFactory.createHeaderViewWithRows(AppUtils.getScreenSize(context)[0], listRecommendItemModel, context);
            headerContainer.removeAllViews();
            if (headerView != null) {
                // A null or empty row list keeps the header attached but sets it to GONE.
                boolean isShowHeader = listRecommendItemModel != null && listRecommendItemModel.size() > 0;
                new StringBuilder().append("isShowHeader:").append(isShowHeader);
                if (isShowHeader) {
                    headerView.setFindTabUsed(true);
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                headerContainer.addView(headerView);

            }
        }
        // The title row is recreated only while attached to an activity, replacing any earlier
        // one. A title set before by setHeaderTitle is therefore reset to the default text until
        // refreshViews sets it again.
        if (promotionContainer != null && getActivity() != null) {

            View view = createPromotionView(context);

            promotionContainer.removeAllViews();

            promotionContainer.addView(view);

        }

        // Recolors the newly created views for the current day or night mode.
        switchAppSkin();
    }

    /***
     * 添加头部Views
     */
    public void addHeaderViews() {
        // Each container is created and added only once, and the order of the two addHeaderView
        // calls puts the recommendation rows above the section title. This runs in onCreateView,
        // before any adapter is set on the list.
        if (headerContainer == null) {
            headerContainer = new LinearLayout(context);
            headerContainer.setBackgroundColor(Color.TRANSPARENT);
            listView.addHeaderView(headerContainer);
        }
        if (promotionContainer == null) {
            promotionContainer = new LinearLayout(context);

            promotionContainer.setBackgroundColor(Color.TRANSPARENT);
            listView.addHeaderView(promotionContainer);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Time-based types win; the message-bubble tag decides only when the stored time is still
        // fresh (-1). Example: promotion time fresh with bubble tag 1 and list time expired gives
        // 1 and 0, so downloadListRefreshPromotion is loaded.
        int bubblePromotion = MessageBubbleUtils.getRefreshTag2(MessageBubbleType.SC_PROMOTION, context);
        int bubbleFind = MessageBubbleUtils.getRefreshTag2(MessageBubbleType.SC_FIND, context);

        int promotionFreshType = getPromotionFreshType();
        int findFreshType = getFindFreshType();
        promotionFreshType = promotionFreshType == -1 ? bubblePromotion : promotionFreshType;
        findFreshType = findFreshType == -1 ? bubbleFind : findFreshType;

        new StringBuilder().append("promotionFreshType:").append(promotionFreshType);
        new StringBuilder().append("findFreshType:").append(findFreshType);

        // Eight combinations start a load. When both types end up -1, or a bubble tag outside
        // -1..1 is used, no load is requested. Every combination that refreshes a part also shows
        // the refreshing tip, which onFindResult later hides.
        if (promotionFreshType == -1 && findFreshType == 0) {
            //--推荐位不刷新，列表下载
            presenter.load(ChannelFindLoader.LoadType.downloadList);
        } else if (promotionFreshType == -1 && findFreshType == 1) {
            //--推荐位不刷新，列表刷新
            tipText.showTextResource(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.refreshList);
        } else if (promotionFreshType == 0 && findFreshType == -1) {
            //--推荐位下载，列表不刷新
            presenter.load(ChannelFindLoader.LoadType.downloadPromotion);
        } else if (promotionFreshType == 0 && findFreshType == 0) {
            //--推荐位下载，列表下载
            presenter.load(ChannelFindLoader.LoadType.download);
        } else if (promotionFreshType == 0 && findFreshType == 1) {
            //--推荐位下载，列表刷新
            tipText.showTextResource(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.downloadPromotionRefreshList);
        } else if (promotionFreshType == 1 && findFreshType == -1) {
            //--推荐位刷新，列表不刷新
            tipText.showTextResource(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.refreshPromotion);
        } else if (promotionFreshType == 1 && findFreshType == 0) {
            //--推荐位刷新，列表下载
            tipText.showTextResource(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.downloadListRefreshPromotion);
        } else if (promotionFreshType == 1 && findFreshType == 1) {
            //--推荐位刷新，列表刷新
            tipText.showTextResource(1, R.string.pull_to_refresh_refreshing_label);
            presenter.load(ChannelFindLoader.LoadType.refresh);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes in channellist_find_main
        // are not resolved against the container.
        rootView = inflater.inflate(R.layout.channellist_find_main, null);
        listView = (ListView) rootView.findViewById(R.id.channel_find_list);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.zakerloading);
        // Retrying after a failed initial load repeats the find load with the loading state shown.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                reloadData();
            }
        });
        tipText = (GlobalTipText) rootView.findViewById(R.id.channel_find_loading);
        // The listener is set before reloadData so the first result reaches onFindResult.
        // addHeaderViews also has to run first, because refreshViews and switchAppSkin use both
        // containers.
        presenter = new ChannelFindLoader(context);
        presenter.setListener(this);
        addHeaderViews();
        reloadData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 当Detach时销毁
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            // Clears the listener so the loader no longer holds this fragment as its callback
            // target.
            presenter.setListener(null);
        }
        // tabHelper and mSylatoProgressLoading come from BaseTabFragment; dismiss is called on
        // each one that is set.
        if (tabHelper != null) {
            tabHelper.dismiss();
        }

        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();

        }
        //释放HeaderView
        if (headerView != null) {
            headerView.removeAllViews();
        }
        //释放Adapter的内容
        if (listAdapter != null) {
            // clear empties the model list in place. Because setData keeps the caller's list, this
            // also empties the list held by the last list result.
            listAdapter.clear();
        }
        if (listView != null) {
            // Walks the rows and drops the view references held by each row's ItemViewHolder. The
            // icon drawable is cleared first, so the image is released from the ImageView.
            int childCount = listView.getCount();

            for (int i = 0; i < childCount; i++) {
                View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (view != null && view.getTag() instanceof ChannelListAdapter.ItemViewHolder) {
                    ((ChannelListAdapter.ItemViewHolder) view.getTag()).articleView = null;
                    ((ChannelListAdapter.ItemViewHolder) view.getTag()).contentView = null;
                    ((ChannelListAdapter.ItemViewHolder) view.getTag()).dividerView = null;
                    ((ChannelListAdapter.ItemViewHolder) view.getTag()).mainView = null;
                    ((ChannelListAdapter.ItemViewHolder) view.getTag()).titleView = null;
                    ((ChannelListAdapter.ItemViewHolder) view.getTag()).roundBackgroundView = null;
                    if (((ChannelListAdapter.ItemViewHolder) view.getTag()).iconView != null) {
                        ((ChannelListAdapter.ItemViewHolder) view.getTag()).iconView.setImageDrawable(null);
                        ((ChannelListAdapter.ItemViewHolder) view.getTag()).iconView = null;
                    }

                }
            }
        }

    }

    /**
     * Binds ChannelFindModel items to channellist_find_item rows. The ListView's own header views
     * are not part of this adapter's positions.
     */
    class ChannelListAdapter extends BaseAdapter {

        List<ChannelFindModel> channelFindModels;

        /**
         * Nothing assigns it after initialization, so adapter position p maps directly to
         * channelFindModels.get(p).
         */
        int headerCount = 0;

        /**
         * Empties the list in place and then drops it, so getCount afterwards returns headerCount
         * only.
         */
        public void clear() {
            if (channelFindModels != null) {
                channelFindModels.clear();
                channelFindModels = null;
            }
        }

        /**
         * Cached child views of one row, stored as the row's tag so recycled rows skip
         * findViewById.
         */
        class ItemViewHolder {
            View mainView;
            View articleView;
            View dividerView;
            ImageView iconView;
            RoundBackgroundView roundBackgroundView;
            TextView titleView;
            TextView contentView;
        }

        @Override
        public int getCount() {
            // A null list, as before setData or after clear, counts as headerCount rows only.
            if (channelFindModels != null) {
                return channelFindModels.size() + headerCount;

            }
            return headerCount;
        }


        @Override
        public Object getItem(int position) {
            // Items are never looked up by position; getView reads channelFindModels directly and
            // attaches its own click listener.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // A recycled view without a tag is inflated again, since its holder cannot be
            // recovered.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.channellist_find_item, parent, false);
                holder = new ItemViewHolder();
                holder.mainView = convertView.findViewById(R.id.channellist_main);
                holder.articleView = convertView.findViewById(R.id.channellist_aritlce);
                holder.iconView = (ImageView) convertView.findViewById(R.id.channellist_icon);
                holder.contentView = (TextView) convertView.findViewById(R.id.channellist_Content);
                holder.titleView = (TextView) convertView.findViewById(R.id.channellist_Title);
                holder.dividerView = convertView.findViewById(R.id.channellist_divider);
                holder.roundBackgroundView = (RoundBackgroundView) convertView.findViewById(R.id.channellist_round_bg);
                convertView.setTag(holder);

            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            ChannelFindModel channelFindModel = channelFindModels.get(position - headerCount);
            final RecommendItemModel recommendItemModel = channelFindModel.getRecommendItemModel();
            BlockInfoModel infoModel = null;
            // When an item is both a block and a topic, the topic info takes precedence because it
            // is assigned last.
            if (recommendItemModel != null && (recommendItemModel.isBlock() || recommendItemModel.isTopic())) {
                if (recommendItemModel.isBlock()) {
                    infoModel = recommendItemModel.getBlock_info();
                }
                if (recommendItemModel.isTopic()) {
                    infoModel = recommendItemModel.getTopic();
                }
            }
            // Items that are neither block nor topic, or that carry no info, are returned with the
            // row's title, content, icon and click listener cleared.
            if (infoModel == null) {
                holder.titleView.setText(null);
                holder.contentView.setText(null);
                holder.iconView.setImageBitmap(null);
                convertView.setOnClickListener(null);
                return convertView;
            }
            holder.titleView.setText(infoModel.getTitle());
            holder.contentView.setText(infoModel.getStitle());
            // Night mode uses a fixed circle color. Day mode parses the item's block color and
            // keeps black when parsing throws, for example on a null or malformed value.
            int color = Color.BLACK;
            if (AppSettings.isNightModel(getContext())) {
                holder.mainView.setBackgroundResource(R.drawable.sylato_item_selector_night);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.sylato_subtitle_color_night));
                holder.titleView.setTextColor(context.getResources().getColor(R.color.sylato_title_color_night));
                holder.dividerView.setBackgroundResource(R.color.sylato_list_divider_color_night);
                color = context.getResources().getColor(R.color.channellist_find_circle_color_night);
            } else {
                holder.mainView.setBackgroundResource(R.drawable.sylato_item_selector);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.sylato_subtitle_color));
                holder.titleView.setTextColor(context.getResources().getColor(R.color.sylato_title_color));
                holder.dividerView.setBackgroundResource(R.color.sylato_list_divider_color);
                try {
                    color = Color.parseColor(infoModel.getBlock_color());
                } catch (Exception e) {
                }
            }
            // Clears the recycled icon before the new image is requested, so the previous row's
            // image does not linger.
            holder.iconView.setImageBitmap(null);
            holder.roundBackgroundView.setColor(color);
            // The same color tints the ring drawn by roundBackgroundView. Unless the item asks for
            // its original icon, it also tints the circle border applied to the image before
            // display.
            CircleBorderProcessor processor = new CircleBorderProcessor(context, color);
            DisplayImageOptions.Builder builder = ImageOptions.createCircleBuilder();
            if (!infoModel.isUse_original_icon()) {
                builder.preProcessor(processor);
            }
            DisplayImageOptions options = builder.build();
            ImageLoaderHelper.displayImageWithContext(infoModel.getPic(),
                    holder.iconView,
                    options,
                    context);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the item with the channel-recommendation source tag. Setting this
                    // listener replaces any listener left from a previous binding of the row.
                    ContentOpener.openItemWithSource(recommendItemModel, context, null, OpenSource.OpenAfterChannelRecommandation);
                }
            });
            return convertView;
        }


        /**
         * Keeps the caller's list by reference, which is why clear later empties that same list.
         */
        public void setData(List<ChannelFindModel> channelFindModels) {
            this.channelFindModels = channelFindModels;
        }


    }

    @Override
    public void onFindResult(Object[] result) {
        // presenter is null before onCreateView has run, so any such result is ignored.
        if (presenter == null) {
            return;
        }
        // Expects [load type, list result, promotion result]. An array with fewer than three
        // elements is ignored, and any element of the wrong type is treated as null.
        if (result == null || result.length <= 2) {
            return;
        }
        ChannelFindLoader.LoadType loadType = null;

        if (result[0] instanceof ChannelFindLoader.LoadType) {
            loadType = ((ChannelFindLoader.LoadType) result[0]);
        }
        ChannelFindListResult listResult = null;
        if (result[1] instanceof ChannelFindListResult) {
            listResult = ((ChannelFindListResult) result[1]);
        }
        ChannelFindPromotionResult promotionResult = null;
        if (result[2] instanceof ChannelFindPromotionResult) {
            promotionResult = ((ChannelFindPromotionResult) result[2]);
        }
        if (tipText != null) {
            // Any refreshing tip shown by loadData is hidden after 500 ms.
            tipText.hideAfter(500);
        }
        if (loadType != null) {
            switch (loadType) {
                case find:
                    // The initial load counts as a success if either part is normal; otherwise the
                    // network-error view with retry is shown.
                    if ((listResult != null && listResult.isNormal()) || (promotionResult != null && promotionResult.isNormal())) {
                        showContentView();
                    } else {
                        showEmptyView();
                    }
                    break;
                case download:
                case downloadList:
                case downloadPromotion:
                case refresh:
                case refreshList:
                case refreshPromotion:
                case downloadListRefreshPromotion:
                case downloadPromotionRefreshList:
                    handleRefreshResult(loadType, listResult, promotionResult);
                    break;
            }
            // Pure download results stop here and do not rebuild the views. Find, refresh and
            // mixed types, and a null load type, all continue to refreshViews.
            if (loadType == ChannelFindLoader.LoadType.download || loadType == ChannelFindLoader.LoadType.downloadList || loadType == ChannelFindLoader.LoadType.downloadPromotion) {
                return;
            }
        }

        refreshViews(listResult, promotionResult);

    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Requires both header containers, which addHeaderViews creates in onCreateView.
        if (AppSettings.isNightModel(getContext())) {
            headerContainer.setBackgroundResource(R.color.sylato_main_background_night);
            promotionContainer.setBackgroundResource(R.color.topic_section_bg_night_color);
            View textView = promotionContainer.findViewById(1);
            if (textView instanceof TextView) {
                ((TextView) textView).setTextColor(context.getResources().getColor(R.color.sylato_subtitle_color_night));
            }
            // The title TextView from createPromotionView, matched by its id 0.
            textView = promotionContainer.findViewById(0);
            if (textView instanceof TextView) {
                ((TextView) textView).setTextColor(context.getResources().getColor(R.color.sylato_title_color_night));
            }
        } else {
            headerContainer.setBackgroundResource(R.color.sylato_main_background);
            promotionContainer.setBackgroundResource(R.color.topic_section_bg_color);
            View textView = promotionContainer.findViewById(0);
            if (textView instanceof TextView) {
                ((TextView) textView).setTextColor(context.getResources().getColor(R.color.sylato_tab_textcolor));
            }
        }
        // Rebinding every visible row makes getView reapply the day or night colors.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (tipText != null) {
            tipText.updateColors();
        }

    }

    /**
     * 判断响应结果是否失败了
     * @param loadResult
     */
    private boolean isResultFailed(BaseMessageResult loadResult) {
        // A missing result counts as a failure, the same as one whose isNormal is false.
        return loadResult == null || !loadResult.isNormal();
    }

    /**
     * 当销毁回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 当停止回调
     */
    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * 当启动时回调
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
