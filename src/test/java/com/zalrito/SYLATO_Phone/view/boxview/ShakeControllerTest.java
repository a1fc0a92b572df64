package com.zalrito.SYLATO_Phone.view.boxview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.config.AppSettings;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.UiWait;

/**
 * On the home screen's news tab the server's shake item is offered in a readable snackbar; two
 * strong shakes of the phone open the item's page (weaker movement does not count).
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeControllerTest {
    @Rule
    public ServerRule server = new ServerRule();

    private SensorManager sensors;

    @Before
    public void phoneWithAccelerometer() {
        FreshAppState.reset();
        // The server's version was offered before, so the home screen's update check opens no dialog.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setNewVersionLastVersion("2.0");
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    private void move(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {x, y, z}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoStrongShakesOpenTheShakeItem() {
        ActivityController<BoxViewActivity> controller = Robolectric.buildActivity(BoxViewActivity.class).setup();
        BoxViewActivity home = controller.get();
        // The shake list arrives in the background; the window (re)gaining focus starts listening.
        assertTrue("shake offer shown", UiWait.until(() -> {
            if (UiWait.text(home.getWindow().getDecorView(), "Shake for today's river park photos") != null) {
                return true;
            }
            controller.windowFocusChanged(true);
            return false;
        }));

        // Its white words on a fill dark enough to read them.
        TextView offer = UiWait.text(home.getWindow().getDecorView(), "Shake for today's river park photos");
        assertTrue(ColorUtils.calculateContrast(offer.getCurrentTextColor(),
                ((GradientDrawable) ((View) offer.getParent()).getBackground()).getColor().getDefaultColor()) >= 4.5);

        move(3, 4, 9.8f);
        move(3, 4, 9.8f);
        move(12, 16, 0);
        assertNull("weak movement and one shake open nothing", shadowOf(home).getNextStartedActivity());

        move(12, 16, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WebBrowserBaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.base + "/web/shake/river-park.html", next.getStringExtra("url"));
    }
}
