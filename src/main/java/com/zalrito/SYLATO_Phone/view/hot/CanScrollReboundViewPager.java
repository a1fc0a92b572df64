/*
 * A ReboundViewPager that can be switched off completely and that hands horizontal drags to
 * certain child views. canScroll is overridden so that web touch hosts over a special area, stack
 * items, article web pages and horizontal galleries all report that they can scroll, which leaves
 * the drag to them. setNoScroll(true) makes the pager neither intercept nor handle touches.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentPageWebView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;
import com.zalrito.SYLATO_Phone.view.components.webview.InnerWebTouchAreaHost;
import com.zalrito.SYLATO_Phone.view.recommend.stacklayout.StackLayoutItemView;

public class CanScrollReboundViewPager extends ReboundViewPager {

    protected boolean noScroll = false;

    public CanScrollReboundViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A web touch host claims the drag only when its getTouchSpecialArea reports an area at
        // the touch point (x, y).
        if((v instanceof InnerWebTouchAreaHost) && ((InnerWebTouchAreaHost) v).getTouchSpecialArea(x, y)!=null){
            return true;
        } else if (v instanceof StackLayoutItemView) {
            return true;
        } else {
            // For the pager itself, the default check decides.
            if(v == this){
                return super.canScroll(v,checkV,dx,x,y);
            } else if (v instanceof ArticleContentPageWebView || v instanceof HorizontalGalleryView) {
                // Article web pages and horizontal galleries also ask the pager's parents to stop
                // intercepting for the rest of the gesture before claiming the drag.
                this.requestDisallowInterceptTouchEvent(true);
                return true;
            }
            return super.canScroll(v,checkV,dx,x,y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While noScroll is set, touches are neither intercepted nor consumed, so they stay with
        // children or go back to parents.
        if (noScroll) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) return false;
        return super.onTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
