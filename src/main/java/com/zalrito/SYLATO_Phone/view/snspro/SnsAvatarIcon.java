/*
 * An ImageView that shows a circular avatar for either a user model or a like-list avatar, with a
 * placeholder when there is no URL. The view's tag holds the URL that last finished loading: it is
 * cleared before each load and set again only when loading completes, so a repeat call with the
 * same URL skips reloading. When it is made clickable, a tap opens the user's homepage. On a
 * homepage screen with checkOriginIcon set, a tap opens a full-screen photo viewer instead. Each
 * draw also resolves a verification badge from the user model and paints it in the bottom-right
 * corner, sized to scale times the view height.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserVerifyModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppLikeListAvatar;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import ads.BitmapTools;
import app.analytics.StatsManager;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

@SuppressLint("AppCompatCustomView")
public class SnsAvatarIcon extends ImageView implements View.OnClickListener {
    /**
     * Shared by every instance and built once, from the context of the first instance that runs
     * init.
     */
    static DisplayImageOptions displayOptions;
    /**
     * Set to getContext() by setValue and loadUserIcon, and used later for the badge cache lookup,
     * analytics and the activity transition.
     */
    Context context;
    SnsUserModel userModel;
    AppLikeListAvatar avatarModel;
    private String iconUrl;
    ThemeResourceHolder placeholder;
    /**
     * Badge drawn over the avatar; loadFlagBitmap replaces it on each draw while a user model is
     * set.
     */
    private Bitmap flagBitmap;
    /**
     * Badge edge length in pixels, recomputed on each draw as view height times scale.
     */
    private float flagSize;
    /**
     * When true, a tap on a homepage screen opens the photo viewer; when false, that tap does
     * nothing.
     */
    private boolean checkOriginIcon = false;
    //头像上用户图标的大小比例，默认是头像大小的0.3
    private float scale = 0.3F;

    public SnsAvatarIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public void setValue(SnsUserModel snsUserModel) {
        loadUserIcon(snsUserModel, true);
    }

    /**
     * Unlike loadUserIcon, this sets no click listener and leaves userModel and the badge
     * untouched.
     */
    public void setValue(AppLikeListAvatar likeAvatar) {
        this.avatarModel = likeAvatar;
        this.context = getContext();
        if (this.avatarModel != null) {
            this.iconUrl = likeAvatar.getIcon();
        } else {
            this.iconUrl = "";
        }
        // A null avatar model gives an empty URL, which never equals a non-null tag, so it always
        // reaches the placeholder branch.
        Object iconTagObject = getTag();
        if (iconTagObject != null && iconTagObject.equals(this.iconUrl)) {
            //if url exists, don't refresh
            return;
        }
        if (!TextUtils.isEmpty(this.iconUrl)) {
            // Clearing the tag first means a load that fails or is still pending does not count as
            // displayed, so the next call with the same URL tries again.
            setTag(null);
            ImageLoaderHelper.displayImageWithListener(this.iconUrl, this, displayOptions, getContext(), new SimpleImageLoadingListener() {
                public void onLoadingComplete(String imageUri,
                                              View imageView,
                                              Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, imageView, loadedImage);
                    SnsAvatarIcon.this.setTag(imageUri);
                }
            });
        } else {
            setTag(null);
            setImageResource(this.placeholder.circleAvatarRes);
        }
    }


    /**
     * Passing clickable as false does not remove a listener set by an earlier call.
     */
    public void loadUserIcon(SnsUserModel snsUserModel, boolean clickable) {
        this.userModel = snsUserModel;
        this.context = getContext();
        if (clickable) {
            setOnClickListener(this);
        }
        if (this.userModel != null) {
            iconUrl = snsUserModel.getIcon();
        } else {
            iconUrl = "";
        }
        Object tag = getTag();
        if (tag != null && tag.equals(iconUrl)) {
            //avoid refresh
            return;
        }
        if (!TextUtils.isEmpty(this.iconUrl)) {
            setTag(null);
            ImageLoaderHelper.displayImageWithListener(this.iconUrl, this, displayOptions, getContext(),
                    new SimpleImageLoadingListener() {
                public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, imageView, loadedImage);
                    SnsAvatarIcon.this.setTag(imageUri);
                }
            });
        } else {
            setTag(null);
            String iconResId = "drawable://" + R.drawable.ic_circle_avatar;
            ImageLoaderHelper.displayCircleAvatar(getContext(), this, iconResId, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
        }
    }

    private void init(Context context) {
        placeholder = new ThemeResourceHolder(context);
        if (displayOptions == null) {
            // The null check keeps later instances reusing the options built for the first one.
            displayOptions = ImageOptions.circleAvatarOptions(context);
        }
        setContentDescription(context.getString(R.string.talk_back_avatar));
    }


    /**
     * Does nothing without a user icon. Otherwise it opens the viewer on a one-item list, where
     * the title and note are the raw icon when present and the display icon otherwise.
     */
    private void openPhotoScan() {
        if (this.userModel == null || TextUtils.isEmpty(this.userModel.getIcon())) {
            return;
        }
        ArrayList<PhotoScanBaseData> photoList = new ArrayList<>();
        PhotoScanBaseData photoData = new PhotoScanBaseData();
        photoData.setUrl(this.userModel.getIcon());
        String iconTitle = TextUtils.isEmpty(this.userModel.getRawIcon()) ? this.userModel.getIcon() : this.userModel.getRawIcon();
        photoData.setTitle(iconTitle);
        photoData.setNote(iconTitle);
        photoList.add(photoData);
        Intent intent = PhotoScanModerateActivity.createIntent(getContext(), photoList, 0);
        intent.putExtra("type", 2);
        intent.putExtra("is_hide_all_toolbar_v", true);
        getContext().startActivity(intent);
        // The slide-in transition runs only when the stored context is an Activity; for other
        // contexts the viewer starts without it.
        if (this.context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }

    /**
     * On a homepage screen a tap never opens another homepage; it opens the photo viewer and logs
     * a stats event only when checkOriginIcon is set. In any other Activity it opens the homepage
     * of the current user model.
     */
    public void onClick(View view) {
        Context currentContext = getContext();
        if (currentContext instanceof HomepageActivity) {
            if (this.checkOriginIcon) {
                openPhotoScan();
                StatsManager.getInstance().logEvent(this.context, "AvatorOfPerPageClick", "AvatorOfPerPageClick");
            }
            return;
        }
        if (currentContext instanceof Activity) {
            SnsNavigator.openHomepage((Activity) getContext(), getSnsUserModel());
        }
    }

    public SnsUserModel getSnsUserModel() {
        return this.userModel;
    }

    /**
     * The badge is drawn after super.onDraw so it sits on top of the avatar. With height 100 and
     * scale 0.3, flagSize is 30, so the badge's top edge is at y 70 and its left edge at width
     * minus 30.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadFlagBitmap();
        if (flagBitmap != null) {
            canvas.drawBitmap(flagBitmap, this.getWidth() - flagSize, this.getHeight() - flagSize, null);
        }
    }

    /**
     * A missing user model leaves flagBitmap as it is, while a missing flag info or an empty badge
     * URL clears it. On a cache hit the bitmap is rescaled synchronously; on a miss an async load
     * scales the result and calls postInvalidate, and the next draw then finds the bitmap in the
     * cache.
     */
    private void loadFlagBitmap() {
        if (userModel == null) {
            return;
        }
        UserFlagInfoModel userFlagInfoModel = userModel.getUserFlagInfoModel();
        if (userFlagInfoModel != null) {
            UserVerifyModel userVerifyModel = userFlagInfoModel.getUserVerifyModel();
            String userVerifyUrl = "";
            if (userVerifyModel != null) {
                userVerifyUrl = userVerifyModel.getPic();
            }
            if (TextUtils.isEmpty(userVerifyUrl)) {
                //当用户信息 userModel.getUserFlagInfoModel().getUserVerifyModel().getPic() 为空，
                // 则不画用户标示小图标
                flagBitmap = null;
                return;
            }
            // Must run after layout: with a height of 0 the badge size is 0.
            flagSize = this.getHeight() * scale;
            Bitmap cachedBitmap = ImageLoaderHelper.findCachedBitmap(userVerifyUrl, context);
            if (cachedBitmap != null) {
                if (!cachedBitmap.equals(flagBitmap)) {
                    flagBitmap = BitmapTools.scaleToHeight(flagSize, cachedBitmap);
                } else {
                    flagBitmap = cachedBitmap;
                }
                return;
            }
            // ImageSize(0, 0) is passed as the target size; the result is scaled to flagSize in
            // the callback.
            ImageLoaderHelper.loadImageWithSize(userVerifyUrl, new ImageSize(0, 0), displayOptions, getContext(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    super.onLoadingComplete(s, view, bitmap);
                    flagBitmap = BitmapTools.scaleToHeight(flagSize, bitmap);
                    postInvalidate();
                }
            });

        } else {
            flagBitmap = null;
        }
    }

    /**
     * When a user model with flag info is set, the next draw overwrites this value.
     */
    public void setFlagBitmap(Bitmap bitmap) {
        this.flagBitmap = bitmap;
    }

    public void setIsCheckOriginIcon(boolean isCheckOriginIcon) {
        this.checkOriginIcon = isCheckOriginIcon;
    }

    /**
     * Takes effect on the next draw, because flagSize is recomputed there.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
