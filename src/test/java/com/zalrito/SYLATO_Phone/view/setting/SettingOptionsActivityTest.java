/*
 * Opens SettingOptionsActivity under Robolectric with an options extra, first for the font list
 * and then for the data-saving list. It finds rows by their shown text through Rows.shown and taps
 * them. It then checks the value stored in AppSettings, the latest toast, a local broadcast, and
 * the marks on the rows.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import app.executor.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Rows;
import testsupport.Touch;

/**
 * The font option list of "more settings" (options=font_type): a tap on a font that needs
 * no download stores it, says so, marks it in use and tells the screens that draw text; the data-saving
 * list marks the option chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingOptionsActivityTest {

    @Test
    public void choosingAFontStoresItAndTellsListeners() {
        // as "more settings" opens its font row
        Intent intent = new Intent().putExtra("options", "font_type");
        SettingOptionsActivity activity = Robolectric.buildActivity(SettingOptionsActivity.class, intent).setup().get();
        // Idling runs the posted work that fills the list before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Row labels come from the font_type array, and a row's index as a string is what
        // AppSettings stores. Picking 0 when font 1 is in use, and 1 otherwise, always picks a
        // font that differs from the current one.
        String[] shown = activity.getResources().getStringArray(R.array.font_type);
        // the first two fonts need no download; choose the one not in use
        int choice = "1".equals(AppSettings.getFontType()) ? 0 : 1;

        List<String> told = new ArrayList<>();
        // The receiver is registered before the tap so the font broadcast is caught; it records
        // each broadcast's options extra.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                told.add(i.getStringExtra("options"));
            }
        }, new IntentFilter("com.zalrito.SYLATO_Phone.font"));

        ListView list = activity.findViewById(R.id.general_setting_content);
        // Rows.shown gives null when no shown row carries that text.
        View row = Rows.shown(list, shown[choice]);
        assertNotNull("font row shown", row);
        Touch.tap(row.findViewById(R.id.setting_item));
        // LocalBroadcastManager.sendBroadcast delivers through the main looper, so the receiver
        // runs only after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.valueOf(choice), AppSettings.getFontType());
        assertEquals(activity.getString(R.string.font_using_success), ShadowToast.getTextOfLatestToast());
        // Exactly one broadcast per choice, naming the option that changed.
        assertEquals(1, told.size());
        assertEquals("font_type", told.get(0));
        // The row is fetched again after the tap so the mark is read from the list's current
        // children.
        TextView mark = Rows.shown(list, shown[choice]).findViewById(R.id.setting_list_child_item_text);
        assertEquals(activity.getString(R.string.font_used_text), mark.getText().toString());
        View other = Rows.shown(list, shown[1 - choice]);
        TextView use = other.findViewById(R.id.setting_list_child_item_text);
        // The cast expects a plain colour background on the other row's label area.
        int useBackground = ((ColorDrawable) other.findViewById(R.id.setting_list_child_item_bottom_color).getBackground()).getColor();
        // Contrast between text colour and background must be at least 4.5 to 1; black on white,
        // for example, gives 21.
        assertTrue("\"" + use.getText() + "\" readable", ColorUtils.calculateContrast(use.getCurrentTextColor(), useBackground) >= 4.5);

        // the data-saving list marks the option chosen
        SettingOptionsActivity traffic = Robolectric.buildActivity(SettingOptionsActivity.class,
                new Intent().putExtra("options", "traffic")).setup().get();
        ListView patterns = traffic.findViewById(R.id.general_setting_content);
        // pick is 2 when pattern 1 is stored and 1 otherwise, so it always differs from the stored
        // value and is never 0.
        String[] names = traffic.getResources().getStringArray(R.array.traffic_pattern);
        int pick = AppSettings.getTrafficPattern() == 1 ? 2 : 1;
        Touch.tap(Rows.shown(patterns, names[pick]));
        assertEquals(pick, AppSettings.getTrafficPattern());
        // Only the chosen row shows its check. Row 0 can never be the pick, so its check must be
        // gone.
        assertEquals(View.VISIBLE, Rows.shown(patterns, names[pick]).findViewById(R.id.setting_list_child_item_btn).getVisibility());
        assertEquals(View.GONE, Rows.shown(patterns, names[0]).findViewById(R.id.setting_list_child_item_btn).getVisibility());
    }
}
