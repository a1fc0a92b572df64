/*
 * Shows an image bubble above a tab for a pushed message. bindMessage stores the notice, bubble
 * model and tab type, then starts loading the bubble image into the tip view's image view. Only
 * when that load completes, and cancelTip has not been called since, does showTip run. showTip
 * positions the tip through TabTipPositioner, tints its triangle, reports the bubble through
 * CreditActionReporter and hands it to TabView for display. The context, tab view and tip view are
 * held weakly, and each step returns quietly once one it needs is gone; the static helpers style a
 * bubble background and triangle for any tip view.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;

import app.bubble.NoticeType;
import imageutil.ImageLoaderHelper;
import app.util.BitmapUtils;
import app.util.DrawableFactory;
import app.util.ImageOptions;

/**
 * 消息提示气泡视图
 */
public class BubbleTipView {
	/**
	 * Weak references let the views be collected while an image load is pending; each use
	 * re-checks get() for null.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<TabView> tabViewRef;
	private WeakReference<View> tipViewRef;

	private NoticeType tabPageInfo;
	private BoxViewType tabItem;
	private MessageBubbleModel messageBubble;
	private ImageView tipImage;
	/**
	 * Written by bindMessage and cancelTip and read inside the image-loader callback; volatile
	 * makes a cancel visible to whichever thread runs that callback.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Passed to TabTipPositioner.setDivisor in showTip; the constructor's divisor replaces the
	 * default 4.
	 */
	private int tipPosition = 4;
	public BubbleTipView(Context context, TabView tabView, View tipView, int divisor) {
		contextRef = new WeakReference<>(context);
		tabViewRef = new WeakReference<>(tabView);
		tipViewRef = new WeakReference<>(tipView);
		tipPosition = divisor;
	}

	/**
	 * With a null color the alpha argument is overridden to 204, which is also what 0.8 gives (0.8
	 * × 255 = 204).
	 */
	public static void setDefaultBubbleBackground(Context context, View tipView) {
		setBubbleBackground(context, tipView, null,0.8F);
	}

