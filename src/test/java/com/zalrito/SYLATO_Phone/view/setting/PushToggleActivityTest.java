/*
 * Drives the push settings screen under Robolectric against the ServerRule server. open() loads
 * the switches and builds the activity, rows() waits until the list has drawn its switch rows, and
 * each test taps switches, checks the stored state through DynamicPushToggles, then closes the
 * screen and reads which push service start that caused. FreshAppState.reset runs both before and
 * after each test, so stored switches and preferences never carry from one test to the next.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.pushpro.PushService;

import java.util.ArrayList;
import java.util.List;

import app.channel2.PushSettingsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import push.timedad.DynamicPushToggles;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;

/**
 * The push settings screen loads the server's push switches, shows one row each, and a
 * tap stores that topic's switch; leaving the screen re-subscribes the push connection, or drops
 * it when every switch is off.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToggleActivityTest {

    /**
     * The rule supplies the server that PushSettingsLoader reads the switch list from.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * One Robolectric application is used for the launch preferences, the stored toggles and the
     * record of started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    /** The screen shows the switches kept from the last load; the push service loads them from the server at start. */
    private ActivityController<PushToggleActivity> open() {
        // A user who agreed to the privacy terms: push switches default to on.
        LaunchPreferences.getInstance(app).setMerelyBrowsing(false);
        // Runs before the activity is built, so the screen finds switches already kept when it
        // fills its list.
        new PushSettingsLoader(app).loadPushSwitches();
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(PushToggleActivity.class).setup();
    }

    /** The switch rows the list shows, by title. */
    private static List<View> rows(ListView list) throws InterruptedException {
        List<View> rows = new ArrayList<>();
        // Polls at most 250 times with a 20 ms sleep, about five seconds, and stops after the
        // first pass that finds any row. Idling the main looper runs the posted list work, and the
        // sleep gives background loading time. If no row ever appears, an empty list comes back
        // and the caller's size check fails.
        for (int i = 0; i < 250 && rows.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (int c = 0; c < list.getChildCount(); c++) {
                // Only children holding a switch count as rows, so other list children are
                // skipped. getChildAt covers only the children the list has laid out.
                if (list.getChildAt(c).findViewById(R.id.setting_simple_item_btn) != null) {
                    rows.add(list.getChildAt(c));
                }
            }
        }
        return rows;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.setting_simple_item_name)).getText().toString();
    }

    /** What this test stored stays out of the next test. */
    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void serverSwitchesShowAndATapStoresTheTopic() throws Exception {
        ActivityController<PushToggleActivity> screen = open();
        ListView list = screen.get().findViewById(R.id.general_setting_content);
        List<View> rows = rows(list);
        // The server offers two switches, in this order.
        assertEquals(2, rows.size());
        assertEquals("Breaking news", title(rows.get(0)));
        assertEquals("Tech news", title(rows.get(1)));
        assertTrue(DynamicPushToggles.getInstance(app).isEnabled("news"));
        // A topic that is stored as on must show its switch checked.
        assertTrue("the row shows the stored state", ((CompoundButton) rows.get(0).findViewById(R.id.setting_simple_item_btn)).isChecked());

        int[] name = new int[2];
        int[] toggle = new int[2];
        rows.get(0).findViewById(R.id.setting_simple_item_name).getLocationInWindow(name);
        rows.get(0).findViewById(R.id.setting_simple_item_btn).getLocationInWindow(toggle);
        View title = rows.get(0).findViewById(R.id.setting_simple_item_name);
        // Worked check: the title starts right of x 0, the switch's left edge is at or past the
        // title's right edge, and the switch's top is above the title's bottom, so both sit on one
        // line.
        assertTrue("the title, inset from the side, then the switch at the row's end on the same line", name[0] > 0
                && toggle[0] >= name[0] + title.getWidth() && toggle[1] < name[1] + title.getHeight());
        Touch.tap(rows.get(0).findViewById(R.id.setting_simple_item_btn));
        // Only the tapped topic changes; the other stays on.
        assertFalse("switched off and stored", DynamicPushToggles.getInstance(app).isEnabled("news"));
        assertTrue(DynamicPushToggles.getInstance(app).isEnabled("tech"));

        // Closing the screen starts the push service. getNextStartedService takes the oldest
        // recorded start.
        screen.pause().stop().destroy();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        // With at least one switch still on, the action is SUBSCRIBE.
        assertEquals("com.zalrito.SYLATO_Phone.push.SUBSCRIBE", service.getAction());
    }

    @Test
    public void everySwitchOffDropsThePushConnection() throws Exception {
        ActivityController<PushToggleActivity> screen = open();
        ListView list = screen.get().findViewById(R.id.general_setting_content);
        Touch.tap(rows(list).get(0).findViewById(R.id.setting_simple_item_btn));
        Touch.tap(rows(list).get(1).findViewById(R.id.setting_simple_item_btn));
        assertFalse(DynamicPushToggles.getInstance(app).isEnabled("news"));
        assertFalse(DynamicPushToggles.getInstance(app).isEnabled("tech"));
        screen.pause().stop().destroy();
        // With both switches off, leaving the screen asks the service to UNSUBSCRIBE instead.
        assertEquals("com.zalrito.SYLATO_Phone.push.UNSUBSCRIBE", shadowOf(app).getNextStartedService().getAction());
    }
}
