/*
 * Passes the menu style to a personal account icon view. attach loads the header and menu styles
 * and keeps the first view when one is given; applyTheme hands the view the menu style when it is
 * present, enabled and night mode is off, and null otherwise.
 */
package app.theme.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.executor.AppSettings;
import app.image.ThemeManager;
import app.model.BitmapHolder;
import skin.style.IconThemeData;
import com.zalrito.SYLATO_Phone.view.articlepro.PersonalAccountIconView;

public class PersonalAccountThemer extends BaseThemeView {
    private IconThemeData themeData;
    private PersonalAccountIconView personalAccountIconView;

    @SafeVarargs
    @Override
    public final <T extends View> void attach(@NonNull Activity activity, T... views) {
        super.attach(activity, views);
        this.loadTheme(activity);
        // With a null or empty views array the icon view stays unset and applyTheme leaves it
        // alone.
        if (views != null && views.length >= 1) {
            this.personalAccountIconView = (PersonalAccountIconView) views[0];
        }
    }

    @Override
    public void detach() {
        super.detach();
        this.personalAccountIconView = null;
    }

    @Override
    public void loadTheme(@NonNull Context context) {
        super.loadTheme(context);
        this.themeData = ThemeManager.getInstance(context).getMenuStyle();
    }

    public void applyTheme() {
        // Night mode is read from the activity stored by attach.
        if (this.themeData == null || !this.themeData.enabled || AppSettings.isNightModel(this.context)) {
            if (this.personalAccountIconView != null) {
                this.personalAccountIconView.setThemeData(null);
            }
            return;
        }
        if (this.personalAccountIconView != null) {
            this.personalAccountIconView.setThemeData(themeData);
        }
    }

    public void onEventMainThread(BitmapHolder bitmapHolder) {

    }
}
