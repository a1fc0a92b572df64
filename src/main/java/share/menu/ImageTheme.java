/*
 * Resolves the colors, text size and loading drawable for an image screen from app resources,
 * choosing a night or day palette once, when the object is built. The public fields are then read
 * directly, so a change of night mode needs a new instance.
 */
package share.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import app.executor.AppSettings;

public class ImageTheme {

    public int bgColor;
    public int titleBgColor;
    public int titleColor;
    public int lineColor;
    public int loadingDrawable;
    public float textSize;
    public int timeColor;

    public ImageTheme(Context context) {
        Resources resources = context.getResources();
        // getDimensionPixelSize rounds the dimension to whole pixels, so textSize always holds an
        // integer value even though it is a float.
        this.textSize = resources.getDimensionPixelSize(cn.zalrito.future.R.dimen.photo_heading_textsize);

        if (AppSettings.isNightModel(context)) {
            this.bgColor = resources.getColor(cn.zalrito.future.R.color.image_bg_nigth);
            this.titleBgColor = resources.getColor(cn.zalrito.future.R.color.image_title_bg_night);
            this.titleColor = resources.getColor(cn.zalrito.future.R.color.image_title_night);
            this.lineColor = resources.getColor(cn.zalrito.future.R.color.image_line);
            // Holds a drawable resource ID, not a loaded drawable.
            this.loadingDrawable = cn.zalrito.future.R.drawable.content_loading_night;
            this.timeColor = resources.getColor(cn.zalrito.future.R.color.article_item_time_night);
        } else {
            this.bgColor = resources.getColor(cn.zalrito.future.R.color.image_bg);
            this.titleColor = resources.getColor(cn.zalrito.future.R.color.image_title);
            // Day mode uses a fixed light-grey RGB value instead of a color resource.
            this.lineColor = Color.rgb(225, 225, 225);
            this.loadingDrawable = cn.zalrito.future.R.drawable.content_loading;
            this.timeColor = resources.getColor(cn.zalrito.future.R.color.article_item_time);
        }
    }
}
