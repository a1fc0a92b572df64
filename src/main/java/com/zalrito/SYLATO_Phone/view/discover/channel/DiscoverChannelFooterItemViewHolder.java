/*
 * Holds the list's footer row and switches it between hidden, a line of text and a loading
 * indicator, according to the status the adapter passes in.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class DiscoverChannelFooterItemViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    private final Context context;
    @NonNull
    private final View footerView;
    @NonNull
    private final TextView footerText;
    @NonNull
    private final SylatoLoading footerLoading;

    DiscoverChannelFooterItemViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.footerView = itemView;
        footerText = itemView.findViewById(R.id.footerview_text);
        footerLoading = itemView.findViewById(R.id.footerview_loading);
        // Forces the row height from a dimension resource. This relies on itemView already having
        // layout params, which the adapter's inflate with a parent provides.
        itemView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.alverix_footer_height);
    }

    /**
     * Status 0 hides the whole row, status 1 shows the text and hides the indicator, and status 2
     * shows the indicator and hides the text. Other values leave the views as they were.
     */
    public void setStatus(int status) {
        StringBuilder sb = new StringBuilder();
        sb.append("setItemvalue:footerViewStatusType:");
        sb.append(status);
        switch (status) {
            case 1:
                footerView.setVisibility(View.VISIBLE);
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.alverix_bottom_loading_text);
                footerView.setOnClickListener(null);
                break;
            case 2:
                footerView.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.INVISIBLE);
                footerLoading.setVisibility(View.VISIBLE);
                footerView.setOnClickListener(null);
                break;
            case 0:
                // The children keep their last visibility while the row is GONE, and cases 1 and 2
                // set both children and the row again when it comes back.
                footerView.setVisibility(View.GONE);
                footerView.setOnClickListener(null);
                break;
        }
    }
}
