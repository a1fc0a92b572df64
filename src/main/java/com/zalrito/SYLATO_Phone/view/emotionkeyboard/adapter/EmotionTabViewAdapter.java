/*
 * RecyclerView adapter for the emoticon-set tab strip. Each tab shows its set's cover image in a
 * circle, gets a highlight when the set is selected, and has a divider after it unless it is the
 * last tab. Clicks and long clicks go to OnTabItemClickListener with the tab's current layout
 * position and the whole list, and a click also logs a stats event with the set's pk. Night colors
 * apply only when the app is in night mode and the nightStyle passed in is also true.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import app.emoticon2.EmoticonUtils;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

import app.executor.AppSettings;

import app.analytics.StatsManager;

public class EmotionTabViewAdapter extends RecyclerView.Adapter<EmotionTabViewAdapter.TabViewHolder> {

    @NonNull
    private Context context;
    private OnTabItemClickListener listener;
    private LayoutInflater inflater;
    @NonNull
    private List<EmoticonSetModel> items;
    private boolean nightStyle;

    public EmotionTabViewAdapter(@NonNull Context context,@NonNull List<EmoticonSetModel> items, boolean nightStyle){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.nightStyle = nightStyle;
    }


    class TabViewHolder extends RecyclerView.ViewHolder{

        @NonNull
        private ImageView iconView;
        @NonNull
        private View tabView,dividerView;
        public TabViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_btn);
            tabView = itemView.findViewById(R.id.tab_view);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }


    @Override
    public void onBindViewHolder(final TabViewHolder holder, int position) {
        if(position >= getItemCount()){
            return;
        }
        final EmoticonSetModel set = items.get(position);
        if(set==null||holder==null){
            return;
        }
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not taken from the bind-time value, so a
                    // tab that has moved since binding still reports its current index.
                    int itemPos = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, itemPos,items);
                    StatsManager.getInstance().logEvent(context,"EmojiTabClickInComment",set.getPk());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int itemPos = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, itemPos,items);
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handler can still run when the finger lifts.
                    return false;
                }
            });
        }

        /**
         * 封面图
         */
        String coverUrl = EmoticonUtils.getCoverUrl(set,context);
        // The same default cover is shown while loading, for an empty URL and on failure.
        DisplayImageOptions displayImageOptions = ImageOptions.createCircleBuilder()
                .showImageOnLoading(R.drawable.emotion_cover_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.emotion_cover_default)// 设置图片URL为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.emotion_cover_default)// 设置图片加载/解码过程中错误时候显示的图片
                .displayer(new SimpleBitmapDisplayer()).build();
        ImageLoaderHelper.displayImageWithContext(coverUrl,holder.iconView,displayImageOptions, context);

        /**
         * 状态更新
         */
        holder.tabView.setBackgroundColor(Color.TRANSPARENT);
        boolean isSelected = set.isSelected();
        if (AppSettings.isNightModel(context)&&nightStyle) {///夜间模式
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_tab_line_color_night));
            if (isSelected) {
                holder.tabView.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_emotion_night));
            }
        } else {
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_tab_line_color));
            if (isSelected) {
                holder.tabView.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_tab_selected));
            }
        }

        // With 4 sets, only position 3 hides its divider, and positions 0 to 2 show theirs again,
        // even in recycled views.
        if(position==getItemCount()-1){
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tabView = inflater.inflate(R.layout.emotion_tab_item, parent, false);
        return new TabViewHolder(tabView);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both callbacks get the tapped view, its layout position and the adapter's whole set list.
     */
    public interface OnTabItemClickListener{
        void onItemClick(View view, int position, List<EmoticonSetModel> items);
        void onItemLongClick(View view, int position,List<EmoticonSetModel> items);
    }

}
