package imagesave;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import app.executor.AppSettings;
import cn.zalrito.future.R;

/**
 * Colours of the full-screen picture pages: a dark page, a translucent menu and white page numbers.
 */
public class ScanPageColors {
    public final int backgroundColor;
    public final int menuBackgroundColor;
    public final int pageCountColor;

    public ScanPageColors(Context context) {
        backgroundColor = AppSettings.isNightModel(context)
                ? ContextCompat.getColor(context, R.color.photo_backgroud_night) : Color.BLACK;
        menuBackgroundColor = 0x99000000;
        pageCountColor = Color.WHITE;
    }
}
