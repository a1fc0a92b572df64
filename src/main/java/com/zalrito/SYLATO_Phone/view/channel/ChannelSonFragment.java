/*
 * Shows a ChannelListModel in a ChannelListSonView inside a fragment. The model may arrive before
 * or after the view exists. setChannelListModel binds it at once when the view is there; otherwise
 * onCreateView binds it. The model is kept across recreation through the saved state. The view
 * reference is dropped with the view, so later calls skip it.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.channellist.son_channellist.ChannelListSonView;

/**
 * A channel-recommend tab without an API URL (ChannelRecommendAdapter): the second-level channel
 * grid of the ChannelListModel it is given, in the same view ChannellistSonActivity uses, without
 * its back button (the tab strip is the way out).
 */
public class ChannelSonFragment extends BaseFragment {

    private static final String KEY_CHANNEL_LIST_MODEL = "channel_list_model";

    /**
     * Set by the caller or restored from saved state; while null, the grid stays unbound.
     */
    private ChannelListModel channelListModel;
    private ChannelListSonView sonView;

    public static ChannelSonFragment newInstance() {
        return new ChannelSonFragment();
    }

    public void setChannelListModel(ChannelListModel channelListModel) {
        this.channelListModel = channelListModel;
        // Without a view the model is only stored, and onCreateView binds it later.
        if (sonView != null && channelListModel != null) {
            bindModel();
        }
    }

    public ChannelListModel getChannelListModel() {
        return channelListModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A model set before onCreate wins over the saved one.
        if (channelListModel == null && savedInstanceState != null) {
            channelListModel = savedInstanceState.getParcelable(KEY_CHANNEL_LIST_MODEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.channellist_son_view, container, false);
        sonView = (ChannelListSonView) root.findViewById(R.id.channellist_son_view);
        if (channelListModel != null) {
            bindModel();
        }
        return root;
    }

    private void bindModel() {
        sonView.bind(channelListModel);
        // The head bar may be absent; the back button is hidden only when one exists.
        if (sonView.getHeadBar() != null) {
            sonView.getHeadBar().setBackButtonVisible(false);
        }
        // Runs on every bind, after the data has been set.
        sonView.applySkin();
    }

    /** Marks a channel as subscribed in the grid (after an "intent.block.add" broadcast). */
    public void markChannelAdded(String pk) {
        // Without a view the mark is skipped, and it is not stored for later.
        if (sonView != null) {
            sonView.search(pk);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (channelListModel != null) {
            outState.putParcelable(KEY_CHANNEL_LIST_MODEL, channelListModel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setChannelListModel and markChannelAdded leave the destroyed view alone.
        sonView = null;
    }
}
