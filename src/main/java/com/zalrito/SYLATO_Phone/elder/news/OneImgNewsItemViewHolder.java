/*
 * Binds one article, passed in as a Bundle, into a news row with a title, an author, an optional
 * publish time, an optional tag icon and one picture. create inflates the row layout and can wrap
 * it in a CheckableFrameLayout before building the holder. bind reads the article, block info,
 * read flag and picture list from fixed Bundle keys, fills the views, and then passes the row to
 * ElderNewsUtils for the binding shared by all rows. Rows whose view type is 106 have no publish
 * time and use their own spacing through applyMargins.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.res.Resources;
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

import ui.LayoutParamsUtil;

public class OneImgNewsItemViewHolder extends BaseViewHolder {
    private final TextView titleTv;
    private final TextView authorTv;
    private final TextView publishTimeTv;
    private final ImageView tagIv;
    private final ImageView firstPicIv;
    private final View bottomSpace;

    private OneImgNewsItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.titleTv = itemView.findViewById(R.id.news_item_title_tv);
        this.authorTv = itemView.findViewById(R.id.news_item_author_name_tv);
        this.publishTimeTv = itemView.findViewById(R.id.news_item_publish_time_tv);
        this.tagIv = itemView.findViewById(R.id.news_item_tag_iv);
        this.firstPicIv = itemView.findViewById(R.id.news_item_first_pic_iv);
        this.bottomSpace = itemView.findViewById(R.id.news_item_bottom_space);
    }

    /**
     * When checkable is true, the holder is built on the view that attachContent returns, so
     * itemView is that returned view and the constructor's findViewById lookups run against it.
     */
    public static OneImgNewsItemViewHolder create(ViewGroup parent, boolean checkable) {
        final Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.elders_news_one_img_item, parent, false);
        if (checkable) {
            view = new CheckableFrameLayout(context).attachContent(view);
        }
        return new OneImgNewsItemViewHolder(view);
    }

    @Override
    public void bind(Bundle bindData) {
        ArticleModel articleModel = bindData.getParcelable("p_article_obj_key");
        BlockInfoModel blockInfoModel = bindData.getParcelable("p_block_info_obj_key");
        // Without an article the method returns before touching any view, so a recycled holder
        // keeps whatever text and images its previous bind set.
        if (articleModel == null) {
            return;
        }

        titleTv.setText(articleModel.getTitle());
        authorTv.setText(articleModel.getAuther_name());

        // Top-list rows hide the publish time entirely; other rows make it visible again, because
        // a recycled holder may have hidden it.
        final boolean isTop = isTopList();
        if (isTop) {
            publishTimeTv.setVisibility(View.GONE);
        } else {
            publishTimeTv.setVisibility(View.VISIBLE);
            String dateStr = ElderNewsUtils.getDateText(articleModel, blockInfoModel);
            publishTimeTv.setText(dateStr);
        }

        // Spacing is set on every bind because isToTopLast can differ between articles shown by
        // the same holder.
        applyMargins(isTop, articleModel.isToTopLast());

        // getBoolean returns false when the key is absent, so a row without the flag is coloured
        // as unread.
        boolean isRead = bindData.getBoolean("b_item_is_read");
        ElderNewsUtils.setTitleColors(titleTv, authorTv, publishTimeTv, isRead);

        SpecialInfoModel articleSpecialInfo = articleModel.getSpecial_info();
        // The tag icon shows only when the icon URL is non-empty; otherwise it is set to GONE so
        // an icon from a recycled row does not linger.
        if (articleSpecialInfo != null && !TextUtils.isEmpty(articleSpecialInfo.getIcon_url())) {
            tagIv.setVisibility(View.VISIBLE);
            ElderNewsUtils.loadImageRequest(tagIv.getContext(), articleSpecialInfo.getIcon_url()).into(tagIv);
        } else {
            tagIv.setVisibility(View.GONE);
        }

        ArrayList<Bundle> articlePicList = bindData.getParcelableArrayList("pal_article_pic_list_key");
        // Only the first entry of the picture list is loaded; any further pictures are ignored by
        // this layout.
        if (articlePicList != null && !articlePicList.isEmpty()) {
            firstPicIv.setVisibility(View.VISIBLE);
            final Bundle bundle = articlePicList.get(0);
            ElderNewsUtils.loadPicture(firstPicIv, bundle);
        } else {
            firstPicIv.setVisibility(View.GONE);
        }

        // The current adapter position is passed along with the full bind data so the shared
        // helper can finish the row.
        ElderNewsUtils.bindItemView(itemView, bindData, getAdapterPosition());

        // Runs last, after the author text has been set, so the shrink applies to the final text.
        ElderNewsUtils.shrinkTextToFit(authorTv);
    }

    /**
     * A holder counts as a top-list row only when its view type equals 106.
     */
    private boolean isTopList() {
        return getItemViewType() == 106;
    }

    /**
     * Example: a top-list row that is the last in its list gets both the top-list vertical margin
     * and a bottom space of the same size. A top-list row that is not last takes its bottom space
     * from the separate top-list bottom dimension. A regular row uses the list vertical margin for
     * both. The vertical margin goes into the second margin argument for both the title and the
     * picture, with null for the other arguments, and the bottom space's height is set to
     * bottomMargin.
     */
    private void applyMargins(boolean isTop, boolean isTopLast) {
        final Resources resources = titleTv.getContext().getResources();
        final int verticalMargin;
        final int bottomMargin;
        if (isTop) {
            verticalMargin = resources.getDimensionPixelOffset(R.dimen.elders_news_top_list_margin_vertical);
            if (isTopLast) {
                bottomMargin = verticalMargin;
            } else {
                bottomMargin = resources.getDimensionPixelOffset(R.dimen.elders_news_top_list_margin_bottom);
            }
        } else {
            verticalMargin = resources.getDimensionPixelOffset(R.dimen.elders_news_list_margin_vertical);
            bottomMargin = verticalMargin;
        }
        LayoutParamsUtil.setMargins(titleTv, null, verticalMargin, null, null);
        LayoutParamsUtil.setMargins(firstPicIv, null, verticalMargin, null, null);
        LayoutParamsUtil.updateLayoutParams(bottomSpace, lp -> {
            lp.height = bottomMargin;
            return lp;
        });
    }
}
