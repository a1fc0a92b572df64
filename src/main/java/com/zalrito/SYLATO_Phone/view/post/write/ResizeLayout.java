/*
 * Tells a listener whether the height it is measured at differs from its first laid-out height.
 * The first measure that sees a non-zero getHeight fixes originalHeight. Each later measure calls
 * onChange(true) for any other height and onChange(false) for the same one.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout{
    Context context;
    boolean mesured;
    int originalHeight;
    ResizeListener listener;
    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int oldHeight = this.getHeight();
        // getHeight is 0 before the first layout, so measures until then report nothing. For
        // example, with a first layout at 1800 px, a measure at 1100 gives true, and back at 1800
        // it gives false.
        if (!mesured&&oldHeight>0) {
            originalHeight = oldHeight;
            mesured = true;
        }
        if (mesured) {
            if (height!=originalHeight) {
                if (listener!=null) {
                    listener.onChange(true);
                }
            }else {
                if (listener!=null) {
                    listener.onChange(false);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public void setOnResizeChangeListener(ResizeListener listener){
        this.listener = listener;
    }
    //自定义ResizeListener接口
    public interface ResizeListener{
        void onChange(boolean hasChanged);
    }


}
