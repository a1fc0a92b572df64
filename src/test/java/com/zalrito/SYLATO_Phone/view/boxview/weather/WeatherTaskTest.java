package com.zalrito.SYLATO_Phone.view.boxview.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ServerRule;

/** Job 28: the city picker's list, loaded by the WeatherTask the weather screen runs, from the common API's wl_city_list_url. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTaskTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void cityListLoadsFromTheServer() throws Exception {
        List<WeatherListCityResult> loaded = new ArrayList<>();
        WeatherTask task = new WeatherTask(WeatherTask.TaskType.FIND_CITY_INFO_TASK, RuntimeEnvironment.getApplication());
        task.setCityListCallback(loaded::add);
        task.execute();
        for (int i = 0; i < 300 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loaded.size());
        WeatherListCityResult cities = loaded.get(0);
        assertTrue(cities.isNormal());
        assertEquals(2, cities.getCities().size());
        assertEquals("Riverton", cities.getCities().get(0).getName());
        assertEquals("#", cities.getHot_cities().get(0).getLetter());
    }
}
