/*
 * Shows the post-link editor and routes outside signals into a PostLinkPresenter. The presenter is
 * rebuilt in each onCreateView over the kept root view and cleared in onDestroy. Its
 * onEventMainThread handlers take comment text (LinkTextHolder), clipboard text to analyze
 * (ClipTextHolder) and a publish request tagged "PostLinkFragment"; any result for request 1911
 * also calls checkLoginAndPublish. The host activity calls hasPendingInput and showQuitDialog
 * before letting the user leave. The quit dialog turns presenter focus off while it shows and
 * restores focus and swipe-back when it is dismissed.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseFragment;

import app.analytics.StatsManager;
import app.event.StringHolder;
import app.flock.PostLinkPrefs;
import app.links.ClipTextHolder;
import app.links.ClipboardVisibilityEvent;
import app.links.LinkTextHolder;

import de.greenrobot.event.EventBus;

public class PostLinkFragment extends BaseFragment {

    /**
     * The arguments may be null; onCreateView later passes them unchanged to the presenter.
     */
    public static PostLinkFragment newInstance(@Nullable Bundle args) {
        PostLinkFragment fragment = new PostLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;
    private PostLinkPresenter presenter;
    private AlertDialog quitDialog;

    public void resumePresenter() {
        if (presenter != null) {
            presenter.refreshHelper();
        }
    }

    /**
     * This returns false before onCreateView and after onDestroy, because the presenter is null
     * then.
     */
    public boolean hasPendingInput() {
        if (presenter == null) {
            return false;
        }

        return presenter.hasInput();
    }

    public void showQuitDialog() {
        // Any dialog still showing is closed first, so at most one quit dialog exists. Its dismiss
        // listener runs and turns focus back on just before the new dialog turns it off again.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
        }

        String messageText = getResources().getString(R.string.post_link_quit_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog is not cancelable, so the back key and outside taps don't close it; the user
        // must press one of the two buttons.
        builder.setCancelable(false);
        builder.setMessage(messageText);
        builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatsManager.getInstance().logEvent(getContext(), "ReminderBox_Cancel_Click", "");
            }
        });
        builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatsManager.getInstance().logEvent(getContext(), "ReminderBox_Exit_Click", "");
                // This finishes the host activity, which PostLinkActivity animates out in its
                // finish override.
                getActivity().finish();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() instanceof PostLinkActivity) {
                    ((PostLinkActivity) getActivity()).setSwipeBackEnable(true);
                }

                if (presenter != null) {
                    presenter.setFocusEnabled(true);
                }
            }
        });
        quitDialog = builder.create();
        quitDialog.show();

        // Focus is turned off after show() and back on in the dismiss listener, which also runs
        // after either button click because an AlertDialog button closes its dialog.
        if (presenter != null) {
            presenter.setFocusEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any result for request 1911 calls
        // checkLoginAndPublish.
        if (requestCode == 1911) {
            if (presenter != null) {
                presenter.checkLoginAndPublish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is inflated only once and kept when the view is recreated, but each
        // onCreateView builds a new presenter over it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_post_link_layout, container, false);
        }

        presenter = new PostLinkPresenter(getActivity(), rootView, getArguments());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the screen drops the comment draft that PostLinkCommentFragment keeps in
        // PostLinkPrefs.
        PostLinkPrefs.create(getContext()).setPostCommentContent("");

        if (quitDialog != null) {
            quitDialog.dismiss();
        }
        quitDialog = null;
        presenter = null;
    }

    public void onEventMainThread(LinkTextHolder event) {
        if (presenter != null) {
            presenter.setContent(event.getValue());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePresenter();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.showKeyboard();
        }

        // When the screen stops, the quit and clear dialogs are closed and
        // ClipboardVisibilityEvent(false) is posted.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
        }

        if (presenter != null) {
            presenter.dismissClearDialog();
        }

        EventBus.getDefault().post(new ClipboardVisibilityEvent(false));
    }

    public void onEventMainThread(ClipTextHolder event) {
        if (presenter != null) {
            presenter.setUrlAndAnalyze(event.getValue());
        }
    }

    public void onEventMainThread(StringHolder holder) {
        if (holder == null) {
            return;
        }

        // Only a holder whose text is exactly "PostLinkFragment" triggers publishing; other
        // StringHolder events are ignored.
        if ("PostLinkFragment".equals(holder.text)) {
            if (presenter != null) {
                presenter.checkLoginAndPublish();
            }
        }
    }
}
