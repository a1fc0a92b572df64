/*
 * Shows a magnified preview of one emoticon in a full-screen overlay on top of the activity's
 * content view. The constructor inflates the overlay and attaches it hidden. show fills in the
 * image and text and places the magnifier by setting the overlay's padding from the given offsets,
 * and dismiss detaches the overlay. If the context is not an activity, or it has no window or
 * content group, the overlay is never created and both show and dismiss do nothing.
 */
package app.emoticon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;

import app.util.BitmapUtils;

import app.emoticon2.EmoticonUtils;

import imageutil.ImageLoaderHelper;

import app.executor.AppSettings;

public class EmoticonPopup {
    private FrameLayout popupRoot;
    private TextView emotionDesc;
    private ImageView emotionImage;
    /**
     * The view whose background switches between the left, centred and right magnifier shapes.
     */
    private View magnifier;

    public EmoticonPopup(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        View docRoot = decorView.findViewById(android.R.id.content);
        if (!(docRoot instanceof ViewGroup)) {
            return;
        }
        // Inflated without a parent and then added at MATCH_PARENT in both directions, so the
        // padding set in show moves the content relative to the content view's top-left corner.
        popupRoot = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.emotion_popup_float, null);
        popupRoot.setVisibility(View.GONE);
        magnifier = popupRoot.findViewById(R.id.emotion_layout);
        emotionImage = (ImageView) popupRoot.findViewById(R.id.emotion);
        emotionDesc = (TextView) popupRoot.findViewById(R.id.emotion_txt);
        ((ViewGroup) docRoot).addView(popupRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        if (popupRoot == null)
            return;
        ViewParent parent = popupRoot.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(popupRoot);
        }
    }

    public void show(int xoffset, int yoffset, EmoticonModel emotion, int orientation, boolean bEnableNightMode) {
        if (emotion == null || popupRoot == null)
            return;
        Context context = popupRoot.getContext();
        popupRoot.setVisibility(View.VISIBLE);
        String emotionUrl = emotion.getEmotionUrl();

        if (emotionUrl.startsWith("inner://")) {
            int resId = EmoticonUtils.getDrawableId(context, emotionUrl.replace("inner://", ""));
            emotionImage.setBackgroundResource(resId);
        } else {
            ImageLoaderHelper.displayImageWithContext(emotionUrl, emotionImage, null, context);
        }

        emotionDesc.setText(emotion.getDesc());
        // Night backgrounds are used only when both the app setting and the caller's flag allow
        // them.
        boolean isNightMode = AppSettings.isNightModel(context) && bEnableNightMode;
        int emotion_default_size = context.getResources().getDimensionPixelSize(R.dimen.emotion_size);
        int marginLeft = 0;
        int emotionBackgroundResId = 0;

        // Orientation 0 picks the left-pointing shape, 2 the right-pointing one and any other
        // value the centred one. default sits before case 2, but Java still matches 2 to its own
        // case, and each break stops fall-through. Example: with an emotion_size of 80 px and
        // xoffset 300, the left padding is 220 for orientation 0, 260 for 1 and 290 for 2.
        switch (orientation) {
            case 0:
                marginLeft = -emotion_default_size;
                if (isNightMode)
                    emotionBackgroundResId = R.drawable.emotion_magnifying_left_night;
                else
                    emotionBackgroundResId = R.drawable.emotion_magnifying_left;
                break;
            default:
                marginLeft = -emotion_default_size / 2;
                if (isNightMode)
                    emotionBackgroundResId = R.drawable.emotion_magnifying_night;
                else
                    emotionBackgroundResId = R.drawable.emotion_magnifying;
                break;
            case 2:
                marginLeft = -emotion_default_size / 8;
                if (isNightMode)
                    emotionBackgroundResId = R.drawable.emotion_magnifying_right_night;
                else
                    emotionBackgroundResId = R.drawable.emotion_magnifying_right;
                break;
        }

        magnifier.setBackgroundResource(emotionBackgroundResId);
        // The top padding is yoffset minus 160 dp in pixels, which lifts the preview above the
        // given point.
        final int topPadding = BitmapUtils.dpToPx(context, 160.0F);
        popupRoot.setPadding(xoffset + marginLeft, yoffset - topPadding, 0, 0);
    }
}
