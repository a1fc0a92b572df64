package style;

import android.content.Context;

import app.executor.AppSettings;
import cn.zalrito.future.R;
import skin.ColorUtils2;

/**
 * Resource ids for channel list rows and the search head bar in the current day or night skin.
 */
public class ChannelSearchStyle {
    /** Row end icon of a channel that is already added. */
    public final int blockedIcon;
    /** Row end icon of a channel that can be added. */
    public final int unblockedIcon;
    public final int addIcon;
    public final int endIconResId;
    public final int dividerBackground;
    public final int dividerResId;
    public final int itemBackground;
    public final int itemBackgroundResId;
    /** Colour resources. */
    public final int titleColor;
    public final int subtitleColor;
    public final int searchIconRes;

    public ChannelSearchStyle(Context context) {
        blockedIcon = R.drawable.channellist_hasadd_icon;
        unblockedIcon = R.drawable.channellist_noadd_icon;
        addIcon = unblockedIcon;
        endIconResId = unblockedIcon;
        dividerBackground = ColorUtils2.skinned(context, R.drawable.sylato_list_divider_bg);
        dividerResId = dividerBackground;
        itemBackground = ColorUtils2.skinned(context, R.drawable.selector_web_more_item_bg);
        itemBackgroundResId = itemBackground;
        titleColor = ColorUtils2.skinned(context, R.color.sylato_title_color);
        subtitleColor = ColorUtils2.skinned(context, R.color.sylato_subtitle_color);
        searchIconRes = AppSettings.isNightModel(context) ? R.drawable.ic_search_white : R.drawable.ic_search_theme_white;
    }
}
