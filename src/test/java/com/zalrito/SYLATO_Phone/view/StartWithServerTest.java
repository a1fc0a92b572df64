/*
 * Uses StartTest's helpers to launch the splash, agree in the privacy dialog and open the home
 * screen. It then waits for the first tab's RecyclerView adapter to fill with items from the
 * server that ServerRule runs. Finally it checks that the first data row is shorter than the list
 * and that tapping it starts another activity.
 */
package com.zalrito.SYLATO_Phone.view;

import static com.zalrito.SYLATO_Phone.view.StartTest.assertHomeShowsTabs;
import static com.zalrito.SYLATO_Phone.view.StartTest.awaitHome;
import static com.zalrito.SYLATO_Phone.view.StartTest.clickInDialog;
import static com.zalrito.SYLATO_Phone.view.StartTest.idle;
import static com.zalrito.SYLATO_Phone.view.StartTest.launch;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.AppPrivateInfoDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.ServerRule;
import testsupport.UiWait;

/**
 * The start with the replacement server (stubs/server) answering: after the consent the home
 * screen's first tab lists its channel's items from the server.
 * README: {@code mvn -B test -Dtest=StartWithServerTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWithServerTest {

    /**
     * The server runs for each test, so the first tab's content request gets an answer here.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void firstTabListsItsChannelFromTheServer() throws InterruptedException {
        LogoActivity logo = launch();
        clickInDialog(logo, AppPrivateInfoDialogFragment.class, R.id.private_info_agree_btn);
        Fragment page = assertHomeShowsTabs(awaitHome(logo));

        RecyclerView list = page.getView().findViewById(R.id.flock_content_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Polls up to 300 times at 100 ms, about 30 seconds, idling the main looper each time so
        // posted results reach the adapter; it stops as soon as data appears.
        for (int i = 0; i < 300 && adapter.getData().isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        // A dump of the page's views goes into the failure message.
        assertTrue("the first tab lists the server's items\n" + UiWait.dump(page.getView()), adapter.getData().size() > 0);

        // The first row reads as one item on the screen, and a tap opens it.
        idle();
        // Adapter positions count header views first, so getHeaderLayoutCount() is the first data
        // row; with one header that is position 1. The idle before this lays out the rows so the
        // holder can be found.
        View row = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView;
        // A row shorter than the list shows that it is one item and does not fill the whole list.
        assertTrue(UiWait.dump(row), row.getHeight() < list.getHeight());
        testsupport.Touch.tap(row);
        // Any started activity counts as the item opening.
        assertNotNull("the tapped item opens", shadowOf(page.requireActivity()).getNextStartedActivity());
    }
}
