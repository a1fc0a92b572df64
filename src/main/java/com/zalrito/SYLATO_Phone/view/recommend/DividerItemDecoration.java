/*
 * Gives the item at adapter position 0 a 16 dp left inset and leaves every other item without
 * offsets.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BitmapUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        final int position = parent.getChildAdapterPosition(view);

        // Every other position, including NO_POSITION for a view being removed, keeps the empty
        // offsets set by super.
        if (position != 0) {
            return;
        }

        outRect.left = BitmapUtils.dpToPx(view.getContext(), 16.0F);
    }
}
