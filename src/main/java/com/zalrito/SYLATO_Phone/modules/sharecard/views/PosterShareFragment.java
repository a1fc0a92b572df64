/*
 * A dialog fragment whose content is built entirely in code: a ShareMenuView of targets above a
 * cancel row, placed at the screen bottom in onStart. Callers build it through newInstance or
 * newInstanceWithoutWeibo, then call showMenu. The Weibo choice goes into the arguments, but the
 * listener is only a plain field. A tap on a target is forwarded to the listener and the sheet
 * dismisses itself. A fragment re-created by the system has no listener, so a tap then only
 * dismisses.
 */
package com.zalrito.SYLATO_Phone.modules.sharecard.views;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;

/**
 * Bottom sheet of the targets a poster picture can be shared to (WeChat friend, WeChat
 * timeline and, unless left out, Weibo); the chosen target goes to the ShareListener.
 */
public class PosterShareFragment extends FixedDialogFragment implements ShareMenuView.OnMenuClickListener {

    /**
     * showMenu uses this tag, and callers use it to find and remove a sheet already showing.
     */
    public static final String TAG = "Poster_share_menu";
    /**
     * Kept in the arguments, so the Weibo choice survives re-creation, unlike the listener.
     */
    private static final String ARG_WITHOUT_WEIBO = "poster_share_without_weibo";

    /** Hears the share target the user chose. */
    public interface ShareListener {
        void onShareSelected(@NonNull ShareMenuItem shareMenuItem);
    }

    private ShareListener listener;

    public static PosterShareFragment newInstance(ShareListener listener) {
        return create(listener, false);
    }

    public static PosterShareFragment newInstanceWithoutWeibo(ShareListener listener) {
        return create(listener, true);
    }

    /**
     * Shared by both factories; the listener is set directly because a Bundle can't carry it.
     */
    private static PosterShareFragment create(ShareListener listener, boolean withoutWeibo) {
        PosterShareFragment fragment = new PosterShareFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_WITHOUT_WEIBO, withoutWeibo);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    public void showMenu(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done here.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called in onStart because getDialog() exists by then; moves the window to the bottom of
        // the screen.
        CommonShareMenuFragment.showAtBottom(getDialog());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 12dp in pixels, used for the root padding and the cancel row's vertical padding.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, 0);

        ShareMenuView menu = new ShareMenuView(inflater.getContext());
        // isWeChat and isWeChatFriends are added in this order, and isSina comes third unless it
        // was left out.
        menu.addMenuItem(ShareMenuItem.isWeChat);
        menu.addMenuItem(ShareMenuItem.isWeChatFriends);
        // Missing arguments count as "with Weibo".
        boolean withoutWeibo = getArguments() != null && getArguments().getBoolean(ARG_WITHOUT_WEIBO, false);
        if (!withoutWeibo) {
            menu.addMenuItem(ShareMenuItem.isSina);
        }
        menu.setOnMenuClickListener(this);
        root.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(inflater.getContext());
        cancel.setText(R.string.vs_cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(16);
        cancel.setTextColor(0xFF333333);
        cancel.setPadding(0, pad, 0, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onItemMenuClickEvent(ShareMenuItem shareMenuItem) {
        // A null item is ignored, but the sheet still dismisses.
        if (listener != null && shareMenuItem != null) {
            listener.onShareSelected(shareMenuItem);
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so the destroyed sheet no longer holds the caller's object.
        listener = null;
    }
}
