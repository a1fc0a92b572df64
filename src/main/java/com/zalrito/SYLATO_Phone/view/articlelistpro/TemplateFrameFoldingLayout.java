/*
 * Wraps one TemplateFrameLayout so it can sit inside a folding-aware layout while still being
 * released, tagged and reused like the wrapped view. Each interface method forwards to the wrapped
 * layout. Until setTemplateFrameLayout has run, calls do nothing or return fallback values.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.view.FoldingAdaptationLayout;

public class TemplateFrameFoldingLayout extends FoldingAdaptationLayout implements ReleasableResource, DataSetInvalidatedTagHolder, ViewRecyclerPool.ReusableItem {

    private TemplateFrameLayout templateFrameLayout;

    public TemplateFrameFoldingLayout(Context context) {
        this(context, null);
    }

    public TemplateFrameFoldingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public TemplateFrameFoldingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void destroy() {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.destroy();
    }

    @Override
    public void stopProgress() {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.stopProgress();
    }


    @Override
    public void freeMemory() {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.freeMemory();
    }

    @Override
    public int getDataSetInvalidatedTag() {
        // -1 stands for no tag while nothing is wrapped.
        if(templateFrameLayout == null){
            return -1;
        }
        return templateFrameLayout.getDataSetInvalidatedTag();
    }

    @Override
    public String getReusedTag() {
        if(templateFrameLayout == null){
            // With nothing wrapped, the fallback is the wrapper's own hash code as text.
            return String.valueOf(this.hashCode());
        }
        return templateFrameLayout.getReusedTag();
    }

    @Override
    public void setDataSetInvalidatedTag(int tag) {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.setDataSetInvalidatedTag(tag);
    }

    public void setReusedTag(String tag) {
        if(templateFrameLayout == null){
            return;
        }
        templateFrameLayout.setReusedTag(tag);
    }


    public TemplateFrameLayout getTemplateFrameLayout() {
        return templateFrameLayout;
    }

    /**
     * A view can have only one parent and addView throws otherwise, so the layout is first
     * detached from any current ViewGroup parent.
     */
    public void setTemplateFrameLayout(TemplateFrameLayout templateFrameLayout) {
        this.templateFrameLayout = templateFrameLayout;
        if(templateFrameLayout.getParent() instanceof ViewGroup){
            ((ViewGroup)templateFrameLayout.getParent()).removeView(templateFrameLayout);
        }
        this.addView(templateFrameLayout);
    }
}
