/*
 * Binds a list of VideoModel items into LiveVideoStreamItemView cells and tracks one selected
 * video, matched by id. An accepted tap on a cell's shade posts the tapped position on the
 * EventBus, makes that video the selection and rebinds every cell, so only that cell shows as
 * current. setDatas replaces the list but keeps any selection already made.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

public class LiveVideoStreamAdapter extends RecyclerView.Adapter<LiveVideoStreamAdapter.VideoViewHolder> {
	private Context context;
	ArrayList<VideoModel> videos;
	/**
	 * Compared by id, not by reference, when deciding which cell shows as current.
	 */
	private VideoModel selectedVideo;
	static class VideoViewHolder extends RecyclerView.ViewHolder{
		public LiveVideoStreamItemView streamItem;
		public VideoViewHolder(LiveVideoStreamItemView itemView) {
			super(itemView);
			this.streamItem = itemView;
		}
	}
	public LiveVideoStreamAdapter(Context context){
		this.context = context;
		this.videos = new ArrayList<VideoModel>();
	}

	public VideoModel getVideo(int position) {
		return videos != null && position >= 0
				&& position < videos.size() ? videos
						.get(position) : null;
	}

	//上次点击时间，用于防止快速重复点击
	private long lastClickTime;
	/**
	 * The click listener captures the position from this bind. The notifyDataSetChanged after each
	 * accepted tap rebinds every cell, so listeners and looks follow the current list.
	 */
	@Override
	public void onBindViewHolder(VideoViewHolder holder, final int position) {
		final VideoModel video = getVideo(position);
		if(video==null){
			return;
		}
		boolean isSelected = false;
		if(hasSelectedId(selectedVideo, video)){
			isSelected = true;
		}
		if(holder.streamItem!=null){
			holder.streamItem.bind(video,isSelected);

			View currentShadeView = holder.streamItem.getShadeView();
			if(currentShadeView!=null){
				currentShadeView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//优化，防止重复快速点击
						long currentTimeMillis = System.currentTimeMillis();
						// lastClickTime is shared by all cells, so a tap on any cell within 1000
						// ms of the last accepted tap is dropped. A tap at exactly 1000 ms is also
						// dropped, because the test uses <=.
						if(currentTimeMillis - lastClickTime<=1000){
							return;
						}
						lastClickTime = currentTimeMillis;

						VideoModel selectVideo = getVideo(position);
						if(selectVideo==null){
							return;
						}

						// Matched by id as when binding: tapping the item that is already selected
						// does nothing.
						VideoModel currentVideo = getSelectedVideo();
						if(selectVideo==currentVideo || hasSelectedId(currentVideo, selectVideo)){
							return;
						}

						// Posted before the selection is changed.
						EventBus.getDefault().post(new ValueHolder(position));
						setSelectedVideo(selectVideo);
						notifyDataSetChanged();
					}
				});
			}
		}
	}
	/**
	 * Returns false when nothing is selected or the selected id is null or empty, so a video
	 * without an id never shows as selected.
	 */
	private static boolean hasSelectedId(VideoModel selected, VideoModel video) {
		return selected != null && !TextUtils.isEmpty(selected.getId()) && selected.getId().equals(video.getId());
	}
	public void setDatas(ArrayList<VideoModel> videos , VideoModel selectedVideo) {
		this.videos.clear();
		if(videos!=null){
			this.videos.addAll(videos);
		}
		// Only the first selection supplied is taken. Later calls leave the current selection in
		// place.
		if(this.selectedVideo==null){
			this.selectedVideo = selectedVideo;
		}
		notifyDataSetChanged();
	}
	public VideoModel getSelectedVideo() {
		return selectedVideo;
	}

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LiveVideoStreamItemView itemView = new LiveVideoStreamItemView(context);
		return new VideoViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return videos==null?0:videos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedVideo(VideoModel selectedVideo) {
		this.selectedVideo = selectedVideo;
	}
}
