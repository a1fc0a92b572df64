/*
 * Moves one view, found by id under a root, between the parent it was found in and a separate
 * container, based on where that parent sits on screen. The parent is captured once, in the
 * constructor. updatePlacement takes the parent's screen Y and subtracts the status bar height and
 * the title bar height. At zero or below, the view moves into the container; otherwise it moves
 * back to the parent. detach only takes the view out of the container. If the id is not found at
 * construction, view and parent stay null, and updatePlacement and detach do nothing.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.sylato.support.imerssive.ImmersiveUtils;

/**
 * 浮动控件（已经挂在某个父亲布局下）
 * 在需要的时候，控制浮动控件在挂载的父布局和容器之间移动
 *
 */
public class FloatingViewSwitcher {

    private final @NonNull ViewGroup container;
    private final @IdRes int viewId;

    private @Nullable ViewGroup parent;
    private @Nullable View view;
    private final @NonNull Context context;

    public FloatingViewSwitcher(@NonNull Context context, @NonNull ViewGroup root, @NonNull ViewGroup container,
                                @IdRes int viewId) {
        this.context = context;
        this.container = container;
        this.viewId = viewId;
        // The parent is read only here, so a view found but not yet attached leaves parent null,
        // and updatePlacement then returns early on every call.
        view = root.findViewById(viewId);

        if (view != null) {
            parent = (ViewGroup) view.getParent(); // 挂载的父亲
        }
    }

    /**
     * The view is removed from origin only when origin holds a view with the id. If dest already
     * holds a view with that id, the view is still removed but not added, so it ends up in neither
     * layout.
     */
    private void moveView(ViewGroup origin, ViewGroup dest) {
        // 避免重复添加引起异常，所以需要有这个判断
        if (containsView(origin)) {
            origin.removeView(view); // 从原来的父亲中移除
            if (!containsView(dest)) {
                dest.addView(view); // 附加到新的父亲上
            }
        }
    }

    // 判断给定布局中是否包含浮动控件
    private boolean containsView(@NonNull View view) {
        // findViewById searches the given view and its descendants for any view with this id. The
        // other two checks only confirm that a view is held and that its id still matches.
        if (view.findViewById(viewId) != null && this.view != null && this.view.getId() == viewId) {
            return true;
        }
        return false;
    }

    private void switchParent(boolean moveToContainer) {
        if (moveToContainer) {
            moveView(parent, container);
        } else {
            moveView(container, parent);
        }
    }
    /**
     * 从容器中移除
     */
    public void detach() {
        if (view == null) {
            return;
        }
        if (containsView(container)) {
            container.removeView(view);
        }
    }

    /**
     * 刷新浮动控件相对父亲的布局
     */
    public void updatePlacement() {
        if (this.parent == null || this.view == null) {
            return;
        }

        // Stays false if anything in the try block throws, so a failure moves the view back to its
        // parent.
        boolean isInArea = false;
        try {
            int[] location = new int[2];
            this.parent.getLocationOnScreen(location);
            int statusBarHeight = ImmersiveUtils.getStatusBarHeight(context);
            int titileBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_layout_height);
            // Example: parent top at screen Y 300, status bar 60 and title bar 144 give 96, so the
            // view stays with the parent; at Y 200 the result is -4, so it moves into the
            // container.
            int topHeight = location[1] - statusBarHeight - titileBarHeight;// 父布局相对标题栏底部的坐标 (Y)
            isInArea = topHeight <= 0;
        } catch (Exception e) {

        }

        // 判断当前是否需要移动
        switchParent(isInArea);

    }
}
