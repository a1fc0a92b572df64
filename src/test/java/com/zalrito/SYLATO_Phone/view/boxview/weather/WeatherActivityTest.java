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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.ServerRule;

/**
 * Job 28: the city picker (as BoxViewSearchBar / SettingMoreActivity open it with createIntent)
 * loads the city list from the server, and picking a city stores it and returns it as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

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
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = WeatherActivity.createIntent(caller, WeatherCityStorage.CityInfoType.isGlobal.code, true);
        ActivityController<WeatherActivity> c = Robolectric.buildActivity(WeatherActivity.class, open).setup();
        WeatherActivity activity = c.get();
        ListView list = cityListOnceLoaded(activity);
        assertEquals(View.VISIBLE, list.getVisibility());

        ListAdapter adapter = list.getAdapter();
        View hillside = null;
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.weather_city_title);
            if (name == null) {
                continue;
            }
            shown.append(name.getText()).append(',');
            if ("Hillside".contentEquals(name.getText())) {
                hillside = row;
            }
        }
        assertTrue("server's cities shown: " + shown, shown.toString().contains("Riverton"));
        assertNotNull(hillside);
        hillside.findViewById(R.id.weather_city_content).performClick();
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
