/*
 * Colors a box header: a root layout's background and the title and subtitle text. applyTheme uses
 * the BoxStyleAttrs toolbar defaults, with the title color also used for the subtitle, when the
 * header style is missing, disabled or night mode is on, and the style's background and text
 * colors otherwise. Each view is touched only if its field is set.
 */
package app.theme.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.executor.AppSettings;
import app.model.BitmapHolder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;

public class BoxThemer extends BaseThemeView {

    private RelativeLayout root;
    private TextView titleView;
    private TextView subtitleView;

    public BoxThemer() {
        super();
    }

    public void applyTheme() {
        // Night mode is read from the activity stored by attach.
        if (this.theme == null || !this.theme.enabled || AppSettings.isNightModel(this.context)) {
            if (this.root != null) {
                this.root.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            }
            if (this.titleView != null) {
                this.titleView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
            }
            if (this.subtitleView != null) {
                this.subtitleView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
            }
            return;
        }
        if (this.root != null) {
            this.root.setBackgroundColor(this.theme.backgroundColor);
        }
        if (this.titleView != null) {
            this.titleView.setTextColor(this.theme.textColor);
        }
        if (this.subtitleView != null) {
            this.subtitleView.setTextColor(this.theme.textColor);
        }
    }

    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {

    }
}
