/*
 * Robolectric test of "my life": a Before step logs in through the test server's SMS endpoints and
 * keeps the uid and token as a query string. The test then adds a favourite straight on the server
 * with that string, opens MineLifeActivity and finds each tab's ListView through findList. It uses
 * shows to force a layout before searching for text, follows an order into its WebView page, and
 * switches to the favourites tab.
 */
package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * "my life" lists the user's orders (wl_order_list_url; no payment service is here, so
 * an order stays unpaid), an order opens the server's page of it, and the second tab lists the
 * activities the user favourited (wl_favor_list_url).
 */
@RunWith(RobolectricTestRunner.class)
public class MineLifeTest {

    /**
     * The same number is used to request a code, read it back from the admin endpoint and log in.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is set in the Before step as "_uid=…&_utoken=…" and appended to direct server calls.
     */
    private String session;

    /** Logged in through the server's SMS login as Ana, who has an order. */
    @Before
    public void loggedIn() throws Exception {
        // The order matters: the admin lookup only has a code after send_code, and login passes
        // that code as sign.
        server.get("/app/sms/send_code.php?mobile=" + PHONE);
        String code = new JSONObject(server.get("/admin/sms?mobile=" + PHONE).getData()).getString("code");
        // The first entry of the reply's "user" array supplies uid, name and token.
        JSONObject u = new JSONObject(server.get("/account.php?c=user_mobile&m=login&mobile=" + PHONE + "&sign=" + code)
                .getData()).getJSONArray("user").getJSONObject(0);
        SylatoInfoModel user = new SylatoInfoModel();
        user.setUid(u.getString("uid"));
        user.setUsername(u.getString("name"));
        user.setToken(u.getString("token"));
        // The model built from the login reply is handed to SnsUserHelper.logout with the app
        // context before any activity is built.
        SnsUserHelper.logout(user, app, null, 6);
        session = "_uid=" + u.getString("uid") + "&_utoken=" + u.getString("token");
    }

    /**
     * This gives the list a fixed 1080 by 5000 layout so row views exist, then searches all its
     * descendants for the text.
     */
    private static boolean shows(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return UiWait.text(list, text) != null;
    }

    @Test
    public void ordersAndFavouritesAreListed() throws Exception {
        // as the activity page's favourite button sends it (wl_favor_add_url)
        server.get("/wl.newsapp.example/?c=users&m=favor_add&pk=8003&" + session);

        MineLifeActivity mine = Robolectric.buildActivity(MineLifeActivity.class).setup().get();
        ViewPager pager = mine.findViewById(R.id.life_main_view_pager);
        ListView orders = findList(mine, 0, R.id.life_order_content_lv);
        // Both the activity title and the "Unpaid" state must show.
        assertTrue(UiWait.dump(orders), UiWait.until(() -> shows(orders, "Jazz in the park") && shows(orders, "Unpaid")));
        // The tip is found two levels above the list, in the page that holds it.
        View tip = ((View) orders.getParent().getParent()).findViewById(R.id.life_bottom_tip);
        assertTrue("the \"no more\" tip is a bar at the list's foot, not a panel over the orders",
                tip.getHeight() * 4 < ((View) tip.getParent()).getHeight() && tip.getBottom() == ((View) tip.getParent()).getHeight());

        // The order opens its page, the server's page of that order.
        Touch.tap(UiWait.text(orders, "Jazz in the park"));
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(MineLifeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        MineLifeOrderDetailActivity page = Robolectric.buildActivity(MineLifeOrderDetailActivity.class, detail).setup().get();
        WebView web = page.findViewById(R.id.order_detail_webview);
        // Nothing waits here: the WebView must have a loaded URL once setup returns, or new URL
        // fails.
        String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Order LO-1001") && html.contains("Jazz in the park") && html.contains("Total: 24"));
        assertNotNull("the header row names the page", UiWait.text(page.findViewById(R.id.order_detail_actionbar_header_rl), "Order details"));
        Touch.tap(page.findViewById(R.id.actionbar_back));
        assertTrue("its back leaves the page", page.isFinishing());

        View strip = mine.findViewById(R.id.life_main_page_sliding_tab);
        // The pager must be more than three times as tall as the strip.
        assertTrue("the tab strip is a row; the pages take the screen", pager.getHeight() > 3 * strip.getHeight());
        // The tab's label is read from the app's string array, so the tap follows whatever text
        // index 1 holds.
        Touch.tap(UiWait.text(strip, mine.getResources().getStringArray(R.array.mine_life_tab_array)[1]));
        assertEquals(1, pager.getCurrentItem());
        ListView favourites = findList(mine, 1, R.id.life_content_lv);
        assertTrue(UiWait.dump(favourites), UiWait.until(() -> shows(favourites, "Harbour night market")));
    }

    /**
     * This waits until the manager holds more fragments than the page index, then returns the
     * first fragment view that contains the id. The result of the wait is ignored; if no view
     * matches, the assertion below fails.
     */
    private static ListView findList(MineLifeActivity mine, int page, int id) {
        UiWait.until(() -> mine.getSupportFragmentManager().getFragments().size() > page);
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            View list = f.getView() == null ? null : f.getView().findViewById(id);
            if (list != null) {
                return (ListView) list;
            }
        }
        // Passing null makes this always fail, with a message naming the tab; the return after it
        // is never reached.
        assertNotNull("tab " + page + " shown", null);
        return null;
    }
}
