package com.zalrito.SYLATO_Phone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.zalrito.future.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrito.SYLATO_Phone.view.boxview.AppPrivateInfoDialogFragment;
import com.zalrito.future.FutureMainActivity;
import com.zalrito.future.ui.main.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start, as the launcher runs it: LogoActivity shows the privacy consent, the user
 * agrees through the dialog, the launch steps finish and FutureMainActivity opens with its tabs.
 * README: {@code mvn -B test -Dtest=StartTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coldStartAcceptsPrivacyAndShowsTheHomeTabs() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class, launch).setup();
        idle();

        // First start: the privacy dialog asks; agreeing goes through PrivacyViewModel.
        AppPrivateInfoDialogFragment privacy = null;
        for (Fragment f : logo.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AppPrivateInfoDialogFragment) {
                privacy = (AppPrivateInfoDialogFragment) f;
            }
        }
        assertNotNull("privacy dialog shown", privacy);
        View agree = ((DialogFragment) privacy).getDialog().findViewById(R.id.private_info_agree_btn);
        agree.performClick();
        for (int i = 0; i < 100 && shadowOf(logo.get()).peekNextStartedActivity() == null; i++) {
            idle();
            Robolectric.flushBackgroundThreadScheduler();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        Intent next = shadowOf(logo.get()).getNextStartedActivity();
        assertNotNull("the splash forwards to the home screen", next);
        assertEquals(FutureMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.get().isFinishing());

        FutureMainActivity home = Robolectric.buildActivity(FutureMainActivity.class, next).setup().get();
        idle();
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.vs_future_main_host);
        assertTrue(main instanceof MainFragment);
        BottomNavigationView nav = home.findViewById(R.id.future_nav);
        assertTrue("home tabs shown", nav.getMenu().size() > 1);
        assertEquals(nav.getMenu().getItem(0).getItemId(), nav.getSelectedItemId());
        // The first tab's page is in place and has asked for its content (offline: it keeps its empty state).
        assertEquals(1, main.getChildFragmentManager().getFragments().size());
        assertNotNull("first tab's page shows", main.getChildFragmentManager().getFragments().get(0).getView());
    }
}
