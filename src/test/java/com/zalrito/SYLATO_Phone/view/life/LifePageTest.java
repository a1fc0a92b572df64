/*
 * Robolectric tests that drive the life pages against the test server from ServerRule. Each test
 * builds an activity, either directly or from an intent that an earlier screen started and the
 * shadow captured, then polls with UiWait until the server's rows appear. The three static helpers
 * share no state: layout forces a fixed size so the list creates row views, row searches those
 * views, and under compares their positions. Detail pages are checked by fetching the WebView's
 * last loaded URL and reading the returned HTML.
 */
package com.zalrito.SYLATO_Phone.view.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;

import ads.ActionRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A weekend block opens its life page (ActionRouter.openLifePage → LifeActivity), which
 * lists the server's activities; an activity opens its detail page, the server's page of it;
 * the category page lists the server's categories (wl_category_list_url), and a category's own
 * list (LifeListMoreActivity) only its activities.
 */
@RunWith(RobolectricTestRunner.class)
public class LifePageTest {

    /**
     * server.base is the origin the detail page's URL is checked against.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Looks only at the list's attached child views, not its adapter, so a row that is not laid
     * out gives null. It returns the whole row so callers can find views inside it.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UiWait.text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Compares window y coordinates: true when lower's top is at or below upper's bottom. For
     * example, with upper at y 100 and height 200, lower must start at y 300 or more, and touching
     * edges count.
     */
    private static boolean under(View upper, View lower) {
        int[] up = new int[2];
        int[] low = new int[2];
        upper.getLocationInWindow(up);
        lower.getLocationInWindow(low);
        return low[1] >= up[1] + upper.getHeight();
    }

    /**
     * Measures the view exactly 1080 by 5000 pixels and lays it out at that size, so a ListView
     * creates children for every row that fits. It is called inside each polling lambda because
     * adapter data arrive later.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 5000);
    }

    @Test
    public void blockListsActivitiesAndOpensOne() throws Exception {
        // This bare host only supplies a context; shadowOf(host) records the intent openLifePage
        // starts instead of launching it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlockInfoModel block = new BlockInfoModel();
        block.setPk("life");
        block.setApi_url("http://wl.newsapp.example/?c=weekend_list");
        new ActionRouter(host).openLifePage("Weekend", block);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(LifeActivity.class.getName(), open.getComponent().getClassName());

        // Building the page from the captured intent hands it the block's extras exactly as the
        // router set them.
        LifeActivity page = Robolectric.buildActivity(LifeActivity.class, open).setup().get();
        ListView list = page.findViewById(R.id.life_content_lv);
        // UiWait.dump(list) becomes the failure message, showing what the list held when the wait
        // gave up.
        assertTrue(UiWait.dump(list), UiWait.until(() -> {
            layout(list);
            return row(list, "Jazz in the park") != null;
        }));
        View tip = page.findViewById(R.id.life_bottom_tip);
        // With a parent 1000 pixels tall, the tip must be under 250 pixels tall and end at pixel
        // 1000.
        assertTrue("the tip is a bar at the list's foot, not a panel over the list",
                tip.getHeight() * 4 < ((View) tip.getParent()).getHeight() && tip.getBottom() == ((View) tip.getParent()).getHeight());
        View item = row(list, "Jazz in the park").findViewById(R.id.life_list_item_v);
        View title = item.findViewById(R.id.life_list_activity_item_title_bottom);
        assertEquals("the subtitle tells when and where", "Sun 16:00, City park stage",
                ((TextView) item.findViewById(R.id.life_list_activity_item_subtitle_bottom)).getText().toString());
        assertTrue("the title stands under the picture and the subtitle under the title",
                under(item.findViewById(R.id.life_list_activity_item_main_top_iv), title)
                        && under(title, item.findViewById(R.id.life_list_activity_item_subtitle_bottom)));
        ImageView photo = item.findViewById(R.id.life_list_activity_item_main_top_iv);
        // The photo loads asynchronously, and the test treats a BitmapDrawable as the loaded
        // picture.
        assertTrue("the activity's photo loads, not the placeholder", UiWait.until(() -> photo.getDrawable() instanceof BitmapDrawable));
        Touch.tap(item);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertNotNull("detail opened", detail);
        assertEquals(LifeContentActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's model travels as a Parcelable under activity_model_key and must carry
        // pk 8002.
        LifeActivityModel chosen = detail.getParcelableExtra("activity_model_key");
        assertEquals("8002", chosen.getPk());

        LifeContentActivity content = Robolectric.buildActivity(LifeContentActivity.class, detail).setup().get();
        WebView web = UiWait.find(content.findViewById(R.id.life_content_view), WebView.class);
        assertNotNull(web);
        // The page may load its URL after setup returns, so the test waits for a recorded URL.
        assertTrue(UiWait.until(() -> shadowOf(web).getLastLoadedUrl() != null));
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.base + "/web/weekend?") && loaded.contains("pk=8002"));
        // The test fetches the URL from the test server itself and checks the HTML text, because
        // the test never reads the content from the WebView.
        String html = new String(new URL(loaded).openStream().readAllBytes(), StandardCharsets.UTF_8);
        for (String shown : new String[] {"Jazz in the park", "Sun 16:00", "City park stage", "Price: 12", "An afternoon of local jazz"}) {
            assertTrue(html, html.contains(shown));
        }
    }

    @Test
    public void categoryPageListsTheServersCategories() {
        // The page is built with no intent extras, so the category list it shows comes only from
        // the server.
        LifeCategoryActivity categories = Robolectric.buildActivity(LifeCategoryActivity.class).setup().get();
        GridView grid = categories.findViewById(R.id.life_category_gridview);
        // The grid must hold exactly three items.
        assertTrue(UiWait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
    }

    /** A category (as the list head's category row opens it) lists that category's activities only. */
    @Test
    public void categoryListShowsOnlyItsActivities() throws Exception {
        // The test reads the same category list the app requests and takes its second entry, held
        // in concerts.
        org.json.JSONArray categories = new org.json.JSONObject(server.get("/wl.newsapp.example/?c=category_list").getData())
                .getJSONArray("list");
        com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel concerts = new com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel();
        concerts.setPk(categories.getJSONObject(1).getString("pk"));
        concerts.setCategory(categories.getJSONObject(1).getString("category"));
        concerts.setApi_url(categories.getJSONObject(1).getString("api_url"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // createCategoryIntent gives the intent a category row would start.
        LifeListMoreActivity more = Robolectric.buildActivity(LifeListMoreActivity.class,
                LifeListMoreActivity.createCategoryIntent(host, concerts)).setup().get();
        ListView list = more.findViewById(R.id.life_list_more_content_lv);
        assertTrue(UiWait.dump(list), UiWait.until(() -> {
            layout(list);
            return row(list, "Jazz in the park") != null && row(list, "Choir evening") != null;
        }));
        // The excluded activity is checked only after both expected rows are present, so its
        // absence is not just a list still loading.
        assertNull(row(list, "Harbour night market"));
    }
}
