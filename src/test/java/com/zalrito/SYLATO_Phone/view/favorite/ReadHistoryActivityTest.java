package com.zalrito.SYLATO_Phone.view.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import app.analytics.OpenSource;
import app.channel3.ChannelOpener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 29: "my favourites" goes through ChannelOpener.openReadHistory, which needs a logged-in user:
 * logged out it asks for the login screen (for a result) instead of the favourites page; the
 * favourites page itself shows its two tabs, favourites and history.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryActivityTest {

    @Test
    public void favouritesLoggedOutAskForLogin() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelOpener.openReadHistory(caller, false, OpenSource.OpenDefault);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(SnsLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(5, next.requestCode);
    }

    @Test
    public void favouritesPageShowsItsTwoTabs() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = new Intent(caller, ReadHistoryActivity.class).putExtra("packageName", caller.getClass().getName());
        ReadHistoryActivity page = Robolectric.buildActivity(ReadHistoryActivity.class, open).setup().get();
        ViewPager pager = page.findViewById(R.id.read_main_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getPageTitle(0).length() > 0);
    }
}
