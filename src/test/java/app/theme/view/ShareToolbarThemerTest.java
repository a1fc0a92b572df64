package app.theme.view;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.model.BitmapHolder;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No screen themes a share toolbar through this themer yet, so no job's test reaches it: the toolbar attached to
 * the themer takes the themed back icon that arrives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToolbarThemerTest {

    @Test
    public void attachedToolbarTakesTheThemedBackIcon() {
        TransparentBaseActivity activity = Robolectric.buildActivity(TransparentBaseActivity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setId(View.generateViewId());
        ShareToolbarThemer themer = new ShareToolbarThemer();
        themer.attach(activity, new View(activity), toolbar);
        Bitmap back = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EventBus.getDefault().post(new BitmapHolder("back_button_path" + toolbar.getId(), back));
        themer.detach();
        assertSame(back, ((BitmapDrawable) toolbar.getNavigationIcon()).getBitmap());
    }
}
