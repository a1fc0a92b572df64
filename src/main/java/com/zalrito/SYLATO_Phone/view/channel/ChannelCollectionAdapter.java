/*
 * Binds recommendation rows of item type 2 to the item_channel_recommend layout. For each row,
 * convert applies day or night colours and sets the title text. It styles the subscribe button
 * from the block state of the item's pk and loads the promotion picture and icon with Glide. It
 * then draws a gradient mask and registers child clicks on the subscribe button and promotion
 * image, so the list's child-click listener receives them.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

import app.block.BlockManager;
import app.subscribe.ChannelButtonStyler;
import app.util.BitmapUtils;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;

import java.util.List;

public class ChannelCollectionAdapter extends BaseMultiItemQuickAdapter<ChannelChoiceModel, BaseViewHolder> {

    ChannelCollectionAdapter(List<ChannelChoiceModel> data) {
        super(data);
        // Rows must carry item type 2 to be bound with this layout.
        addItemType(2, R.layout.item_channel_recommend);
    }

    private void setMaskBackground(@NonNull BaseViewHolder holder) {
        View maskView = holder.getView(R.id.collection_mask);
        if (maskView==null)
        {
            return;
        }
        // Three colour stops, transparent, transparent and then 0xCC black, so the darkening sits
        // toward the bottom; corners are rounded by 4 dp converted to pixels.
        GradientDrawable drawable = new GradientDrawable
                (GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0, 0, 0xCC000000});
        drawable.setCornerRadius(BitmapUtils.dpToPx(mContext, 4.0f));
        ViewCompat.setBackground(maskView,drawable);
    }

    private void loadPromotionImage(@NonNull BaseViewHolder holder,@NonNull ChannelChoiceModel item) {
        RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.hot_block_item);
        // The view is given a fixed height-width scale of 1.3 before loading; Glide centre-crops
        // the bitmap into it and caches the transformed resource on disk.
        imageView.setNeedFixedHeightWidthRadio(true);
        imageView.setHeightWidthScale(1.3f);
        GlideHelper.withContext(mContext).
                asBitmap().load(item.getPromotionPic()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                into(imageView);
    }
    private void loadIcon(@NonNull BaseViewHolder holder,@NonNull ChannelChoiceModel item) {
        ImageView imageView=(ImageView) holder.getView(R.id.iv_collection_icon);
        if (imageView==null)
        {
            return;
        }
        ImageLoaderHelper.attachListener(mContext, GlideHelper.withContext(mContext).load(item.getPic()))
                .centerCrop().into(imageView);
        final String iconColor = item.getBlockColor();
        // The oval background is applied only for strings that start with "#" and that
        // Color.parseColor accepts, such as "#3366FF". A named colour like "red" fails the prefix
        // test and a malformed "#12" hits the catch, and both leave the icon's background
        // unchanged.
        if (TextUtils.isEmpty(iconColor) || !iconColor.startsWith("#"))
        {
            return;
        }
        GradientDrawable drawable=new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int color;
        try {
            color = Color.parseColor(iconColor);
        } catch (IllegalArgumentException e) {
            return;
        }
        drawable.setColor(color);
        ViewCompat.setBackground(imageView,drawable);
    }


    private void updateSubscribeButton(@NonNull BaseViewHolder holder,@NonNull ChannelChoiceModel item) {
        // Items blocked in the BlockManager singleton, looked up by pk, get style 1 and all others
        // style 2; ChannelButtonStyler applies the look.
        BlockManager blockManager = BlockManager.getInstance();
        boolean isBlocked = blockManager.isBlocked(item.getPk());
        int style = isBlocked ? 1 : 2;
        TextView subscribe = (TextView) holder.getView(R.id.channel_subscribe);
        ChannelButtonStyler.styleSubscribeButton(subscribe, style);

    }
    @ColorInt
    private int getThemeColor(@ColorRes int colorRes)
    {
        // Returns 0 when no context is available, which as a colour int is fully transparent.
        if (mContext==null)
        {
            return 0;
        }
        return ContextCompat.getColor(mContext,colorRes);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChannelChoiceModel item) {
        // A null item, context or holder leaves the row unbound.
        if (item==null||mContext==null||holder==null)
        {
            return;
        }
        if (AppThemeManager.currentTheme.isNightMode()) {
            //夜间模式
            holder.setBackgroundRes(R.id.channel_subscribe, R.drawable.shape_corner_feature_night);
            holder.setTextColor(R.id.channel_subscribe,getThemeColor(R.color.hot_topic_see_all_night));
            holder.setTextColor(R.id.tv_title,getThemeColor(R.color.text_emotion_msg_night));
            // The subtitle is white in both modes; only the subscribe button and title colours
            // change.
            holder.setTextColor(R.id.tv_sub_title,getThemeColor(R.color.white));
        } else {
            holder.setBackgroundRes(R.id.channel_subscribe, R.drawable.shape_corner_feature);
            holder.setTextColor(R.id.channel_subscribe,getThemeColor(R.color.hot_topic_see_all));
            holder.setTextColor(R.id.tv_title,getThemeColor(R.color.text_emotion_msg));
            holder.setTextColor(R.id.tv_sub_title,getThemeColor(R.color.white));
        }
        // tv_sub_title shows the item title, while tv_title is coloured but gets no text here.
        holder.setText(R.id.tv_sub_title,item.getTitle());
        updateSubscribeButton(holder,item);
        loadPromotionImage(holder,item);
        loadIcon(holder,item);
        setMaskBackground(holder);
        // Registering these child clicks lets the list's child-click listener receive taps on the
        // subscribe button and the promotion image.
        holder.addOnClickListener(R.id.channel_subscribe);
        holder.addOnClickListener(R.id.hot_block_item);
    }
}
