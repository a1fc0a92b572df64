/*
 * BaseAdapter that renders ArticleWriterProModel comments into article_comment_pro_item rows and
 * reuses each row through a ViewHolder kept as its tag. For each position, getView sets night or
 * day colours, the footer, the divider, the enabled state and the filter tip. It attaches click
 * and long-click handlers only once an OnItemClickCommentDetailListener has been set. Clicks are
 * routed by view id to listener callbacks and StatsManager events. Long clicks and the more icon
 * open a CommentMoreMenuHelper, and only one is kept. destroy clears the list and releases the
 * menu, after which getCount returns 0.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ArticleCommentFourItemView;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.OnItemClickCommentDetailListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CommentMoreMenuHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.CommentFilter;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

import app.analytics.StatsManager;
import app.executor.AppSettings;
import app.util.ShareCommentGuideHelper;
import imageutil.ImageLoaderHelper;

/**
 * 文章评论适配器
 */
public class ArticleCommentAdapter extends BaseAdapter {
    /**
     * Stored by reference: removeItem and destroy change this same list, so the caller's list and
     * getDatas see the changes.
     */
    private ArrayList<ArticleWriterProModel> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickCommentDetailListener mListener;
    private Context mContext;

    /**
     * When true, footers stay hidden even for items that ask for one; no method here sets it.
     */
    boolean isShowBottom = false;

    private boolean isSupportNightModel;
    private boolean mHideHeaderLine = false;
    /**
     * Handed to enterCommentDetailEvent; null until setMoreCommentParams is called.
     */
    private String  mBlockPk;
    private boolean mShowCommentFilterTip = false;
    private boolean isShowCommentShare = true;

    /**
     * The one open more-menu, kept so it can be released before a new one opens and in destroy.
     */
    private CommentMoreMenuHelper mMoreMenuPresent;


