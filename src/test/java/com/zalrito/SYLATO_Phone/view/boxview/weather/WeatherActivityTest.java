package com.zalrito.SYLATO_Phone.view.boxview.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The city of the home's search bar (BoxViewSearchBar) opens the city picker, which loads
 * the city list from the server; a city found by typing and picked is stored and returned as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The home screen the job starts from; closed after the test (it counts as in front until destroyed). */
    private ActivityController<BoxViewActivity> homeScreen;

    @Before
    public void freshApp() {
        FreshAppState.reset();
        // Notifications are allowed, so the home asks nothing first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    @After
    public void dropAppState() {
        if (homeScreen != null) {
            homeScreen.pause().stop().destroy();
        }
        FreshAppState.reset();
    }

    private static ListView cityListOnceLoaded(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.weather_city_list);
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("city list loaded", list.getAdapter());
        return list;
    }

    @Test
    public void pickingACityStoresItAndReturnsIt() throws Exception {
        // The city of the home's search bar opens the picker for its result.
        homeScreen = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup();
        BoxViewActivity home = homeScreen.get();
        Touch.tap(home.findViewById(R.id.search_local_title_area));
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(WeatherActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<WeatherActivity> c = Robolectric.buildActivity(WeatherActivity.class, open).setup();
        WeatherActivity activity = c.get();
        ListView list = cityListOnceLoaded(activity);
        assertEquals(View.VISIBLE, list.getVisibility());

        ListAdapter adapter = list.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(R.id.weather_city_title);
            if (name != null) {
                shown.append(name.getText()).append(',');
            }
        }
        assertTrue("server's cities shown: " + shown, shown.toString().contains("Riverton"));
        // Part of a name, typed in any case, finds the city; it is picked from the search list.
        ((TextView) activity.findViewById(R.id.weather_citySearchEditText)).setText("Hill");
        View found = activity.findViewById(R.id.weather_city_search_list);
        assertTrue(UiWait.until(() -> UiWait.text(found, "Hillside") != null));
        Touch.tap((View) UiWait.text(found, "Hillside").getParent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(activity).getResultCode());
        assertTrue("closes on select", activity.isFinishing());
        WeatherCityStorage stored = new WeatherCityStorage(activity);
        assertEquals("Hillside", stored.getSavedCityName(WeatherCityStorage.CityInfoType.isGlobal));
        assertEquals("102", stored.readCity(WeatherCityStorage.CityInfoType.isGlobal));
        // A global city wins over the life screen's own choice.
        assertEquals("Hillside", stored.getSavedCityName(WeatherCityStorage.CityInfoType.isLife));
    }
}
