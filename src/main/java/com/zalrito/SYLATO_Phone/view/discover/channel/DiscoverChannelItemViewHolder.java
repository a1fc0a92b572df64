/*
 * Binds one channel row: an optional icon with a colored oval behind it, the title and slogan
 * text, an end icon, a subscribe button and a divider. bind runs each time the row is recycled, so
 * it resets every view it touches, such as the icon background and visibilities, before applying
 * the channel's values. It ends with applyTheme, so the day or night colors override anything set
 * earlier. Tapping the row or the subscribe button opens the same channel through
 * ChannelClickManager.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import style.ChannelSearchStyle;
import app.channellist.ChannelClickManager;
import app.analytics.OpenSource;
import app.executor.AppSettings;
import app.subscribe.ChannelButtonStyler;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;

public class DiscoverChannelItemViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    final Context context;
    @NonNull
    final ConstraintLayout container;
    @NonNull
    final ImageView headerIcon;
    @NonNull
    final ImageView endIcon;
    @NonNull
    final TextView titleView;
    @NonNull
    final TextView subtitleView;
    @NonNull
    final TextView subscribeView;
    @NonNull
    final View dividerView;
    @NonNull
    final View headerSpace;
    @NonNull
    private final View rootView;
    @NonNull
    private final ChannelSearchStyle theme;

    DiscoverChannelItemViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        // Supplies the end icon, the item background and the day-mode divider resources.
        theme = new ChannelSearchStyle(context);
        this.rootView = itemView;
        container = itemView.findViewById(R.id.channel_recommend_item);
        headerIcon = itemView.findViewById(R.id.messagelist_headericon);
        headerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        endIcon = itemView.findViewById(R.id.messagelist_endicon);
        endIcon.setScaleType(ImageView.ScaleType.CENTER);
        titleView = itemView.findViewById(R.id.messagelist_title);
        subtitleView = itemView.findViewById(R.id.messagelist_subtitle);
        subscribeView = itemView.findViewById(R.id.channel_subscribe);
        dividerView = itemView.findViewById(R.id.list_divider);
        headerSpace = itemView.findViewById(R.id.header_space);
    }

    /**
     * Sets the end icon and styles the subscribe button from fixed values. The model is not read,
     * so every row gets the same button.
     */
    private void bindSubscribeButton(@NonNull ChannelModel model) {
        endIcon.setImageResource(theme.endIconResId);
        ChannelButtonStyler.styleSearchButton(subscribeView, 
                2, 
                context.getString(R.string.channel_search_item_button_title), 
                context.getString(R.string.channel_search_item_button_title));
    }

    public void bind(ChannelModel model, boolean isLast) {
        final String iconUrl = model.getPic();
        final boolean isNullPic = TextUtils.isEmpty(iconUrl);
        // Cleared first so that a recycled row doesn't keep the oval from a previous channel.
        ViewCompat.setBackground(headerIcon, null);
        // Without a picture the icon and the header spacer are hidden. The icon is loaded and shown
        // only when a URL is present.
        if (isNullPic) {
            headerIcon.setVisibility(View.GONE);
            headerSpace.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("setItemValue iconUrl : ");
            sb.append(iconUrl);
            // Glide loads the URL with centerCrop and no animation. Right after the request
            // starts, the scale type is set back to CENTER_INSIDE.
            ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context)
                    .load(iconUrl))
                    .dontAnimate()
                    .centerCrop()
                    .into(headerIcon);
            headerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            headerIcon.setVisibility(View.VISIBLE);
            // The spacer is set to GONE in both branches, so this method never shows it.
            headerSpace.setVisibility(View.GONE);
            String blockColor = model.getBlock_color();
            boolean isNullBlock = TextUtils.isEmpty(blockColor);
            // The oval is drawn only for values that start with '#'. Any other non-empty value
            // leaves no background.
            if (!isNullBlock) {
                boolean isColor = blockColor.startsWith("#");
                if (isColor) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    // Color.parseColor throws IllegalArgumentException for a malformed value. For
                    // example, '#FF0000' gives a red oval, while '#12' falls back to gray.
                    try {
                        gradientDrawable.setColor(Color.parseColor(model.getBlock_color()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        gradientDrawable.setColor(Color.GRAY);
                    }
                    ViewCompat.setBackground(headerIcon, gradientDrawable);
                }
            }
        }
        titleView.setText(model.getTitle());
        // The stitle set here is replaced below by the slogan, or hidden along with the view, so
        // it never shows once bind finishes.
        subtitleView.setText(model.getStitle());
        bindSubscribeButton(model);
        // Reset to visible for recycled rows, then made INVISIBLE, keeping its space, when
        // isExitChildChannel or isCustom is true.
        endIcon.setVisibility(View.VISIBLE);
        if (model.isExitChildChannel()) {
            endIcon.setVisibility(View.INVISIBLE);
        }
        if (model.isCustom()) {
            endIcon.setVisibility(View.INVISIBLE);
        }
        final String slogan = model.getSlogan();
        if (!TextUtils.isEmpty(slogan)) {
            subtitleView.setText(slogan);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        rootView.setBackgroundResource(theme.itemBackgroundResId);
        // Both listeners are replaced on every bind so that they capture the current model.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChannelClickManager(context, OpenSource.OpenFromSubscriptionCategory).open(model);
            }
        });
        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChannelClickManager(context, OpenSource.OpenFromSubscriptionCategory).open(model);
            }
        });
        // Only the last channel row drops its divider.
        dividerView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        // Runs last so that the theme colors override the text and backgrounds set above.
        applyTheme();
    }

    /**
     * Night mode uses the night selector and night colors. Day mode uses a white background, the
     * theme's divider and the day text colors. Color resources passed to getDrawable come back as
     * plain color drawables.
     */
    public void applyTheme() {
        if (AppSettings.isNightModel(context)) {
            container.setBackground(getDrawableById(R.drawable.sylato_item_selector_night));
            dividerView.setBackground(getDrawableById(R.color.discover_night_tab_select_color));
            titleView.setTextColor(getColorById(R.color.discover_night_text_color));
            subtitleView.setTextColor(getColorById(R.color.discover_night_text_color));
        } else {
            container.setBackground(getDrawableById(R.color.white));
            dividerView.setBackground(getDrawableById(theme.dividerResId));
            titleView.setTextColor(getColorById(R.color.discover_more_item_selected_txt_color));
            subtitleView.setTextColor(getColorById(R.color.discover_search_subscribe_color));
        }
    }

    private int getColorById(int color) {
        return context.getResources().getColor(color);
    }

    private Drawable getDrawableById(int id) {
        return context.getResources().getDrawable(id);
    }
}
