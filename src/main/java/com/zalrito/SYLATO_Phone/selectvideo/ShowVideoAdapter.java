/*
 * Feeds the video grid with one cell for each item in the list given to setItems, plus a final tip
 * row, so the item count is always the list size plus one. Cells are square and a third of the
 * given width; the tip row takes the full width, and its text depends on whether any videos exist.
 * Each cell's root and open icon share one click handler, which reads the position from the view's
 * tag and passes it, with the tapped view, to OnItemClickListener.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils2;
import app.util.ImageOptions;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import imageutil.ImageLoaderHelper;

import java.util.List;

public class ShowVideoAdapter extends RecyclerView.Adapter<ShowVideoAdapter.VideoHolder> implements View.OnClickListener {
    private Context context;
    private List<FileItem> items;
    private DisplayImageOptions imageOptions;
    private int itemWidth;
    private OnItemClickListener itemClickListener;

    public ShowVideoAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
        // Covers decode as RGB_565 and show the same placeholder while loading, on failure and for
        // an empty path.
        this.imageOptions = ImageOptions.createCircleBuilder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.default_board_img).showImageOnLoading(R.drawable.default_board_img).showImageForEmptyUri(R.drawable.default_board_img).build();
    }

    @Nullable
    public FileItem getItem(int position) {
        int itemCount = this.getItemCount();
        // Example: with 5 videos the count is 6, so positions 0 to 4 return items and position 5
        // or higher returns null.
        int lastIndex = itemCount -1;
        // The last position holds the tip item, not a file
        boolean isInvalidPosition = position < 0 || position >= lastIndex;
        return isInvalidPosition ? null : this.items.get(position);
    }

    public void onBindViewHolder(ShowVideoAdapter.VideoHolder holder, int position) {
        int viewType = holder.viewType;
        switch(viewType) {
            case 14:
                int itemCount = this.getItemCount();
                // A count of 1 means the list is empty or null, so only the tip row exists and it
                // shows the no-fit message; otherwise it shows the limit message.
                if (itemCount == 1) {
                    holder.tipView.setText(R.string.show_video_no_fit_video_tip);
                } else {
                    holder.tipView.setText(R.string.show_video_limite_tip);
                }
                break;
            case 11:
                FileItem fileItem = this.getItem(position);
                boolean isInstance = fileItem instanceof SelectVideoModel;
                if (isInstance) {
                    SelectVideoModel videoModel = (SelectVideoModel)fileItem;
                    String mVideoCover = "file://" + videoModel.getmVideoCover();
                    ImageLoaderHelper.displayImageWithContext(mVideoCover, holder.coverView, this.imageOptions,context);
                    long mVideoDuration = videoModel.getmVideoDuration();
                    String formatDuration = DateUtils2.formatDuration(mVideoDuration);
                    holder.durationView.setText(formatDuration);
                    boolean isSelect = fileItem.isSelect();
                    int showUI;
                    // Rows are recycled, so both branches must set the select mark's visibility.
                    if (isSelect) {
                        showUI = View.VISIBLE;
                        holder.selectView.setVisibility(showUI);
                    } else {
                        showUI = View.GONE;
                        holder.selectView.setVisibility(showUI);
                    }
                }

                View itemView = holder.itemView;
                // The tags carry the adapter position for onClick, on both the cell and its open
                // icon.
                itemView.setTag(Integer.valueOf(position));
                View openIconView = holder.openIconView;
                openIconView.setTag(Integer.valueOf(position));
            default:
        }
    }

    @NonNull
    public ShowVideoAdapter.VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ShowVideoAdapter.VideoHolder holder;
        switch(viewType) {
            case 14:
                LayoutInflater from = LayoutInflater.from(this.context);
                int layoutId = R.layout.activity_video_item_bottomtip_layout;
                boolean attachToRoot = false;
                View view = from.inflate(layoutId, parent, attachToRoot);
                // The tip row takes the full given width and wraps its height.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                holder = new ShowVideoAdapter.VideoHolder(viewType, view);
                break;
            case 11:
                LayoutInflater itemTipView = LayoutInflater.from(this.context);
                int itemLayout = R.layout.activity_video_item_layout;
                boolean itemAttach = false;
                View itemView = itemTipView.inflate(itemLayout, parent, itemAttach);
                int itemWidth = this.itemWidth;
                // Example: a width of 1080 gives cells of 360 by 360, three to a row.
                int width = itemWidth / 3;
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width, width);
                itemView.setLayoutParams(p);
                holder = new ShowVideoAdapter.VideoHolder(viewType, itemView);
                break;
            default:
                // getItemViewType yields only 11 and 14, so this branch is not reached.
                holder = null;
        }

        return holder;
    }

    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps on views without an Integer tag, or taps made before a listener is set, are
        // ignored.
        if (this.itemClickListener != null && tag instanceof Integer) {
            int position = ((Integer)tag).intValue();
            this.itemClickListener.onVideoItemClick(v, position);
        }
    }

    public void setOnItemClickListener(ShowVideoAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    public int getItemCount() {
        // Starts at 1 for the tip row, so a null list still yields one row.
        int rtn = 1;
        if (this.items != null) {
            rtn += this.items.size();
        }

        return rtn;
    }

    public int getItemViewType(int position) {
        int itemCount = this.getItemCount();
        int lastIndex = itemCount -1;
        byte itemType;
        // Agrees with the activity's span lookup: the last position is the tip type 14, and every
        // other position is a cell.
        if (position == lastIndex) {
            itemType = 14;
        } else {
            itemType = 11;
        }

        return itemType;
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        public final int viewType;
        public final TextView tipView;
        public final ImageView coverView;
        public final View selectView;
        public final TextView durationView;
        public final View openIconView;

        public VideoHolder(int viewType, @NonNull View itemView) {
            super(itemView);
            this.viewType = viewType;
            View selectView;
            // Tip holders look up only tipView; the other fields stay null and no click listener
            // is attached, so the tip row never reports taps.
            if (viewType == 14) {
                int tipView = R.id.show_video_limite_tip;
                TextView textView = (TextView)itemView.findViewById(tipView);
                this.tipView = textView;
                selectView = null;
                this.coverView = null;
                this.selectView = selectView;
                this.durationView = null;
                this.openIconView = null;
            } else {
                // The cell root and the open icon both use the adapter as listener; the receiver
                // tells them apart by view id.
                View.OnClickListener videoAdapter = ShowVideoAdapter.this;
                itemView.setOnClickListener(videoAdapter);
                this.tipView = null;
                int coverId = R.id.video_cover;
                ImageView coverView = (ImageView)itemView.findViewById(coverId);
                this.coverView = coverView;
                int selectId = R.id.video_select_view;
                selectView = itemView.findViewById(selectId);
                this.selectView = selectView;
                int durationId = R.id.video_durtion;
                TextView durationView = (TextView)itemView.findViewById(durationId);
                this.durationView = durationView;
                int openIconId = R.id.video_open_icon;
                View openIconView = itemView.findViewById(openIconId);
                this.openIconView = openIconView;
                View.OnClickListener clickListener = ShowVideoAdapter.this;
                this.openIconView.setOnClickListener(clickListener);
            }
        }
    }

    public interface OnItemClickListener {
        void onVideoItemClick(View view, int position);
    }
}
