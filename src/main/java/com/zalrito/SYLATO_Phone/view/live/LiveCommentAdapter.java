/*
 * Adapter that feeds live comments to a list view, keeping history comments and newly arrived
 * comments in separate lists and rebuilding allItems as history followed by new. getCount, getItem
 * and getView read only allItems, so every mutator must keep it in that order before calling
 * notifyDataSetChanged. Rows are of two kinds: system messages are shown as a centred broadcast
 * text whose margins depend on its neighbours, and ordinary comments are handed to
 * LiveCommentItemView with the bubble flag, the current user and a reply touch listener. The
 * bubble flag, listener and user are read while rows are bound, so they only affect rows drawn
 * after they are set.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import app.util.AppUtils;
import app.util.StringHelper;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.ArrayList;

public class LiveCommentAdapter extends BaseAdapter {
    /**
     * Limit read from an integer resource and compared with StringHelper byte lengths in
     * buildComment.
     */
    private int userNameLimitLength;
    private boolean bubble;
    /**
     * Element 0 of AppUtils.getScreenSize; zero or less skips the broadcast width cap in getView.
     */
    private int screenWidth;
    /**
     * Top margin of a broadcast row that follows another system row or the list start; marginTop
     * is used after an ordinary comment.
     */
    private int margin;
    private int marginTop;
    private int marginBottom;

    /**
     * Cached on each row through setTag, so findViewById runs only once per inflated row.
     */
    public static class ViewHolder {
        private LiveCommentItemView itemView;
        private TextView broadcastView;
        private View divider;

    }

    /**
     * These lists may be the caller's own lists after setComments, and later calls add to them in
     * place.
     */
    private ArrayList<LiveCommentModel> newItems;
    private ArrayList<LiveCommentModel> historyItems;
    private ArrayList<LiveCommentModel> allItems;

    private LiveWriteCommentFragment.CommentActionListener listener;
    /**
     * Shared by every row, so the one-second guard applies across the whole list, not per row.
     */
    private long lastClickTime;
    private Context context;
    private SnsUserModel user;
    /**
     * Resources are read once here; changing a dimension or the name limit takes effect only for
     * adapters created afterwards.
     */
    public LiveCommentAdapter(Context context) {
        this.context = context;
        allItems = new ArrayList<>();
        historyItems = new ArrayList<>();
        newItems = new ArrayList<>();
        margin = this.context.getResources().getDimensionPixelOffset(R.dimen.live_broadcast_message_margin);
        marginTop = this.context.getResources().getDimensionPixelOffset(R.dimen.live_broadcast_message_margin_top);
        marginBottom = this.context.getResources().getDimensionPixelOffset(R.dimen.live_broadcast_message_margin_bottom);
        userNameLimitLength = this.context.getResources().getInteger(R.integer.userNameLimitLength);
        new StringBuilder().append("mUserNameLimitLength:").append(userNameLimitLength);
        initScreenWidth(context);
    }

    private void initScreenWidth(@NonNull Context context){
        int[] screenSize = AppUtils.getScreenSize(context);
        screenWidth = screenSize[0];
    }

    /**
     * Fills the {$author} placeholder with the user's name, shortening the name so that the name
     * plus the rest of the text fits userNameLimitLength; an empty comment gives an empty string
     * and a null user leaves the placeholder in place.
     */
    private String buildComment(String comment, SnsUserModel user){
        if(TextUtils.isEmpty(comment)) return "";
        if (user == null) {
            return comment;
        }
        // The placeholder is removed only to measure the remaining text; the final result still
        // replaces it in the original comment.
        String formatString =  comment.replaceAll("\\{\\$author\\}", "");
        String userName = user.getName();
        int totalLength = StringHelper.getByteLength(userName+formatString);
        final String EXCESS_STRING = "...";
        int excessLength = StringHelper.getByteLength(EXCESS_STRING);
        // Example, if the limit is 20, the text without placeholder measures 10 and "..." measures
        // 3: byteLength = 20 - 10 - 3 = 7, and the name keeps 7/2 = 3 characters plus "...".
        if (totalLength > userNameLimitLength) {
            int lastLength = StringHelper.getByteLength(formatString);
            //完整显示评论内容
            int byteLength = userNameLimitLength-lastLength - excessLength;
            // Keeps a few characters of the name even when the comment alone already uses up the
            // limit, since a negative value would break substring.
            if(byteLength < excessLength){
                byteLength = excessLength;
            }
            // Dividing by two assumes each kept character costs two units of the byte measure;
            // Math.min keeps substring inside a short name.
            userName = userName.substring(0, Math.min(byteLength/2, userName.length()))+"...";
        }
        return comment.replace("{$author}", userName);

    }
    /**
     * An empty colour string leaves the current colour unchanged; Color.parseColor accepts forms
     * such as #RRGGBB and throws IllegalArgumentException on a malformed string.
     */
    private void applyColors(TextView textView, String textColor, String bgColor) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(bgColor)) {
            Drawable background = textView.getBackground();
            ((GradientDrawable) background).setColor(Color.parseColor(bgColor));
        }
        if(!TextUtils.isEmpty(textColor)) {
            textView.setTextColor(Color.parseColor(textColor));
        }
    }
    /**
     * Spacing between consecutive system rows is tighter: for a system row after an ordinary
     * comment and before another system row, top is marginTop and bottom is 0.
     */
    private void applyMargins(TextView textView, boolean isFormerItemSystem , boolean isLatterItemSystem) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        int left = 0;
        int top = (isFormerItemSystem) ? margin : marginTop;
        int right = 0;
        int bottom = (isLatterItemSystem) ? 0 : marginBottom;
        params.setMargins(left, top, right, bottom);

    }
    /**
     * Attached again on each bind because rows are recycled and must reply to the comment they now
     * show; with no listener the row keeps whatever touch listener it had.
     */
    private void setItemTouchListener(final LiveCommentItemView view, final LiveCommentModel commentModel) {
        if (listener == null || commentModel == null || view == null) {
            return;
        }
        	
        view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up event triggers a reply; returning true for all events
				// consumes the whole gesture.
				if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    long currentClickTime = System.currentTimeMillis();
                    // Taps within 1000 ms of the last accepted tap are ignored, so a double tap
                    // opens one reply.
                    if (currentClickTime - lastClickTime < 1000) {
                        return true;
                    }
                    lastClickTime = currentClickTime;
                    listener.onCommentReply(commentModel);
                }
				return true;
			}
        });
    }

	/**
	 * Appends to both lists so that allItems stays history followed by new; a null or empty list
	 * changes nothing and does not notify.
	 */
	public void addNewComments(ArrayList<LiveCommentModel> commentsModel) {
        if (commentsModel == null || commentsModel.size() == 0) {
            return;
        }
		newItems.addAll(commentsModel);
		allItems.addAll(commentsModel);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View ret = convertView;
        if (ret == null) {
            ret = LayoutInflater.from(context).inflate(R.layout.live_comment_item_content, parent, false);
        }
        // A recycled row already carries its holder; a freshly inflated row gets one built here.
        ViewHolder vh = (ViewHolder)ret.getTag();
        if (vh == null) {
            vh = new ViewHolder();
            vh.itemView = (LiveCommentItemView)ret.findViewById(R.id.live_comment_list_item_view);
            vh.broadcastView = (TextView)ret.findViewById(R.id.live_comment_list_broadcast_view);
            vh.divider = ret.findViewById(R.id.live_list_item_divider);
            // Example: a 1080 px wide screen caps the broadcast text at 648 px. The cap is set
            // only when the holder is created.
            if (screenWidth > 0) {
                //一侧文本最大宽度为屏幕宽度的3/5
                int maxWidth = screenWidth * 3 / 5;
                vh.broadcastView.setMaxWidth(maxWidth);
            }
            ret.setTag(vh);
        }

        LiveCommentModel curItem = this.getItem(position);
        // Bubble mode hides dividers everywhere, otherwise only the last row lacks one; system
        // rows override this below.
        if(bubble){
            //气泡默认隐藏分割线
            vh.divider.setVisibility(View.GONE);
        }else if(position == allItems.size() - 1){//最后一个View隐藏分割线
            vh.divider.setVisibility(View.GONE);
        }else{
            vh.divider.setVisibility(View.VISIBLE);
        }

        // System rows hide the comment view and divider and show the broadcast text instead.
        if (curItem.isSystemInfo()) {
            vh.divider.setVisibility(View.GONE);
            vh.itemView.setVisibility(View.GONE);
            vh.broadcastView.setVisibility(View.VISIBLE);
            String content = curItem.getComment();
            vh.broadcastView.setText(this.buildComment(content, curItem.getAuthor()));

            // getItem returns null outside the list, so the first and last rows see their missing
            // neighbour as a system row and get the tighter margin.
            LiveCommentModel formerItem = this.getItem(position - 1);
            LiveCommentModel latterItem = this.getItem(position + 1);

            boolean isFormerItemSystem = (formerItem == null || formerItem.isSystemInfo());
            boolean isLatterItemSystem = (latterItem == null || latterItem.isSystemInfo());

            this.applyMargins(vh.broadcastView, isFormerItemSystem, isLatterItemSystem);
            this.applyColors(vh.broadcastView, curItem.getCommentTextColor(), curItem.getCommentBgColor());
        } else {
            vh.itemView.setVisibility(View.VISIBLE);
            vh.broadcastView.setVisibility(View.GONE);
            // Ordinary comments get their touch listener, bubble style and data here; the
            // broadcast view is hidden so a recycled system row does not show through.
            this.setItemTouchListener(vh.itemView, curItem);
            vh.itemView.setBubble(bubble);
            vh.itemView.bind(curItem, user);
        }

        return ret;
    }

    /**
     * Merges incoming comments and optionally replaces history, then rebuilds allItems from
     * scratch.
     */
    public void refreshComments(ArrayList<LiveCommentModel> comments_new,
                                ArrayList<LiveCommentModel> comments_history,
                                boolean bHistoryState) {
        if (comments_new != null && comments_new.size() > 0) {
            // Walking backwards while inserting at index 0 prepends the batch in its own order:
            // newItems [C] with batch [A, B] becomes [B, C] and then [A, B, C]. Null entries are
            // skipped.
            for (int i = comments_new.size() - 1; i >= 0 ; i--) {
                LiveCommentModel item = comments_new.get(i);
                if (item != null) {
                    newItems.add(0, item);
                }
            }
        }
        // History is replaced only when this flag is set; otherwise the existing history stays and
        // comments_history is ignored.
        if (bHistoryState) {
            historyItems.clear();
            if (comments_history != null && comments_history.size() > 0) {
                historyItems.addAll(comments_history);
            }
        }
        // Rebuilding keeps the history-then-new order that getItem and the divider logic depend
        // on.
        allItems.clear();
        allItems.addAll(historyItems);
        allItems.addAll(newItems);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the given lists themselves rather than copies; a null or empty argument leaves the
     * previous list field as it was while allItems is filled only from the non-empty arguments.
     */
    public void setComments(ArrayList<LiveCommentModel> newComments, ArrayList<LiveCommentModel> historyComments) {
        allItems.clear();
        if (historyComments != null && historyComments.size() > 0) {
            this.historyItems = historyComments;
            allItems.addAll(historyComments);
        }
        if (newComments != null && newComments.size() > 0) {
            this.newItems = newComments;
            allItems.addAll(newComments);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (allItems != null) {
            return allItems.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public LiveCommentModel getItem(int position) {
        if (this.getCount() > position && position > -1) {
            return allItems.get(position);
        }
        return null;
    }

    /**
     * Applies to rows bound after the next redraw; call notifyDataSetChanged to restyle rows
     * already shown.
     */
    public void setBubble(boolean bubble) {
        this.bubble = bubble;
    }
    public void setListener(LiveWriteCommentFragment.CommentActionListener listener) {
        this.listener = listener;
    }

    public void setUser(SnsUserModel user) {
        this.user = user;
    }
}
