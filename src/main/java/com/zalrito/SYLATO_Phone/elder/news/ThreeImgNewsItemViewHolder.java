/*
 * Binds one article from a Bundle into a news row with a title, an author, a publish time, an
 * optional tag icon and up to three pictures. create inflates the three-picture layout and can
 * wrap it for checking. bind fills the text, colours it by read state, loads the tag icon and
 * pictures, and then hands the row to ElderNewsUtils for shared item binding and author-text
 * shrinking.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.elder.viewholder.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

import java.util.ArrayList;

public class ThreeImgNewsItemViewHolder extends BaseViewHolder {
    private final TextView titleTv;
    private final TextView authorTv;
    private final TextView publishTimeTv;
    private final ImageView tagIv;
    private final ImageView firstPicIv;
    private final ImageView secondPicIv;
    private final ImageView thirdPicIv;

    private ThreeImgNewsItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.titleTv = itemView.findViewById(R.id.news_item_title_tv);
        this.authorTv = itemView.findViewById(R.id.news_item_author_name_tv);
        this.publishTimeTv = itemView.findViewById(R.id.news_item_publish_time_tv);
        this.tagIv = itemView.findViewById(R.id.news_item_tag_iv);
        this.firstPicIv = itemView.findViewById(R.id.news_item_first_pic_iv);
        this.secondPicIv = itemView.findViewById(R.id.news_item_second_pic_iv);
        this.thirdPicIv = itemView.findViewById(R.id.news_item_third_pic_iv);
    }

    public static ThreeImgNewsItemViewHolder create(ViewGroup parent, boolean checkable) {
        final Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.elders_news_three_img_item, parent, false);
        if (checkable) {
            view = new CheckableFrameLayout(context).attachContent(view);
        }
        return new ThreeImgNewsItemViewHolder(view);
    }

    @Override
    public void bind(Bundle bindData) {
        ArticleModel articleModel = bindData.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfoModel = bindData.getParcelable("p_block_info_obj_key");
        // Without an article, nothing is rebound and the views keep their previous content.
        if (articleModel == null) {
            return;
        }

        titleTv.setText(articleModel.getTitle());
        authorTv.setText(articleModel.getAuther_name());
        // Unlike the one-picture row, the publish time is always shown here, with no top-list
        // case.
        String dateStr = ElderNewsUtils.getDateText(articleModel, blockInfoModel);
        publishTimeTv.setText(dateStr);

        boolean isRead = bindData.getBoolean("b_item_is_read");
        ElderNewsUtils.setTitleColors(titleTv, authorTv, publishTimeTv, isRead);

        SpecialInfoModel articleSpecialInfo = articleModel.getSpecial_info();
        if (articleSpecialInfo != null && !TextUtils.isEmpty(articleSpecialInfo.getIcon_url())) {
            tagIv.setVisibility(View.VISIBLE);
            ElderNewsUtils.loadImageRequest(tagIv.getContext(), articleSpecialInfo.getIcon_url()).into(tagIv);
        } else {
            tagIv.setVisibility(View.GONE);
        }

        ArrayList<Bundle> articlePicList = bindData.getParcelableArrayList("pal_article_pic_list_key");
        // All three image views are made visible as soon as the list has at least one entry. With
        // fewer than three pictures, the remaining views stay visible but get no new image in this
        // bind.
        if (articlePicList != null && !articlePicList.isEmpty()) {
            firstPicIv.setVisibility(View.VISIBLE);
            secondPicIv.setVisibility(View.VISIBLE);
            thirdPicIv.setVisibility(View.VISIBLE);
            // The counter maps the list's index 0, 1 and 2 to the first, second and third image
            // views; entries from index 3 on match no case and are skipped.
            int position = 0;
            for (Bundle bundle : articlePicList) {
                switch (position) {
                    case 0: {
                        ElderNewsUtils.loadPicture(firstPicIv, bundle);
                    }
                    break;
                    case 1: {
                        ElderNewsUtils.loadPicture(secondPicIv, bundle);
                    }
                    break;
                    case 2: {
                        ElderNewsUtils.loadPicture(thirdPicIv, bundle);
                    }
                    break;
                }
                position++;
            }
        } else {
            firstPicIv.setVisibility(View.GONE);
            secondPicIv.setVisibility(View.GONE);
            thirdPicIv.setVisibility(View.GONE);
        }

        // Shared row binding receives the current adapter position together with the full bind
        // data.
        ElderNewsUtils.bindItemView(itemView, bindData, getAdapterPosition());

        // Shrinking runs last, after the author name has been set.
        ElderNewsUtils.shrinkTextToFit(authorTv);
    }
}
