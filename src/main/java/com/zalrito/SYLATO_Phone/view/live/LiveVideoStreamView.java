/*
 * Shows the videos of a StreamInfoModel as a horizontal list with a translucent background and its
 * own LiveVideoStreamAdapter. When the list holds two or fewer videos, onMeasure pads both sides
 * so the items sit centred. That padding is worked out once and is reset by setDatas or a
 * configuration change. A tap whose up point exactly matches its down point posts ValueHolder(-1).
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.StreamInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

public class LiveVideoStreamView extends RecyclerView {
	private LiveVideoStreamAdapter adapter;
	/**
	 * True for a list of zero to two videos; a null list leaves it false.
	 */
	private boolean hasFewItems;
	private int viewWidth;
	private boolean paddingApplied;//是否已添加过padding

	public LiveVideoStreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		adapter = new LiveVideoStreamAdapter(context);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
		setLayoutManager(linearLayoutManager);
		setBackgroundColor(Color.parseColor("#80000000"));
		setAdapter(adapter);
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Lets the next measure recompute the padding for the new width.
		paddingApplied = false;
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		viewWidth = MeasureSpec.getSize(widthSpec);
		// Padding is set once and then left alone until the next configuration change or new data.
		if(viewWidth>0 && hasFewItems && !paddingApplied){
			// Set before setPadding, so the layout that setPadding requests does not compute the
			// padding a second time.
			paddingApplied = true;
			int padding = getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_padding);
			int width = getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_width);
			int itemConut = adapter.getItemCount();
			// Each item takes the image width plus the padding on both sides. Example: width 1080,
			// image 300, padding 10 and two items give (1080 − 2 × 320) / 2 = 220 on each side.
			// With no items each side gets 540.
			int horizontalPadding = (viewWidth - itemConut * (width + padding*2))/2;
			setPadding(horizontalPadding, 0,horizontalPadding, 0);
		}
		super.onMeasure(widthSpec, heightSpec);
	}
	private float downX,downY;
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Uses exact equality, so any movement between down and up, however small, posts
			// nothing.
			if (downX == e.getX() && downY == e.getY()) {
				EventBus.getDefault().post(new ValueHolder(-1));
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(e);
	}
	public void setDatas(StreamInfoModel streamInfo) {
		if(streamInfo==null){
			return;
		}
		ArrayList<VideoModel> streams = streamInfo.getStreams();
		// Drops the old padding so that onMeasure computes it again for the new item count.
		if(paddingApplied){
			paddingApplied = false;
			setPadding(0, 0, 0, 0);
		}
		if(streams!=null && streams.size()<=2){
			hasFewItems = true;
		}else{
			hasFewItems = false;
		}
		adapter.setDatas(streams,streamInfo.getDefaultVideo());
	}

}
