/*
 * Draws a vertical A–Z index with "#" first and turns touches on it into letter selections.
 * dispatchTouchEvent maps the touch's y position to one of the 27 slots. On each change of slot it
 * calls selectLetter, which notifies the LetterSelectListener and shows a large centered letter in
 * a window added through WindowManager. Lifting or cancelling the touch clears the selection,
 * removes that overlay and repaints. onDraw shades the strip while touching and highlights the
 * selected slot; the overlay and selected index are the state shared by touch handling, drawing
 * and onSaveInstanceState.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

import app.executor.AppSettings;
import app.util.DensityUtils;

public class BladeView extends View {
	private LetterSelectListener listener;
	String[] letters = new String[] { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * -1 means no slot is selected, so onDraw highlights nothing and the first touch of a gesture
	 * always counts as a change.
	 */
	int selectedIndex = -1; // 选中项

	Paint paint = new Paint();
	boolean touching = false;
	private WindowManager windowManager;
	/**
	 * Created lazily by showOverlay and set back to null by removeOverlay together with
	 * windowManager, so both are null whenever no overlay window is attached.
	 */
	private TextView overlayText;
    /**
     * Overwritten from the view height in every onDraw before it is used.
     */
    private int letterSize = 10;

	public interface LetterSelectListener {
		/**
		 * 接受字母的选择事件接口
		 * 
		 * @param c
		 *            被选择的字母
		 */
		public abstract void onLetterSelected(String c);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Removes only when an overlay was added, so repeated calls from up, cancel and
	 * onSaveInstanceState do nothing extra.
	 */
	private void removeOverlay() {
		if (windowManager != null && overlayText != null) {
			windowManager.removeView(overlayText);
			windowManager = null;
			overlayText = null;
		}
	}

	// 设置监听
	public void setOnItemClickListener(LetterSelectListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = selectedIndex;
		// Scales y to the 27 slots: with height 540 and y = 110, 110 / 540 * 27 = 5.5, truncated
		// to 5, which is "E". The cast truncates toward zero, so a y slightly above the top still
		// gives 0, while other out-of-range values are rejected below.
		final int c = (int) (y / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// Only a change of slot fires the listener, so holding a finger on one letter notifies
			// once.
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {
					selectLetter(c);
					selectedIndex = c;
					invalidate();
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {
					selectLetter(c);
					selectedIndex = c;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// Resetting to -1 lets a later touch on the same letter fire again.
			selectedIndex = -1;
			removeOverlay();
			invalidate();
			break;
		}
		return true;
	}

	protected Parcelable onSaveInstanceState() {
		// Detaches the overlay window before the view's state is saved, so it does not remain
		// attached if saving happens during a touch.
		removeOverlay();
		return super.onSaveInstanceState();
	}

	private void selectLetter(int c) {
		// The overlay is shown only when a listener is set; without one, touches still move the
		// highlight.
		if (listener != null) {
			listener.onLetterSelected(letters[c]);
			showOverlay(c);
		}
	}

	private void showOverlay(int c) {
		// Built and added once per gesture; later moves only change its text. It is a 70 dp square
		// with 50-unit text and a background alpha of 30 out of 255.
		if (overlayText == null) {
			overlayText = new BaseTextView(getContext());
			overlayText.setTextColor(AppSettings
					.isNightModel(getContext()) ? Color.GRAY : Color.BLACK);
			overlayText.setTextSize(50);

			overlayText.setGravity(Gravity.CENTER);
			overlayText.setBackgroundResource(R.drawable.round);

			int size = DensityUtils.dpToPx(getContext(), 70);
			overlayText.setMinHeight(size);
			overlayText.setMaxHeight(size);
			overlayText.setMinWidth(size);
			overlayText.setMaxWidth(size);
			overlayText.getBackground().setAlpha(30);

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.gravity = Gravity.CENTER;
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			lp.format = PixelFormat.TRANSLUCENT;
			// FLAG_NOT_FOCUSABLE keeps focus and key input with the activity window while the
			// overlay is shown.
			lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.width = size;
			lp.height = size;
			windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);

			windowManager.addView(overlayText, lp);
		}
		if(c >=0 && c < letters.length){
			overlayText.setText(letters[c]);
		}else{
			overlayText.setText("#");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int color;
		if (touching) {
			color = Color.argb(30, 0, 0, 0);
		} else {
			// Color.TRANSPARENT is 0, so the AND yields 0 and drawColor leaves the strip unshaded
			// when not touched.
			color = 0xFF000000 & Color.TRANSPARENT;
		}
		canvas.drawColor(color);
		int realH = getHeight();
		int realW = getWidth();
		// Integer slot height; each letter's baseline is the bottom of its slot. With height 540,
		// step is 20, letterSize is 540 / 37 = 14, and "A" (i = 1) has its baseline at 40.
		int step = realH / letters.length;
        letterSize = realH / 37;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(125, 125, 125));
			paint.setTextSize(letterSize);
			paint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true); // 设置消除锯齿
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
			}
			else {
				paint.setColor(getResources().getColor(R.color.sns_hint_text_color));
			}

			// 设置字母在自己划分的区域中的位置 居中
            float count = (realW / 2)
					- (paint.measureText(letters[i]) / 2);
			canvas.drawText(letters[i], count, step * i + step, paint);
			// Clears all paint settings; each iteration sets them again before drawing.
			paint.reset();

		}
	}
}
