/*
 * Binds a BulletItem to a TextView with one of two backgrounds. For type 3 items with a valid
 * iconUrl and a SpannableStringBuilder text, it also loads an icon through Glide and places it as
 * an image span over the first two characters. The icon arrives asynchronously while holders are
 * recycled, so the callbacks re-set the text only when boundText is still the same object, which
 * keeps a reused holder from showing another item's text.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.view.components.FlagImageSpan;

import common.GlideHelper;

final class BulletViewHolder extends RecyclerView.ViewHolder {
    private final TextView bulletText;
    private final Context context;
    @Nullable
    private CustomTarget<Drawable> iconTarget;
    @Nullable
    private CharSequence boundText;

    BulletViewHolder(@NonNull View itemView) {
        super(itemView);
        this.bulletText = itemView.findViewById(R.id.v_live_bullet_item);//获取弹幕
        this.context = itemView.getContext();
    }

    private void loadHostIcon(SpannableStringBuilder text, @NonNull String hostIconUrl) {
        // Resource values size the loaded icon square and set the span's height and right padding.
        final int iconSize = context.getResources().getDimensionPixelSize(R.dimen.v_live_comment_host_icon_square);
        final int hostBorderColor = context.getResources().getColor(R.color.v_live_border_color);
        final int hostIconRadius = context.getResources().getDimensionPixelSize(R.dimen.v_live_comment_host_icon_radius);
        final int hostIconRightPadding = context.getResources().getDimensionPixelSize(R.dimen.v_live_comment_host_icon_right_padding);
        // CenterCrop runs first, then BorderedRoundCropTransform with inset 0, border width 0 and
        // corner flags 15, which rounds all four corners.
        iconTarget = GlideHelper.withContext(context)
                .asDrawable()
                .load(hostIconUrl)
                .override(iconSize, iconSize)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(),
                        new BorderedRoundCropTransform(context,
                                hostIconRadius,
                                0,
                                0,
                                hostBorderColor,
                                15
                        )
                ).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        FlagImageSpan imageSpan = new FlagImageSpan(context, resource);
                        imageSpan.setHeight(iconSize);
                        imageSpan.setPaddingRight(hostIconRightPadding);
                        // The span covers characters 0 to 2, so the text must be at least two
                        // characters long. It is set on the item's own builder, so the icon stays
                        // on that object for later binds.
                        text.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Identity comparison: only the exact text object that was last bound
                        // counts as current.
                        if (boundText == text) {
                            bulletText.setText(text);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the current text is shown again without an icon.
                        if (boundText == text) {
                            bulletText.setText(text);
                        }
                    }
                });
    }

    void bind(@NonNull final BulletItem item) {
        final CharSequence text = item.text;
        // Recorded before any load starts so that the Glide callbacks can tell whether this holder
        // has since been rebound.
        boundText = text;
        //是否是主播发送的消息
        if (item.type == 3) {
            //主播消息使用单独的背景
            bulletText.setBackgroundResource(R.drawable.bg_v_live_item_bullet_host);
            bulletText.setText(text);
            // A null or invalid URL, or text that is not a SpannableStringBuilder, leaves host
            // text without an icon.
            if (URLUtil.isValidUrl(item.iconUrl) && text instanceof SpannableStringBuilder) {
                loadHostIcon((SpannableStringBuilder) text, item.iconUrl);
            }
        } else {
            bulletText.setText(text);
            bulletText.setBackgroundResource(R.drawable.bg_v_live_item_bullet);
        }
    }

    /**
     * 弹幕实体类数据
     */
    final static class BulletItem {
        final int type;
        @NonNull final CharSequence text;
        final String filterKey;
        @Nullable final String iconUrl;

        BulletItem(int type, @NonNull CharSequence text, @NonNull String filterKey, @Nullable String iconUrl) {
            this.type = type;
            this.text = text;
            this.filterKey = filterKey;
            this.iconUrl = iconUrl;
        }

        /**
         * Copies references, so the copy shares the same text object, and spans added through one
         * are seen through the other.
         */
        BulletItem(BulletItem other) {
            this.type = other.type;
            this.text = other.text;
            this.filterKey = other.filterKey;
            this.iconUrl = other.iconUrl;
        }
    }
}
