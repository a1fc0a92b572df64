/*
 * Shows a count badge over an icon, inflating its own layout and hiding the count view whenever
 * there is nothing to show. Each time a count is shown, the badge colours are read again from the
 * current AppThemeManager theme style, so a theme change takes effect on the next update.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

public class TopicMessageIconView extends RelativeLayout {

    private TextView countView;
    private Context context;

    public TopicMessageIconView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.topic_message_icon_layout, this);
        countView = findViewById(R.id.new_topic_msg_num);
    }

    /**
     * Null or empty text hides the badge; otherwise the theme is applied before the text is shown.
     */
    public void setCountText(String count) {
        if (!TextUtils.isEmpty(count)) {
            applyTheme();
            countView.setText(count);
            countView.setVisibility(VISIBLE);
        } else {
            countView.setVisibility(GONE);
        }
    }

    /**
     * Zero and negative counts hide the badge; a count of 5 is shown as "5".
     */
    public void setCount(int count) {
        if (count > 0) {
            setCountText(count + "");
        } else {
            countView.setVisibility(GONE);
        }
    }

    public void applyTheme() {
        int[] attrsArray = {R.attr.colorWhiteTitleText, R.attr.colorToolbarBackground, R.attr.bubbleTipBackground};
        TypedArray typedArray = context.obtainStyledAttributes(AppThemeManager.getThemeStyle(), attrsArray);
        if (typedArray != null) {
            // The text colour comes from the toolbar background attribute and the badge background
            // from the bubble-tip attribute; a missing attribute gives 0, which leaves no
            // background.
            int color_toolbar_background = typedArray.getColor(1, 0);
            countView.setTextColor(color_toolbar_background);
            int bubbleTipBackground = typedArray.getResourceId(2, 0);
            countView.setBackgroundResource(bubbleTipBackground);
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks the count view up again once children from a layout file are attached.
        countView = findViewById(R.id.new_topic_msg_num);
    }
}
