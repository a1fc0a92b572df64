/*
 * A FrameLayout that wraps a TableTextItemView inside an intermediate container and passes the
 * ReleasableResource calls (destroy, pause, freeMemory) on to that item when one is held.
 * reattachTableItem undoes the wrapping. It takes the item out of its container and puts it into
 * this layout's parent, at this layout's own position and with its layout params, so the wrapper
 * leaves the list and the item takes its place.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableTextItemView;

public class TableGdtWrappedLayout extends FrameLayout implements ReleasableResource {
    private TableTextItemView tableItemView;
    public TableGdtWrappedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public TableGdtWrappedLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {

    }

    /**
     * The index and layout params are read before anything is removed, so the item lands in the
     * wrapper's old slot: a wrapper at index 3 yields the item at index 3. If either parent is not
     * a ViewGroup, nothing moves and the field is returned unchanged.
     */
    @Nullable
    public TableTextItemView reattachTableItem() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup listView = (ViewGroup) getParent();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            int index = listView.indexOfChild(this);
            if (tableItemView.getParent() instanceof ViewGroup) {
                ViewGroup adContainer = (ViewGroup) tableItemView.getParent();
                adContainer.removeView(tableItemView);
                // The item leaves its container and the wrapper leaves the list before addView. A
                // view may have only one parent, so addView would throw if the item were still
                // attached.
                removeView(adContainer);
                listView.removeView(this);
                listView.addView(tableItemView, index, layoutParams);
            }
        }
        return tableItemView;
    }

    /**
     * Each lifecycle call does nothing while no item is held.
     */
    @Override
    public void destroy() {
        if(tableItemView!=null) {
            tableItemView.destroy();
        }
    }

    @Override
    public void pause() {
        if(tableItemView!=null) {
            tableItemView.pause();
        }
    }

    @Override
    public void freeMemory() {
        if(tableItemView!=null) {
            tableItemView.freeMemory();
        }
    }
}
