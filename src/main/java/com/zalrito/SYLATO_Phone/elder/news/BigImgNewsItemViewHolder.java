/*
 * Holds the views of a news row with one large picture and fills them from a Bundle whose keys
 * carry the article, the block info, a read flag and a picture list. create inflates the row and,
 * in edit mode, wraps it in a CheckableFrameLayout so the row can show a check box.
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

public class BigImgNewsItemViewHolder extends BaseViewHolder {

    private final TextView titleView;
    private final TextView authorView;
    private final TextView publishTimeView;
    private final ImageView tagImage;
    private final ImageView firstPicImage;

    private BigImgNewsItemViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.news_item_title_tv);
        authorView = itemView.findViewById(R.id.news_item_author_name_tv);
        publishTimeView = itemView.findViewById(R.id.news_item_publish_time_tv);
        tagImage = itemView.findViewById(R.id.news_item_tag_iv);
        firstPicImage = itemView.findViewById(R.id.news_item_first_pic_iv);
    }

    public static BigImgNewsItemViewHolder create(ViewGroup parent, boolean editMode) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.elders_news_big_img_item, parent, false);
        if (editMode) {
            // The wrapper takes over the inflated view's layout params, background and foreground,
            // so the holder's itemView is the wrapper, not the row itself.
            view = new CheckableFrameLayout(context).attachContent(view);
        }
        return new BigImgNewsItemViewHolder(view);
    }

    @Override
    public void bind(Bundle item) {
        ArticleModel article = item.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfo = item.getParcelable("p_block_info_obj_key");
        // Returning early leaves every view untouched, so a recycled holder keeps the previous
        // item's content.
        if (article == null) {
            // nothing to display;
            return;
        }

        titleView.setText(article.getTitle());
        authorView.setText(article.getAuther_name());
        publishTimeView.setText(ElderNewsUtils.getDateText(article, blockInfo));

        SpecialInfoModel specialInfo = article.getSpecial_info();
        // The tag is shown only when special info exists and has a non-empty icon URL; otherwise
        // it is hidden, so a recycled row does not keep an old tag.
        if (specialInfo != null && !TextUtils.isEmpty(specialInfo.getIcon_url())){
            tagImage.setVisibility(View.VISIBLE);
            ElderNewsUtils.loadImageRequest(tagImage.getContext(), specialInfo.getIcon_url()).into(tagImage);
        } else {
            tagImage.setVisibility(View.GONE);
        }

        // A bundle without this key reads as false, so the item is styled as unread.
        boolean isItemRead = item.getBoolean("b_item_is_read");
        ElderNewsUtils.setTitleColors(titleView, authorView, publishTimeView, isItemRead);

        ArrayList<Bundle> pictures = item.getParcelableArrayList("pal_article_pic_list_key");
        // Only the first picture is loaded, and a null or empty list hides the image view.
        if (pictures != null && !pictures.isEmpty()) {
            firstPicImage.setVisibility(View.VISIBLE);
            Bundle pictureInfo = pictures.get(0);
            ElderNewsUtils.loadPicture(firstPicImage, pictureInfo);
        } else {
            firstPicImage.setVisibility(View.GONE);
        }

        ElderNewsUtils.bindItemView(itemView, item, getAdapterPosition());
        // Runs after the author text is set, so the shrink works on the final text.
        ElderNewsUtils.shrinkTextToFit(authorView);

    }
}
