/*
 * Shows a vertical menu in a dialog, configured by a DialogBuilder passed through fragment
 * arguments. newInstance stores the builder's bundle; onCreateView rebuilds the matching builder
 * subclass from it, fills VerticalItemMenuLayout with item titles and sets the menu width to 60%
 * of the screen. Item clicks go to menuItemClickListener together with the rebuilt builder, so
 * callers read their models from it. showMenu and dismissMenu both use DialogBuilder.DIALOG_TAG,
 * which is how dismissMenu finds the shown dialog in the fragment manager.
 */
package com.zalrito.SYLATO_Phone.view.components.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.post.VerticalItemMenuLayout;

/**
 * 菜单弹出框
 */
public class DefaultMenuDialogFragment extends FixedDialogFragment {
    private VerticalItemMenuLayout menuLayout;
    private VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener;
    private DismissListener dismissListener;
    private DialogBuilder builder;
    /**
     * Stays -1 until onCreateView computes it.
     */
    int menuWidth = -1;

    /**
     * 根据参数中保存的类型还原对应的构造者
     */
    void initBuilder() {
        // A plain DialogBuilder is read first only to learn the stored type; for a comment type
        // the bundle is read again into the matching subclass so its extra fields load, while
        // isBase keeps the plain builder. Arguments must have been set by newInstance.
        builder = new DialogBuilder();
        Bundle data = getArguments().getBundle(DialogBuilder.DIALOG_BUILDER_KEY);
        builder.fromBundle(data);
        switch (builder.getType()) {
            case isArticleComment:
                builder = new ArticleCommentBuilder();
                builder.fromBundle(data);
                break;
            case isGroupPostComment:
                builder = new GroupPostCommentBuilder();
                builder.fromBundle(data);
                break;
            case isSnsComment:
                builder = new SnsCommentBuilder();
                builder.fromBundle(data);
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        initBuilder();
        View view = layoutInflater.inflate(R.layout.post_send_menu_layout, viewGroup, false);
        menuLayout = (VerticalItemMenuLayout) view.findViewById(R.id.vertical_item_menu_v);
        // Article menus with their own string array use it. Other menus load their items from the
        // resource id.
        if (builder instanceof ArticleCommentBuilder && ((ArticleCommentBuilder) builder).getTitleArray() != null) {
            menuLayout.setMenuItems(((ArticleCommentBuilder) builder).getTitleArray(), builder.getTitleArrayNames(), builder.getTitleGravity());
        } else {
            menuLayout.setMenuFromResource(builder.getTitleArrayId(), builder.getTitleArrayNames(), builder.getTitleGravity());
        }
        // The width is 60% of the display width in pixels; for example 1080 px gives 648.
        DisplayMetrics display = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
        menuWidth = (int) ((float) (display.widthPixels) * 0.6f);
        // The cast assumes the menu layout's parent in the inflated layout is a FrameLayout.
        if (menuWidth > 0) {
            ((FrameLayout.LayoutParams) menuLayout.getLayoutParams()).width = menuWidth;
        }
        menuLayout.setVerticalItemMenuListener(new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
            public void onVerticalMenuItemClick(DialogBuilder builder, VerticalItemMenuLayout.VerticalMenuItemType verticalMenuType) {
                if (menuItemClickListener != null) {
                    // The builder passed in by the menu layout is ignored, and the one restored in
                    // initBuilder is handed on instead; clicks are dropped while no listener is
                    // set.
                    menuItemClickListener.onVerticalMenuItemClick(DefaultMenuDialogFragment.this.builder, verticalMenuType);
                }
            }
        });
        return view;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after the base dismissal handling has run.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * 隐藏dialog
     */
    public static boolean dismissMenu(FragmentManager fragmentManager) {
        // Returns false, dismissing nothing, when no fragment has the tag or the one found is of
        // another type.
        Fragment fragment = fragmentManager.findFragmentByTag(DialogBuilder.DIALOG_TAG);
        if (fragment instanceof DefaultMenuDialogFragment) {
            DefaultMenuDialogFragment menuDialogFragment = (DefaultMenuDialogFragment) fragment;
            menuDialogFragment.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 显示dialog
     */
    public static void showMenu(FragmentManager fragmentManager, DefaultMenuDialogFragment dialog) {
        // This is the same tag that dismissMenu searches for.
        dialog.show(fragmentManager, DialogBuilder.DIALOG_TAG);
    }

    public static DefaultMenuDialogFragment newInstance(DialogBuilder builder) {
        DefaultMenuDialogFragment fragment = new DefaultMenuDialogFragment();
        Bundle args = new Bundle();
        // Only the bundle form is kept, so the fragment later works with a rebuilt builder rather
        // than the caller's object.
        args.putBundle(DialogBuilder.DIALOG_BUILDER_KEY, builder.toBundle());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Not kept in arguments, so it must be set on each instance for clicks to reach it.
     */
    public void setMenuItemClickListener(VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public interface DismissListener {
        void onDismissed();
    }

}
