/*
 * Feeds a RecyclerView of discussion topics whose rows come in several kinds, each item reporting
 * its own numeric view type. The same value goes through ItemType in both onCreateViewHolder,
 * which inflates a matching layout and holder, and onBindViewHolder, which casts the holder back
 * and fills it, so the two switches must stay in step. Colors come from a TopicListTheme built
 * from the context. Clicks are forwarded to an optional TopicActionListener, and a map of topic
 * keys marks rows that show a send status. release drops all references once the list is finished.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import app.config.AppSettings;
import app.util.ImageOptions;
import app.analytics.StatsManager;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Row kinds by number; value is what items report from getViewType and what RecyclerView hands
     * back as viewType.
     */
    public enum ItemType {
        isSection(1),//自定义分类标题
        isFooter(2),//底部显示
        isHeader(3),//头部显示
        isRecommendContent(4),//推荐讨论话题
        isUserContent(5),//用户关注的讨论话题
        isLoadingFooter(6),// "加载更多",显示列表尾部
        isMessageTip(7),//提示信息
        isUnlogin(8),//没有登录显示
        isEmpty(9),
        isTopicPromote(10);//运营位
        public final int value;
        ItemType(int value){
            this.value = value;
        }

        /**
         * Linear search over the constants. Any value without a match, such as 0, falls back to
         * isRecommendContent, so an unknown type gets the topic item layout.
         */
        public static ItemType fromValue(int value){
            for(int i = 0; i < ItemType.values().length; ++i){
                if( values()[i].value == value){
                    return values()[i];
                }
            }
            return isRecommendContent;
        }
    }

    /**
     * The caller's list, kept by reference, so changes the caller makes appear after a notify.
     * release empties the caller's list as well.
     */
    private ArrayList<TopicDataObject> items;
    private TopicActionListener listener;
    private Context context;
    private AppSettings userState;
    /**
     * Keys are topic pks; a content row shows its send status when its topic's pk is a key, and
     * the values are never read.
     */
    private Map<String,String> highlightedKeys;
    private DisplayImageOptions imageOptions;
    private TopicListTheme theme = null;

    public TopicAdapter(Context context, ArrayList<TopicDataObject> items) {
        this.context = context;
        this.items = items;
        theme = new TopicListTheme(context);
        imageOptions = ImageOptions.createCircleBuilder()
                .showImageOnLoading(R.drawable.ic_topic_default_avatar).showImageForEmptyUri(R.drawable.ic_topic_default_avatar)
                .build();
        userState = AppSettings.getInstance(context);
    }


    /**
     * Clears and nulls every field, including emptying the item list; afterwards getItemCount
     * reports 0, so the view asks for no rows.
     */
    public void release() {
        imageOptions = null;
        if(highlightedKeys != null){
            highlightedKeys.clear();
            highlightedKeys = null;
        }
        userState = null;
        theme = null;
        if(items != null){
            items.clear();
            items = null;
        }
        listener = null;
        context = null;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls to the base type 0, which fromValue maps to
        // isRecommendContent.
        if (items != null && items.size() > position) {
            return items.get(position).getViewType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopicDataObject item = items.get(position);
        int viewType = getItemViewType(position);
        ItemType type = ItemType.fromValue(viewType);
        switch (type){
            case isHeader:{
                TopicHeaderViewHolder header = (TopicHeaderViewHolder) holder;
                // Header colors and the login-dependent message entry are reapplied on each bind,
                // so a login change or theme reset shows once the header rebinds.
                header.itemView.setBackgroundResource(AppThemeManager.currentThemeColor);
                header.titleView.setTextColor(theme.T0);
                if(userState.isLoggedIn()){
                    header.messageView.setVisibility(View.VISIBLE);
                }else{
                    header.messageView.setVisibility(View.GONE);
                }
                // The listener field is read when the click happens, not at bind time, so a
                // listener set later still receives it. The message entry forwards to
                // isLoadingMore.
                header.messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.isLoadingMore();
                        }
                    }
                });
                header.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stats event is logged before the null check, so it is counted even
                        // when no listener is set.
                        StatsManager.getInstance().logEvent(context, "DiscussionMoreHeaderClick","DiscussionMoreHeaderClick");
                        if(listener != null){
                            listener.isEmpty2();
                        }
                    }
                });
            }
            break;
            case isFooter:{
                TopicFooterViewHolder footer = (TopicFooterViewHolder) holder;
                // The whole footer forwards to the same isEmpty2 callback as the header's more
                // entry.
                footer.footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.isEmpty2();
                        }
                    }
                });
                footer.footerView.setTextColor(theme.S0);
                footer.itemView.setBackgroundColor(theme.mainBackgroundColor);
            }
            break;
            case isSection:{
                TopicSectionViewHolder section = (TopicSectionViewHolder) holder;
                section.titleView.setText(item.getSectionTitle());
                section.itemView.setBackgroundResource(theme.U0);
                section.titleView.setTextColor(theme.V0);
            }
            break;
            case isRecommendContent:
            case isUserContent:{
                TopicContentViewHolder content = (TopicContentViewHolder) holder;
                content.setListener(listener);
                content.setDisplayOptions(imageOptions);
                content.bind(item, userState.isLoggedIn());
                content.itemView.setBackgroundResource(theme.itemSelectorRes);
                content.titleView.setTextColor(theme.R0);
                // In night mode the subtitle takes the title color R0; in day mode it takes S0.
                if(app.executor.AppSettings.isNightModel(context)){
                    content.subtitleView.setTextColor(theme.R0);
                }else{
                    content.subtitleView.setTextColor(theme.S0);
                }
                content.dividerView.setBackgroundResource(theme.dividerColorRes);
                //话题发送状态隐藏
                content.updateSendStatus(false);
                // The status was hidden just above because holders are recycled, and a holder that
                // showed it for one topic must not carry it to the next. It is turned back on only
                // when the topic's pk is a highlighted key. For example, a map holding key "42"
                // lights only the row whose topic pk is "42".
                if (item != null && item.getTopicModel() != null) {//更新话题发送状态显示
                    String topicId = item.getTopicModel().getPk();
                    if (highlightedKeys != null && highlightedKeys.containsKey(topicId)) {
                        content.updateSendStatus(true);
                    }
                }
            }
            break;
            case isTopicPromote:{
                TopicPromoteViewHolder promote = (TopicPromoteViewHolder) holder;
                if(promote != null){
                    promote.setListener(listener);
                    promote.updatePromotion(item);
                }
            }
            break;
            case isLoadingFooter:{
                TopicMoreFooterViewHolder more = (TopicMoreFooterViewHolder) holder;
                if(more != null){
                    more.itemView.setBackgroundResource(theme.itemSelectorRes);
                    more.loadingView.setVisibility(View.VISIBLE);
                }
            }
            break;
            case isUnlogin:
            case isEmpty:
            case isMessageTip:{
                // Not-logged-in, empty and tip rows share one layout and holder; they differ only
                // by the item passed to bindData.
                TopicMessageHolder message = (TopicMessageHolder) holder;
                message.setTopicActionListener(listener);
                message.bindData(item);
                message.itemView.setBackgroundResource(theme.itemSelectorRes);
                message.messageTv.setTextColor(theme.S0);
            }
            break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every ItemType constant has a case below, so a holder is made for any viewType,
        // including unknown ones through the fromValue fallback.
        RecyclerView.ViewHolder holder = null;
        final LayoutInflater inflater = LayoutInflater.from(context);
        ItemType type = ItemType.fromValue(viewType);
        switch (type){
            case isHeader:{
                View view = inflater.inflate(R.layout.topic_header_layout,parent,false);
                holder = new TopicHeaderViewHolder(view);
            }
            break;
            case isFooter:{
                View view = inflater.inflate(R.layout.topic_footer_layout, parent, false);
                view.setBackgroundResource(R.drawable.sylato_item_selector);
                holder = new TopicFooterViewHolder(view);
            }
            break;
            case isSection:{
                View view = inflater.inflate(R.layout.topic_section_layout, parent, false);
                holder = new TopicSectionViewHolder(view);
            }
            break;
            case isRecommendContent:
            case isUserContent:{
                View view = inflater.inflate(R.layout.topic_item_layout, parent, false);
                holder = new TopicContentViewHolder(view);
            }
            break;
            case isTopicPromote:{
                View view = inflater.inflate(R.layout.topic_promote_item, parent, false);
                holder = new TopicPromoteViewHolder(view);
            }
            break;
            case isLoadingFooter:{
                View view = inflater.inflate(R.layout.list_footer,parent,false);
                // The background is set here and again in bind, so a theme reset reaches this
                // footer on its next bind. The layout's divider line is hidden for this list.
                view.setBackgroundResource(theme.itemSelectorRes);
                view.findViewById(R.id.divider_linev).setVisibility(View.GONE);
                holder = new TopicMoreFooterViewHolder(view);
            }
            break;
            case isUnlogin:
            case isEmpty:
            case isMessageTip:{
                View view = inflater.inflate(R.layout.topic_message_layout,parent,false);
                holder = new TopicMessageHolder(view);
            }
            break;
        }
        return holder;
    }


    /**
     * Only later binds use the new theme; rows already on screen keep their colors until they
     * rebind.
     */
    public void resetTheme(){
        theme = new TopicListTheme(context);
    }

    /**
     * Stored by reference, so rows pick up map changes the next time they are bound.
     */
    public void setHighlightedKeys(Map<String, String> highlightedKeys) {
        this.highlightedKeys = highlightedKeys;
    }


    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }
}