	/**
	 * A null color keeps the stock triangle drawable untinted at full opacity (1.0 × 255 = 255).
	 */
	public static void setDefaultTriangleIcon(Context context, View tipView) {
		setTriangleIcon(context, tipView, null,1.0F);
	}
	// 气泡背景
	public static void setBubbleBackground (Context context, View tipView, String colorStr, float alpha){
		if (context == null || tipView == null) {
			return;
		}
		int color = Color.BLACK;
		// The cast truncates, so 0.5 gives 127; values outside 0..1 are not clamped here.
		int bgAlpha = (int) (alpha * 255)  ;
		new StringBuilder().append("Bubble bg alpha:").append(bgAlpha);
		if (!TextUtils.isEmpty(colorStr)) {
			try {
				// An unparsable color string is caught, and the background falls back to black but
				// keeps the requested alpha.
				color = Color.parseColor(colorStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bgAlpha = 204;
		}

		//设置底板背景
		tipView.setBackgroundDrawable(DrawableFactory.createShapeDrawable(new float[]{4, 4, 4, 4, 4, 4, 4, 4}, color, bgAlpha, Paint.Style.FILL));
	}

	// 对小三角的图进行着色
	public static void setTriangleIcon(Context context, View tipView, String colorStr, float alpha) {
		if (context == null || tipView == null) {
			return;
		}
		int ivAlpha = (int) ((255) * alpha); 	//小三角的透明度
		new StringBuilder().append("TriangleIv alpha:").append(alpha);
		ImageView triangleIv = (ImageView) tipView.findViewById(R.id.tab_item_triangle_iv);
		if (triangleIv == null){
			return;
		}
		// Only the RGB of the parsed color is used for tinting; its own alpha is dropped and
		// transparency comes solely from ivAlpha. A parse failure is caught and leaves the image
		// view unchanged.
		if (TextUtils.isEmpty(colorStr)) {
			triangleIv.setImageResource(R.drawable.ic_triangle_downward);
			triangleIv.setAlpha(ivAlpha);
		} else {
			try {
				int color = Color.parseColor(colorStr);
				int r = Color.red(color);
				int g = Color.green(color);
				int b = Color.blue(color);
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_triangle_downward);
				triangleIv.setImageBitmap(BitmapUtils.tintOpaquePixels(bitmap, r, g, b));
				triangleIv.setAlpha(ivAlpha);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns without showing anything when the tip view, context or bubble is missing, when the
	 * bubble has no top-show info, or when the layout lacks the image view.
	 */
	private void loadTipImage(MessageBubbleModel messageBubble, BoxViewType item) {
		if (tipViewRef == null || tipViewRef.get() == null
				|| contextRef == null || contextRef.get() == null
				|| messageBubble == null) {
			return;
		}
		View tipView = tipViewRef.get();


		MessageBubbleInfoModel bubbleModel = messageBubble.getTop_show_type_info();
		if (bubbleModel == null) {
			return;
		}
		String imageUrl = bubbleModel.getImageUrl();
		ImageView iv = tipView.findViewById(R.id.tab_pop_tip_iv);
		if (iv == null) {
			return;
		}

		// Remembered so cancelTip can clear this view and cancel its load.
		tipImage = iv;

		DisplayImageOptions options = ImageOptions.createCircleBuilder()
				.showImageForEmptyUri(R.drawable.content_loading)
				.extraForDownloader(ImageOptions.createDecoderListener())
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		//清除原先的图片，避免加载中时 占位图还是上次的图
		iv.setImageBitmap(null);
		ImageLoaderHelper.cancelDisplayTask2(iv);//对当前的iv任务取消
		// Only onLoadingComplete is overridden, so a failed load never shows the tip.
		ImageLoaderHelper.displayImageWithListener(imageUrl, iv, options, contextRef.get(),
				new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if (!cancelled && tabViewRef != null && tabViewRef.get() != null) {
					try {
						showTip();//显示tipView
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * Reads the fields set by bindMessage; the tip is image-only, so the image view is shown and
	 * the text view hidden.
	 */
	private void showTip() {
		if (contextRef == null || contextRef.get() == null
				|| tabViewRef == null || tabViewRef.get() == null
				|| tipViewRef == null || tipViewRef.get() == null
				|| messageBubble == null) {
			return;
		}
		Context context = contextRef.get();
		TabView tabView = tabViewRef.get();
		View tipView = tipViewRef.get();
		MessageBubbleModel messageBubble = this.messageBubble;
		BoxViewType item = tabItem;
		NoticeType tabPageInfo = this.tabPageInfo;
		TextView textView = tipView.findViewById(R.id.tab_pop_tip_tv);
		ImageView tipIv = tipView.findViewById(R.id.tab_pop_tip_iv);
		tipIv.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipIv.getLayoutParams();
		TabTipPositioner positioner = new TabTipPositioner(context,tabView);
		positioner.setDivisor(tipPosition);
		// The positioner fills in the image's layout params and returns the container holding the
		// triangle; a null container skips tinting.
		View tipContainer = positioner.applyTipLayout(layoutParams,item,tabPageInfo);	//气泡的位置
		MessageBubbleInfoModel bubbleModel = messageBubble.getTop_show_type_info();
		if (tipContainer != null){
			if (bubbleModel != null) {
				setTriangleIcon(context, tipContainer, bubbleModel.getBubbleColor(), bubbleModel.getBubbleAlpha());
			} else {
				setDefaultTriangleIcon(context, tipContainer);
			}
		}
		new StringBuilder().append("dispatchAllMessage showTip ===sss=== : ").append(messageBubble.getType());
		// Reports with itemType from setItemType, not the bound tabItem, so the tab check there
		// depends on setItemType having been called.
		CreditActionReporter.reportCreditAction(messageBubble,context, itemType);
		tabView.showLongTextTip(messageBubble.getStatReadUrl(), item, tabView.getFlashTime(messageBubble));
	}
	public void cancelTip() {
		if (tipImage != null) {
			tipImage.setImageBitmap(null);
			ImageLoaderHelper.cancelDisplayTask2(tipImage);
		}
		// Set after cancelling, so a load that still completes later finds the flag and skips
		// showTip.
		cancelled = true;
	}
	public void bindMessage(NoticeType pageInfo, MessageBubbleModel messageBubble,
			BoxViewType boxTab) {
		this.messageBubble = messageBubble;
		this.tabPageInfo = pageInfo;
		this.tabItem = boxTab;
		// Clearing cancelled lets a rebind show again after an earlier cancelTip; exceptions from
		// starting the load are printed and swallowed.
		this.cancelled = false;
		try {
			loadTipImage(this.messageBubble, this.tabItem);	//气泡的显示
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BoxViewType itemType;
	public void setItemType(BoxViewType itemType) {
		this.itemType = itemType;
	}
}
