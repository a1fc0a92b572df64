/*
 * Binds one feed entry held in a FlockItemUIModel onto a recycled row view and registers its click
 * targets with the adapter. bind is the entry point. It hides every media group and removes click
 * and touch-delegate wiring left by the previous item. It then binds the text and shows at most
 * one group chosen by the item type: 1 the left-text group, 2 the single picture, 3 the video or
 * big picture, 4 the nine-cell grid, 5 the link card. Last, it binds the footer and background.
 * bindTextContent runs before the type switch because it can rewrite types 1, 2 and 4 to 0 when
 * the item has no media. The current model, the video flag and the parallel GIF view and URL lists
 * are set during bind and read afterwards through loadImage, hasVideo, getImageViews and
 * getGifUrls.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemLinkInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockMatchInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockSpannableBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.CircleImageView;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.snspro.EllipsizingTextView;

import java.util.ArrayList;
import java.util.LinkedList;

import common.GlideHelper;
import app.flock.BorderedCircleCrop;
import app.flock.FlockReadPrefs;
import app.flock.FlockUtils;
import imageutil.ImageLoaderHelper;
import app.rom.RomUtils;
import app.executor.AppSettings;
import transform.RoundedBorderTransformation;
import app.util.AppUtils;
import app.util.DateUtils2;
import app.util.DensityUtils;

/**
 * Pixel sizes are computed once in the constructor from resources and the screen size, and every
 * later bind of this holder reuses them.
 */
public class FlockItemHolder extends BaseViewHolder {

    /**
     * When true, bindAuthor registers no author-area clicks and bindFooter hides the comment count
     * and makes the vote controls invisible. adjustLayoutMargins keeps the more button hidden, and
     * bind turns off the first-item background.
     */
    private final boolean simpleMode;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int picMargin;
    private int itemMargin;
    /**
     * Width of one column of the three-column picture grid; the single-picture, common-title and
     * grid cell sizes are all multiples or fractions of it.
     */
    private int cellWidth;
    /**
     * Cell ids in row-major order of a 3x3 grid, so index % 3 is the column. bindNinePics relies
     * on this when it picks placeholders and re-chains the source area to cells 3 and 6.
     */
    static final Integer[] ninePicIds = new Integer[]{R.id.flock_item_nine_pic_1, R.id.flock_item_nine_pic_2, R.id.flock_item_nine_pic_3,
            R.id.flock_item_nine_pic_4, R.id.flock_item_nine_pic_5, R.id.flock_item_nine_pic_6,
            R.id.flock_item_nine_pic_7, R.id.flock_item_nine_pic_8, R.id.flock_item_nine_pic_9};

    /**
     * bindGifOrPic fills these lists in step, so the view at index k plays the URL at index k.
     * They are null until a single-picture or grid bind creates them, and bind itself does not
     * clear them.
     */
    private @Nullable LinkedList<FlockItemImageView> imageViews;
    private @Nullable LinkedList<String> gifUrls;
    private boolean firstItemDivider;
    /**
     * Adapter position passed in by bind and handed to the ripple background; -1 until the first
     * bind.
     */
    private int position = -1;
    private boolean hasVideo = false;
    private FlockItemUIModel uiModel;
    /**
     * Constraint targets read from the freshly inflated layout in the constructor, before any bind
     * edits them. bindNinePics uses them to restore the original chain when a recycled row
     * switches between one and several rows of pictures.
     */
    private int ninePicFirstBottomToTop = ConstraintLayout.LayoutParams.UNSET;
    private int sourceAreaTopToBottom = ConstraintLayout.LayoutParams.UNSET;

    FlockItemHolder(View view, boolean simpleMode) {
        super(view);
        this.simpleMode = simpleMode;
        context = view.getContext();
        Resources res = context.getResources();
        picMargin = res.getDimensionPixelSize(R.dimen.flock_item_pic_margin);
        itemMargin = res.getDimensionPixelSize(R.dimen.flock_item_margin);
        int[] screen = AppUtils.getScreenSize(context);
        screenWidth = screen[0];
        screenHeight = screen[1];
        // Three cells plus two gaps fill the width inside the item margins. For example, a 1080 px
        // screen with a 48 px item margin and a 12 px picture margin gives (1080 - 96 - 24) / 3 =
        // 320 px.
        cellWidth = (screenWidth - itemMargin * 2 - picMargin * 2) / 3;
        View firstCell = view.findViewById(ninePicIds[0]);
        if (firstCell != null && firstCell.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ninePicFirstBottomToTop = ((ConstraintLayout.LayoutParams)firstCell.getLayoutParams()).bottomToTop;
        }
        View sourceArea = view.findViewById(R.id.flock_item_source_area);
        if (sourceArea != null && sourceArea.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            sourceAreaTopToBottom = ((ConstraintLayout.LayoutParams)sourceArea.getLayoutParams()).topToBottom;
        }
    }

    /**
     * Picks the media URL to load for posts. Grid and type-1 posts use s_url, type 3 uses url and
     * type 2 uses m_url. Any other type, and every non-post item, gets defaultUrl, which every
     * caller in this class passes as getUrl().
     */
    @NonNull
    public static String resolveImageUrl(@NonNull FlockItemUIModel uiModel, @NonNull ArticleMediaModel mediaModel, @NonNull String defaultUrl) {
        if (!uiModel.isPost()) {
            return defaultUrl;
        }
        int type = uiModel.getFlockItemType();
        String imageUrl = defaultUrl;
        if (type == 1 || type == 4) {
            imageUrl = mediaModel.getS_url();
        } else if (type == 3) {
            imageUrl = mediaModel.getUrl();
        } else if (type == 2) {
            imageUrl = mediaModel.getM_url();
        }
        return imageUrl;
    }

    /**
     * Detects extreme-ratio pictures with the same thresholds bindImageViewArea uses for its
     * widest and tallest layouts. A missing picture size or an unknown screen size counts as not
     * largest.
     */
    private boolean isLargestPic(@NonNull ArticleMediaModel mediaModel) {
        float picW = mediaModel.getW();
        float picH = mediaModel.getH();
        if (picW <= 0 || picH <= 0) {
            return false;
        }
        if (screenWidth <= 0 || screenHeight <= 0) {
            return false;
        }
        boolean isLandLargestPic = false;
        // On a 1080 x 2340 screen a landscape picture must be wider than 1296 px with a
        // width-to-height ratio over 4.5. A portrait picture must be taller than 2808 px with a
        // ratio under 0.5.
        if (picW > screenWidth * 1.2f) {
            if (picW / picH > 4.5f) {
                isLandLargestPic = true;
            }
        }

        boolean isPortraitLargestPic = false;
        if (picH > screenHeight * 1.2f) {
            if (picW / picH < 0.5f) {
                isPortraitLargestPic = true;
            }
        }
        FaceCropLogger.log("isLargestPic ----? > picW: " + picW + " - picH: " + picH + " mScreenWidth: " + screenWidth + " mScreenHeight: " + screenHeight);
        FaceCropLogger.log(" isLandLargestPic: " + isLandLargestPic + " isPortraitLargestPic : " + isPortraitLargestPic + "  < ?------ isLargestPic");
        return isLandLargestPic || isPortraitLargestPic;
    }

