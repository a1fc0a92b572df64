/*
 * Text view whose touch handling fires clickable spans and, with linkOnly true as initialized,
 * consumes a touch only when it lands on a link, leaving other touches to the parent.
 * ClickLinkMovementMethod records link hits in linkClicked, which onTouchEvent clears before each
 * event and reads after the superclass dispatch, so this works only when that method is the view's
 * movement method. refreshTypeface picks bold or regular per boldFont.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

/**
 * 自定义字体的点击事件使用的textview
 */
public class SylatoClickSpanTextView extends SylatoTextView {
	boolean linkClicked = false;
	boolean linkOnly = true;//是否只处理链接的情况
	public SylatoClickSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SylatoClickSpanTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Reporting no focusable content keeps containers that check hasFocusable from treating this
	 * view as taking focus.
	 */
	@Override
	public boolean hasFocusable() {
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkClicked = false;
		boolean result = super.onTouchEvent(event);
		if(linkOnly)
			return linkClicked;
		else
			return result;
	}
	public static class ClickLinkMovementMethod extends LinkMovementMethod {

		static ClickLinkMovementMethod  instance;
			 
	    public static ClickLinkMovementMethod getInstance() {
	        if (instance == null) {
	            instance = new ClickLinkMovementMethod();
	        }
	        return instance;
	    }
	    
		/**
		 * The touch point is shifted by padding and scroll into layout coordinates and mapped to a
		 * character offset. The first clickable span there is fired on up and selected on down;
		 * off a link, the selection is cleared, plain touch scrolling runs, and false is returned.
		 */
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP ||
					action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					}
					if(widget instanceof SylatoClickSpanTextView) {
						((SylatoClickSpanTextView)widget).linkClicked = true;
					}
					return true;
				} else {
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}

			return Touch.onTouchEvent(widget, buffer, event);
		}
	}

	private boolean boldFont = false;
	/**
	 * Setting the flag does not change the typeface until refreshTypeface runs.
	 */
	public void setIsBoldFont(boolean isBold) {
		boldFont = isBold;
	}

	@Override
	public void refreshTypeface() {
		if (boldFont) {
			setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
		} else {
			setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
		}
		invalidate();
	}
}
