/*
 * Shows a timed ad as an overlay in a parent view, playing either a GIF file or a folder of
 * numbered image frames, and reports exposure, click and close statistics. The constructor
 * inflates and positions the overlay and adds it to the parent; loadAd then shows a GIF directly
 * or submits this Runnable to a thread pool, whose run decodes frames and posts each one through
 * EggHandler to showDrawable on the handler's thread. The volatile playing flag, cleared by
 * dismiss, stops the frame loop, and suspended blocks new loads and frames. Clicks either open the
 * ad or fire its callback request, after which the ad's stored show count is reset.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.executor.ThreadPoolManager;
import app.config.AppSettings;
import app.channel2.InteractionDataSource;
import app.login.SnsLoginLauncher;
import app.stat.StatisticsScheduler;
import app.util.CommonParams;
import app.util.DensityUtils;
import app.util.UrlUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.CallBackModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdHtmlFileUtils;
import com.zalrito.SYLATO_Phone.view.components.CallbackRequestTask;
import com.zalrito.SYLATO_Phone.view.components.EggsFrameLayout;
import com.zalrito.SYLATO_Phone.view.snspro.RecommendItemOpener;

import push.timedad.TimedAdTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class EggAdView implements Runnable {
	public static final String TAG = TimedAdTask.class.getName();

	private EggsFrameLayout eggLayout;
	private Context context;
	private EggHandler handler;
	private TimeAdModel adModel;
	private ImageView tipImage;
	private LocationModel location;
	private ImageView closeButton;
	/**
	 * Written on the main thread by loadAd and dismiss and read by the frame thread in run, hence
	 * volatile; false ends the frame loop before its next frame.
	 */
	private volatile boolean playing;

	private boolean readStatSent;//展示统计是否已发送过

	private boolean suspended = false;//activity暂停

	/**
	 * Runs once for a GIF and once per frame for a zip ad, so the listeners are set again on every
	 * call; shows nothing while suspended or before loadAd has set a model. duration is the delay
	 * before auto-close of an AnimationDrawable, and both callers here pass 0.
	 */
	private void showDrawable(final Drawable drawable, int duration){
		if(null == eggLayout || adModel == null || suspended){
			return;
		}
		tipImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A callback-type ad fires its callback request instead of opening the item;
				// dismiss and the click stat then happen inside performCallback, and only when no
				// login is needed.
				if ("callback".equals(adModel.getType())) {
					EggAdView.this.performCallback();
				}
				else {
					dismiss();
					new RecommendItemOpener(context).openRecommendItemSimple(adModel);
					StatisticsScheduler.getInstance(context).scheduleImmediate(adModel.getStatClickUrl());
				}
			}
		});
		//关闭按钮处理
		if (!adModel.isHiddenButton()) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(eggLayout == null){
						return;
					}
					dismiss();
					HashMap<String,String> baseParams = CommonParams.buildBaseParams(context,true);
					baseParams.put("ads_category","close");
					// ads_position falls back to the location type when the location has no app
					// id; the forward close in EggHandler builds the same params with category
					// forward.
					if (TextUtils.isEmpty(location.getAppId())) {
						baseParams.put("ads_position",location.getType());
					} else {
						baseParams.put("ads_position",location.getAppId());
					}
					StatisticsScheduler.getInstance(context).scheduleImmediateWithParams(adModel.getStatCloseUrl(),baseParams);
				}
			});
		}

		//曝光统计
		if(!readStatSent){
			// showDrawable runs for every frame, so this flag keeps the exposure stat and
			// TimedAdTask.startToggle to one call per instance.
			StatisticsScheduler.getInstance(context).scheduleImmediate(adModel.getStat_read_url());
            TimedAdTask.startToggle(context, adModel.getPk());
			readStatSent = true;
		}

		tipImage.setImageDrawable(drawable);
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
			// A one-shot auto-close ad is dismissed duration ms after the animation starts.
			if(adModel.isOneShotAutoClose()){
				tipImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, duration);
			}
		}
	}

	/**
	 * Hides the overlay, then schedules the click stat; does nothing without a model, layout or
	 * context.
	 */
	private void recordClick() {
        if (null == eggLayout || null == adModel) {
            return;
        }
		if(context == null){
			return;
		}
        dismiss();
        StatisticsScheduler.getInstance(context).scheduleImmediate(adModel.getStatClickUrl());
    }

    /**
     * True only when the user is not logged in and the URL carries need_login=Y in any letter
     * case; a logged-in user, an empty URL or a missing parameter all give false.
     */
    private boolean requiresLogin(String actionUrl) {
        if (context != null) {
            if (!AppSettings.getInstance(context).isLoggedIn() && !TextUtils.isEmpty(actionUrl)) {
                HashMap<String, String> params = UrlUtils.parseUrlParams(actionUrl);
                if (params != null && "Y".equalsIgnoreCase(params.get("need_login"))) {
                    return true;
                }
            }
        }
        return false;
    }

	private void performCallback() {
		if(context == null){
			return;
		}
		if(null == adModel || null == eggLayout){
			return;
		}

		CallBackModel callBackModel = adModel.getCallbackModel();
		if(callBackModel == null){
			return;
		}
		String url = callBackModel.getUrl();
		// When login is needed the login screen opens and the overlay stays up; the request, the
		// click stat and the show-count reset are all skipped.
		if (requiresLogin(url)) {
			SnsLoginLauncher.startSnsLogin(context, 8, 27);
			return;
		}
		CallbackRequestTask request = new CallbackRequestTask(context, url);
		request.execute();

		//自动关闭
		recordClick();
		if(handler != null){
			// The show-count reset is queued through the handler, so it runs after this click
			// handling returns.
			handler.sendEmptyMessage(EggAdView.HDR_KEEP);
		}
	}

    /**
     * Sets the show count of the first entry whose pk equals the given pk to "0" and reports
     * whether one was found, so the caller saves only on a change.
     */
    private boolean resetShowNumByPk(String pk, List<TimeAdModel> infoList) {
		if (infoList != null && !infoList.isEmpty()) {
			for (TimeAdModel timeAd : infoList) {
				if (timeAd.getPk().equals(pk)) {
					timeAd.setShowNum("0");
					return true;
				}
			}
		}
        return false;
    }

	/**
	 * Reads the locally stored interaction result, resets this ad's show count in its timed-ad
	 * list and writes the result back only when the ad was found.
	 */
	private void refreshTimedAds() {
		if (null == adModel) {
			return;
		}
		if (null == context) {
			return;
		}
        InteractionDataSource dataSource = new InteractionDataSource(context);
		AppGetInteractionResult interactionResult = dataSource.getLocalInteraction();
		List<TimeAdModel> infoList = interactionResult.getTimed_ad_list();
		if (null == infoList) {
			return;
		}
        if (resetShowNumByPk(adModel.getPk(), infoList)) {
            dataSource.saveInteraction(interactionResult);
        }
	}

	/**
	 * Message codes dispatched by EggHandler; they only need to differ from each other.
	 */
	private final static int HDR_DISMISS = 1911;
	private final static int HDR_KEEP = 1638;
	private final static int HDR_REFRESH = 2184;
	private final static int HDR_FORWARD_CLOSE = 39321;
	protected boolean isPlaying(){
		return playing;
	}
	/**
	 * Holds its owner weakly, so queued or delayed messages do not keep the view alive; messages
	 * that arrive after the owner is collected are dropped.
	 */
	private static class EggHandler extends Handler{
		WeakReference<EggAdView> ownerRef;
		EggHandler(EggAdView owner){
			this.ownerRef = new WeakReference<>(owner);
		}
		@Override
		public void handleMessage(Message message) {
			if(ownerRef == null || ownerRef.get() == null){
				return;
			}
			EggAdView owner = ownerRef.get();
			switch(message.what){
				case HDR_DISMISS:
					owner.dismiss();
					break;
				case HDR_KEEP://刷新剩余次数操作
					owner.refreshTimedAds();
					break;
				case HDR_REFRESH:
					// Frames decoded in run arrive here on the handler's thread, where the image
					// view may be changed.
					owner.showDrawable((Drawable) message.obj, 0);
					break;
				// Fired by a held touch or by triggerForwardClose: hides the ad and reports a
				// close stat with category forward; ignored before a model is loaded.
				case HDR_FORWARD_CLOSE: {
					if (owner.adModel == null) {
						break;
					}
					owner.dismiss();
					HashMap<String, String> baseParams = CommonParams.buildBaseParams(owner.context, true);
					baseParams.put("ads_category", "forward");
					if (TextUtils.isEmpty(owner.location.getAppId())) {
						baseParams.put("ads_position", owner.location.getType());
					} else {
						baseParams.put("ads_position", owner.location.getAppId());
					}
					StatisticsScheduler.getInstance(owner.context).scheduleImmediateWithParams(owner.adModel.getStatCloseUrl(), baseParams);
					break;
				}
			}
		}
	}
	
	public EggAdView(ViewGroup parentView,LocationModel location){
		this.context = parentView.getContext();
		this.location = location;
		eggLayout = (EggsFrameLayout) LayoutInflater.from(this.context).inflate(R.layout.pop_egg, null);
		// A Handler built without a looper argument binds to the looper of the thread running this
		// constructor, which therefore needs one.
		handler = new EggHandler(this);

		eggLayout.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swipe-hold ads get no forward close; the interceptor returns false in every
				// case, so touches still reach the ad.
				if (adModel != null && adModel.isSwipeHold()) {
					return false;
				}
				// A down schedules the forward close 500 ms later and any other event cancels it,
				// so it fires only when a touch goes down and no further event follows within 500
				// ms.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					handler.removeMessages(HDR_FORWARD_CLOSE);
					handler.sendEmptyMessageDelayed(HDR_FORWARD_CLOSE, 500L);
				}else{
					handler.removeMessages(HDR_FORWARD_CLOSE);
				}
				return false;
			}
		});
		FrameLayout popFrameLayout  =(FrameLayout) eggLayout.findViewById(R.id.pop_windows);
		FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)popFrameLayout.getLayoutParams();
		//边距
		int marginX = DensityUtils.dpToPx(this.context,18);
		// The margins are used only by the corner positions: 18 dp from the side and 72 dp from
		// the bottom.
		int marginY = DensityUtils.dpToPx(this.context,72);
		switch (location.getPosition()) {
			//居中
			case "1": {
				frameLayoutParams.width = DensityUtils.dpToPx(this.context, 306);
				frameLayoutParams.height = DensityUtils.dpToPx(this.context, 326);
				frameLayoutParams.gravity = Gravity.CENTER;
				break;
			}
			//左下角
			case "2": {
				frameLayoutParams.width = DensityUtils.dpToPx(this.context, 86);
				frameLayoutParams.height = DensityUtils.dpToPx(this.context, 106);
				frameLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				frameLayoutParams.setMargins(marginX,0,0,marginY);
				break;
			}
			//右下角
			case "3": {
				frameLayoutParams.width = DensityUtils.dpToPx(this.context, 86);
				frameLayoutParams.height = DensityUtils.dpToPx(this.context, 106);
				frameLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				frameLayoutParams.setMargins(0,0,marginX,marginY);
				break;
			}
			// Unknown position values fall back to the centered 306 x 326 dp layout of position
			// "1".
			default: {
				frameLayoutParams.width = DensityUtils.dpToPx(this.context, 306);
				frameLayoutParams.height = DensityUtils.dpToPx(this.context, 326);
				frameLayoutParams.gravity = Gravity.CENTER;
			}
		}
		closeButton = (ImageView) eggLayout.findViewById(R.id.egg_close);
		tipImage = (ImageView) eggLayout.findViewById(R.id.pop_egg_tip_iv);
		// The overlay fills the parent; the popup frame inside it carries the size and gravity
		// chosen above.
		parentView.addView(eggLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Clearing playing stops the frame thread before its next frame; the frame drawable is
	 * recycled and then removed, so the image view no longer holds the recycled bitmaps.
	 */
	public void dismiss(){
		playing = false;
		if(eggLayout instanceof EggsFrameLayout){
			eggLayout.dismiss();
		}

		//回收帧动画
		if(null != tipImage){
			if (tipImage.getDrawable() instanceof AnimationDrawable) {
				recycleFrames((AnimationDrawable)tipImage.getDrawable());
			}
			tipImage.setImageDrawable(null);
		}
	}

	/**
	 * Stops the animation, recycles the bitmap of each BitmapDrawable frame and detaches every
	 * frame's callback; the frames cannot be drawn afterwards.
	 */
	private void recycleFrames(AnimationDrawable anim) {
		if(anim == null){
			return;
		}
		anim.stop();
		for (int i = 0; i < anim.getNumberOfFrames(); i++) {
			Drawable frame = anim.getFrame(i);
			if (frame instanceof BitmapDrawable) {
				((BitmapDrawable)frame).getBitmap().recycle();
			}
			frame.setCallback(null);
		}
		anim.setCallback(null);
	}

	/**
	 * Replaces any pending delayed forward close from a touch with an immediate one.
	 */
	public void triggerForwardClose(){
		if(handler != null){
			handler.removeMessages(HDR_FORWARD_CLOSE);
			handler.sendEmptyMessage(HDR_FORWARD_CLOSE);
		}
	}

	@SuppressWarnings("deprecation")
	public void loadAd(String timeAdFolder,TimeAdModel adModel){
		if(suspended){
			return;
		}
		this.adModel = adModel;
		this.eggLayout.setSwipeHold(adModel.isSwipeHold());
		eggLayout.setTag(this);
		if(adModel.isGif()){
			try {
				showDrawable(new GifDrawable(timeAdFolder),0);
				playing = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else if(adModel.isZip()){
			playing = true;
			ThreadPoolManager.getInstance().execute(EggAdView.this);
		}
	}

	@Override
	public void run() {
		if(context == null){
			return;
		}


		// Resolves the unpacked frame folder from the ad's source URL; a missing or unreadable
		// folder returns and leaves the overlay as it is.
		File htmlHomeFile = AdHtmlFileUtils.getTimedAdFile(context,adModel.getSourceUrl());
		if (htmlHomeFile == null) {
			return;
		}
		File[] frameList = htmlHomeFile.listFiles();
		if (frameList == null) {
			return;
		}
		// 帧文件按数字序号排序
		Arrays.sort(frameList, new Comparator<File>(){
			// Reads the part of the file name before the last dot as an integer; names without a
			// dot or with a non-numeric part count as 0. For example "10.png" sorts after "9.png",
			// which a plain name sort would not do.
			private int parseFrameIndex(String frameName) {
				int result = 0;
				try {
					result = Integer.parseInt(frameName.substring(0, frameName.lastIndexOf('.')));
				} catch (Exception e) {
				}
				return result;
			}
			@Override
			public int compare(File p0, File p1) {
				return parseFrameIndex(p0.getName()) - parseFrameIndex(p1.getName());
			}
		});
		// Frame delay in ms from the frames-per-second value: "25" gives 1000 / 25 = 40 ms; a
		// non-numeric value or "0", whose division by zero is caught, keeps 30 ms.
		int defaultDelay = 30;
		try {
			int fps = Integer.parseInt(adModel.getFramePerSecond());
			defaultDelay = 1000 / fps;
		} catch (Exception e) {
		}
		for (int i = 0; i < frameList.length; i++) {
			if (frameList[i].isFile()) {
				// Checked before each frame, so dismiss stops playback within one frame.
				if (!isPlaying()) {
					return;
				}
				//计算加载处理时间
				long timeStart = System.currentTimeMillis();
				Drawable currentFrame = Drawable.createFromPath(htmlHomeFile.getPath() + File.separator + frameList[i].getName());
				long timeDuration = System.currentTimeMillis() - timeStart;
				if(currentFrame != null){
					// Decode time counts toward the frame delay: with 40 ms and a 15 ms decode the
					// thread sleeps 25 ms, and a decode of 40 ms or more posts the frame at once.
					// Frames that fail to decode are skipped without any delay.
					long toSleep = defaultDelay;
					if (toSleep > timeDuration) {
						toSleep = toSleep - timeDuration;
						try {
							Thread.sleep(toSleep);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(handler.obtainMessage(HDR_REFRESH, currentFrame));
				}
			} else if (frameList[i].isDirectory()) {
				continue;
			}
		}
		
		// After the last frame a one-shot auto-close ad is dismissed 500 ms later, a looping ad
		// resubmits this task to play again from the first frame, and a plain one-shot ad stays on
		// its last frame.
		if(adModel.isOneShotAutoClose()){
			handler.sendEmptyMessageDelayed(HDR_DISMISS, 500);
		}else if (!adModel.isOneShot()) {
			ThreadPoolManager.getInstance().execute(EggAdView.this);
		}
    }

    /**
     * Public entry to the same flow as a click on a callback-type ad.
     */
    public void triggerCallback() {
        performCallback();
    }

    /**
     * Blocks later loadAd and showDrawable calls; a running frame thread keeps going, but its
     * frames are not shown.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
