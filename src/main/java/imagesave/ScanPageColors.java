package imagesave;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import app.executor.AppSettings;
import cn.zalrito.future.R;

/**
 * Colours of the full-screen picture pages: a dark page, a translucent menu, the current page
 * number in white and the page count in grey.
 */
public class ScanPageColors {
    public final int backgroundColor;
    public final int menuBackgroundColor;
    public final int pageNumberColor;
    public final int pageCountColor;

    public ScanPageColors(Context context) {
        backgroundColor = AppSettings.isNightModel(context)
                ? ContextCompat.getColor(context, R.color.photo_backgroud_night) : Color.BLACK;
        menuBackgroundColor = 0x99000000;
        pageNumberColor = Color.WHITE;
        pageCountColor = Color.LTGRAY;
    }
}
