/*
 * Themes a channel list head bar: background, title color and the back, search and close icons.
 * attach loads the header style and stores the bar; applyTheme then sets BoxStyleAttrs defaults
 * when the style is missing, disabled or night mode is on, and otherwise applies the style's
 * colors and requests three icon images keyed by icon kind plus the bar's view id.
 * onEventMainThread matches those keys on arriving BitmapHolder events and swaps in the icon.
 * detach unsubscribes and drops the bar.
 */
package app.theme.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.image.ImageLoadHelper;
import app.model.BitmapHolder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeadBar;

public class ChannelHeadBarThemer extends BaseThemeView {

    private ChannelListHeadBar headBar;

    public ChannelHeadBarThemer() {
        super();
    }

    /**
     * Only the first view is used, and it must be the ChannelListHeadBar to theme.
     */
    @SafeVarargs
    @Override
    public final <T extends View> void attach(@NonNull Activity activity, T... views) {
        super.attach(activity, views);
        this.loadTheme(activity);
        // With no views this throws ArrayIndexOutOfBoundsException after super.attach and
        // loadTheme have already run.
        this.headBar = (ChannelListHeadBar) views[0];
    }

    @Override
    public void detach() {
        super.detach();
        this.headBar = null;
    }

    /**
     * Keys are tested in order and the first match wins; the bar id in each key keeps icons
     * requested for a head bar with another id from changing this one.
     */
    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {
        if (this.headBar == null) {
            return;
        }
        if (("search_button_path" + this.headBar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.headBar.getResources(), bitmapHolder.bitmap);
            this.headBar.setSearchIcon(bitmapDrawable);
            return;
        }
        if (("close_button_path" + this.headBar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.headBar.getResources(), bitmapHolder.bitmap);
            this.headBar.setCloseIcon(bitmapDrawable);
            return;
        }
        if (("back_button_path" + this.headBar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.headBar.getResources(), bitmapHolder.bitmap);
            this.headBar.setBackIcon(bitmapDrawable);
        }
    }

    /**
     * Precondition: attach must have set headBar, because it is dereferenced here without a check.
     */
    public void applyTheme() {
        // The night-mode check uses the activity stored by attach.
        if (this.theme == null || !this.theme.enabled || AppSettings.isNightModel(this.context)) {
            this.headBar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
            this.headBar.setTitleColor(BoxStyleAttrs.colorToolbarTitleText);
            Context context = this.headBar.getContext();
            Resources resources = context.getResources();
            this.headBar.setBackIcon(resources.getDrawable(BoxStyleAttrs.drawableToolbarNavigationIcon));
            this.headBar.setSearchIcon(resources.getDrawable(BoxStyleAttrs.drawableToolbarSearch));
            this.headBar.setCloseIcon(resources.getDrawable(BoxStyleAttrs.drawableToolbarClose));
        } else {
            this.headBar.setBackgroundColor(this.theme.backgroundColor);
            this.headBar.setTitleColor(this.theme.textColor);
            // This branch sets no icons directly: the previous ones stay until a BitmapHolder with
            // one of these keys arrives.
            Context context = this.headBar.getContext();
            ImageLoadHelper.showImage(context, this.theme.backPath, this.theme.backColor, R.drawable.ic_toolbar_back_white_theme, "back_button_path" + this.headBar.getId());
            ImageLoadHelper.showImage(context, this.theme.searchPath, this.theme.searchColor, R.drawable.ic_search_theme_white, "search_button_path" + this.headBar.getId());
            ImageLoadHelper.showImage(context, this.theme.closePath, this.theme.closeColor, R.drawable.ic_close_theme_white, "close_button_path" + this.headBar.getId());
        }
    }
}
