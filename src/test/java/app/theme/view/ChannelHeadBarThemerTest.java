package app.theme.view;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import com.zalrito.SYLATO_Phone.view.TransparentBaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeadBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No screen themes a channel list head bar through this themer yet, so no job's test reaches it: a head bar
 * attached to the themer takes the toolbar colour of the app's style.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHeadBarThemerTest {

    @Test
    public void attachedHeadBarTakesTheToolbarColour() {
        TransparentBaseActivity activity = Robolectric.buildActivity(TransparentBaseActivity.class).setup().get();
        ChannelListHeadBar headBar = new ChannelListHeadBar(activity, null);
        ChannelHeadBarThemer themer = new ChannelHeadBarThemer();
        themer.attach(activity, headBar);
        themer.applyTheme();
        themer.detach();
        assertEquals(BoxStyleAttrs.colorToolbarBackground, ((ColorDrawable) headBar.getBackground()).getColor());
    }
}