    public ArticleCommentAdapter(Context context, ArrayList<ArticleWriterProModel> datas,boolean isSupportNightModel) {
        super();
        mContext = context;
        this.isSupportNightModel = isSupportNightModel;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Returns 0, a fully transparent colour int, once destroy has cleared the context, instead of
     * passing null to ContextCompat.
     */
    @ColorInt
    private int getColor(@ColorRes int color) {
        if (mContext == null) {
            return 0;
        }
        return ContextCompat.getColor(mContext, color);
    }

    /**
     * Releases any previous menu first so at most one is alive. The context is cast to Activity,
     * so the adapter must be built with an Activity for menus to open. isSelectNormal is passed to
     * setReply.
     */
    private void showMoreSelectDialog(ArticleWriterProModel model, int selectedItem, boolean isSelectNormal) {
        if (mMoreMenuPresent != null) {
            mMoreMenuPresent.release();
        }

        mMoreMenuPresent = new CommentMoreMenuHelper((Activity) this.mContext, this.mListener,model, selectedItem)
                .setReply(isSelectNormal);
        mMoreMenuPresent.show();
    }

    /**
     * After this, getCount returns 0 and getItem returns null, so late clicks on old rows return
     * early.
     */
    public void destroy() {
        mContext = null;
        mInflater = null;
        mListener = null;
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }

        if (mMoreMenuPresent != null) {
            mMoreMenuPresent.release();
            mMoreMenuPresent = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled row: the holder comes from the tag, and the pending avatar load is cancelled so
        // an old image does not land on the reused row.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
            ImageLoaderHelper.cancelDisplayTask2(holder.iconIv);
        } else {
            convertView = mInflater.inflate(R.layout.article_comment_pro_item, parent, false);
            holder = new ViewHolder();
            holder.headDivider=convertView.findViewById(R.id.head_divider_line);
            holder.menuTv=(TextView)convertView.findViewById(R.id.comment_menu_tv);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.comment_avatar_iv);
            holder.mMainContentView = convertView.findViewById(R.id.comment_itemv);
            holder.footerView = convertView.findViewById(R.id.footer_itemv);
            holder.contentView = (ArticleCommentFourItemView) convertView.findViewById(R.id.comment_item_content_layout);
            holder.footerLoadingV = (SylatoLoading) convertView.findViewById(R.id.footer_loadingv);
            holder.footerTv = (TextView) convertView.findViewById(R.id.footer_tip_tv);
            holder.mCommentFilterTip = convertView.findViewById(R.id.filter_comment_tip_v);
            holder.mBottomV = convertView.findViewById(R.id.bottom_v);

            convertView.setTag(holder);
        }
        // getView expects a valid position; getItem returns null only outside 0..getCount()-1.
        ArticleWriterProModel commentProModel = getItem(position);
        // 夜间模式
        if (AppSettings.isNightModel(mContext) && isSupportNightModel) {
            holder.mMainContentView.setBackgroundColor(getColor(R.color.channel_list_search_bar_bg_night));
            holder.footerView.setBackgroundColor(getColor(R.color.channel_list_search_bar_bg_night));
            holder.headDivider.setBackgroundColor(getColor(R.color.flock_item_divider_night_color));
        } else {
            holder.mMainContentView.setBackgroundColor(getColor(R.color.white));
            holder.headDivider.setBackgroundColor(getColor(R.color.flock_item_divider_day_color));
            holder.footerView.setBackgroundColor(getColor(R.color.white));
        }
        // The footer is shown only when the item has one and isShowBottom is false.
        holder.footerView.setVisibility(View.GONE);
        if (commentProModel.isHasFooter() && !isShowBottom) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }

        // The loading indicator and the tip text are exclusive; INVISIBLE keeps the tip's space so
        // the footer height does not change.
        if (commentProModel.isShowFooterLoading()) {
            holder.footerLoadingV.setVisibility(View.VISIBLE);
            holder.footerTv.setVisibility(View.INVISIBLE);
        } else {
            holder.footerLoadingV.setVisibility(View.GONE);
            holder.footerTv.setVisibility(View.VISIBLE);
        }

        // The divider is hidden only on the first row, and only after setHideHeaderLine(true).
        if (position == 0&&mHideHeaderLine) {
            holder.headDivider.setVisibility(View.GONE);
        }else{
            holder.headDivider.setVisibility(View.VISIBLE);
        }

        // A last row without a visible footer gets an INVISIBLE one that keeps its space. With 5
        // items and no footer on item 4, that footer becomes INVISIBLE.
        if ((position == getCount() - 1 && holder.footerView.getVisibility() != View.VISIBLE)) {
            holder.footerView.setVisibility(View.INVISIBLE);
        }

        // While the comment is being deleted, the content and footer are disabled so they ignore
        // taps.
        if (commentProModel.hasDeleting()) {
            holder.contentView.setEnabled(false);
            holder.footerView.setEnabled(false);
        } else {
            holder.contentView.setEnabled(true);
            holder.footerView.setEnabled(true);

        }

        // 内容
        holder.contentView.setValue(commentProModel, this.isSupportNightModel);
        // The share control is hidden for deleted comments and after setShowCommentShare(false).
        boolean shouldShowCommentShare = !commentProModel.isDeleteStat() && isShowCommentShare;
        holder.contentView.setShowCommentShare(shouldShowCommentShare);
        if (mListener != null) {
            // One position-bound listener is shared by the footer, the content and the menu text;
            // InnerOnClickListener tells the source apart by view id.
            InnerOnClickListener listener = new InnerOnClickListener(position);
            holder.footerView.setOnClickListener(listener);
            holder.contentView.setOnClickListener(listener);
            holder.contentView.setOnLongClickListener(new InnerLongClickListener(position));
            holder.contentView.setMoreIvClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreSelectDialog(commentProModel, position, false);
                }
            });
            holder.menuTv.setOnClickListener(listener);
            // Checked per comment pk; when a guide is due, the listener is asked to show it
            // anchored on the content view.
            boolean isNeedTriggerGuide = ShareCommentGuideHelper.shouldShowShareGuide(mContext, commentProModel.getPk());
            if(holder.contentView instanceof ViewGroup && isNeedTriggerGuide){
                mListener.shareCommentGuidePopupEvent((ViewGroup) holder.contentView);
            }
        }

        // The filter tip shows only on the last row when enabled. The bottom spacer is GONE
        // whenever the footer is VISIBLE or INVISIBLE.
        if(mShowCommentFilterTip && (position==getCount()-1)){
            CommentFilter.applyFilterTipTheme(holder.mMainContentView, mContext);
            holder.mCommentFilterTip.setVisibility(View.VISIBLE);
            boolean invisible = true;
            if(holder.footerView.getVisibility() == View.VISIBLE || holder.footerView.getVisibility() == View.INVISIBLE){
                invisible = false;
            }
            holder.mBottomV.setVisibility(invisible ? View.VISIBLE : View.GONE);
        }else{
            holder.mCommentFilterTip.setVisibility(View.GONE);
            holder.mBottomV.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Long clicks are consumed (true) except when the row's model is missing or deleted, in which
     * case the press passes on.
     */
    private final class InnerLongClickListener implements View.OnLongClickListener {
        private final int position;

        InnerLongClickListener(int pos) {
            position = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener, the long press is consumed and nothing happens.
            if (mListener == null) {
                return true;
            }

            ArticleWriterProModel model = getItem(position);

            if (model == null) {
                return false;
            }

            // A deleted comment gets no menu.
            if (model.isDeleteStat()) {
                //false：长按监听不消耗
                //true：长按监听会被消耗
                return false;
            }

            v.findViewById(R.id.comment_content_tv);
            switch (v.getId()) {
                // Nested reply views carry their own model in the tag: that model is marked as a
                // second comment and the menu opens for it, using the outer row's position.
                // requestDisallowInterceptTouchEvent keeps the parent from taking over the touch.
                // Without a model tag the press is still consumed.
                case R.id.comment_content_tv, R.id.floor_one, R.id.floor_two, R.id.floor_thr -> {
                    if (v.getTag() instanceof ArticleWriterProModel) {
                        ArticleWriterProModel floorModel = (ArticleWriterProModel) v.getTag();
                        floorModel.setClickSecondComment(true);
                        showMoreSelectDialog(floorModel, position, true);
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                // The main floor opens the menu for the row's own comment, marked as top-level.
                case R.id.floor_main -> {
                    model.setClickSecondComment(false);
                    showMoreSelectDialog(model, position, true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // A long press on the whole content layout does the same as on the main floor.
                case R.id.comment_item_content_layout -> {
                    model.setClickSecondComment(false);
                    showMoreSelectDialog(model, position, true);
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                default -> {
                    return true;
                }

            }

        }
    }
    /**
     * Returns 0 once destroy has nulled the list.
     */
    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }


    @Override
    public @Nullable ArticleWriterProModel getItem(int position) {
        // Returns null for a negative or past-the-end position, and after destroy.
        return ((position > -1) && (position < getCount())) ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift after removeItem.
        return position;
    }


    public ArrayList<ArticleWriterProModel> getDatas() {
        return mDatas;
    }

    final class ViewHolder {
        private View mCommentFilterTip;
        private View mMainContentView;

        private ArticleCommentFourItemView contentView;
        private ImageView iconIv;
        private TextView footerTv;
        private SylatoLoading footerLoadingV;
        private View footerView;
        private View headDivider;
        private TextView menuTv;
        private View mBottomV;
    }


    /**
     * Each arrow case ends at its own block, so one click runs exactly one branch.
     */
    private final class InnerOnClickListener implements View.OnClickListener {

        private final int position;

        private InnerOnClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            ArticleWriterProModel model = getItem(position);
            // Ignores the click once the listener is gone, or when the captured position is past
            // the end, for example after removeItem shortened the list.
            if (mListener == null || model == null) {
                return;
            }
            switch (v.getId()) {
                // The main floor and the content layout both log a content click, mark the comment
                // as top-level and open a reply.
                case R.id.floor_main -> {      // 主楼层条目
                    String id = mContext.getString(R.string.comment_click_content);
                    StatsManager.getInstance().logEvent(v.getContext(),"CommentClick", id);
                    model.setClickSecondComment(false);
                    mListener.onClickReplyCommentEvent(model, position);
                }
                case R.id.comment_item_content_layout -> {
                    String id = mContext.getString(R.string.comment_click_content);
                    StatsManager.getInstance().logEvent(v.getContext(),"CommentClick", id);
                    model.setClickSecondComment(false);
                    mListener.onClickReplyCommentEvent(model, position);
                }
                // Clears any reply model a floor click left on the row before opening the detail
                // view.
                case R.id.comment_more -> {
                    StatsManager.getInstance().logEvent(v.getContext(),"CommentViewAllClick","CommentViewAllClick");
                    model.setArticleWriterProModel(null);
                    mListener.enterCommentDetailEvent(model, mBlockPk);
                }
                // The guide popup fires while a first like is pending. If the tag holds a nested
                // reply, that reply replaces the row model for logging, liking and the extra
                // object event sent when isObjected is true.
                case R.id.comment_likenum_tv -> {
                    ViewParent parent = v.getParent();
                    boolean needTriggerShareCommentPopup = (parent instanceof ViewGroup) &&
                            (ShareCommentGuideHelper.isFirstLikeCommentPending(mContext));
                    if(needTriggerShareCommentPopup){
                        mListener.shareCommentGuidePopupEvent((ViewGroup)parent);
                    }
                    if (v.getTag() instanceof ArticleWriterProModel) {
                        model = (ArticleWriterProModel) v.getTag();
                    }

                    String id = model.isSecondComment() ? mContext.getString(R.string.comment_support_click_sub)
                            : mContext.getString(R.string.comment_support_click_main);
                    StatsManager.getInstance().logEvent(v.getContext(),"CommentSupportClick", id);
                    mListener.onClickLikeCommentEvent(model, position);

                    if (model.isObjected()) {
                        mListener.onClickObjectCommentEvent(model, position);
                    }
                }
                // Unlike the long click, this marks the row model as a second-comment click,
                // attaches the floor model and opens the detail for the row.
                case R.id.comment_content_tv, R.id.floor_one, R.id.floor_two, R.id.floor_thr -> {
                    if (v.getTag() instanceof ArticleWriterProModel) {
                        ArticleWriterProModel floorModel = (ArticleWriterProModel) v.getTag();
                        model.setClickSecondComment(true);
                        model.setArticleWriterProModel(floorModel);
                        String id = mContext.getString(R.string.reply_click_content);
                        StatsManager.getInstance().logEvent(v.getContext(),"ReplyClick", id);
                        mListener.enterCommentDetailEvent(model, mBlockPk);
                    }
                }
                case R.id.share_comment -> {
                    StatsManager.getInstance().logEvent(v.getContext(),"CommentShare", "CommentShare");
                    mListener.shareCommentDetailEvent(model,position);
                }
                // The menu text acts on the tag's nested reply when there is one; otherwise it
                // acts on the row's own comment.
                case R.id.comment_menu_tv -> {
                    if (v.getTag() instanceof ArticleWriterProModel) {
                        ArticleWriterProModel floorModel = (ArticleWriterProModel) v.getTag();
                        floorModel.setClickSecondComment(true);
                        mListener.onLongClickItemEvent(floorModel, position,floorModel.getAutherPk(),floorModel.getAutherName(),floorModel.getContent());
                    }else{
                        model.setClickSecondComment(false);
                        mListener.onLongClickItemEvent(model, position,model.getAutherPk(),model.getAutherName(),model.getContent());
                    }
                }
                // Load-next is requested only when the footer is not already loading, so a second
                // tap during loading does nothing.
                case R.id.footer_itemv -> {
                    if (!model.isShowFooterLoading()) {
                        mListener.onClickLoadNextEvent(model, position);
                    }
                }
                case R.id.comment_delete_tv -> {
                    StatsManager.getInstance().logEvent(v.getContext(),"CommentDelete", "CommentDelete");
                    mListener.onShowDeleteCommentEvent(model, position);
                }
                default -> {
                }
            }
        }
    }


    /**
     * 删除元素
     */

    public boolean removeItem(int position) {
        // ArrayList.remove(Object) drops the first element equal to the model and returns false
        // for an out-of-range position. It does not notify, so the caller must call
        // notifyDataSetChanged.
        ArticleWriterProModel model = getItem(position);
        if (model != null) {
            return this.mDatas.remove(model);
        }
        return false;
    }


    /**
     * Rows bound before this call get their click handlers only when they are bound again.
     */
    public void setOnItemClickCommentDetailListener(
            OnItemClickCommentDetailListener listener) {
        mListener = listener;
    }

    public void setHideHeaderLine(boolean mHideHeaderLine) {
        this.mHideHeaderLine = mHideHeaderLine;
    }

    public void setShowCommentFilterTip(boolean show) {
        mShowCommentFilterTip = show;
    }

    public void setShowCommentShare(boolean showCommentShare) {
        isShowCommentShare = showCommentShare;
    }

    /**
     * Package-private; stores the block pk that enterCommentDetailEvent receives.
     */
    void setMoreCommentParams(String blockPk) {
        mBlockPk=blockPk;
    }

}
