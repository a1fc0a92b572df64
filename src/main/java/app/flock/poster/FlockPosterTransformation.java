/*
 * A Glide bitmap transformation that ignores the incoming bitmap and draws a flock poster instead.
 * buildPoster loads each image the poster needs through the FlockPosterRenderer into a
 * PosterResources request. transform then has the renderer render that request and copies the
 * resulting Picture onto a new ARGB_8888 bitmap. The renderer both loads images and holds the last
 * rendered picture, so renderPoster must run before getPicture.
 */
package app.flock.poster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import flock.poster.FlockPosterRenderer;
import flock.poster2.PosterResources;

import java.security.MessageDigest;
import java.util.ArrayList;

public class FlockPosterTransformation extends BitmapTransformation {
    private FlockPosterModel poster;
    @NonNull
    private FlockPosterRenderer imageLoader;

    public FlockPosterTransformation(FlockPosterModel poster,
                                     @NonNull FlockPosterRenderer imageLoader) {
        this.poster = poster;
        this.imageLoader = imageLoader;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output size comes from the rendered picture, not from outWidth or outHeight. With no
        // poster, the method returns null.
        if (poster != null) {
            PosterResources request = buildPoster(poster);
            imageLoader.renderPoster(request);
            Picture picture = imageLoader.getPicture();
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPicture(picture);
            return bitmap;
        }
        return null;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    private PosterResources buildPoster(@NonNull FlockPosterModel posterModel) {
        PosterResources request = new PosterResources();
        request.setPosterModel(posterModel);
        String posterUrl = poster.getPosterUrl();
        String logoUrl = poster.getFlockLogo();
        String shareUserLogo = poster.getShareUserLogo();
        String mpQrcode = poster.getMpQrcode();
        // A poster image url takes precedence: only the background is set, and the logo, cover,
        // per-item avatars and thumbnails are skipped. The avatar and frame below are set in both
        // cases.
        if (!TextUtils.isEmpty(posterUrl)) {
            request.setBackground(imageLoader.loadFullImage(posterUrl));
        } else {
            if (!TextUtils.isEmpty(logoUrl)) {
                // The same logo url is loaded twice: through loadBlurredImage as the logo and
                // through loadSquareImage as the QR code.
                request.setLogo(imageLoader.loadBlurredImage(logoUrl));
                request.setQrCode(imageLoader.loadSquareImage(logoUrl));
            }
            request.setCover(imageLoader.loadImage("file:///android_asset/flock/flock_poster_blur_bg.png"));
            ArrayList<FlockItemModel> posterData = poster.getPosterData();
            ArrayList<Bitmap> bitmapList = null;
            ArrayList<Bitmap> previewList = null;
            if (posterData != null && !posterData.isEmpty()) {
                bitmapList = new ArrayList<>(posterData.size());
                previewList = new ArrayList<>(posterData.size());
                for (int i = 0; i < posterData.size(); i++) {
                    FlockItemModel flockItemModel = posterData.get(i);
                    AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfoModel();
                    // A custom media logo is preferred over the plain logo. Items with neither, or
                    // with no author info, add nothing, so the images list can end up shorter than
                    // the thumbnails and stop lining up index by index.
                    if (authorInfoModel != null) {
                        ArticleMediaModel mediaCustomLogo = authorInfoModel.getMediaCustomLogo();
                        ArticleMediaModel logo = authorInfoModel.getLogo();
                        if (mediaCustomLogo != null) {
                            String url = mediaCustomLogo.getUrl();
                            Bitmap bitmap = imageLoader.loadMediaLogo(url);
                            bitmapList.add(bitmap);
                        } else if (logo != null) {
                            String url = logo.getUrl();
                            Bitmap bitmap = imageLoader.loadHeadAvatar(url);
                            bitmapList.add(bitmap);
                        }
                    }
                    // Without medias, the thumbnail url stays empty but is still looked up. With
                    // medias, only the first is used, and its min url falls back to the full url.
                    String thumbUrl = "";
                    ArrayList<ArticleMediaModel> medias = flockItemModel.getMedias();
                    if (medias != null && !medias.isEmpty()) {
                        ArticleMediaModel articleMediaModel = medias.get(0);
                        thumbUrl = articleMediaModel.getMinUrl();
                        if (TextUtils.isEmpty(thumbUrl)) {
                            thumbUrl = articleMediaModel.getUrl();
                        }
                    }

                    String picPath = AppService.getInstance().getPicPath(thumbUrl);
                    // An empty path from getPicPath falls back to getPicPath_OL.
                    if (TextUtils.isEmpty(picPath)) {
                        picPath = AppService.getInstance().getPicPath_OL(thumbUrl);
                    }
                    Bitmap cover = imageLoader.loadCover(picPath);
                    previewList.add(cover);
                }

            }
            // Both lists are null when the poster has no data.
            request.setImages(bitmapList);
            request.setThumbnails(previewList);
        }
        if (!TextUtils.isEmpty(shareUserLogo)) {
            // loadBottomLogo receives the poster model along with the url.
            Bitmap avatar = imageLoader.loadBottomLogo(shareUserLogo, poster);
            request.setAvatar(avatar);
        }
        if (!TextUtils.isEmpty(mpQrcode)) {
            Bitmap frame = imageLoader.loadSmallIcon(mpQrcode);
            request.setFrame(frame);
        }
        return request;
    }
}
