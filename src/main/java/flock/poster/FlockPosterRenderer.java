/*
 * Renders a share poster into an Android Picture. The public load methods fetch bitmaps
 * synchronously through Glide, at sizes derived from the poster dimensions. renderPoster then
 * draws a PosterResources bundle onto the recording canvas. Every position and size is a fixed
 * fraction of posterWidth or posterHeight, computed once by initLayout in the constructor. Callers
 * load the bitmaps first, then call renderPoster, then getPicture, which ends the recording.
 * renderPoster draws either a full-width background plus the footer, or a cropped backdrop,
 * header, tilted article list and footer; with a background it also overwrites posterHeight, and
 * later reads see the new value.
 */
package flock.poster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.FutureTarget;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import cn.zalrito.future.R;

import common.GlideHelper;
import com.bumptech.glide.RequestBuilder;

import ads.BitmapTools;

import app.util.StaticLayoutFactory;

import flock.poster2.PosterResources;

import imagetransform.BlurTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import imagetransform.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FlockPosterRenderer {

    /**
     * logo宽高
     */
    private int logoSize;

    /**
     * Top-left of the header logo frame: 0.1055555 of posterWidth and 0.071875 of posterHeight,
     * which is (76, 92) on a 720 by 1280 poster.
     */
    private float logoX;
    private float logoY;

    private float headerTextX;
    private float flockTitleY;
    private float flockMediaY;

    private int introWidth;
    private float introX;
    private float introY;

    /**
     * Vertical shadow offset under the header logo frame: 0.01 of posterHeight, or 12.8 for a
     * 1280-pixel height.
     */
    private float logoShadowDy;

    /**
     * Origin of the tilted list bitmap. The canvas rotates about this point, so item coordinates
     * are unrotated list coordinates.
     */
    private float listX;
    private float listY;

    /**
     * Origin of the tilted cover drawn directly behind the list. It sits 0.12 of posterWidth to
     * the left of listX and 0.03593 of posterHeight below listY.
     */
    private float backgroundX;
    private float backgroundY;

    private int avatarSize;
    private int mediaLogoSize;
    private float mediaLogoX;
    private float mediaLogoY;

    private int thumbWidth;
    private int thumbHeight;

    private int coverRadius;

    private float mediaX;
    private float mediaY;

    private float authorNameX;
    private float authorNameY;

    private int titleWidth;
    private float titleX;
    private float titleY;

    /**
     * Vertical stride of one list row, divider included. It is computed in initLayout as 0.2109375
     * plus 0.0109375 of posterHeight, so 270 + 14 = 284 for a 1280 height.
     */
    private float itemHeight;

    /**
     * Row-local top of the divider. The divider runs from here down to itemHeight, so for a 1280
     * height it is the bottom 14 pixels of each row.
     */
    private float dividerTop;

    /**
     * Height of the white footer band. Footer coordinates such as descY, iconY and qrCodeY are
     * measured from the top of this band.
     */
    private int bottomBarHeight;

    private float descX;
    private float descY;

    private float qrCodeX;
    private float qrCodeY;

    private float iconX;
    private float iconY;

    private float shareNameX;
    private float shareNameY;

    private int smallIconWidth;
    private int smallIconHeight;

    private int userAvatarWidth;
    private int userAvatarHeight;

    private float titleShadowDy;

    private int blurRadius;
    /**
     * Tilt in degrees shared by the list bitmap, the covers and the colour blocks. Canvas.rotate
     * treats negative angles as counterclockwise.
     */
    private int rotation = -10;
    /**
     * renderPoster replaces posterHeight when a background bitmap is supplied. Fields computed by
     * initLayout keep the values based on the constructor height.
     */
    private int posterWidth;
    private int posterHeight;

    @NonNull
    private Picture picture;
    @NonNull
    private Context appContext;
    @NonNull
    private FontManager typefaces;

    /**
     * posterWidth and posterHeight feed every layout field through initLayout, which runs only
     * here.
     */
    public FlockPosterRenderer(@NonNull Context context, int posterWidth, int posterHeight) {
        // Only the application context is kept; it serves both for Glide requests and for colour
        // and dimension lookups.
        this.appContext = context.getApplicationContext();
        this.typefaces = FontManager.getInstance(context);
        // Blur radius passed to BlurTransformation in loadBlurredImage.
        this.blurRadius = 180;
        this.posterWidth = posterWidth;
        this.posterHeight = posterHeight;
        picture = new Picture();
        // Must run after both poster dimensions are assigned, because every layout value is a
        // fraction of them; it also reads a dimension resource through appContext.
        initLayout();
    }

    @SuppressLint("CheckResult")
    private RequestBuilder<Bitmap> loadResourceImage(Integer resId) {
        RequestBuilder<Bitmap> glide = GlideHelper.withContext(appContext).asBitmap().load(resId);
        // Bundled drawables skip the disk cache, so each request decodes from resources.
        glide.diskCacheStrategy(DiskCacheStrategy.NONE);
        return glide;
    }

    // 按地址加载图片
    @SuppressLint("CheckResult")
    private RequestBuilder<Bitmap> loadUrlImage(String picUrl) {
        RequestBuilder<Bitmap> glide = GlideHelper.withContext(appContext).asBitmap().load(picUrl);
        // Local images, given as a file URI or an absolute path, bypass the disk cache. Remote
        // URLs keep Glide's default caching.
        if (picUrl.startsWith("file:///") || picUrl.startsWith("/")) {
            glide.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return glide;
    }

    // 加载封面
    public Bitmap loadCover(String picUrl) {
        // An empty or null URL returns null without starting a request.
        if (TextUtils.isEmpty(picUrl)) {
            return null;
        }
        int width = thumbWidth;
        int height = thumbHeight;
        RequestBuilder<Bitmap> request = loadUrlImage(picUrl);
        Transformation<Bitmap> centerCrop = new CenterCrop();
        Transformation<Bitmap> roundedMask = new RoundedCornersTransformation(coverRadius, 0);
        // Center-crop runs before the rounded-corner mask, so the corners are cut from the already
        // cropped thumbWidth by thumbHeight image (201 by 130 on a 720 by 1280 poster).
        return loadBitmap(request, width, height, centerCrop, roundedMask);
    }

    // 绘制logo
    private void drawLogo(@NonNull Bitmap bitmap, @NonNull Canvas canvas, @NonNull ArticleMediaModel logoModel) {
        if (bitmap.isRecycled()) {
            return;
        }
        float hp = logoModel.getHP();
        float wp = logoModel.getWP();
        Bitmap target = bitmap;
        // Shaping runs only when the model gives a positive height or width fraction; otherwise
        // the bitmap is drawn as is. The fractions scale the source size: wp 0.5 on a
        // 32-pixel-wide bitmap gives a width of 16.
        if (hp > 0 || wp > 0) {
            int bitmapHeight = bitmap.getHeight();
            int width = (int) (wp * bitmap.getWidth());
            String type = logoModel.getType();
            String bgColor = logoModel.getBgColor();
            int defaultBgColor = Color.parseColor(bgColor);
            PointF centerPoint = logoModel.getCenterPointF();
            int height = (int) (hp * bitmapHeight);
            target = BitmapTools.drawShapedBitmap(type, bitmap, defaultBgColor, Color.WHITE, centerPoint, avatarSize, avatarSize, width, height, 0);
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        // The logo is drawn unscaled at the row-local mediaLogoX/mediaLogoY, the same spot
        // drawCustomLogo uses.
        canvas.drawBitmap(target, mediaLogoX, mediaLogoY, paint);
    }

    // 绘制填满的背景图
    private void drawBackground(@NonNull Canvas canvas, @NonNull PosterResources resources) {
        // The bitmap from getLogo fills the poster here. Without it, nothing is drawn, not even
        // the shade colour.
        Bitmap bitmap = resources.getLogo();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        int coverWidth = bitmap.getWidth();
        int coverHeight = bitmap.getHeight();
        float scale = 1f;
        // The larger of the width-fit and height-fit factors wins, so the image covers the whole
        // poster. Example: a 1080 by 1080 image on 720 by 1280 first gets 0.667 from the width.
        // That makes it only 720 tall, short of 1280, so scale becomes 1.185.
        if (coverWidth > 0) {
            scale = posterWidth * 1f / coverWidth;
        }
        if (coverHeight > 0) {
            if (coverHeight * scale < posterHeight) {
                scale = posterHeight * 1f / coverHeight;
            }
        }
        // Half the overflow on each axis is cut away to centre the crop. In the example, offsetX
        // is (1280 - 720) / 2 = 280 and offsetY is 0.
        float offsetX = (coverWidth * scale - posterWidth) / 2f;
        float offsetY = (coverHeight * scale - posterHeight) / 2f;
        matrix.postScale(scale, scale);
        matrix.postTranslate(-offsetX, -offsetY);
        canvas.drawBitmap(bitmap, matrix, paint);
        int color = ContextCompat.getColor(appContext, R.color.flock_poster_background_blur_shade_color);
        // The shade colour is laid over the whole canvas after the image has been drawn.
        canvas.drawColor(color);
    }

    // 色块
    private void drawColorBlock(@NonNull Canvas canvas, @ColorInt int color, float x, float y, float rotate, float height, float width) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        // save/restore keeps the translate and rotate local to this block; the rectangle rotates
        // about its top-left corner at (x, y).
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotate);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();
    }

    // 封面图
    private void drawRotatedBitmap(@NonNull Canvas canvas, @NonNull PosterResources resources, float x, float y, float rotate, float height, float width) {
        // Draws the bitmap from getCover; nothing is drawn when it is null or recycled.
        Bitmap bitmap = resources.getCover();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        canvas.save();
        int coverWidth = bitmap.getWidth();
        int coverHeight = bitmap.getHeight();
        float scaleX = 1, scaleY = 1;
        // Each axis is scaled separately, so the cover is stretched to exactly width by height
        // without keeping its aspect ratio. The division is in float because width and height are
        // floats.
        if (coverWidth > 0) {
            scaleX = width / coverWidth;
        }
        if (coverHeight > 0) {
            scaleY = height / coverHeight;
        }
        // Translating before rotating makes the rotation pivot on (x, y).
        canvas.translate(x, y);
        canvas.rotate(rotate);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    // 底部栏，标题，logo和二维码
    private void drawFooter(@NonNull Canvas canvas, @NonNull PosterResources resources) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.save();
        int footerX = 0;
        // The footer takes the bottom bottomBarHeight pixels of the current posterHeight, which
        // renderPoster may have enlarged. Everything after this translate is footer-relative; for
        // a 1280 height the band starts at 1066.
        int footerY = posterHeight - bottomBarHeight;
        canvas.translate(footerX, footerY);
        int footerWidth = posterWidth;
        int footerHeight = bottomBarHeight;
        canvas.drawRect(0, 0, footerWidth, footerHeight, paint);
        FlockPosterModel posterModel = resources.getPosterModel();
        String posterDesc = posterModel.getPosterDesc();
        if (!TextUtils.isEmpty(posterDesc)) {
            Typeface typeface = typefaces.getRegularTypeface();
            int textColor = ContextCompat.getColor(appContext, R.color.flock_poster_bottom_share_desc_text_color);
            int textWidth = posterWidth;
            int textSize = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_title_text_size);
            drawWrappedText(canvas, typeface, posterDesc, textColor, textWidth, textSize, 1f, descX, descY);
        }
        Bitmap bottomLogo = resources.getAvatar();
        if (bottomLogo != null && !bottomLogo.isRecycled()) {
            // For a user share, the avatar is drawn unscaled with the user's name beside it.
            // Otherwise the same bitmap is scaled to the bottom-logo height dimension and no name
            // is drawn.
            boolean isShareByUser = posterModel.isShareTypeUser();
            if (isShareByUser) {
                Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                iconPaint.setAntiAlias(true);
                canvas.drawBitmap(bottomLogo, iconX, iconY, iconPaint);
                String shareUserName = posterModel.getShareUserName();
                if (!TextUtils.isEmpty(shareUserName)) {
                    Typeface typeface = typefaces.getBoldTypeface();
                    int textColor = ContextCompat.getColor(appContext, R.color.flock_poster_bottom_user_name_text_color);
                    int textWidth = posterWidth;
                    int textSize = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_user_name_text_size);
                    drawWrappedText(canvas, typeface, shareUserName, textColor, textWidth, textSize, 1f, shareNameX, shareNameY);
                }
            } else {
                drawBitmapAt(canvas, bottomLogo, appContext.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_logo_height), iconX, iconY);
            }
        }
        Bitmap qrcode = resources.getFrame();
        // The image from getFrame is scaled to smallIconHeight, which is 116 for a 1280 height.
        // drawBitmapAt returns early on null, so a missing image leaves that spot blank.
        drawBitmapAt(canvas, qrcode, smallIconHeight, qrCodeX, qrCodeY);
        canvas.restore();
    }

    // 标题文字
    private void drawWrappedText(@NonNull Canvas canvas, Typeface typeface, @NonNull String text, @ColorInt int color, int width, float textSize, float space, float x, float y) {
        TextPaint textPaint = createTextPaint(color, typeface, textSize);
        // Layout creation is delegated to StaticLayoutFactory. A null layout draws nothing.
        StaticLayout layout = StaticLayoutFactory.createStaticLayout(text, textPaint, width, space, 3);
        if (layout != null) {
            canvas.save();
            // The layout draws at its own origin, so the canvas is translated to (x, y) and then
            // restored.
            canvas.translate(x, y);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    // 贴入bitmap
    private void drawBitmapAt(@NonNull Canvas canvas, Bitmap bitmap, int height, float x, float y) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Paint paint = new Paint();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = 1;
        // A single uniform scale makes the bitmap's height match the requested height, and the
        // width follows. A 200-pixel-tall bitmap drawn at 116 uses scale 0.58. A zero-height
        // bitmap keeps scale 1.
        if (bitmapHeight > 0) {
            scale = height * 1f / bitmapHeight;
        }
        matrix.postScale(scale, scale);
        // postTranslate comes after postScale, so (x, y) places the top-left corner in canvas
        // units, not scaled ones.
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    // 缩放后绘制
    private void drawScaledBitmap(@NonNull Canvas canvas, @NonNull Bitmap bitmap, float scale) {
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        // Scales from the canvas origin. renderPoster uses this to fit the background to
        // posterWidth.
        matrix.postScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    // logo容器
    private void drawLogoFrame(@NonNull Canvas canvas, @NonNull Bitmap logo) {
        int radius = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_logo_radius);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The white rectangle is inset by a third of the radius on each side, so radius 24 gives
        // an 8-pixel inset. Its shadow uses the radius as blur, -1 as horizontal offset and
        // logoShadowDy as vertical offset.
        float offset = radius * 1f / 3;
        paint.setShadowLayer(radius * 1f, -1, logoShadowDy, ContextCompat.getColor(appContext,
                R.color.flock_poster_flock_logo_shadow_color));
        canvas.drawRect(logoX + offset, logoY + offset, logoX + logoSize - offset, logoY + logoSize - offset, paint);

        Paint contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        matrix.postTranslate(logoX, logoY);
        // The logo is drawn at its natural size after the shadow rectangle, so the rectangle's
        // fill stays beneath it.
        canvas.drawBitmap(logo, matrix, contentPaint);
    }

    // 页头
    private void drawHeader(@NonNull Canvas canvas, @NonNull PosterResources resources) {
        FlockPosterModel posterModel = resources.getPosterModel();
        // The header's square image comes from getQrCode and is framed only when it is present and
        // not recycled.
        Bitmap qrCode = resources.getQrCode();
        if (qrCode != null && !qrCode.isRecycled()) {
            drawLogoFrame(canvas, qrCode);
        }
        String flockTitle = posterModel.getFlockTitle();
        if (!TextUtils.isEmpty(flockTitle)) {
            // Titles longer than 9 characters keep the first 9 and gain an ellipsis, so a
            // 12-character title becomes 9 characters plus "...". Length and substring count
            // UTF-16 units.
            if (flockTitle.length() > 9) {
                flockTitle = String.format("%s...", flockTitle.substring(0, 9));
            }
            Typeface typeface = typefaces.getBoldTypeface();
            int textWidth = posterWidth;
            int textSize = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_logo_name_text_size);
            drawTitleText(canvas, typeface, flockTitle, textWidth, textSize, 1f, headerTextX, flockTitleY);
        }
        String flockTypeName = posterModel.getFlockMediaName();
        if (!TextUtils.isEmpty(flockTypeName)) {
            Typeface typeface = typefaces.getRegularTypeface();
            int textWidth = posterWidth;
            int textSize = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_type_name_text_size);
            drawTitleText(canvas, typeface, flockTypeName, textWidth, textSize, 1f, headerTextX, flockMediaY);
        }
        String flockIntroduction = posterModel.getFlockIntroduction();
        if (!TextUtils.isEmpty(flockIntroduction)) {
            Typeface typeface = typefaces.getRegularTypeface();
            int textWidth = introWidth;
            int textSize = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_dec_text_size);
            // The introduction wraps at introWidth with a 1.2 line-spacing multiplier; the title
            // and media name above wrap at posterWidth.
            drawTitleText(canvas, typeface, flockIntroduction, textWidth, textSize, 1.2f, introX, introY);
        }
    }

    // 标题文本
    private void drawTitleText(@NonNull Canvas canvas, Typeface typeface, @NonNull String text, int width, float textSize, float space, float x, float y) {
        TextPaint textPaint = createTextPaint(Color.WHITE, typeface, textSize);
        int shadowRadius = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_logo_title_radius);
        // Every header text gets the same shadow: blur from a dimension resource, no horizontal
        // offset, and titleShadowDy (1.92 for a 1280 height) vertically.
        textPaint.setShadowLayer(shadowRadius * 1f, 0, titleShadowDy, ContextCompat.getColor(appContext,
                R.color.flock_poster_text_shadow_color));
        // This builds the StaticLayout directly rather than through StaticLayoutFactory. space is
        // the line-spacing multiplier, extra spacing is 0 and font padding is included.
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, space, 0, true);
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    // 创建文字画笔
    private TextPaint createTextPaint(@ColorInt int textColor, Typeface typeface, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    // 绘制列表项
    private void drawItemList(@NonNull Canvas canvas, @NonNull PosterResources resources) {
        // The layering order matters: the shadow covers and blocks come first, then the cover just
        // behind the list, then the list bitmap on top.
        drawShadowRects(canvas, resources);
        drawRotatedBitmap(canvas, resources, backgroundX, backgroundY, rotation, posterHeight, posterWidth);
        // 将列表绘制在临时画布上
        Bitmap listBitmap = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.RGB_565);
        Canvas listCanvas = new Canvas(listBitmap);
        listCanvas.drawColor(Color.WHITE);

        // 写入列表内容
        FlockPosterModel posterModel = resources.getPosterModel();
        ArrayList<FlockItemModel> posterData = posterModel.getPosterData();
        List<Bitmap> images = resources.getImages();
        List<Bitmap> thumbnails = resources.getThumbnails();
        if (posterData != null) {
            // Row i starts at i * itemHeight in list coordinates, so row 2 starts at 568 for a
            // 1280 height. Rows beyond the bitmap's posterHeight are clipped by its bounds.
            for (int index = 0; index < posterData.size(); index++) {
                FlockItemModel itemModel = posterData.get(index);
                float top = index * itemHeight;
                // images and thumbnails are read by the same index as posterData, so each needs at
                // least as many entries as posterData. Individual entries may be null;
                // drawListItem checks them.
                Bitmap image = images.get(index);
                Bitmap thumbnail = thumbnails.get(index);
                drawListItem(listCanvas, itemModel, image, thumbnail, 0, top);
            }
        }

        // 画布旋转并将临时画布中内容绘制在其上
        canvas.save();
        canvas.translate(listX, listY);
        // The translate comes first, so the rotation pivots on (listX, listY).
        canvas.rotate(rotation);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        canvas.drawBitmap(listBitmap, 0, 0, paint);
        canvas.restore();
        // 回收bitmap
        if (!listBitmap.isRecycled()) {
            listBitmap.recycle();
        }
    }

    private void drawShadowRects(@NonNull Canvas canvas, @NonNull PosterResources resources) {
        // Two cover and colour-block pairs are stacked under the list. Each cover sits 0.12 of
        // posterWidth left of its block and 0.03593 of posterHeight below it. On 720 by 1280,
        // block A is at (30, 770) and its cover at (-56.4, 816).
        float coverX = posterWidth * 0.04167f - posterWidth * 0.12f;
        float coverY = posterHeight * 0.03593f + posterHeight * 0.60156f;
        drawRotatedBitmap(canvas, resources, coverX, coverY, rotation, posterHeight, posterWidth);
        int colorBlockAColor = ContextCompat.getColor(appContext, R.color.flock_poster_white_rect_a_shadow_color);
        float colorBlockAX = posterWidth * 0.04167f;
        float colorBlockAY = posterHeight * 0.60156f;
        drawColorBlock(canvas, colorBlockAColor, colorBlockAX, colorBlockAY, rotation, posterHeight, posterWidth);
        float coverBX = posterWidth * 0.05f - posterWidth * 0.12f;
        float coverBY = posterHeight * 0.03593f + posterHeight * 0.48750f;
        // Pair B is drawn later and higher, with its block at 0.4875 of posterHeight (624 for a
        // 1280 height), so it paints over pair A where they overlap.
        drawRotatedBitmap(canvas, resources, coverBX, coverBY, rotation, posterHeight, posterWidth);
        int colorBlockBColor = ContextCompat.getColor(appContext, R.color.flock_poster_white_rect_b_shadow_color);
        float colorBlockBX = posterWidth * 0.05f;
        float colorBlockBY = posterHeight * 0.48750f;
        drawColorBlock(canvas, colorBlockBColor, colorBlockBX, colorBlockBY, rotation, posterHeight, posterWidth);
    }

    // 绘制列表项
    private void drawListItem(@NonNull Canvas itemCanvas, @NonNull FlockItemModel itemModel,
                              Bitmap logo, Bitmap thumbnail,
                              float itemX, float itemY) {
        itemCanvas.save();
        // Every coordinate below is row-local; the texts, thumbnail and divider all depend on this
        // translate.
        itemCanvas.translate(itemX, itemY);
        // 绘制作者logo
        AuthorInfoModel textModel = itemModel.getAuthorInfoModel();
        if (textModel != null) {
            ArticleMediaModel customLogoModel = textModel.getMediaCustomLogo();
            ArticleMediaModel logoModel = textModel.getLogo();
            // A custom logo takes precedence over the regular logo model. The custom logo is
            // scaled to the mediaLogoSize height; the regular one may be reshaped by drawLogo.
            if (customLogoModel != null) {
                if (logo != null && !logo.isRecycled()) {
                    drawCustomLogo(logo, itemCanvas);
                }
            } else if (logoModel != null && logo != null) {
                drawLogo(logo, itemCanvas, logoModel);
            }
            String name = textModel.getName();
            if (!TextUtils.isEmpty(name)) {
                Typeface typeface = typefaces.getRegularTypeface();
                int textColor = ContextCompat.getColor(appContext, R.color.flock_poster_flock_list_item_name_color);
                int textWidth = posterWidth;
                int textSize = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_poster_item_list_title_text_size);
                // Author names start at authorNameX and wrap at posterWidth.
                drawWrappedText(itemCanvas, typeface, name, textColor, textWidth, textSize, 1f, authorNameX, authorNameY);
            }
        }
        // 绘制标题
        String title = itemModel.getTitle();
        if (!TextUtils.isEmpty(title)) {
            Typeface typeface = typefaces.getBoldTypeface();
            int textColor = ContextCompat.getColor(appContext, R.color.flock_poster_flock_list_item_title_color);
            int textWidth = titleWidth;
            int textSize = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_poster_item_list_dec_text_size);
            drawWrappedText(itemCanvas, typeface, title, textColor, textWidth, textSize, 1.2f, titleX, titleY);
        }
        // 绘制缩略图
        ArrayList<ArticleMediaModel> medias = itemModel.getMedias();
        // The thumbnail is drawn only when the item lists media; otherwise a supplied thumbnail
        // bitmap is ignored.
        if (medias != null && !medias.isEmpty()) {
            if (thumbnail != null && !thumbnail.isRecycled()) {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAntiAlias(true);
                itemCanvas.drawBitmap(thumbnail, mediaX, mediaY, paint);
            }
        }
        // 分割线
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(appContext, R.color.flock_poster_flock_list_item_divider_color));
        // The divider spans the full width and covers the band from dividerTop to itemHeight.
        itemCanvas.drawRect(0, dividerTop, posterWidth, itemHeight, paint);
        itemCanvas.restore();
    }

    // 自定义的logo
    private void drawCustomLogo(@NonNull Bitmap bitmap, @NonNull Canvas canvas) {
        int size = mediaLogoSize;
        drawBitmapAt(canvas, bitmap, size, mediaLogoX, mediaLogoY);
    }

    private void initLayout() {
        // Fractions of posterWidth give x positions and widths, and fractions of posterHeight give
        // y positions and heights. The media logo, author name, title and media coordinates are
        // row-local. The desc, qrCode, icon and shareName coordinates are footer-relative.
        titleShadowDy = posterHeight * 0.0015f;

        logoSize = (int) (posterHeight * 0.1234375f);
        logoX = posterWidth * 0.1055555f;
        logoY = posterHeight * 0.071875f;

        headerTextX = posterWidth * 0.35833f;
        flockTitleY = posterHeight * 0.10000f;
        flockMediaY = posterHeight * 0.15000f;

        introWidth = (int) (posterWidth * 0.66388f);
        introX = posterWidth * 0.10555f;
        introY = posterHeight * 0.2109375f;

        logoShadowDy = posterHeight * 0.01000f;

        listX = posterWidth * 0.06380f;
        listY = posterHeight * 0.37650f;

        // On a 720 by 1280 poster this gives roughly (-40.5, 527.9).
        backgroundX = listX - posterWidth * 0.12f;
        backgroundY = listY + posterHeight * 0.03593f;

        avatarSize = (int) (posterHeight * 0.040625f);
        mediaLogoSize = (int) (posterHeight * 0.025f);

        thumbWidth = (int) (posterWidth * 0.28055f);
        thumbHeight = (int) (posterHeight * 0.1015625f);

        coverRadius = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_poster_item_list_cover_radius);

        mediaX = posterWidth * 0.61388f;
        mediaY = posterHeight * 0.070313f;

        mediaLogoX = posterWidth * 0.06f;
        mediaLogoY = posterHeight * 0.0234375f;

        authorNameX = posterWidth * 0.1472222f;
        authorNameY = posterHeight * 0.0296875f;

        titleWidth = (int) (posterWidth * 0.522222f);
        titleX = posterWidth * 0.0583333f;
        titleY = posterHeight * 0.0765625f;

        // A 1280 height gives 270 for the row plus 14 for the divider band.
        itemHeight = posterHeight * 0.2109375f;
        itemHeight += posterHeight * 0.0109375f;
        dividerTop = posterHeight * 0.2109375f;

        bottomBarHeight = (int) (posterHeight * 0.1671875f);

        descX = posterWidth * 0.10555556f;
        descY = posterHeight * 0.106250f;

        qrCodeX = posterWidth * 0.736111f;
        qrCodeY = posterHeight * 0.0390625f;

        // The chained assignment makes both dimensions equal: 56 for a 1280 height. The next line
        // does the same for the small icon at 116.
        userAvatarHeight = userAvatarWidth = (int) (posterHeight * 0.04375f);
        smallIconWidth = smallIconHeight = (int) (posterHeight * 0.090625f);

        iconX = posterWidth * 0.10555556f;
        iconY = posterHeight * 0.0484375f;

        shareNameX = posterWidth * 0.20555556f;
        shareNameY = posterHeight * 0.0578125f;
    }

    // 同步加载小图标
    public Bitmap loadSmallIcon(String logoUrl) {
        // Blocks the calling thread for up to 30 seconds via loadBitmap and returns null on
        // failure.
        RequestBuilder<Bitmap> request = loadUrlImage(logoUrl);
        return loadBitmap(request, smallIconWidth, smallIconHeight);
    }

    // 加载底部logo
    public Bitmap loadBottomLogo(@NonNull String logoUrl, @NonNull FlockPosterModel posterModel) {
        // 小图标加载
        RequestBuilder<Bitmap> request = loadUrlImage(logoUrl);
        // User shares get a circular avatar at the userAvatarWidth square (56 for a 1280 height).
        // Other shares get the logo at the bottom-logo dimension size with no transformations.
        if (posterModel.isShareTypeUser()) {
            return loadBitmap(request, userAvatarWidth, userAvatarHeight,
                    new CircleCrop(), new CenterCrop());
        }
        int width = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_logo_width);
        int height = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_bottom_logo_height);
        return loadBitmap(request, width, height);
    }

    // 加载满幅的海报
    public Bitmap loadFullImage(@NonNull String picUrl) {
        RequestBuilder<Bitmap> request = loadUrlImage(picUrl);
        // Requested at the full poster size with no transformation.
        return loadBitmap(request, posterWidth, posterHeight);
    }

    public Bitmap loadHeadAvatar(String avatarUrl) {
        // avatar
        RequestBuilder<Bitmap> request;
        // An empty URL falls back to the bundled circle avatar drawable instead of returning null.
        // Both paths get the same crops at avatarSize, which is 52 for a 1280 height.
        if (TextUtils.isEmpty(avatarUrl)) {
            request = loadResourceImage(R.drawable.ic_circle_avatar);
        } else {
            request = loadUrlImage(avatarUrl);
        }
        return loadBitmap(request, avatarSize, avatarSize,
                new CircleCrop(), new CenterCrop());
    }

    // 作者logo（媒体号logo）
    public Bitmap loadMediaLogo(String logoUrl) {
        // An empty or null URL returns null, and drawListItem then skips the logo.
        if (TextUtils.isEmpty(logoUrl)) {
            return null;
        }
        RequestBuilder<Bitmap> request = loadUrlImage(logoUrl);
        return loadBitmap(request, mediaLogoSize, mediaLogoSize);
    }

    public Bitmap loadBlurredImage(@NonNull String picUrl) {
        RequestBuilder<Bitmap> request = loadUrlImage(picUrl);
        // The blur radius comes from blurRadius (180), and the image is requested at the full
        // poster size.
        Transformation<Bitmap> transformation = new BlurTransformation(blurRadius, 1);
        return loadBitmap(request, posterWidth, posterHeight, transformation);
    }

    public Bitmap loadImage(String imgUrl) {
        RequestBuilder<Bitmap> request = loadUrlImage(imgUrl);
        return loadBitmap(request, posterWidth, posterHeight);
    }

    public Bitmap loadSquareImage(@NonNull String picUrl) {
        // A square at logoSize (158 for a 1280 height), center-cropped and then rounded with
        // flock_logo_radius, the same radius drawLogoFrame uses for its inset and shadow.
        int radius = appContext.getResources().getDimensionPixelOffset(R.dimen.flock_logo_radius);
        int width = logoSize;
        int height = logoSize;
        RequestBuilder<Bitmap> request = loadUrlImage(picUrl);
        Transformation<Bitmap> centerCrop = new CenterCrop();
        Transformation<Bitmap> roundedMask = new RoundedCornersTransformation(radius, 0);
        return loadBitmap(request, width, height, centerCrop, roundedMask);
    }

    @SuppressLint("CheckResult")
    @SafeVarargs
    private final Bitmap loadBitmap(@NonNull RequestBuilder<Bitmap> request, int resWidth, int resHeight, Transformation<Bitmap>... transformations) {
        Bitmap defaultValue = null;
        FutureTarget<Bitmap> future = null;
        try {
            // Transformations are applied in the order given; with none, the request keeps its
            // existing settings.
            if (transformations != null && transformations.length > 0) {
                request.transforms(transformations);
            }
            // The size goes to both override and submit, and get waits at most 30 seconds,
            // blocking the calling thread.
            future = request.override(resWidth, resHeight).submit(resWidth, resHeight);
            defaultValue = future.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // The interrupt flag is restored so callers can still see it, the pending request is
            // cancelled and null is returned. Exceptions other than these three are not caught
            // here.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            if (future != null) {
                future.cancel(true);
            }
            e.printStackTrace();
        }
        return defaultValue;
    }

    // 绘制海报内容
    public void renderPoster(@NonNull PosterResources posterResources) {
        Bitmap background = posterResources.getBackground();
        Canvas canvas;
        if (background != null) {
            // 全屏背景，高度根据原图计算
            int backgroundWidth = background.getWidth();
            float scale = 1f;
            if (backgroundWidth > 0) {
                // The background is scaled to posterWidth while keeping its aspect ratio; a zero
                // width keeps scale 1.
                scale = posterWidth * 1f / backgroundWidth;
            }
            // 设置新的海报高度，供页脚绘制使用
            posterHeight = (int) (background.getHeight() * scale + bottomBarHeight);
            canvas = picture.beginRecording(posterWidth, posterHeight);
            // In this mode only the background and footer are drawn; the header and list are
            // skipped.
            drawScaledBitmap(canvas, background, scale);
        } else {
            canvas = picture.beginRecording(posterWidth, posterHeight);
            // 填充背景
            drawBackground(canvas, posterResources);
            // 绘制页头
            drawHeader(canvas, posterResources);
            // 绘制列表区域
            drawItemList(canvas, posterResources);
        }
        // The footer is drawn last in both modes, so it sits over the bottom of whatever was drawn
        // before.
        drawFooter(canvas, posterResources);
    }

    public Picture getPicture() {
        // Ends the recording begun in renderPoster, so call this only after renderPoster.
        picture.endRecording();
        return picture;
    }
}
