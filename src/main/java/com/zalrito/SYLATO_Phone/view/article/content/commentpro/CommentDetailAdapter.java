/*
 * Backs a comment-detail list in which row 0 is the main comment and every later row is a reply to
 * it. getView binds each row: it marks the model as main or reply, sets the dividers by position,
 * and attaches click and long-click listeners for that position. Those listeners route taps to the
 * OnItemClickCommentDetailListener and log stats events. The more button and a long press open a
 * single CommentMoreMenuHelper, held in mMoreMenuPresent. mDatas changes only through the add,
 * insert, remove and clear methods, and none of them calls notifyDataSetChanged.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.CommentMoreMenuHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.ShareCommentGuideHelper;

import app.executor.AppSettings;

import app.analytics.StatsManager;

class CommentDetailAdapter extends BaseAdapter{
    @NonNull
    private final ArrayList<ArticleWriterProModel> mDatas;
    private Context mContext;
    private OnItemClickCommentDetailListener mListener;
    private CommentMoreMenuHelper mMoreMenuPresent;
    /**
     * Defaults to true; when false, the share button is made invisible on every row.
     */
    private boolean isShowCommentShare = true;

    /**
     * Stored as the row view's tag, so findViewById runs only once per inflated row.
     */
    public static class ViewHolder{
        private ArticleCommentOneItemView mCommentItemView;
        private View mMainDivider;
        private View mSubDivider;
    }

    CommentDetailAdapter(Context mContext) {
        this.mContext = mContext;
        mDatas = new ArrayList<>();
    }

    /**
     * The position is fixed when getView binds the row, so getItem(position) reads whichever model
     * sits at that index when the tap happens.
     */
    private final class InnerOnClickListener implements View.OnClickListener{
        private final int position;

        InnerOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            ArticleWriterProModel articleWriterProModel = getItem(position);
            String itemEventName;
            // Taps are ignored when no listener is set or when the index now lies past the end of
            // the list.
            if(mListener == null || articleWriterProModel == null){
                return;
            }
            switch (v.getId()){
                case R.id.comment_list_item_view:
                    if(v.getTag() instanceof ArticleWriterProModel){
                        // Row 0 is the main comment and any other row is a reply, so the same tap
                        // logs a different event name.
                        if (position == 0) {
                            itemEventName = mContext.getString(R.string.comment_click_detail);
                            StatsManager.getInstance().logEvent(v.getContext(), "CommentClick", itemEventName);
                        } else {
                            itemEventName = mContext.getString(R.string.reply_click_detail);
                            StatsManager.getInstance().logEvent(v.getContext(), "ReplyClick", itemEventName);
                        }
                        mListener.onClickReplyCommentEvent(articleWriterProModel, position);
                    }
                    break;
                case R.id.comment_menu_tv:
                    // Uses the model stored as the view's tag if there is one; otherwise it falls
                    // back to the model at the bound position.
                    if(v.getTag() instanceof ArticleWriterProModel){
                        ArticleWriterProModel replayWPM= (ArticleWriterProModel)v.getTag();
                        mListener.onLongClickItemEvent(replayWPM, position, replayWPM.getAutherPk(), replayWPM.getAutherName(), replayWPM.getContent());
                    }else{
                        mListener.onLongClickItemEvent(articleWriterProModel, position, articleWriterProModel.getAutherPk(), articleWriterProModel.getAutherName(), articleWriterProModel.getContent());
                    }
                    break;
                case R.id.comment_delete_tv:
                    //删除评论
                    StatsManager.getInstance().logEvent(v.getContext(), "CommentDelete", "CommentDelete");
                    mListener.onShowDeleteCommentEvent(articleWriterProModel, position);
                    break;
                case R.id.comment_likenum_tv:
                    //评论点赞
                    ViewParent likeViewParentView = v.getParent();
                    if (likeViewParentView instanceof ViewGroup) {
                        // The guide popup is anchored to the like button's parent and fires only
                        // while the first-like guide is still pending; the like event is sent
                        // either way.
                        if (ShareCommentGuideHelper.isFirstLikeCommentPending(mContext)) {
                            mListener.shareCommentGuidePopupEvent((ViewGroup) likeViewParentView);
                        }
                    }
                    mListener.onClickLikeCommentEvent(articleWriterProModel, position);

                    // For an item already marked objected, the like also triggers the object
                    // event, so the listener gets both callbacks from one tap.
                    if (articleWriterProModel.isObjected()) {
                        mListener.onClickObjectCommentEvent(articleWriterProModel, position);
                    }

                    String eventName;
                    if (position == 0) {
                        eventName = mContext.getString(R.string.comment_support_click_main);
                    } else {
                        eventName = mContext.getString(R.string.comment_support_click_sub);
                    }
                    StatsManager.getInstance().logEvent(v.getContext(), "CommentSupportClick", eventName);
                    break;
                case R.id.share_comment:
                    StatsManager.getInstance().logEvent(v.getContext(), "CommentShare","CommentShare");
                    mListener.shareCommentDetailEvent(articleWriterProModel,position);
                    break;
            }
        }
    }

    private final class InnerLongClickListener implements View.OnLongClickListener{
        private final int position;

        InnerLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener, the long press is still consumed, so no normal click follows it.
            if(mListener ==null){
                return true;
            }
            ArticleWriterProModel longClickModel = getItem(position);

            // Returning false for a missing or deleted comment leaves the event unconsumed, and no
            // menu opens.
            if(longClickModel ==null || longClickModel.isDeleteStat()){
                return false;
            }
            View longClickTv = v.findViewById(R.id.comment_content_tv);
            if(v.getId()== R.id.comment_list_item_view && v.getTag() instanceof ArticleWriterProModel){
                ArticleWriterProModel longClickComment =  (ArticleWriterProModel) v.getTag();
                showMoreSelectDialog(longClickComment, position, true);
                // Stops the parent list from intercepting the rest of this touch sequence while
                // the menu is shown.
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    }

    /**
     * Merges the current list and the new items into a LinkedHashMap keyed by pk. A later model
     * with the same pk replaces the value but keeps the first slot: current [a(1), b(2)] plus new
     * [b'(2), c(3)] gives [a, b', c]. mDatas is cleared before returning so the caller can add the
     * merged values back; the returned collection is a view of the map, so clearing mDatas does
     * not empty it.
     */
    private Collection<ArticleWriterProModel> removeDuplicate(List<ArticleWriterProModel> originDatas){
        Map<String,ArticleWriterProModel> map = new LinkedHashMap<String,ArticleWriterProModel>();
        for(ArticleWriterProModel data:mDatas){
            map.put(data.getPk(),data);
        }
        for(ArticleWriterProModel data:originDatas){
            map.put(data.getPk(),data);
        }
        mDatas.clear();
        return map.values();
    }

    /**
     * Relies on the model's equals and removes at most the first match.
     */
    public void removeItem(ArticleWriterProModel removeModel){
        mDatas.remove(removeModel);
    }

    public void addItem(ArticleWriterProModel addModel){
        if(addModel!=null){
            // A single item goes to index 0, ahead of whatever was in row 0.
            mDatas.add(0, addModel);
        }
    }

    public void addItem(ArrayList<ArticleWriterProModel> datas){
        // Null or empty input leaves the list unchanged; otherwise the whole list is rebuilt
        // through removeDuplicate.
        if(datas!=null && datas.size()>0){
            this.mDatas.addAll(removeDuplicate(datas));
        }
    }

    public void removeItem(int position){
        // Positions at or past the end are ignored.
        if(mDatas.size()>position){
            mDatas.remove(position);
        }
    }

    @NonNull
    public ArrayList<ArticleWriterProModel> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    @Nullable
    public ArticleWriterProModel getItem(int i) {
        // Returns null for indexes past the end instead of throwing; the click listeners rely on
        // this after the list shrinks.
        if(mDatas.size() <= i){
            return null;
        }
        return mDatas.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they do not stay stable across inserts or removals.
        return i;
    }

    /**
     * 设置列表项的点击事件监听
     */
    void setOnItemClickCommentDetailListener(OnItemClickCommentDetailListener mListener){
        this.mListener = mListener;
    }

    void insertNewestComment(ArticleWriterProModel resetModel){
        // Index 1 places the new comment right after the main comment; an empty list gets nothing,
        // because there is no main comment to follow.
        if(resetModel !=null && !mDatas.isEmpty()){
            mDatas.add(1,resetModel);
        }
    }
    void setCommentDelete(boolean hasDeleting,int positon){
        // Only flags the model; the row shows the change the next time it is bound.
        ArticleWriterProModel articleWriterProModel = getItem(positon);
        if(articleWriterProModel != null){
            articleWriterProModel.setHasDeleting(hasDeleting);
        }
    }

    public void setShowCommentShare(boolean showCommentShare) {
        isShowCommentShare = showCommentShare;
    }

    /**
     * 清空
     */
    public void clear(){
        mDatas.clear();
        // Releases any open more menu so it does not outlive the cleared data.
        if(mMoreMenuPresent != null){
            mMoreMenuPresent.release();
            mMoreMenuPresent = null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ArticleWriterProModel item = getItem(position);
        // Recycled rows are reused; a new row is inflated only when none is passed in.
        if(convertView == null){
            LayoutInflater mInflater=LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.article_comment_item_content, parent, false);
        }

        //更新评论和回复的内容区域
        holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.mCommentItemView = convertView.findViewById(R.id.comment_list_item_view);
            holder.mMainDivider = convertView.findViewById(R.id.main_item_divider);
            holder.mSubDivider = convertView.findViewById(R.id.sub_item_divider);
            convertView.setTag(holder);
        }

        if (item != null) {
            // Each bind resets the reply flag, because inserts can move a model between row 0 and
            // a reply row.
            item.setSecondComment(position != 0);
            holder.mCommentItemView.setValue(item, true);
        }
        holder.mCommentItemView.configMainOrSubCommentStyle(position);
        //更新分割线显示情况
        if (position == 0) {
            holder.mMainDivider.setVisibility(View.VISIBLE);
            holder.mSubDivider.setVisibility(View.GONE);
        } else {
            holder.mMainDivider.setVisibility(View.GONE);
            // The last reply hides its sub divider, so a three-row list shows it only on row 1.
            if (position == mDatas.size() - 1) {
                holder.mSubDivider.setVisibility(View.GONE);
            } else {
                holder.mSubDivider.setVisibility(View.VISIBLE);
            }
        }

        holder.mCommentItemView.setmShareVisibility(item.isDeleteStat() || !isShowCommentShare ? View.INVISIBLE : View.VISIBLE);
        // Asks the guide helper, per comment pk, whether to show the share guide; if so, the guide
        // is anchored to that row's share button.
        if (mListener != null && ShareCommentGuideHelper.shouldShowShareGuide(mContext, item.getPk())) {
            if (holder.mCommentItemView instanceof ViewGroup) {
                mListener.shareCommentGuidePopupEvent(holder.mCommentItemView.findViewById(R.id.share_comment));
            }
        }
        //添加点击监听
        holder.mCommentItemView.setOnClickListener(new InnerOnClickListener(position));
        holder.mCommentItemView.setOnLongClickListener(new InnerLongClickListener(position));
        holder.mCommentItemView.setMoreIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreSelectDialog(item, position, false);
            }
        });
        // Divider colours are set on every bind, so a recycled row follows the current night-mode
        // setting.
        if (AppSettings.isNightModel(mContext)) {
            holder.mSubDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.article_tool_morebar_button_bg_onclick_night));
            holder.mMainDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.article_tool_morebar_button_bg_onclick_night));
        } else {
            holder.mMainDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color));
            holder.mSubDivider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color));
        }
        return convertView;
    }

    private void showMoreSelectDialog(ArticleWriterProModel articleWriterProModel, int position, boolean isReply) {
        // Releases the previous menu, so only one helper is held at a time.
        if (mMoreMenuPresent != null) {
            mMoreMenuPresent.release();
        }
        // mContext must be an Activity, since it is cast for the menu helper; isReply is true from
        // a long press and false from the more button.
        mMoreMenuPresent = new CommentMoreMenuHelper((Activity) mContext, mListener, articleWriterProModel, position).setReply(isReply);
        mMoreMenuPresent.show();
    }
}
