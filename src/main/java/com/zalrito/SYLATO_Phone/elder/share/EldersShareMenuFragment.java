/*
 * Shows the elder-mode share menu as a dialog fragment. newInstance packs the share data into
 * arguments. onCreate hands the fragment to its delegate, which reads those arguments and can
 * dismiss it. onCreateView builds a ShareMenuLayout from the delegate's channel list and routes
 * each tap back to the delegate. onDestroy releases the delegate so it clears its tasks and lets
 * go of this fragment.
 */
package com.zalrito.SYLATO_Phone.elder.share;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.AccessibilityDialog;

import share.ShareDataModel;
import ui.dialog2.DialogBackgrounds;

/**适老化的分享菜单弹窗
 */
public class EldersShareMenuFragment extends FixedDialogFragment {

    /**
     * One delegate per fragment instance; it lives and dies with this fragment.
     */
    private final EldersShareDelegate shareDelegate = new EldersShareDelegate();
    @Nullable public ShareMenuLayout shareMenuLayout;

    private void shareItem(ShareMenuItem shareMenuType) {
        FragmentActivity activity = getActivity();
        // Taps that arrive after the fragment has left its activity are ignored.
        if (activity != null) {
            shareDelegate.shareTo(activity, shareMenuType);
        }
    }

    /**
     * The keys written here must match the ones EldersShareDelegate reads back from the arguments.
     * data.channelModel must be non-null, since getPk() is called on it.
     */
    public static EldersShareMenuFragment newInstance(ShareDataModel data) {
        Bundle args = new Bundle();
        EldersShareMenuFragment fragment = new EldersShareMenuFragment();
        args.putString("arg_share_channel_pk_key", data.channelModel.getPk());
        args.putParcelable("arg_share_article_obj_key", data.articleModel);
        args.putParcelable("arg_share_url_obj_key", data.channelUrlModel);
        args.putParcelable("arg_share_content_obj_key", data.fullContentModel);
        args.putParcelable("arg_share_content_obj_key", data.fullContentModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupBackground() {
        int bgRadius = getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius);
        // Uses shareMenuLayout, so it must run after onCreateView has assigned that field;
        // otherwise the layout passed here is null.
        DialogBackgrounds.setRoundedBackground(getContext(), shareMenuLayout, bgRadius);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so it applies to the
        // AccessibilityDialog below.
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
        // Registered here, before onCreateView asks the delegate for channels, so the delegate can
        // already read this fragment's arguments.
        shareDelegate.setFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogBackgrounds.makeDialogTransparent(this);

        ShareMenuLayout layout = new ShareMenuLayout(inflater.getContext());
        layout.setShareItems(shareDelegate.getShareChannels());
        layout.setOnShareMenuClickListener(this::shareItem);
        // Assigned before setupBackground, which reads this field.
        shareMenuLayout = layout;
        setupBackground();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; pending share tasks are cleared and the delegate stops
        // referencing this fragment.
        shareDelegate.release();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Replaces the default dialog with AccessibilityDialog, built from the fragment's context.
        return new AccessibilityDialog(requireContext());
    }
}
