/*
 * Fades a search button in as a RecyclerView scrolls. The button stays hidden and disabled until
 * the scroll offset reaches half the search-bar height, its opacity rises linearly up to the full
 * height, and past that it is fully opaque and enabled.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

public class SearchBtnAnimator extends RecyclerView.OnScrollListener {

    private final View searchButton;
    private final int searchBarHeight;

    public SearchBtnAnimator(View searchButton) {
        this.searchButton = searchButton;
        this.searchBarHeight = SYLATOApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.elders_news_search_bar_height);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateButtonAlpha(recyclerView);
    }

    private void updateButtonAlpha(RecyclerView recyclerView) {
        // Uses the total scroll offset rather than dy, so the alpha depends only on the current
        // position and not on how the list got there.
        final int scrollDy = recyclerView.computeVerticalScrollOffset();
        final float threshold = searchBarHeight / 2f;
        if (scrollDy < threshold) {
            searchButton.setAlpha(0F);
            searchButton.setEnabled(false);
        } else if (scrollDy > searchBarHeight) {
            // Skips the update when the button is already fully opaque, avoiding repeated calls on
            // every scroll event past the bar.
            if (searchButton.getAlpha() != 1F) {
                searchButton.setAlpha(1F);
                searchButton.setEnabled(true);
            }
        } else {
            // Example: a bar height of 100 gives a threshold of 50, so an offset of 75 yields an
            // alpha of (75 - 50) / 50 = 0.5.
            searchButton.setAlpha((scrollDy - threshold) / threshold);
            searchButton.setEnabled(true);
        }
    }
}
