/*
 * Static helpers that restyle a TextView as a subscribe or unsubscribe pill. Each builds a new
 * rounded GradientDrawable, picks fill, stroke and text colours for btnState 1 (subscribe label)
 * or 2 (unsubscribe label), and sets it as the background. Any other btnState leaves the TextView
 * unchanged. styleSearchButton and styleSubscribeButtonOutlined read the night-mode flag from
 * AppThemeManager.currentTheme.
 */
package app.subscribe;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import app.util.BitmapUtils;

public class ChannelButtonStyler {


    /**
     * 设置TextView文本，如果为空则显示默认文本
     */
    private static void setTextOrDefault(@NonNull TextView tv, int defaultResId, String text) {
        // TextUtils.isEmpty counts null as empty, so a null label also falls back to the resource.
        if (TextUtils.isEmpty(text)) {
            tv.setText(defaultResId);
        } else {
            tv.setText(text);
        }
    }

    /**
     * State 1 gives a white fill with coloured text and state 2 a transparent fill with white
     * text. Both get 12 dp corners and a stroke of 1 pixel, since setStroke takes pixels.
     */
    public static void styleSubscribeButton(TextView textView, int btnState) {
        float r = BitmapUtils.dpToPx(textView.getContext(), 12.0F);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);

        int colorInt1 = ContextCompat.getColor(textView.getContext(), R.color.channel_recommend_subscribe_color);
        gd.setStroke(1, Color.WHITE);
        if (btnState == 1) {
            gd.setColor(Color.WHITE);
            textView.setText(R.string.channel_subscribe);
            textView.setTextColor(colorInt1);
            ViewCompat.setBackground(textView, gd);
        }
        else if (btnState == 2) {
            gd.setColor(Color.TRANSPARENT);
            textView.setTextColor(Color.WHITE);
            textView.setText(R.string.channel_unsubscribe);
            ViewCompat.setBackground(textView, gd);
        }
    }

    /**
     * In both states the fill is transparent and the stroke and text share one colour, picked by
     * state and night mode. Non-empty caller labels replace the default strings, and the stroke
     * width is converted from 1 dp.
     */
    public static void styleSearchButton(@NonNull TextView tv, int btnState, String unsubscribeText, String subscribeText) {
        boolean isNightMode = AppThemeManager.currentTheme.isNightMode();
        float r = BitmapUtils.dpToPx(tv.getContext(), 16.0F);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);
        int strokeWidth = BitmapUtils.dpToPx(tv.getContext(), 1.0F);

        if (btnState == 1) {
            int src = getSubscribe(isNightMode, tv);
            gd.setColor(Color.TRANSPARENT);
            tv.setTextColor(src);
            setTextOrDefault(tv, R.string.discover_search_subscribe, subscribeText);
            gd.setStroke(strokeWidth, src);
            ViewCompat.setBackground(tv, gd);
        }
        else if (btnState == 2) {
            int src = getUnsubscribe(isNightMode, tv);
            gd.setColor(Color.TRANSPARENT);
            tv.setTextColor(src);
            setTextOrDefault(tv, R.string.discover_search_unsubscribe, unsubscribeText);
            gd.setStroke(strokeWidth, src);
            ViewCompat.setBackground(tv, gd);
        }
    }
    /**
     * Night mode swaps each state's colour resource.
     */
    private static int getSubscribe(boolean isNightMode, TextView tv) {
        return isNightMode
                ? ContextCompat.getColor(tv.getContext(), R.color.discover_channel_item_normal_night_color)
                : ContextCompat.getColor(tv.getContext(), R.color.discover_search_subscribe_color);
    }

    private static int getUnsubscribe(boolean isNightMode, TextView tv) {
        return isNightMode
                ? ContextCompat.getColor(tv.getContext(), R.color.discover_night_text_color)
                : ContextCompat.getColor(tv.getContext(), R.color.discover_search_unsubscribe_color);
    }


    /**
     * 通用的"已关注"/"关注"按钮样式设置
     * @param textView 需要设置样式的TextView
     * @param btnState 按钮状态，1 或 2
     */
    public static void styleSubscribeButtonOutlined(TextView textView, int btnState) {
        // The stroke is a fixed 2 px in the subscribe colour. State 1 fills with that colour
        // behind white text; state 2 uses it for the text over a white fill, or a transparent one
        // in night mode.
        boolean isNightMode = AppThemeManager.currentTheme.isNightMode();
        float r = BitmapUtils.dpToPx(textView.getContext(), 12.0F);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);
        int subColor = ContextCompat.getColor(textView.getContext(), R.color.channel_recommend_subscribe_color);
        gd.setStroke(2, subColor);
        if (btnState == 1) {
            gd.setColor(subColor);
            textView.setTextColor(Color.WHITE);
            textView.setText(R.string.channel_subscribe);
            ViewCompat.setBackground(textView, gd);
        }
        else if (btnState == 2) {
            gd.setColor(isNightMode ? Color.TRANSPARENT : Color.WHITE);
            textView.setTextColor(subColor);
            textView.setText(R.string.channel_unsubscribe);
            ViewCompat.setBackground(textView, gd);
        }
    }
}
