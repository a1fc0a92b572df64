/*
 * Holds the footer row shown after the last recommend item. It switches that row between two
 * states: a visible, animating loading indicator with blank text, and a stopped, hidden indicator
 * with the end-of-list message.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class DiscoverTabLoadingViewHolder extends RecyclerView.ViewHolder {

    private  View footerView;

    private SylatoLoading loadingView;

    private SylatoTextView textView;

    DiscoverTabLoadingViewHolder(View itemView) {
        super(itemView);
        // The lookups may return null if the inflated layout lacks an id, which is why each method
        // below checks the view before using it.
        footerView = itemView.findViewById(R.id.footerview);
        loadingView = itemView.findViewById(R.id.footerview_loading);
        textView = itemView.findViewById(R.id.footerview_text);
    }

    /**
     * Stops and hides the indicator but leaves any text as it was, unlike showLoadEnd.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
        }
        if (textView != null) {
            textView.setText("");
        }
    }

    public void showLoadEnd() {
        if (loadingView != null) {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
        }
        if (textView != null) {
            textView.setText(R.string.flock_load_end_message);
        }
    }

}
