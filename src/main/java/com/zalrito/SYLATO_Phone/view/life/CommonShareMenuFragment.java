package com.zalrito.SYLATO_Phone.view.life;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;

import app.event.ArticleEntry;

import java.util.EnumSet;

/**
 * The share sheet most screens open: a grid of share targets at the bottom of the screen. A tap
 * on a target is sent on the event bus as an ArticleEntry tagged with the screen's origin
 * ("arg_share_origin_type_key") and to the click listener. Subclasses
 * choose the targets (getShareItems) and add hidden ones (showAtPanelInternal).
 */
public class CommonShareMenuFragment extends FixedDialogFragment implements ShareMenuView.OnMenuClickListener {

    public static final String TAG = "CommonShareMenuFragment";
    protected static final String ARG_SHARE_ORIGIN_TYPE = "arg_share_origin_type_key";

    /** Targets not offered unless enableShareItem turns them on. */
    protected EnumSet<ShareMenuItem> disabledShareItems = EnumSet.allOf(ShareMenuItem.class);
    private final EnumSet<ShareMenuItem> extraItems = EnumSet.noneOf(ShareMenuItem.class);
    private ShareMenuView.OnMenuClickListener menuClickListener;

    public static CommonShareMenuFragment newInstance(String shareOriginType) {
        CommonShareMenuFragment fragment = new CommonShareMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHARE_ORIGIN_TYPE, shareOriginType);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the sheet, replacing one that is still open. */
    public static void showMenu(FragmentManager fragmentManager, CommonShareMenuFragment fragment) {
        if (fragmentManager == null || fragment == null || fragmentManager.isDestroyed()) {
            return;
        }
        dismissMenu(fragmentManager);
        fragment.show(fragmentManager, TAG);
    }

    /** Closes the open sheet; false when none was open. */
    public static boolean dismissMenu(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        Fragment open = fragmentManager.findFragmentByTag(TAG);
        if (open instanceof CommonShareMenuFragment) {
            ((CommonShareMenuFragment) open).dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    public void setOnMenuClickListener(ShareMenuView.OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setMenuClickListener(ShareMenuView.OnMenuClickListener listener) {
        setOnMenuClickListener(listener);
    }

    protected void enableShareItem(ShareMenuItem item) {
        disabledShareItems.remove(item);
    }

    /** Adds a target that the sheet leaves out by default (e.g. the flock poster). */
    protected void showAtPanelInternal(ShareMenuItem item) {
        extraItems.add(item);
    }

    protected ArticleEntry.EntrySource getShareSource() {
        String name = getArguments() == null ? null : getArguments().getString(ARG_SHARE_ORIGIN_TYPE);
        if (name != null) {
            try {
                return ArticleEntry.EntrySource.valueOf(name);
            } catch (IllegalArgumentException ignored) {
                // an origin this build does not know shares without one
            }
        }
        return ArticleEntry.EntrySource.none;
    }

    /** The targets offered for this origin; by default the social networks, copying the link and more. */
    public EnumSet<ShareMenuItem> getShareItems(ArticleEntry.EntrySource source) {
        enableShareItem(ShareMenuItem.isWeChat);
        enableShareItem(ShareMenuItem.isWeChatFriends);
        enableShareItem(ShareMenuItem.isTecentQQ);
        enableShareItem(ShareMenuItem.isQQZone);
        enableShareItem(ShareMenuItem.isSina);
        enableShareItem(ShareMenuItem.isCopyUrl);
        enableShareItem(ShareMenuItem.isMoreShare);
        return EnumSet.complementOf(disabledShareItems);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        showAtBottom(getDialog());
    }

    /** A share sheet sits at the bottom, full width, over a transparent window background. */
    public static void showAtBottom(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, 0);

        ShareMenuView menu = new ShareMenuView(inflater.getContext());
        ArticleEntry.EntrySource source = getShareSource();
        menu.setShareOriginType(source);
        menu.setOnMenuClickListener(this);
        menu.addMenuItems(EnumSet.complementOf(getShareItems(source)));
        for (ShareMenuItem item : extraItems) {
            menu.addMenuItem(item);
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(menu, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(inflater.getContext());
        cancel.setText(R.string.vs_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(16);
        cancel.setTextColor(0xFF333333);
        cancel.setPadding(0, pad, 0, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * The menu view already sent the ArticleEntry; the listener hears the tap. The plain sheet
     * closes then; a subclass that handles the share itself closes when it is done.
     */
    @Override
    public void onItemMenuClickEvent(ShareMenuItem item) {
        if (menuClickListener != null) {
            menuClickListener.onItemMenuClickEvent(item);
        }
        if (getClass() == CommonShareMenuFragment.class && isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        menuClickListener = null;
    }
}
