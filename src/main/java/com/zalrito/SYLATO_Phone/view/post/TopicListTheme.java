/*
 * Resolves the colours a topic list draws with, choosing night or day values once, at
 * construction, from the night-mode setting.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.Resources;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import app.executor.AppSettings;

public class TopicListTheme extends ThemeResourceHolder {
    public int V0;
    public int R0;
    public int S0;
    public int T0;
    public int U0;

    public TopicListTheme(Context context) {
        super(context);
        Resources r = context.getResources();
        if (AppSettings.isNightModel(context)) {
            R0 = r.getColor(R.color.topic_list_title_night_color);
            S0 = r.getColor(R.color.topic_list_subtitle_night_color);
            // At night V0 and T0 reuse the title colour held in R0.
            V0 = T0 = R0;
            // U0 holds a colour resource id, not a resolved colour like the other fields, so it
            // must be resolved before use as a colour.
            U0 = R.color.topic_section_bg_night_color;
        } else {
            R0 = r.getColor(R.color.topic_list_title_color);
            S0 = r.getColor(R.color.topic_list_subtitle_color);
            V0 = r.getColor(R.color.topic_section_text_color);
            T0 = r.getColor(android.R.color.white);
            U0 = R.color.topic_section_bg_color;
        }
    }
}
