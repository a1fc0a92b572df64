/*
 * Binds a section title row: the title is cleared and hidden when its section has no skins, and
 * otherwise shown with the model's title.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinListItemModel;

import java.util.List;

public class SkinItemHeaderHolder extends RecyclerView.ViewHolder{
    private TextView titleView;
    SkinItemHeaderHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews(){
        View view = itemView;
        if (view == null) {
            return;
        }
        titleView = (TextView)view.findViewById(R.id.skin_list_header_title);
    }

    public void bind(@NonNull SkinListItemModel model){
        if (titleView == null){
            return;
        }
        List<?> skinList = model.getSkinModelList();
        if (skinList == null || skinList.isEmpty()) {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
            return;
        }

        String title = model.getTitle();
        // When the section has skins but the title is empty, the text and visibility stay as the
        // recycled view left them.
        if (!TextUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }
}
