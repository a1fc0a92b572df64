/*
 * Binds one card of a horizontally scrolling focus list. The constructor sizes the banner, shade
 * and stroke views from the screen width once. bind fills the title, source, second line, label
 * and group row from an AlveRixCardModel, and refreshTextColors picks text colours from the read
 * state and night mode. A click runs openCard, which marks the item read, recolours the text,
 * opens the content and posts the card position on the EventBus. The holder keeps the last bound
 * model, so rebinding the same model only recolours the text.
 */
package com.zalrito.SYLATO_Phone.modules.alverix.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AlveRixCardModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.sylato.support.imerssive.StatusBarUtil;

import ads.ContentOpener;

import app.analytics.OpenSource;

import de.greenrobot.event.EventBus;

import event.CardPositionEvent;

import app.executor.AppSettings;

import app.image2.ImageLoadHelper;

import app.util.DensityUtils;

import common.GlideHelper;

import imageutil.BitmapTarget;

public class AlveRixFocusItemViewHolder extends RecyclerView.ViewHolder {
    @NonNull
    private Context context;
    @NonNull
    private ImageView bannerImage;
    @NonNull
    private ImageView shadeView;
    @NonNull
    private BaseTextView titleView;
    @NonNull
    private BaseTextView authorView;
    @NonNull
    private BaseTextView secondTitleView;
    @NonNull
    private ImageView tagImage;
    @NonNull
    private TextView flockTitleView;
    /**
     * Pixel sizes are computed once in the constructor from the screen width. They stay zero until
     * then and are reused for every image load of this holder.
     */
    private int bannerHeight=0;
    private int bannerWidth=0;
    private int shadeHeight=0;
    /**
     * Last model that was fully bound. bind compares against it with equals to skip rebuilding an
     * unchanged card, and refreshTextColors reads its open info.
     */
    private AlveRixCardModel model;
    @NonNull
    private View itemView;
    private String sourceName;
    /**
     * One target is reused for every banner load of this holder, and whatever drawable arrives is
     * put into the banner image.
     */
    private BitmapTarget<Drawable> imageTarget = new BitmapTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            bannerImage.setImageDrawable(resource);
        }
    };
    /**
     * Adapter position of the last non-null bind, sent in CardPositionEvent on click. It is -1
     * before any bind.
     */
    private int position = -1;
    AlveRixFocusItemViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        bannerImage = itemView.findViewById(R.id.banner_img);
        shadeView = itemView.findViewById(R.id.shade_view);
        View view = itemView.findViewById(R.id.stroke_view);
        // Sizes are derived from the screen width and truncated to int. A 720 px screen gives a
        // banner 564 px wide and about 316 px high, and a shade about 180 px high.
        bannerWidth = (int) (0.78333336f * (float) StatusBarUtil.getScreenWidth(context));
        bannerHeight =  (int)(bannerWidth/1.7848102f);
        shadeHeight = (int)(bannerWidth/3.1333334f);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerImage.getLayoutParams();
        layoutParams.height = bannerHeight;
        layoutParams.width = bannerWidth;
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) shadeView.getLayoutParams();
        // Only the shade height is set here; its width comes from the layout.
        layoutParams1.height = shadeHeight;


        // The stroke view gets the banner's exact width and height, so it covers the same area as
        // the image.
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams2.height = bannerHeight;
        layoutParams2.width = bannerWidth;
        titleView = itemView.findViewById(R.id.hot_daily_title);
        ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // The title width is limited to the banner width.
        layoutParams3.width = bannerWidth;
        titleView.setTypeface(FontManager.getInstance(context).getBoldTypeface());
        authorView = (BaseTextView) itemView.findViewById(R.id.author_title);
        secondTitleView = (BaseTextView) itemView.findViewById(R.id.second_title);

        authorView.setTypeface(FontManager.getInstance(context).getRegularTypeface());
        secondTitleView.setTypeface(FontManager.getInstance(context).getRegularTypeface());
        tagImage = itemView.findViewById(R.id.type_tag);
        flockTitleView = itemView.findViewById(R.id.flock_title);
        flockTitleView.setTypeface(FontManager.getInstance(context).getBoldTypeface());
        // The shade image does not depend on the card, so it is loaded once here rather than in
        // bind.
        ImageLoadHelper.loadShadeImage(context, shadeView);

    }

    /**
     * Picks the loader from the text after the last dot. For "x/y.gif" that text is "gif", which
     * goes to loadFocusImage. Anything else, including "GIF" or a name with no dot (where the
     * whole string is compared), uses the placeholder variant. Both loaders deliver into
     * imageTarget.
     */
    private void loadImage(@NonNull Context context, String image, int height, int width) {
        int lastIndexOf = image.lastIndexOf(".");
        String substring = image.substring(lastIndexOf + 1);
        if (substring.equals("gif")) {
            ImageLoadHelper.loadFocusImage(context, imageTarget, image, height, width);
        } else {
            ImageLoadHelper.loadFocusImageWithPlaceholder(context, imageTarget, image, height, width);
        }
    }

    /**
     * Runs only when the model has open info and a context is given. It logs the click and reports
     * the click stat URL. It then records the item key as read and recolours the text at once, so
     * the card shows as read before the content opens with sourceName. Finally it posts this
     * holder's position.
     */
    private void openCard(Context context, AlveRixCardModel model) {
        if (model != null && model.getItemOpenInfo() != null) {
            if (context == null) {
                return;
            }
            ImageLoadHelper.trackFocusClick(context, "DailyFocusCardClick");
            ImageLoadHelper.reportBannerRead(model.getStatClickUrl(), context);
            RecommendItemModel itemOpenInfo = model.getItemOpenInfo();
            if (itemOpenInfo != null) {
                ReadStateRecoder.getInstance().setPkList(itemOpenInfo.getPk());
            }
            refreshTextColors();
            ContentOpener.reportClickAndOpen(model.getItemOpenInfo(), this.context, null, OpenSource.OpenDefault, sourceName, "");
            EventBus.getDefault().post(new CardPositionEvent(position));
        }
    }
    
    /**
     * Shows the group row only when isFlock is true. Names longer than 14 characters are cut to 14
     * plus "...", so a 20-character name shows as 17 characters.
     */
    private void bindFlock(boolean isFlock, String url, String flockName) {
        if (isFlock) {
            String showName = "";
            if (flockName.length() > 14) {
                showName = flockName.substring(0, 14) + "...";
            } else {
                showName = flockName;
            }
            flockTitleView.setText(showName);
            int size = DensityUtils.dpToPx(context, 10);
            int padding = DensityUtils.dpToPx(context, 4);
            //先设置一个透明区域占位,等待异步加载到图像再替换
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            // setCompoundDrawables uses the drawable's bounds as given, so the placeholder needs
            // explicit 10 dp bounds to reserve the icon space.
            colorDrawable.setBounds(0, 0, size, size);
            flockTitleView.setCompoundDrawables(colorDrawable, null, null, null);
            flockTitleView.setCompoundDrawablePadding(padding);
            flockTitleView.setVisibility(View.VISIBLE);
            // The icon is requested at the same size as the placeholder.
            ImageLoadHelper.loadTextViewDrawable(context, flockTitleView, size, url);
        } else {
            flockTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Position and source are updated on every non-null bind, even when the model is unchanged, so
     * a click reports the current position. A model equal to the last one skips the full rebind
     * and only recolours. A new model reloads the image, click listener, margins, texts, label and
     * group row.
     */
    public void bind(@NonNull Context context, @Nullable AlveRixCardModel model, int position, boolean isFirst, boolean isLast, String sourceName) {
        if (model != null) {
            this.position = position;
            this.sourceName = sourceName;
        }
        if (model != null && !model.equals(this.model)) {
            this.model = model;
            itemView.setTag(model.getPk());
            loadImage(context, this.model.getPic(), this.bannerHeight, this.bannerWidth);
            // The listener captures this call's context and model, so each new model replaces it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCard(context, model);
                }
            });
            int leftMarginFirst = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_left_first);
            int leftMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_left);
            int leftMarginLast = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_left_last);
            int rightMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.daily_focus_img_margin_right);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // The first card takes the first-card left margin, and the last card takes the
            // last-card dimen as its right margin. A one-card list gets both.
            marginLayoutParams.leftMargin = !isFirst ? leftMargin : leftMarginFirst;
            marginLayoutParams.rightMargin = !isLast ? rightMargin : leftMarginLast;
            titleView.setText(model.getTitle());
            String source = model.getSource();
            // The second line shows the comment total, or the publish time text when that is null
            // or empty.
            String realReadTip = model.getCommentTotal();
            if (TextUtils.isEmpty(realReadTip)) {
                realReadTip = model.getPublishTimeText();
            }
            authorView.setText(source);
            secondTitleView.setText(realReadTip);

            String labelIcon = model.getLabelIcon();
            if (!TextUtils.isEmpty(labelIcon)) {
                tagImage.setVisibility(View.VISIBLE);
                GlideHelper.withContext(this.context)
                        .load(labelIcon)
                        .into(tagImage);
            } else {
                // INVISIBLE keeps the label's space in the layout whether or not a label is shown.
                tagImage.setVisibility(View.INVISIBLE);
            }
            String flockLogo = model.getFlockLogo();
            String flockName = model.getFlockName();
            // The group row needs both a logo and a name; if either is missing, the row is hidden.
            if (!TextUtils.isEmpty(flockLogo) && !TextUtils.isEmpty(flockName)) {
                bindFlock(true, flockLogo, flockName);
            } else {
                bindFlock(false, "", "");
            }

            refreshTextColors();
            return;
        }
        refreshTextColors();
    }


    /**
     * Picks one of two colour sets by whether the item key is recorded as read, and one of two by
     * night mode, then applies them to the title, source and second line. It runs after bind,
     * after a click and on every scroll step through AlveRixFocusView, so a card turns to its read
     * colours without a rebind. A model without open info is treated as unread.
     */
    public void refreshTextColors() {
        int titleTextColor = 0;
        int authorTextColor = 0;
        int secondTextColor = 0;
        boolean isNight = AppSettings.isNightModel(context);
        boolean isRead = false;
        RecommendItemModel recommendItemModel = model.getItemOpenInfo();
        if (recommendItemModel != null) {
            ReadStateRecoder instance = ReadStateRecoder.getInstance();
            isRead = instance.isRead(recommendItemModel.getPk());
        }
        if (isRead) {
            titleTextColor = isNight ? R.color.hot_daily_focus_item_title_night_readed_text_color : R.color.hot_daily_focus_item_title_readed_text_color;
            authorTextColor = isNight ? R.color.hot_daily_focus_item_author_night_readed_text_color : R.color.hot_daily_focus_item_author_normal_readed_text_color;
            secondTextColor = isNight ? R.color.hot_daily_focus_item_second_night_readed_color : R.color.hot_daily_focus_item_second_readed_color;

        } else {
            titleTextColor = isNight ? R.color.hot_daily_focus_item_title_night_text_color : R.color.hot_daily_focus_item_title_text_color;
            authorTextColor = isNight ? R.color.hot_daily_focus_item_author_night_text_color : R.color.hot_daily_focus_item_author_text_color;
            secondTextColor = isNight ? R.color.hot_daily_focus_item_second_night_color : R.color.hot_daily_focus_item_second_color;
        }
        titleView.setTextColor(ContextCompat.getColor(context, titleTextColor));
        authorView.setTextColor(ContextCompat.getColor(context, authorTextColor));
        secondTitleView.setTextColor(ContextCompat.getColor(context, secondTextColor));
    }

}
