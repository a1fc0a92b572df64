/*
 * Both tests build FutureMainActivity and tap the last item of its bottom navigation. The first
 * finds the visible FuturePersonalFragment among the MainFragment's child fragments, scrolls its
 * list until a row shows the privacy-policy title, taps that row and checks which page the browser
 * is asked to open. The second recreates the activity after the tap and counts the visible tab
 * pages. find is the text search both use.
 */
package com.zalrito.future.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.future.FutureMainActivity;
import com.zalrito.future.ui.main.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Touch;
import testsupport.UiWait;

/**
 * The home screen's personal tab lists its settings rows (night mode and the policy
 * pages); the privacy policy row opens its page in the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    /**
     * Depth-first search for a TextView whose whole text equals the given text, checking children
     * in order; returns the first match, or null if none is found.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void personalTabOpensThePrivacyPolicy() {
        FutureMainActivity home = Robolectric.buildActivity(FutureMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView nav = home.findViewById(R.id.future_nav);
        // The last menu item is taken to be the personal tab; the title check on the next line
        // makes a reordered menu fail there, not later.
        int last = nav.getMenu().getItem(nav.getMenu().size() - 1).getItemId();
        assertEquals("the tab names the personal centre", "Me", nav.getMenu().findItem(last).getTitle().toString());
        Touch.tap(nav.findViewById(last));

        MainFragment main = (MainFragment) home.getSupportFragmentManager().findFragmentById(R.id.vs_future_main_host);
        FuturePersonalFragment personal = null;
        // The other tab pages can stay in the child fragment manager, so only a visible
        // FuturePersonalFragment counts; if several match, the last one found is kept.
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof FuturePersonalFragment && f.isVisible()) {
                personal = (FuturePersonalFragment) f;
            }
        }
        assertNotNull("personal tab shown", personal);

        String title = home.getString(R.string.setting_privacy_policy_title);
        RecyclerView list = personal.getView().findViewById(R.id.content_list);
        // The list's adapter is filled after the tab appears, so the test waits for at least one
        // item before searching.
        assertTrue(UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        View label = null;
        // A RecyclerView lays out only the rows near the screen, so each position is scrolled to
        // and the looper drained before searching; the loop stops at the first row that shows the
        // title.
        for (int i = 0; i < list.getAdapter().getItemCount() && label == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            label = find(list, title);
        }
        assertNotNull("privacy policy row shown", label);
        View row = label;
        // Climbs from the label to the RecyclerView's direct child, so that the whole row is
        // tapped and not just its text.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        Touch.tap(row);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("privacy policy opened", next);
        assertEquals(WebBrowserBaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app-techapi.example/product/personal_info_protect.html", next.getStringExtra("url"));
    }

    @Test
    public void turningTheScreenShowsOneTabPage() {
        ActivityController<FutureMainActivity> screen = Robolectric.buildActivity(FutureMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView nav = screen.get().findViewById(R.id.future_nav);
        Touch.tap(nav.findViewById(nav.getMenu().getItem(nav.getMenu().size() - 1).getItemId()));

        // Recreation restores the fragments from saved state; the count then shows whether
        // restored and newly added tab pages are visible together.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.vs_future_main_host);
        int shown = 0;
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown++;
            }
        }
        assertEquals("tab pages shown after turning the screen", 1, shown);
    }
}
