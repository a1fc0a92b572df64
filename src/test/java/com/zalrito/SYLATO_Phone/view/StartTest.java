package com.zalrito.SYLATO_Phone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.boxview.AppPrivateInfoDialogFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppPrivateInfoDialogFragment2;
import com.zalrito.future.FutureMainActivity;
import com.zalrito.future.ui.main.MainFragment;

import app.device.PrefsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start, as the launcher runs it: LogoActivity shows the privacy consent, the user
 * answers through the dialogs, the launch steps finish and FutureMainActivity opens with its tabs.
 * README: {@code mvn -B test -Dtest=StartTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void coldStartAcceptsPrivacyAndShowsTheHomeTabs() {
        LogoActivity logo = launch();
        clickInDialog(logo, AppPrivateInfoDialogFragment.class, R.id.private_info_agree_btn);

        assertFalse(LaunchPreferences.getInstance(logo).isMerelyBrowsing());
        Fragment page = assertHomeShowsTabs(awaitHome(logo));

        // A bottom tab switches the home to that tab's page.
        BottomNavigationView nav = page.requireActivity().findViewById(R.id.future_nav);
        int second = nav.getMenu().getItem(1).getItemId();
        testsupport.Touch.tap(nav.findViewById(second));
        assertEquals(second, nav.getSelectedItemId());
        Fragment main = page.getParentFragment();
        assertEquals(2, main.getChildFragmentManager().getFragments().size());
        assertTrue("the first page is hidden", page.isHidden());
        assertFalse(main.getChildFragmentManager().getFragments().get(1).isHidden());
    }

    @Test
    public void refusingTwiceStartsInMerelyBrowsingMode() {
        LogoActivity logo = launch();
        clickInDialog(logo, AppPrivateInfoDialogFragment.class, R.id.private_info_disagree_btn);
        clickInDialog(logo, AppPrivateInfoDialogFragment2.class, R.id.private_info_disagree_btn);

        assertTrue(LaunchPreferences.getInstance(logo).isMerelyBrowsing());
        assertHomeShowsTabs(awaitHome(logo));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LogoActivity launch() {
        // A fresh install. The app keeps its preference files open for the whole process (PrefsCache),
        // so what an earlier test stored there is emptied first.
        PrefsCache.getPreferences(RuntimeEnvironment.getApplication(), "LaunchSharedPreferences").edit().clear().commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
        idle();
        return logo;
    }

    /** Clicks a button of the privacy dialog of the given class that the splash shows. */
    static void clickInDialog(FragmentActivity activity, Class<? extends DialogFragment> type, int buttonId) {
        DialogFragment dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isRemoving()) {
                dialog = (DialogFragment) f;
            }
        }
        assertNotNull(type.getSimpleName() + " shown", dialog);
        // Both choices show their word, on the dialog's own background, at a width its text reads in.
        View agree = dialog.getDialog().findViewById(R.id.private_info_agree_btn);
        assertEquals("Agree", ((TextView) agree).getText().toString());
        assertEquals("Disagree", ((TextView) dialog.getDialog().findViewById(R.id.private_info_disagree_btn)).getText().toString());
        View content = (View) agree.getParent();
        assertNotNull(content.getBackground());
        assertTrue(content.getWidth() > content.getResources().getDisplayMetrics().widthPixels / 2);
        testsupport.Touch.tap(dialog.getDialog().findViewById(buttonId));
        idle();
    }

    /** The launch steps run partly on background threads; waits for the splash to forward. */
    static Intent awaitHome(LogoActivity logo) {
        for (int i = 0; i < 100 && shadowOf(logo).peekNextStartedActivity() == null; i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertNotNull("the splash forwards to the home screen", next);
        assertEquals(FutureMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());
        return next;
    }

    static Fragment assertHomeShowsTabs(Intent next) {
        FutureMainActivity home = Robolectric.buildActivity(FutureMainActivity.class, next).setup().get();
        idle();
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.vs_future_main_host);
        assertTrue(main instanceof MainFragment);
        BottomNavigationView nav = home.findViewById(R.id.future_nav);
        assertTrue("home tabs shown", nav.getMenu().size() > 1);
        assertEquals(nav.getMenu().getItem(0).getItemId(), nav.getSelectedItemId());
        // The first tab's page is in place and has asked for its content (offline: it keeps its empty state).
        assertEquals(1, main.getChildFragmentManager().getFragments().size());
        Fragment page = main.getChildFragmentManager().getFragments().get(0);
        assertNotNull("first tab's page shows", page.getView());
        return page;
    }
}
