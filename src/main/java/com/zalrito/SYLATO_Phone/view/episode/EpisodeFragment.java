/*
 * Builds a ListView in code over the channel data held by mIArticleListDataTransfer and asks for
 * the next batch as the user scrolls near the end. A request sets the loading flag; completion,
 * end or a network error clears it, so only one batch is asked for at a time. After each
 * successful load or refresh the share settings are passed again to the EpisodeActionHandler,
 * which also runs the action waiting on a login result and is let go in destroy.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;

import app.episode.EpisodeActionHandler;
import app.episode.EpisodeAdapter;
import app.episode.EpisodeData;

/**
 * The article list of an episode (album) channel: a list of episode items that loads the next
 * batch near its end; likes, shares and comments go through EpisodeActionHandler.
 */
public class EpisodeFragment extends ArticleBaseFragment {

    private ListView listView;
    private EpisodeAdapter adapter;
    private EpisodeActionHandler actionHandler;
    /**
     * Blocks new batch requests until a loading callback clears it.
     */
    private boolean loading;
    /**
     * Last batch number asked for; a successful refresh resets it to 0.
     */
    private int currentBatch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        listView = new ListView(context);
        listView.setDivider(null);
        // Without the data transfer the bare list is returned, with no adapter and no scroll
        // listener.
        if (mIArticleListDataTransfer == null) {
            return listView;
        }
        BaseNewsFragmentData data = mIArticleListDataTransfer.getIData();
        actionHandler = new EpisodeActionHandler(mIArticleListDataTransfer.getChannel(), context);
        // Only EpisodeData gets an adapter; other data leaves the list empty and
        // notifyDataSetChanged does nothing.
        if (data instanceof EpisodeData) {
            EpisodeData episodeData = (EpisodeData) data;
            actionHandler.setChannelUrlModel(episodeData.getChannelUrlModel());
            actionHandler.setChannelShares(episodeData.getChannelShares2());
            adapter = new EpisodeAdapter(context, episodeData, actionHandler);
            listView.setAdapter(adapter);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Triggers when the last visible row is within two of the end: first 8, visible
                // 10, total 20 gives 18 >= 18. It fires on every scroll event in that zone, so
                // loadNext leans on the loading flag.
                if (total > 0 && first + visible >= total - 2) {
                    loadNext();
                }
            }
        });
        return listView;
    }

    private void loadNext() {
        if (loading || mIArticleListDataTransfer == null || mIArticleListDataTransfer.getIData() == null) {
            return;
        }
        BaseNewsFragmentData data = mIArticleListDataTransfer.getIData();
        int next = data.getNextBatch(currentBatch);
        // A next batch not above the current one means there is nothing more, so scrolling at the
        // end asks for nothing.
        if (next > currentBatch) {
            // Flag and batch are set before loadData so further scroll events during the request
            // do not ask again.
            loading = true;
            currentBatch = next;
            data.loadData(next);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCurrPage(int index) {
        if (listView != null) {
            listView.setSelection(index);
        }
    }

    @Override
    public int getCurrPage() {
        // The first visible row serves as the current page.
        return listView == null ? 0 : listView.getFirstVisiblePosition();
    }

    @Override
    public boolean close() {
        return true;
    }

    @Override
    public void destroy() {
        if (actionHandler != null) {
            actionHandler.destroy();
            // Cleared so a second destroy or a later onActivityResult skips the handler.
            actionHandler = null;
        }
    }

    /** A login asked for by a like or a comment came back; 1 runs the waiting action. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (actionHandler != null) {
            actionHandler.runPendingAction(resultCode);
        }
    }

    private void refreshShares() {
        if (actionHandler != null && mIArticleListDataTransfer != null
                && mIArticleListDataTransfer.getIData() instanceof EpisodeData) {
            EpisodeData data = (EpisodeData) mIArticleListDataTransfer.getIData();
            actionHandler.setChannelUrlModel(data.getChannelUrlModel());
            actionHandler.setChannelShares(data.getChannelShares2());
        }
    }

    @Override
    public void onDataLoadingStart() {
    }

    @Override
    public void onDataLoadingComplete(boolean isSuccess, String msg) {
        // Cleared before the success check, so after a failed load further scrolling can try
        // again.
        loading = false;
        if (isSuccess) {
            refreshShares();
            notifyDataSetChanged();
        } else {
            showMessage(msg);
        }
    }

    @Override
    public void onDataLoadingEnd() {
        loading = false;
    }

    @Override
    public void onDataRefreshStart() {
    }

    @Override
    public void onDataRefreshComplete(boolean isSuccess, String msg) {
        if (isSuccess) {
            // A refresh restarts the batch count and returns the list to its top.
            currentBatch = 0;
            refreshShares();
            notifyDataSetChanged();
            if (listView != null) {
                listView.setSelection(0);
            }
        } else {
            showMessage(msg);
        }
    }

    @Override
    public void onDataRefreshEnd() {
    }

    @Override
    public void onNetWorkError(int errorType) {
        // A network error also ends the current load, letting the next scroll retry.
        loading = false;
        Context context = getContext();
        if (context != null) {
            showMessage(context.getString(R.string.check_your_network_setting));
        }
    }

    private void showMessage(String msg) {
        Context context = getContext();
        // Shows nothing for an empty message or while the fragment is not resumed.
        if (context != null && msg != null && !msg.isEmpty() && isResumed()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
