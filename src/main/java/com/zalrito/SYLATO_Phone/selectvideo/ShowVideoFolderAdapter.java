/*
 * Feeds the drop-down folder list: one row per FolderInfo, showing its cover, name and formatted
 * count, with the row at selectedPosition drawn in the theme's selected text colour. A row tap
 * reads the position from the row's tag and goes to OnFolderClickListener. The selection changes
 * only through setSelectedPosition, which the activity calls on each tap before it refreshes the
 * list.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.media.FolderTheme;
import app.util.ImageOptions;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FolderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import imageutil.ImageLoaderHelper;

import java.util.List;

public class ShowVideoFolderAdapter extends RecyclerView.Adapter<ShowVideoFolderAdapter.VideoFolderHolder> implements View.OnClickListener {
    private Context context;
    private List<FolderInfo> folders;
    private DisplayImageOptions imageOptions;
    private int itemWidth;
    private OnFolderClickListener folderClickListener;
    private FolderTheme theme;
    /**
     * Starts at 0, so the first row is highlighted until a tap moves the selection.
     */
    private int selectedPosition = 0;

    public ShowVideoFolderAdapter(Context context, List<FolderInfo> folders, int itemWidth) {
        this.context = context;
        this.folders = folders;
        this.theme = new FolderTheme();
        this.itemWidth = itemWidth;
        // Folder covers are not cached on disk and use one placeholder for loading, failure and
        // empty paths.
        this.imageOptions = ImageOptions.createCircleBuilder().cacheOnDisk(false).showImageOnFail(R.drawable.default_board_img).showImageOnLoading(R.drawable.default_board_img).showImageForEmptyUri(R.drawable.default_board_img).build();
    }

    @Nullable
    public FolderInfo getFolder(int position) {
        // Positions below 0, or at or past the list size, yield null.
        boolean isInvalidPosition = position < 0 || position >= this.folders.size();
        return isInvalidPosition ? null : this.folders.get(position);
    }

    public void onBindViewHolder(ShowVideoFolderAdapter.VideoFolderHolder holder, int position) {
        FolderInfo folderInfo = this.getFolder(position);
        if (folderInfo != null) {
            String coverPath = folderInfo.getCoverPath();
            String mCoverImage = "file://" + coverPath;
            ImageLoaderHelper.displayImageWithContext(mCoverImage, holder.coverView, this.imageOptions,this.context);
            String name = folderInfo.getFolderName();
            holder.titleView.setText(name);
            Context context = this.context;
            int imageCount = folderInfo.getImageCount();
            int folderCountRes = R.string.post_video_folder_num;
            // The count text comes from a format string, with the folder's image count as its
            // argument.
            String countText = context.getString(folderCountRes, imageCount);
            holder.countView.setText(countText);
        }

        int selectedPosition = this.selectedPosition;
        // Both branches set the colour because rows are recycled; a reused row would otherwise
        // keep the previous highlight.
        if (selectedPosition == position) {
            TextView titleView = holder.titleView;
            int selectedTextColor = this.theme.selectedTextColor;
            titleView.setTextColor(selectedTextColor);
        } else {
            TextView titleView = holder.titleView;
            int normalTextColor = this.theme.normalTextColor;
            titleView.setTextColor(normalTextColor);
        }

        View itemView = holder.itemView;
        itemView.setTag(Integer.valueOf(position));
    }

    @NonNull
    public ShowVideoFolderAdapter.VideoFolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(this.context);
        int itemLayout = R.layout.activity_showvideo_folder_item_layout;
        // Inflated without a parent, so explicit LayoutParams are set below: the full given width,
        // with height wrapping the content.
        View itemView = from.inflate(itemLayout, null, false);
        ShowVideoFolderAdapter.VideoFolderHolder holder = new ShowVideoFolderAdapter.VideoFolderHolder(itemView);
        View.OnClickListener folderAdapter = this;
        itemView.setOnClickListener(folderAdapter);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(p);
        View maskView = holder.maskView;
        int maskColor = this.theme.maskColor;
        // Mask and count colours do not depend on position, so they are set once here rather than
        // on every bind.
        maskView.setBackgroundColor(maskColor);
        TextView countView = holder.countView;
        int countTextColor = this.theme.countTextColor;
        countView.setTextColor(countTextColor);
        return holder;
    }

    public void onClick(View v) {
        if (this.folderClickListener != null) {
            Object tag = v.getTag();
            // Tags are the Integers set in onBindViewHolder; a row that has no tag is ignored.
            if (tag != null) {
                int position = ((Integer)tag).intValue();
                this.folderClickListener.onFolderClick(v, position);
            }
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setFolderClickListener(ShowVideoFolderAdapter.OnFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setFolders(List<FolderInfo> folders) {
        // Replaces the list reference only; the caller must then call notifyDataSetChanged, as
        // onFinish does.
        this.folders = folders;
    }

    public int getItemCount() {
        // A null list shows as zero rows.
        return this.folders == null ? 0 : this.folders.size();
    }

    public class VideoFolderHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView titleView;
        public final TextView countView;
        public final View maskView;

        public VideoFolderHolder(View itemView) {
            super(itemView);
            int coverId = R.id.showvideo_folder_icon;
            ImageView coverView = (ImageView)itemView.findViewById(coverId);
            this.coverView = coverView;
            int titleId = R.id.showvideo_folder_title;
            TextView titleView = (TextView)itemView.findViewById(titleId);
            this.titleView = titleView;
            int countId = R.id.showvideo_folder_count;
            TextView countView = (TextView)itemView.findViewById(countId);
            this.countView = countView;
            int maskId = R.id.mask;
            View maskView = itemView.findViewById(maskId);
            this.maskView = maskView;
        }
    }

    public interface OnFolderClickListener {
        void onFolderClick(View view, int position);
    }
}
