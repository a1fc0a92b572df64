/*
 * Swaps a share screen's toolbar icons when themed bitmaps arrive. attach stores a content view
 * and the Toolbar; onEventMainThread compares each event's key with back, share and more keys
 * ending in the toolbar's id and sets the navigation icon, the action_shares item icon or the
 * action_settings item icon. Keys for other toolbars, and any event before attach or after detach,
 * change nothing.
 */
package app.theme.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.zalrito.future.R;

import app.model.BitmapHolder;

public class ShareToolbarThemer extends BaseThemeView {

    private View contentView;
    private Toolbar toolbar;

    /**
     * Views are positional: the content view, then the Toolbar whose icons are themed.
     */
    @SafeVarargs
    @Override
    public final <T extends View> void attach(@NonNull Activity activity, T... views) {
        super.attach(activity, views);
        this.contentView = views[0];
        // Fewer than two views throws here, and a second view that is not a Toolbar fails the
        // cast.
        this.toolbar = (Toolbar) views[1];
    }

    @Override
    public void detach() {
        super.detach();
        this.toolbar = null;
        this.contentView = null;
    }

    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {
        if (this.toolbar == null) {
            return;
        }
        if (("back_button_path" + this.toolbar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.toolbar.getResources(), bitmapHolder.bitmap);
            this.toolbar.setNavigationIcon(bitmapDrawable);
        } else if (("share_button_path" + this.toolbar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.toolbar.getResources(), bitmapHolder.bitmap);
            this.toolbar.getMenu().findItem(R.id.action_shares).setIcon(bitmapDrawable);
        } else if (("more_button_path" + this.toolbar.getId()).equals(bitmapHolder.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.toolbar.getResources(), bitmapHolder.bitmap);
            this.toolbar.getMenu().findItem(R.id.action_settings).setIcon(bitmapDrawable);
        }
    }
}