    /**
     * Removes the single picture from the holder's child click ids and detaches its listener, so a
     * recycled row keeps no click target from the previous item. bindMidPic adds the click back
     * only for untitled posts.
     */
    private void clearMidPic() {
        View view = getView(R.id.flock_item_mid_pic);
        if (getChildClickViewIds() != null) {
            getChildClickViewIds().remove(R.id.flock_item_mid_pic);
        }
        if (view == null) {
            return;
        }
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    /**
     * Applies the same reset to every grid cell and also removes the expanded touch area that
     * bindNinePics attaches. Cells that stay hidden for the next item therefore carry no stale
     * click or touch handling.
     */
    private void clearNinePics() {

        for (Integer nineId : ninePicIds) {
            View nineView = getView(nineId);
            if (getChildClickViewIds() != null) {
                getChildClickViewIds().remove(nineId);
            }
            if (nineView == null) {
                continue;
            }
            TouchDelegateComposite.removeTouchDelegate(nineView);
            nineView.setOnClickListener(null);
            nineView.setClickable(false);
        }

    }

    /**
     * Loads the author logo at the logo-height dimension on both sides. A null model or empty URL
     * shows the default circle avatar instead, and a null context leaves the view untouched.
     */
    private void loadLogo(ImageView ivImage, ArticleMediaModel model) {
        if (context == null) {
            return;
        }
        if (model == null || TextUtils.isEmpty(model.getUrl())) {
            ivImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_avatar));
            return;
        }

