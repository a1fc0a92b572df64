package com.zalrito.SYLATO_Phone.view.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.boxview.TabFragment;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherCityStorage;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.location.AppStyleDataControl;
import cn.zalrito.future.R;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * After a city change the home screen reloads the app style, whose local
 * tab is the channel of the user's city; the local tab then opens on that channel with the city's
 * title, and its list's first row is not covered.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTabFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreedAndInRiverton() {
        FreshAppState.reset();
        LaunchPreferences.getInstance(app).setMerelyBrowsing(false);
        // What picking Riverton in the city list stores.
        new WeatherCityStorage(app).saveCityInfo(WeatherCityStorage.CityInfoType.isGlobal, "Riverton", "101", "10");
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void cityChangeBringsTheCitysLocalTab() {
        BoxViewActivity home = Robolectric.buildActivity(BoxViewActivity.class).setup().get();
        home.requestLocationUpdate(true);
        assertTrue("the city's local channel is configured", UiWait.until(() -> AppStyleDataControl.isChannelConfigured(app)));
        assertEquals("1001", AppStyleDataControl.buildChannelModel(app).getPk());

        TabFragment tabs = (TabFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
        TextView local = UiWait.text(tabs.getView(), BoxViewType.getTitle(home, BoxViewType.itemLocal));
        assertNotNull("the local tab shows", local);
        Touch.tap((View) local.getParent().getParent());
        // The first visit asks whether the local tab may use the location.
        UiWait.until(() -> home.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG) != null);
        DialogFragment ask = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(YesNoDialogFragment.TAG);
        assertNotNull("the local tab asks first", ask);
        Touch.tap(ask.getDialog().findViewById(R.id.dialog_yes_button));
        UiWait.until(() -> home.getSupportFragmentManager().findFragmentByTag("TAG_LOCAL") != null);
        assertEquals(BoxViewType.itemLocal, tabs.getCurrentTab());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TAG_LOCAL") instanceof LocalTabFragment);
        assertNotNull("the city's title", UiWait.text(home.getWindow().getDecorView(), "Riverton news"));
        // The first row shows, with no refresh tip drawn over it until a refresh has something to tell.
        View page = home.getSupportFragmentManager().findFragmentByTag("TAG_LOCAL").getView();
        assertTrue(UiWait.until(() -> UiWait.text(page.findViewById(R.id.prohotdaily_content_lv), "City opens new river park") != null));
        assertEquals(0f, page.findViewById(R.id.alverix_top_tip).getAlpha(), 0f);
    }
}