        boolean isUseOriginalIcon = model.isUseOriginalIcon();
        int logoSize = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_logo_height);
        BitmapTransformation transformations = new CenterInside();
        FaceCropLogger.log("isUseOriginalIcon---> : " + isUseOriginalIcon);
        if (!isUseOriginalIcon) { // 加描边的圆形处理
            BorderedCircleCrop borderedCircleCrop = new BorderedCircleCrop();
            transformations = borderedCircleCrop;
            // A missing or unparseable background color keeps the bordered crop with its default
            // border color instead of failing the bind.
            try {
                String bgColorStr = model.getBgColor();
                FaceCropLogger.log("bgColorStr---> : " + bgColorStr);
                borderedCircleCrop.setBorderColor(Color.parseColor(bgColorStr));
            } catch (Exception e) {
                // ignore
            }
        }
        // When the original icon is requested, the CenterInside transform stays in place, so that
        // logo is scaled to fit the square without circular cropping.
        GlideHelper.withContext(context).load(model.getUrl()).override(logoSize, logoSize).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(transformations).into(ivImage);
    }

    /**
     * Edits the down button's existing margin params in place; a missing button, or params without
     * margins, is left unchanged.
     */
    private void setDownBtnTopMargin(int margin) {
        View downBtn = getView(R.id.flock_item_down_btn);
        if (downBtn != null) {
            ViewGroup.LayoutParams layoutParams = downBtn.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
                marginLayoutParams.topMargin = margin;
            }
        }
    }

    /**
     * Badges a picture cell. Only posts without a title get the GIF badge or the largest-picture
     * tag. Every other item has the badge hidden, which also clears a badge left on a recycled
     * view.
     */
    private void bindGifOrPic(@NonNull FlockItemImageView flockItemImageView, @NonNull ArticleMediaModel mediaModel, @NonNull FlockItemUIModel articleData) {
        boolean isPostWithoutTitle = articleData.isPost() && TextUtils.isEmpty(articleData.getTitle());
        if (!isPostWithoutTitle) {
            flockItemImageView.setGifTagVisible(false);
            return;
        }

        if (mediaModel.isGif()) {
            // The view and its URL are appended together so the two lists stay index-aligned. If
            // the lists have not been created, nothing is recorded but the badge still shows.
            if (imageViews != null && gifUrls != null) {
                // 保存gif对应的view
                imageViews.add(flockItemImageView);
                // 保存想要加载的gif url
                gifUrls.add(mediaModel.getGif_url());
            }
            // 设置"GIF"角标显示
            flockItemImageView.setGifTagVisible(true);

        } else {
            if (isLargestPic(mediaModel)) {
                flockItemImageView.showLargestPicTag();
            } else {
                flockItemImageView.setGifTagVisible(false);
            }
        }
    }

    /**
     * Sizes the single picture from the image's own width and height, in cellWidth units so it
     * lines up with the nine-picture grid, then loads it. An image with a non-positive width or
     * height keeps the view's current size, is not loaded and shows no picture.
     */
    private void bindImageViewArea(@NonNull FlockItemImageView flockItemImageView, @NonNull ArticleMediaModel mediaModel) {
        ImageView ivImage = flockItemImageView.getImageView();

        float picW = mediaModel.getW();
        float picH = mediaModel.getH();
        if (picW <= 0 || picH <= 0) {
            ivImage.setImageDrawable(null);
            return;
        }

        FaceCropLogger.log("-------> getImageViewArea picW:" + picW + " picH: " + picH);
        FaceCropLogger.log("-------> getImageViewArea mScreenWidth:" + screenWidth + " mScreenHeight: " + screenHeight);

        int width, height;
        // A square picture spans two cells and the gap between them, for example 320 * 2 + 12 =
        // 652 px on each side.
        if (picW == picH) {
            //1:1比例的图
            width = cellWidth * 2 + picMargin;
            height = width;
            FaceCropLogger.log("getImageViewArea is square area: " + height);

        } else if (picW > picH) { //横图
            // Example: a 5000 x 1000 picture on a 1080 px screen is wider than 1296 px with ratio
            // 5. It spans the full row at 320 * 3 + 24 = 984 px wide and (int)(320 * 0.6667) = 213
            // px high.
            if (picW > screenWidth * 1.2f && picW / picH > 4.5f) { //超宽横图
                width = cellWidth * 3 + picMargin * 2;//占满3x3的一行，除去两个适当的margin
                height = (int)(cellWidth * 0.66666666f);//正方形的2/3的高度
                FaceCropLogger.log("getImageViewArea is largest landscape pic viewWidth: " + width + " viewHeight: " + height);
            } else {//普通横图
                width = cellWidth * 2 + picMargin;//占两格宽度，加一个margin
                // An 800 x 400 picture gets width 652 and height max(213, 652 * 400 / 800) = 326.
                // A very flat picture is never drawn shorter than a grid cell.
                height = (int)Math.max(cellWidth * 0.66666666f, (width * picH) / picW);//至少为正方形的2/3的高度
                FaceCropLogger.log("getImageViewArea is usual landscape pic viewWidth: " + width + " viewHeight: " + height);
            }
        } else {//竖图
            // Tall pictures take the height of three grid cells plus two gaps, about 213.33 * 3 +
            // 24 = 664 px with cellWidth 320. The extreme portrait case keeps the width at one
            // cell.
            if (picH > screenHeight * 1.2f && picW / picH < 0.5f) {
                width = cellWidth;
                height = (int)(cellWidth * 0.66666666f * 3 + picMargin * 2);
                FaceCropLogger.log("getImageViewArea is largest portrait pic viewWidth: " + width + " viewHeight: " + height);
            } else {
                height = (int)(cellWidth * 0.66666666f * 3 + picMargin * 2);
                // A 600 x 900 picture gets width max(320, 664 * 600 / 900) = 442 px, so the width
                // follows the aspect ratio but never drops below one cell.
                width = (int)Math.max(cellWidth, (height * picW) / picH);
                FaceCropLogger.log("getImageViewArea is usual portrait pic viewWidth: " + width + " viewHeight: " + height);
            }
        }
        // Clamped to at least 1 px so loadImage does not read a rounded-down zero as a request to
        // take the size from the layout params.
        height = Math.max(height, 1);
        width = Math.max(width, 1);
        ivImage.getLayoutParams().width = width;
        ivImage.getLayoutParams().height = height;

        // loadImage calls uiModel.getTitle(), so this step is skipped until bind has set the
        // model. The GIF lists are recreated right before bindGifOrPic, so afterwards they hold
        // only this picture's entry.
        if (uiModel != null) {
            loadImage(ivImage, resolveImageUrl(uiModel, mediaModel, mediaModel.getUrl()), width, height, mediaModel.getFaceData());
            imageViews = new LinkedList<>();
            gifUrls = new LinkedList<>();
            bindGifOrPic(flockItemImageView, mediaModel, uiModel);
        }
    }

    /**
     * Passing true shows all nine cells and false hides them with GONE, following
     * BaseViewHolder.setGone's visible flag.
     */
    private void setNinePicsGone(boolean visibility) {
        for (Integer id : ninePicIds) {
            setGone(id, visibility);
        }
    }

    /**
     * A null or empty text hides the view with GONE so it takes no space. Any other text makes the
     * view visible again, which matters for recycled rows.
     */
    private void setTextOrHide(@Nullable TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Sets the row's ripple background, using the first-item variant only when simple mode is off
     * and the model marks the item as first. It then colors the divider line for day or night
     * mode.
     */
    private void bindDivider(@NonNull FlockItemUIModel uiModel) {
        if (context == null) {
            return;
        }
        View dividerView = getView(R.id.flock_item_divider);
        boolean isNightMode = AppSettings.isNightModel(context);
        int normalColor = Color.WHITE;
        if (isNightMode) {
            normalColor = ContextCompat.getColor(context, R.color.flock_night_default_bg_color);
        }
        Drawable background = FlockUtils.createRippleBackground(context, normalColor, firstItemDivider && uiModel.isFirstItem(), position);

        if (background != null) {
            itemView.setBackground(background);
        }

        if (dividerView != null) {
            if (isNightMode) {
                dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.flock_item_divider_night_color));
            } else {
                dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.flock_item_divider_day_color));
            }
        }
    }

    /**
     * Picks the up-vote icon: the clicked drawable in either mode, otherwise the day or night
     * default.
     */
    private void setUpButtonState(boolean isClicked) {
        if (context == null) {
            return;
        }
        boolean isNightMode = AppSettings.isNightModel(context);
        if (isClicked) {
            setImageDrawable(R.id.flock_item_up_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_up_btn_clicked));
        } else if (isNightMode) {
            setImageDrawable(R.id.flock_item_up_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_up_btn_default_night));
        } else {
            setImageDrawable(R.id.flock_item_up_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_up_btn_default));
        }
    }

    /**
     * Binds the author area: the name (with a special span for official users), optional action
     * text, and either a custom media logo or the round logo. The name also gets the day or night
     * color and the read alpha.
     */
    private void bindAuthor(@NonNull AuthorInfoModel authorInfoModel, boolean isRead) {
        if (context == null) {
            return;
        }
        boolean isNightMode = AppSettings.isNightModel(context);

        if (!simpleMode) {
            // 作者Name
            addOnClickListener(R.id.flock_item_author_area_name);
            // 作者头像
            addOnClickListener(R.id.flock_item_author_logo_area);
            // 更多
            addOnClickListener(R.id.flock_item_author_area_more);
        }

        TextView nameTv = (TextView)getView(R.id.flock_item_author_area_name);
        if (nameTv != null && authorInfoModel.isOfficialUser()) {
            if (RomUtils.isColorOs()) {
                nameTv.setMinWidth(DensityUtils.dpToPx(context, 42));
            }

            // The span builder takes a SnsUserModel, so the name and official flag are copied into
            // a fresh one built just for this call.
            SnsUserModel snsUserModel = new SnsUserModel();
            snsUserModel.setName(authorInfoModel.getName());
            snsUserModel.setIsOfficial(authorInfoModel.getIsOfficial());
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(FlockSpannableBuilder.getInstance().getFlockAuthorNameSpan(snsUserModel, context, nameTv));
        } else {
            setTextOrHide(nameTv, authorInfoModel.getName());
        }

        if (nameTv != null) {
            nameTv.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color)
                    : ContextCompat.getColor(context, R.color.flock_item_author_day_color));

            setReadAlpha(nameTv, isRead);
        }

        TextView tvNameAction = (TextView)getView(R.id.flock_item_author_area_name_action);
        setTextOrHide(tvNameAction, authorInfoModel.getAuthorActionText());
        if (tvNameAction != null) {
            tvNameAction.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_item_action_text_night_color)
                    : ContextCompat.getColor(context, R.color.flock_item_action_text_day_color));
        }

        // A custom logo takes precedence and hides the round logo; if its view is missing, the
        // method returns before any logo is shown.
        ArticleMediaModel customLogoModel = authorInfoModel.getMediaCustomLogo();
        ImageView ivLogo = (CircleImageView)getView(R.id.flock_item_author_area_icon);
        RoundedImageView customLogo = (RoundedImageView)getView(R.id.flock_item_author_media_logo);
        if (customLogoModel != null) {
            if (customLogo == null) {
                return;
            }
            customLogo.setVisibility(View.VISIBLE);
            if (ivLogo != null) {
                ivLogo.setVisibility(View.GONE);
            }

            // An empty custom logo URL sets the view to INVISIBLE rather than GONE, so it still
            // holds its space in the row.
            if (TextUtils.isEmpty(customLogoModel.getUrl())) {
                customLogo.setVisibility(View.INVISIBLE);
            } else {
                FlockUtils.loadImageScaledToHeight(context, customLogo, customLogoModel.getUrl());
            }
        } else {
            ArticleMediaModel logoModel = authorInfoModel.getLogo();
            if (customLogo != null) {
                customLogo.setVisibility(View.GONE);
            }
            // Without any logo model the round logo is hidden and nothing is loaded.
            if (logoModel == null) {
                ivLogo.setVisibility(View.GONE);
                return;
            }

            ivLogo.setVisibility(View.VISIBLE);
            loadLogo(ivLogo, logoModel);
        }
    }

    /**
     * Fills the type-3 area with either the video player or a full-width picture, and binds
     * nothing unless both views exist. A video sets hasVideo, which bind resets to false at the
     * start of each item.
     */
    private void bindVideoOrBigPic(@NonNull FlockItemUIModel uiModel) {

        FlockVideoView flockVideoView = (FlockVideoView)getView(R.id.flock_item_video);
        FlockItemImageView flockItemImageView = (FlockItemImageView)getView(R.id.flock_item_big_pic);
        if (flockVideoView == null || flockItemImageView == null) {
            return;
        }
        flockVideoView.setSimpleUi(simpleMode);
        ImageView iv = flockItemImageView.getImageView();
        if (uiModel.getVideoInfo() != null) {
            hasVideo = true;
            flockVideoView.setItemPosition(getAdapterPosition());
            ArticleModel articleModel = uiModel.getArticleModel();
            // The video view needs an article object. When the model has none, a new one carrying
            // only the pk is created, and the video info is copied onto whichever object is used.
            if (articleModel == null) {
                articleModel = new ArticleModel();
                articleModel.setPk(uiModel.getPk());
            }
            articleModel.setVideoInfo(uiModel.getVideoInfo());
            flockVideoView.setItemValue(articleModel);//需要设置上文章对象
            flockVideoView.setVisibility(View.VISIBLE);
            flockItemImageView.setVisibility(View.GONE);
            flockVideoView.refreshView();
        } else {
            ArrayList<ArticleMediaModel> arrayList = uiModel.getMedias();
            if (arrayList == null || arrayList.isEmpty()) {
                return;
            }
            ArticleMediaModel mediaModel = arrayList.get(0);
            if (mediaModel == null) {
                return;
            }
            flockItemImageView.setGifTagVisible(false);
            flockVideoView.setVisibility(View.GONE);
            flockItemImageView.setVisibility(View.VISIBLE);

            int width, height;
            // Full width inside the item margins at a 16:9 ratio. For example, 984 px wide gives
            // (int)(984 * 0.5625) = 553 px high, and both the image and its container get this
            // size.
            width = screenWidth - itemMargin * 2;
            height = (int)(width * 0.5625f);

            iv.getLayoutParams().width = width;
            iv.getLayoutParams().height = height;

            flockItemImageView.getLayoutParams().width = width;
            flockItemImageView.getLayoutParams().height = height;
            flockItemImageView.requestLayout();

            loadImage(iv, resolveImageUrl(uiModel, mediaModel, mediaModel.getUrl()), width, height, mediaModel.getFaceData());
        }
    }

    /**
     * Same choice as setUpButtonState, for the down-vote icon.
     */
    private void setDownButtonState(boolean isClicked) {
        if (context == null) {
            return;
        }
        boolean isNightMode = AppSettings.isNightModel(context);
        if (isClicked) {
            setImageDrawable(R.id.flock_item_down_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_down_btn_clicked));
        } else if (isNightMode) {
            setImageDrawable(R.id.flock_item_down_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_down_btn_default_night));
        } else {
            setImageDrawable(R.id.flock_item_down_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_down_btn_default));
        }
    }

    /**
     * Loads a picture at a fixed size over a day or night background shape. An empty URL hides the
     * view. A size that is still zero after the layout-param fallback returns without loading and
     * without changing visibility.
     */
    private void loadImage(@Nullable ImageView imageView, String url, int width, int height, @Nullable FaceDataModel faceModel) {
        if (imageView == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }

        // A zero argument means the size already set on the view's layout params is used.
        if (width == 0) {
            width = imageView.getLayoutParams().width;
        }
        if (height == 0) {
            height = imageView.getLayoutParams().height;
        }

        if (width == 0 || height == 0) {
            return;
        }

        int bgRes = AppSettings.isNightModel(context) ? R.drawable.flock_item_pic_bg_night_shape : R.drawable.flock_item_pic_bg_shape;
        imageView.setBackground(ContextCompat.getDrawable(context, bgRes));
        imageView.setVisibility(View.VISIBLE);

        int roundRadius = imageView.getResources().getDimensionPixelOffset(R.dimen.img_round_radius);
        // 图片描边宽度
        int border = imageView.getResources().getDimensionPixelOffset(R.dimen.sylato_divider_width);
        PointF leftTopPoint = null;
        PointF rightBottomPoint = null;
        if (faceModel != null) {
            leftTopPoint = faceModel.getLeftTopPoint();
            rightBottomPoint = faceModel.getRightBottomPoint();
        }
        FaceCropLogger.log("FaceCrop-----> title: " + uiModel.getTitle());
        // The face crop runs first, so the rounded border is drawn on the cropped bitmap. Without
        // face data both corner points are null.
        ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(url))
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new FaceCropTransformation(leftTopPoint, rightBottomPoint), new RoundedBorderTransformation(roundRadius, border))
                .into(imageView);
    }

    /**
     * 不做人脸裁剪的图片加载
     *
     * @param imageView 图片
     * @param url 图片url
     * @param width 宽
     * @param height 高
     */
    private void loadImageNoFace(@Nullable ImageView imageView, String url, int width, int height) {
        loadImage(imageView, url, width, height, null);
    }

    /**
     * 更新内容文本：先测量出全部内容的行数，
     * 根据规则设置最大行数，再更新EndSpannable，最后更新颜色。
     */
    private void bindTextContent(@NonNull FlockItemUIModel uiModel) {

        // The type and media are read before any view lookup, so the downgrade to 0 happens even
        // when the text views are missing from this layout.
        int itemType = uiModel.getFlockItemType();
        ArrayList<ArticleMediaModel> arrayList = uiModel.getMedias();
        boolean isEmpty = arrayList == null || arrayList.isEmpty();
        // Types 1, 2 and 4 without media are downgraded to 0 on the model. The type-1 check below
        // reads the model, so a downgraded item keeps its text content.
        if (itemType == 1 ||
                itemType == 2 ||
                itemType == 4) {
            if (isEmpty) {
                uiModel.setFlockItemType(0);
            }
        }

        // Type 1 shows its text through bindCommonTitle, so the main text block and the expand
        // button are hidden here.
        if (uiModel.getFlockItemType() == 1) {
            setGone(R.id.flock_item_text_content, false);
            setGone(R.id.flock_text_expand_btn, false);
            return;
        }

        EllipsizingTextView titleTv = (EllipsizingTextView)getView(R.id.flock_item_text_content);
        TextView expandBtn = (TextView)getView(R.id.flock_text_expand_btn);
        if (titleTv == null || expandBtn == null) {
            return;
        }

        // The title is preferred and the content is the fallback. With neither, the text block and
        // expand button are hidden.
        String title = uiModel.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = uiModel.getContent();
        }

        if (TextUtils.isEmpty(title)) {
            setGone(R.id.flock_item_text_content, false);
            setGone(R.id.flock_text_expand_btn, false);
            return;
        }

        int textWidth = screenWidth - itemMargin * 2;

        // Lines are counted on a layout built at the full text width before the text is set. The
        // max-line rule below is therefore based on the whole text, not on a view already
        // truncated by a previous item.
        Layout layout = titleTv.createLayout(title, textWidth);
        int lineCount = layout.getLineCount();

        // The ending span and the title style are applied before the text is set.
        // setMatchSpannable runs after it because it reads the text back from the view.
        setEndSpannable(titleTv);

        applyTitleStyle(titleTv, uiModel);

        setTextOrHide(titleTv, title);
        // An expanded post shows every line. A collapsed post with up to 6 lines shows them all;
        // longer text is cut to 4 lines, so 9 lines shows 4 plus the expand button. Other items
        // take their limit from FlockUtils.getBackgroundType with false.
        if (uiModel.isPost() && uiModel.isExpanded()) {
            titleTv.setMaxLines(Integer.MAX_VALUE);
        } else if (uiModel.isPost()) {
            titleTv.setMaxLines((lineCount <= 6) ? lineCount : 4);
        } else {
            int tmpCount = FlockUtils.getBackgroundType(uiModel.getFlockItemType(), false);
            titleTv.setMaxLines(tmpCount);
        }

        // 设置标题行距
        int lineSpace = titleTv.getResources().getDimensionPixelOffset(R.dimen.list_item_title_linespacingextra);
        // Posts use their own line-spacing dimension; the value is added as extra pixels with a
        // multiplier of 1.
        if (uiModel.isPost()) {
            lineSpace = titleTv.getResources().getDimensionPixelOffset(R.dimen.flock_post_item_title_line_spacing);
        }
        titleTv.setLineSpacing(lineSpace, 1f);

        setMatchSpannable(uiModel, titleTv);

        FaceCropLogger.log("-----> titleTv.getLineCount(): " + lineCount + " \nmodel.isExpanded(): " + uiModel.isExpanded() + " \ntitle: " + title + "\ntextWidth: " + textWidth);

        // The button appears only for posts over 6 lines, the same case that is cut to 4 lines.
        // Its label follows the model's expanded flag, and its click is registered with the
        // adapter.
        boolean showExpandButton = uiModel.isPost() && (lineCount > 6);
        if (showExpandButton) {
            setGone(R.id.flock_item_text_content, true);
            setGone(R.id.flock_text_expand_btn, true);
            int textRes = uiModel.isExpanded() ? R.string.flock_collapse_text : R.string.flock_expand_text;
            setReadAlpha(expandBtn, uiModel.isRead());
            expandBtn.setText(textRes);
            addOnClickListener(R.id.flock_text_expand_btn);
        } else {
            setGone(R.id.flock_item_text_content, true);
            setGone(R.id.flock_text_expand_btn, false);
        }
    }

    /**
     * Binds the type-1 group: the title or fallback content with a line limit from
     * getBackgroundType, then the first media as a small picture. The picture is one grid cell
     * wide and two thirds as high, for example 320 x 213 px.
     */
    private void bindCommonTitle(@NonNull FlockItemUIModel uiModel) {
        EllipsizingTextView commonTitle = (EllipsizingTextView)getView(R.id.flock_item_common_title);

        setEndSpannable(commonTitle);

        if (commonTitle != null) {
            applyTitleStyle(commonTitle, uiModel);
            int maxCount = FlockUtils.getBackgroundType(uiModel.getFlockItemType(), uiModel.isPost());
            commonTitle.setMaxLines(maxCount);
        }

        String title = uiModel.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = uiModel.getContent();
        }
        setTextOrHide(commonTitle, title);

        // Runs after setTextOrHide because the match spans are built from the text already in the
        // view; a null view is handled inside.
        setMatchSpannable(uiModel, commonTitle);

        ArrayList<ArticleMediaModel> arrayList = uiModel.getMedias();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        ArticleMediaModel mediaModel = arrayList.get(0);
        if (mediaModel == null) {
            return;
        }

        FlockItemImageView commonPicArea = (FlockItemImageView)getView(R.id.flock_item_common_pic_area);
        if (commonPicArea == null) {
            return;
        }
        commonPicArea.setVisibility(View.VISIBLE);
        commonPicArea.setGifTagVisible(false);
        ImageView iv = commonPicArea.getImageView();
        int width, height;

        width = cellWidth;
        height = (int)(width * 0.66666666f);

        iv.getLayoutParams().width = width;
        iv.getLayoutParams().height = height;

        commonPicArea.getLayoutParams().width = width;
        commonPicArea.getLayoutParams().height = height;
        commonPicArea.requestLayout();

        loadImage(iv, resolveImageUrl(uiModel, mediaModel, mediaModel.getUrl()), width, height, mediaModel.getFaceData());
    }

    /**
     * Binds the link card: the link title, a day or night card background and an optional
     * thumbnail. The thumbnail is loaded at fixed dimensions without face cropping.
     */
    private void bindLinkArticle(@NonNull FlockItemUIModel uiModel) {

        if (context == null) {
            return;
        }

        boolean isNightMode = AppSettings.isNightModel(context);

        addOnClickListener(R.id.flock_item_link_article_area);

        FlockItemLinkInfoModel modelInfo = uiModel.getLinkInfoModel();
        String title = "";
        String picUrl = "";
        if (modelInfo != null) {
            title = modelInfo.getTitle();
            picUrl = modelInfo.getThumbUrl();
        }

        TextView linkTitle = (TextView)getView(R.id.flock_item_link_article_title);

        setTextOrHide(linkTitle, title);
        int rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_title_right_margin);
        // Without a thumbnail the title's right margin is set to 0, so the text can use the width
        // the picture would have taken.
        if (TextUtils.isEmpty(picUrl)) {
            rightMargin = 0;
        }
        if (linkTitle != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)linkTitle.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
            linkTitle.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color)
                    : ContextCompat.getColor(context, R.color.flock_item_title_color));

            setReadAlpha(linkTitle, uiModel.isRead());
        }

        View linkArea = getView(R.id.flock_item_link_article_area);
        if (linkArea != null) {
            Drawable drawable = isNightMode ? ContextCompat.getDrawable(context, R.drawable.flock_item_link_article_bg_night_shape)
                    : ContextCompat.getDrawable(context, R.drawable.flock_item_link_article_bg_shape) ;
            linkArea.setBackground(drawable);
        }

        // An empty thumbnail URL hides the picture with GONE and skips loading.
        if (TextUtils.isEmpty(picUrl)) {
            setGone(R.id.flock_item_link_article_pic, false);
            return;
        }
        FlockItemImageView linkPic = (FlockItemImageView)getView(R.id.flock_item_link_article_pic);
        if (linkPic == null) {
            return;
        }

        final ImageView linkIv = linkPic.getImageView();
        int height = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_link_pic_height);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_link_pic_width);

        linkPic.setGifTagVisible(false);
        loadImageNoFace(linkIv, picUrl, width, height);
        itemView.requestLayout();
    }

    /**
     * Binds the type-2 single picture from the first media. A missing list, first entry or view
     * leaves the picture without new content.
     */
    private void bindMidPic(@NonNull FlockItemUIModel uiModel) {
        ArrayList<ArticleMediaModel> arrayList = uiModel.getMedias();
        if (arrayList == null || arrayList.isEmpty()) { // 没有图
            return;
        }
        ArticleMediaModel mediaModel = arrayList.get(0);
        if (mediaModel == null) { // 没有图
            return;
        }

        FlockItemImageView midPic = (FlockItemImageView)getView(R.id.flock_item_mid_pic);
        if (midPic == null) {
            return;
        }
        bindImageViewArea(midPic, mediaModel);

        // The picture is clickable only for posts without a title, the same case in which
        // bindGifOrPic shows badges. Otherwise the reset done by clearMidPic keeps it inert.
        boolean hasPic = uiModel.isPost() && TextUtils.isEmpty(uiModel.getTitle());
        if (hasPic) {
            addOnClickListener(R.id.flock_item_mid_pic);
        }

    }

    /**
     * Fills the 3x3 grid from the media list and re-chains the first cell and the source area in
     * the constraint layout to match the number of rows used. It then hides or keeps placeholders
     * for the unused cells and loads each used cell.
     */
    private void bindNinePics(@NonNull FlockItemUIModel uiModel) {
        ArrayList<ArticleMediaModel> arrayList = uiModel.getMedias();

        // Non-post items show at most 3 pictures, so they stay on one row. A null list counts as
        // 0, and the loop then sets every cell to GONE before reading the list.
        int mediaDataSize = arrayList == null ? 0 : arrayList.size();
        if (!uiModel.isPost()) {//非帖子，最多显示3张
            if (mediaDataSize > 3) {
                mediaDataSize = 3;
            }
        }

        FaceCropLogger.log("---------> model: " + uiModel.getContent());
        ArticleMediaModel mediaModel = null;
        // The lists are fresh on each grid bind, so bindGifOrPic collects only this item's GIF
        // cells.
        imageViews = new LinkedList<>();
        gifUrls = new LinkedList<>();
        for (int i = 0; i < ninePicIds.length; i++) {
            final FlockItemImageView iv = (FlockItemImageView)getView(ninePicIds[i]);
            if (iv == null) {
                continue;
            }
            int index = i;

            // With one row, the first cell's bottom is chained to the source area and the source
            // area's top target is restored. With more rows, the first cell's original bottom
            // target is restored.
            if (i == 0) {
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                if (lp instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams)lp).bottomToTop = mediaDataSize <= 3 ? R.id.flock_item_source_area : ninePicFirstBottomToTop;
                }
                View sourceArea = getView(R.id.flock_item_source_area);
                if (mediaDataSize <= 3 && sourceArea != null && sourceArea.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams)sourceArea.getLayoutParams()).topToBottom = sourceAreaTopToBottom;
                }
            }
            // The source area's top is chained to the first cell of the last used row: cell 6 for
            // 7 to 9 pictures, cell 3 for 4 to 6.
            if ((mediaDataSize > 6 && i == 6) || (mediaDataSize > 3 && mediaDataSize <= 6 && i == 3)) {
                ViewGroup.LayoutParams sourceAreaLp = getView(R.id.flock_item_source_area).getLayoutParams();
                if (sourceAreaLp instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams)sourceAreaLp).topToBottom = ninePicIds[i];
                }
            }

            // Four pictures form a 2x2 block: cells 0, 1, 3 and 4 show media 0, 1, 2 and 3. Cells
            // 2 and 5 stay INVISIBLE to keep the third column's width, and cells 6 to 8 are GONE.
            if (mediaDataSize == 4) { // 只有4图
                if (i == 2 || i == 5) {
                    iv.setVisibility(View.INVISIBLE);
                    continue;
                } else if (i > 5) {
                    iv.setVisibility(View.GONE);
                    continue;
                }
                index = (i == 3 || i == 4) ? i - 1 : i;
            } else {
                // The check compares ceil(i / 3) with ceil(size / 3). For 5 pictures, cell 5 gives
                // 2 and 2 and is not in the first column, so it is INVISIBLE; cell 6 is
                // first-column and cells 7 and 8 give 3, so all three are GONE.
                if (i + 1 > mediaDataSize) {
                    int flockPostItemNineCellNum = 3;
                    boolean isFirstColumn = i % flockPostItemNineCellNum == 0;
                    boolean isThreeBottomLines = Math.ceil(i * 1f / flockPostItemNineCellNum) == Math.ceil(mediaDataSize * 1f / flockPostItemNineCellNum);
                    // 与最后一张图同一行且不是行首的格子保留占位
                    boolean ensureNinePicTypeCard = !isFirstColumn && isThreeBottomLines;
                    iv.setVisibility(ensureNinePicTypeCard ? View.INVISIBLE : View.GONE);
                    FaceCropLogger.log("ensureNinePicTypeCard index: " + i + " shouldKeepArea: " + ensureNinePicTypeCard + " Math.round( i * 1f / nineImageColumnsNum): " + Math.ceil(i * 1f / flockPostItemNineCellNum) +
                            " Math.round( mediaDataSize * 1f / nineImageColumnsNum): " + Math.ceil(mediaDataSize * 1f / flockPostItemNineCellNum) + " isFirstColumns: " + isFirstColumn);
                    continue;
                }
                index = i;
            }

            if (index < arrayList.size() && index > -1) {
                mediaModel = arrayList.get(index);
            }
            if (mediaModel == null) {
                FaceCropLogger.log("ensureNinePicTypeCard is error !!!");
                continue;
            }

            bindGifOrPic(iv, mediaModel, uiModel);

            iv.setVisibility(View.VISIBLE);
            ImageView ivImage = iv.getImageView();
            int width = ivImage.getLayoutParams().width;
            int height = ivImage.getLayoutParams().height;
            // A cell with no positive size in its layout params is given one grid cell wide and
            // two thirds as high before loading; sizes already set are reused.
            if (width <= 0 || height <= 0) {
                width = cellWidth;
                height = (int)(width * 0.66666666f);
                ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
                lp.width = width;
                lp.height = height;
                ivImage.setLayoutParams(lp);
            }
            FaceCropLogger.log("ensureNinePicTypeCard i :" + i + " width: " + width + " height: " + height);

            loadImage(ivImage, resolveImageUrl(uiModel, mediaModel, mediaModel.getUrl()), width, height, mediaModel.getFaceData());

            // Only posts with more than nine pictures get a count on the last cell, showing the
            // number not displayed; 12 pictures give 3.
            boolean showNineCountBg = uiModel.isPost() && arrayList.size() > ninePicIds.length;
            if (showNineCountBg && i == ninePicIds.length - 1) {
                // 设置文字
                iv.setCount(String.valueOf(arrayList.size() - ninePicIds.length));
            }

            // Cells are clickable only for posts without a title. Each gets picMargin / 2 of extra
            // touch area on every side, 6 px with a 12 px margin, which clearNinePics removes on
            // the next bind.
            boolean hasPic = uiModel.isPost() && TextUtils.isEmpty(uiModel.getTitle());
            if (hasPic) {
                addOnClickListener(iv.getId());

                // 将单图的扩大响应范围
                TouchDelegateComposite.attachExpandedArea(iv, new Rect(picMargin / 2, picMargin / 2, picMargin / 2, picMargin / 2), uiModel.getContent());
            }
        }
    }

    /**
     * Binds the author row, time, sticky icon, source area, more button, comment count and votes,
     * then calls adjustLayoutMargins. That last call sets the final visibility of the sticky icon,
     * source area, author area and more button, replacing the values set earlier here.
     */
    private void bindFooter(@NonNull FlockItemUIModel uiModel) {
        if (context == null) {
            return;
        }

        boolean isNightMode = AppSettings.isNightModel(context);

        AuthorInfoModel authorInfoModel = uiModel.getAuthorInfo();
        View authorLayout = getView(R.id.flock_item_author_area);
        if (authorInfoModel != null && authorLayout != null) {
            authorLayout.setVisibility(View.VISIBLE);
            bindAuthor(authorInfoModel, uiModel.isRead());

            ViewGroup.MarginLayoutParams marginLP = (ViewGroup.MarginLayoutParams)authorLayout.getLayoutParams();
            // Media accounts get the author-area top-margin dimension; other items get no top
            // margin.
            if (uiModel.isMedia()) {
                int topMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_author_area_top_margin);
                marginLP.topMargin = topMargin;
            } else {
                marginLP.topMargin = 0;
            }
            authorLayout.setLayoutParams(marginLP);
        }

        TextView dateTv = (TextView)getView(R.id.flock_item_time);
        if (dateTv != null) {
            if (!TextUtils.isEmpty(uiModel.getDate())) {
                setTextOrHide(dateTv, DateUtils2.formatRelativeTime(uiModel.getDate(), -1));
                dateTv.setVisibility(View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }

            dateTv.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color)
                    : ContextCompat.getColor(context, R.color.flock_item_time_day_color));
        }

        if (uiModel.isMedia()) { //判断是否是自媒体账号
            if (authorLayout != null) {
                authorLayout.setVisibility(View.GONE); // 自媒体账号，不展示作者栏
            }
        }

        RoundedImageView stickyIvTop = (RoundedImageView)getView(R.id.flock_item_author_area_sticky);
        if (stickyIvTop != null) {
            if (!TextUtils.isEmpty(uiModel.getStickyIconUrl())) {
                stickyIvTop.setVisibility(View.VISIBLE);
                FlockUtils.loadImageWithBlur(context, stickyIvTop, uiModel.getStickyIconUrl(), false, uiModel.isMedia());
            } else {
                stickyIvTop.setVisibility(View.INVISIBLE);
            }
        }

        // 原文链接组件
        View linkSourceLayout = getView(R.id.flock_item_source_area);
        if (linkSourceLayout != null) {
            boolean showSource = uiModel.isNormal() && !uiModel.isAD();
            linkSourceLayout.setVisibility(showSource ? View.VISIBLE : View.INVISIBLE);
        }

        ImageView moreIv = (ImageView)getView(R.id.flock_item_author_area_more);
        if (moreIv != null) {
            boolean showMoreBtn = uiModel.isNormal() && !uiModel.isMedia() && uiModel.isShowMoreBtn() && !uiModel.isAD();
            moreIv.setVisibility(showMoreBtn ? View.VISIBLE : View.INVISIBLE);
            moreIv.setImageDrawable(isNightMode ? ContextCompat.getDrawable(context, R.drawable.flock_item_more_night_icon)
                    : ContextCompat.getDrawable(context, R.drawable.flock_item_more_icon));
        }

        TextView commentCountTv = (TextView)getView(R.id.flock_item_comment_count);
        ImageView commentIcon = (ImageView)getView(R.id.flock_item_comment_area_icon);
        // Comments show only outside simple mode and when the count parses to a number above 0; a
        // count of 3 shows the icon and count, and 0 hides both.
        boolean showComments = !simpleMode && !TextUtils.isEmpty(uiModel.getCommentCount()) && Integer.parseInt(uiModel.getCommentCount()) > 0;
        if (commentIcon != null) {
            commentIcon.setVisibility(showComments ? View.VISIBLE : View.GONE);
        }
        if (commentCountTv != null) {
            commentCountTv.setVisibility(showComments ? View.VISIBLE : View.GONE);
            commentCountTv.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color)
                    : ContextCompat.getColor(context, R.color.flock_item_comment_count_day_color));
        }
        if (showComments) {
            setTextOrHide(commentCountTv, uiModel.getCommentCount());
        }
        if (commentIcon != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)commentIcon.getLayoutParams();
            // Without a date the time view is GONE, so the icon takes the item margin instead of
            // the smaller gap after the time.
            if (TextUtils.isEmpty(uiModel.getDate())) {
                int margin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_margin);
                layoutParams.leftMargin = margin;
            } else {
                int margin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_comment_icon_margin);
                layoutParams.leftMargin = margin;
            }

            commentIcon.setImageDrawable(isNightMode ? ContextCompat.getDrawable(context, R.drawable.flock_item_comment_night_icon)
                    : ContextCompat.getDrawable(context, R.drawable.flock_item_comment_icon));
        }

        // The agree text is set to the server count, or 0 when empty, before bindAgreeCount
        // adjusts it by the vote stored in FlockReadPrefs for this item.
        if (!simpleMode) {
            // 赞成数
            String agreeCount;
            if (!TextUtils.isEmpty(uiModel.getAgreeCount())) {
                agreeCount = uiModel.getAgreeCount();
            } else {
                agreeCount = "0";
            }
            TextView agreeTv = (TextView)getView(R.id.flock_item_agree_tv);
            setTextOrHide(agreeTv, agreeCount);
            if (agreeTv != null) {
                agreeTv.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color)
                        : ContextCompat.getColor(context, R.color.flock_item_time_day_color));
            }

            // 赞成按钮点击或取消
            addOnClickListener(R.id.flock_item_up_btn);
            // 不赞成按钮点击或取消
            addOnClickListener(R.id.flock_item_down_btn);
            bindAgreeCount(uiModel);
        } else {
            getView(R.id.flock_item_up_btn).setVisibility(View.INVISIBLE);
            getView(R.id.flock_item_down_btn).setVisibility(View.INVISIBLE);
            getView(R.id.flock_item_agree_tv).setVisibility(View.INVISIBLE);
        }

        adjustLayoutMargins(uiModel, false);
    }

    /**
     * Gives the view the span shown where text is cut off. An empty span from the builder leaves
     * the view's ellipsis setup unchanged.
     */
    private void setEndSpannable(EllipsizingTextView titleTv) {
        if (titleTv == null || context == null) {
            return;
        }
        SpannableString endSpannable = FlockSpannableBuilder.getInstance().getFlockEndSpannableString(context, false);
        if (TextUtils.isEmpty(endSpannable)) {
            return;
        }
        // 给titleTv置一个需要endSpan的标记
        titleTv.setEndingAtStart(true);
        titleTv.setSpannableEllipsize(endSpannable);
    }

    /**
     * Turns matched ranges of the text already in the view into clickable spans with emotion
     * rendering; without match info the plain text stays. The span-click movement method makes the
     * spans respond to taps, and the transparent highlight stops a colored block showing on press.
     */
    private void setMatchSpannable(FlockItemUIModel uiModel, EllipsizingTextView titleTv) {
        if (titleTv == null || TextUtils.isEmpty(titleTv.getText()) || context == null) {
            return;
        }

        ArrayList<FlockMatchInfoModel> matchInfoModels = uiModel.getMatchInfoModels();
        if (matchInfoModels != null && matchInfoModels.size() > 0) {
            titleTv.setMovementMethod(EllipsizingTextView.SpanClickMethod.getInstance());
            String title = titleTv.getText().toString();
            titleTv.setText(CommentBuilder.setEmotionContent(titleTv,
                    FlockSpannableBuilder.getInstance().getFlockUrlSpannable(title, context, matchInfoModels)));
            titleTv.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /**
     * Posts without a title use the post text size with the regular font; every other item uses
     * the card title size in bold. The day or night color and the read alpha are applied
     * afterwards.
     */
    private void applyTitleStyle(@NonNull TextView titleTv, @NonNull FlockItemUIModel uiModel) {
        if (context == null) {
            return;
        }

        boolean isPostItemWithImage = uiModel.isPost() ? TextUtils.isEmpty(uiModel.getTitle()) : false;
        if (isPostItemWithImage) {
            // 帖子样式且无标题，使用帖子字号与常规字体
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.flock_item_post_title_size));
            titleTv.setTypeface(FontManager.getInstance(context).getRegularTypeface());
        } else {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_text_size));
            titleTv.setTypeface(FontManager.getInstance(context).getBoldTypeface());
        }

        boolean isNightMode = AppSettings.isNightModel(context);
        titleTv.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color)
                : ContextCompat.getColor(context, R.color.flock_item_title_color));

        setReadAlpha(titleTv, uiModel.isRead());
    }

    /**
     * Adjusts the displayed agree count, which must already be the view's text, by the vote stored
     * for this item's pk. A stored 1 adds one and a 2 subtracts one while the count is above 0, so
     * 10 becomes 11 or 9. Non-numeric text is left unchanged, but the buttons are still updated.
     */
    private void bindAgreeCount(@NonNull FlockItemUIModel uiModel) {
        TextView agreeTv = (TextView)getView(R.id.flock_item_agree_tv);
        if (agreeTv == null) {
            return;
        }

        FlockReadPrefs prefs = FlockReadPrefs.create(context);
        int value = prefs.getIntByKey(uiModel.getPk());

        try {
            String agree = String.valueOf(agreeTv.getText());
            int agreeInt = Integer.parseInt(agree);
            if (value == 1) {// 赞成了
                agreeInt++;
            } else if (value == 2 && agreeInt > 0) {// 不赞成了 而且数量大于0，
                agreeInt--;
            }
            agree = String.valueOf(agreeInt);
            agreeTv.setText(agree);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored values other than 0, 1 and 2 leave both button icons as they were.
        switch (value) {
            case 0: { // 没有赞或不赞成
                setUpButtonState(false);
                setDownButtonState(false);
                break;
            }
            case 1: { // 赞成
                setDownButtonState(false);
                setUpButtonState(true);
                break;
            }
            case 2: {// 不赞成
                setUpButtonState(false);
                setDownButtonState(true);
                break;
            }
        }
    }

    /**
     * Binds one item into the recycled holder, resetting every media group and click target first.
     * The order matters: text first, then the type group, then footer and divider, because
     * bindTextContent can change the type that the switch reads.
     */
    public void bind(@NonNull FlockItemUIModel uiModel, boolean firstItem, int position) {
        // Simple mode never uses the first-item background, whatever the caller passes.
        firstItemDivider = !simpleMode && firstItem;
        this.position = position;

        hasVideo = false;
        this.uiModel = uiModel;

        // 精简: 左图右文样式
        setGone(R.id.left_text_right_small_pic_group, false);
        // 单图
        setGone(R.id.flock_item_mid_pic, false);
        // 九宫图
        setNinePicsGone(false);
        // 大图视频样式
        setGone(R.id.flock_item_big_pic_area, false);
        // 网页链接样式
        setGone(R.id.flock_item_link_article_area, false);

        clearNinePics();
        clearMidPic();

        // 不管是哪种cell,标题都应当更新
        bindTextContent(uiModel);

        // 纯文本样式时，踩按钮的顶部间距置0
        if (uiModel.getFlockItemType() == 0) {
            // Type 0 covers plain text and items downgraded by bindTextContent; their down button
            // gets no top margin, and all other types get 12 dp.
            setDownBtnTopMargin(0);
        } else {
            setDownBtnTopMargin(DensityUtils.dpToPx(context, 12));
        }

        // Each case first makes its group visible and then fills it. Types not listed, including
        // 0, show no media group.
        switch (uiModel.getFlockItemType()) {
            case 1: {
                setGone(R.id.left_text_right_small_pic_group, true);
                bindCommonTitle(uiModel);
                break;
            }
            case 2: {
                setGone(R.id.flock_item_mid_pic, true);
                bindMidPic(uiModel);
                break;
            }
            case 4: {
                setNinePicsGone(true);
                bindNinePics(uiModel);
                break;
            }
            case 3: {
                setGone(R.id.flock_item_big_pic_area, true);
                bindVideoOrBigPic(uiModel);
                break;
            }
            case 5: {
                setGone(R.id.flock_item_link_article_area, true);
                bindLinkArticle(uiModel);
                break;
            }
            default:
                break;
        }

        bindFooter(uiModel);
        bindDivider(uiModel);
    }

    /**
     * Refreshes only read-state visuals, without a full bind: the main text color and the alpha of
     * five text views. The read flag comes from FlockUtils.isItemRead for the pk, not from the
     * model's isRead.
     */
    void refreshReadState(@NonNull FlockItemUIModel uiModel) {
        if (context == null) {
            return;
        }

        TextView titleTv = (TextView)getView(R.id.flock_item_text_content);
        if (titleTv != null) {
            boolean isNightMode = AppSettings.isNightModel(context);
            titleTv.setTextColor(isNightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color)
                    : ContextCompat.getColor(context, R.color.flock_item_title_color));
        }

        // 更新已读状态
        boolean isRead = FlockUtils.isItemRead(uiModel.getPk(), context);

        setReadAlpha(titleTv, isRead);

        setReadAlpha((TextView)getView(R.id.flock_item_common_title), isRead);
        setReadAlpha((TextView)getView(R.id.flock_text_expand_btn), isRead);
        setReadAlpha((TextView)getView(R.id.flock_item_author_area_name), isRead);
        setReadAlpha((TextView)getView(R.id.flock_item_link_article_title), isRead);
    }

    /**
     * Applies ad-dependent visibility and margins. Passing true for hideAuthorArea hides the
     * author area and treats the item as a non-ad for every rule here. isGdtAD items are excluded
     * from the sticky icon, ad tag, big-picture top margin and author-hiding rules.
     */
    void adjustLayoutMargins(@NonNull FlockItemUIModel uiModel, boolean hideAuthorArea) {
        boolean isAD = uiModel.isAD() && !hideAuthorArea;
        boolean isGdtAD = uiModel.isGdtAD();
        boolean hasStickyIconUrl = !TextUtils.isEmpty(uiModel.getStickyIconUrl());
        AuthorInfoModel authorInfoModel = uiModel.getAuthorInfo();
        boolean hasAuthorName = (authorInfoModel != null) && !TextUtils.isEmpty(authorInfoModel.getName());
        boolean isBigPicCard = (uiModel.getFlockItemType() == 3);

        View stickyIconImageTop = getView(R.id.flock_item_author_area_sticky);
        if (stickyIconImageTop != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)stickyIconImageTop.getLayoutParams();
            layoutParams.rightMargin = (isAD && !isGdtAD) ? context.getResources().getDimensionPixelOffset(R.dimen.flock_item_margin) :
                    context.getResources().getDimensionPixelOffset(R.dimen.flock_item_sticky_icon_right_margin);
            stickyIconImageTop.setVisibility((hasStickyIconUrl && !isGdtAD) ? View.VISIBLE : View.INVISIBLE);
        }
        // On big-picture ads without an author name, the sticky icon image is loaded into the ad
        // tag on the picture. The top sticky icon then stays visible only when there is an author
        // name.
        if (isBigPicCard) {
            RoundedImageView adTagImage = (RoundedImageView)getView(R.id.flock_item_big_pic_ad_tag);
            if (adTagImage != null) {
                adTagImage.setVisibility((isAD && !hasAuthorName && !isGdtAD) ? View.VISIBLE : View.GONE);
                if (isAD && !isGdtAD && hasStickyIconUrl) {
                    FlockUtils.loadImageWithBlur(context, adTagImage, uiModel.getStickyIconUrl(), false, uiModel.isMedia());
                }
                if (stickyIconImageTop != null) {
                    stickyIconImageTop.setVisibility((hasStickyIconUrl && hasAuthorName && !isGdtAD) ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        // 广告情况下，隐藏源url
        View sourceLayout = getView(R.id.flock_item_source_area);
        if (sourceLayout != null) {
            sourceLayout.setVisibility((isAD) ? View.GONE : View.VISIBLE);
        }

        View lineView = getView(R.id.flock_item_divider);
        if (lineView != null) {
            // Ads give the divider the ad bottom padding as its top margin. The big-picture area
            // gets the ad top padding only for a big-picture ad with no author name that is not
            // isGdtAD; otherwise both margins are 0.
            int topMargin = (isBigPicCard && isAD && !isGdtAD && !hasAuthorName) ? context.getResources().getDimensionPixelOffset(R.dimen.flock_content_area_top_ad_padding) : 0;
            int bottomMargin = isAD ? context.getResources().getDimensionPixelOffset(R.dimen.flock_content_area_ad_bottom_padding) : 0;

            View bigPicBg = getView(R.id.flock_item_big_pic_area);
            if (bigPicBg != null) {
                ViewGroup.LayoutParams layoutParams = bigPicBg.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = topMargin;
                    bigPicBg.setLayoutParams(layoutParams);
                }
            }

            ViewGroup.LayoutParams lineViewLayoutParams = lineView.getLayoutParams();
            if (lineViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)lineViewLayoutParams).topMargin = bottomMargin;
                lineView.setLayoutParams(lineViewLayoutParams);
            }
        }

        // 大图广告且无标题时，隐藏作者信息栏
        View authorArea = getView(R.id.flock_item_author_area);
        if (authorArea != null) {
            boolean isEmptyTitle = TextUtils.isEmpty(uiModel.getTitle());
            if (hideAuthorArea) {
                authorArea.setVisibility(View.GONE);
            } else {
                // A big-picture ad with an empty title and no isGdtAD flag hides the author area;
                // every other non-hidden case shows it.
                authorArea.setVisibility((isAD && isBigPicCard && isEmptyTitle && !isGdtAD) ? View.GONE : View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams authorParam = (ViewGroup.MarginLayoutParams)authorArea.getLayoutParams();
            authorParam.topMargin = isAD ? context.getResources().getDimensionPixelOffset(R.dimen.flock_item_author_area_top_margin) : 0;
        }

        // 更多按钮
        View moreArea = getView(R.id.flock_item_author_area_more);
        // Ads hide the more button with GONE. Otherwise it shows when simple mode is off and the
        // model asks for it, and is kept INVISIBLE to hold its space.
        if (moreArea != null) {
            if (isAD) {
                moreArea.setVisibility(View.GONE);
            } else {
                boolean shouldShowMoreBtn = !simpleMode ? uiModel.isShowMoreBtn() : false;
                moreArea.setVisibility(shouldShowMoreBtn ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // Without a logo the author name starts at the item margin instead of the margin that
        // leaves room for the logo.
        if (authorInfoModel != null) {
            TextView authorNameTitle = (TextView)getView(R.id.flock_item_author_area_name);
            if (authorNameTitle != null) {
                // logo为空时使用默认边距
                int leftMargin = authorInfoModel.getLogo() == null ?
                        context.getResources().getDimensionPixelOffset(R.dimen.flock_item_margin) :
                        context.getResources().getDimensionPixelOffset(R.dimen.flock_item_author_name_left_margin);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)authorNameTitle.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
            }
        }
    }

    /**
     * Read items are drawn at half opacity and unread ones fully opaque.
     */
    private void setReadAlpha(TextView contentTv, boolean isRead) {
        if (contentTv == null) {
            return;
        }
        contentTv.setAlpha(isRead ? 0.5f : 1f);
    }

    /**
     * True after a bind of a type-3 item with video info and both views present; bind resets it
     * for every item.
     */
    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * Views of GIF cells from the last single-picture or grid bind, index-aligned with getGifUrls;
     * null before any such bind.
     */
    @Nullable
    LinkedList<FlockItemImageView> getImageViews() {
        return imageViews;
    }

    /**
     * GIF URLs in the same order, so index k belongs to view k of getImageViews.
     */
    @Nullable
    LinkedList<String> getGifUrls() {
        return gifUrls;
    }
}
