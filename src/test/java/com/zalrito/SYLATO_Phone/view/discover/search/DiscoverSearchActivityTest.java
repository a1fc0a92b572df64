/*
 * Robolectric tests of the discover search screen, run with a server rule for every test. open()
 * fetches the channel library, lets a plain activity start the screen through
 * DiscoverSearchActivity.launch, takes the recorded intent and builds the screen from it. Each
 * test then types a keyword, sends Enter and polls with UiWait.until until the results list shows
 * the expected flock before checking rows, layout and controls. App state is reset before and
 * after each test.
 */
package com.zalrito.SYLATO_Phone.view.discover.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.channel2.ChannelService;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.discover.DiscoverTabFragmentTest;
import com.zalrito.SYLATO_Phone.view.discover.channel.DiscoverChannelItemViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The discover search screen sends the typed keyword to the server's flock search
 * and lists the flocks found, and only those, below the search bar; its clear and back controls work.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverSearchActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
    }

    /**
     * Creates and binds a fresh holder for every adapter position instead of reading laid-out
     * children, so rows scrolled off screen count too; a null list or a missing adapter gives
     * false. With two items it builds two holders and returns at the first whose view holds the
     * text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean shows(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (UiWait.text(holder.itemView, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The search screen as the discover tab's search bar opens it, with the channel library fetched as at start. */
    private static DiscoverSearchActivity open() {
        new ChannelService(RuntimeEnvironment.getApplication()).fetchAllChannels(RuntimeEnvironment.getApplication(), "");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not create the started screen; it records the intent on the caller's
        // shadow, which is taken here and checked for its target before the screen is built from
        // it.
        DiscoverSearchActivity.launch(caller, "Search flocks");
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(DiscoverSearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DiscoverSearchActivity.class, next).setup().get();
    }

    @Test
    public void keywordListsTheMatchingFlocks() {
        DiscoverSearchActivity search = open();
        assertEquals("Search flocks", ((EditText) search.findViewById(R.id.discover_search_etv)).getHint().toString());

        ((EditText) search.findViewById(R.id.discover_search_etv)).setText("travel");
        // Enter submits the search; the results arrive later, hence the polling that follows.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue("the flock whose introduction holds the keyword shows", UiWait.until(() ->
                shows(search.findViewById(R.id.discover_channel_rcy), "Life")));
        // Checked only after the matching row has shown, so a missing Sports row means it was left
        // out, not that the list was still loading.
        assertTrue("no other flock", !shows(search.findViewById(R.id.discover_channel_rcy), "Sports"));
        assertTrue("the results lie below the search bar", search.findViewById(R.id.fragment_layout).getTop()
                >= search.findViewById(R.id.discover_search_bar).getBottom());
        // The row's Subscribe is a button a finger can hit, with its word, and opens the flock.
        RecyclerView results = search.findViewById(R.id.discover_channel_rcy);
        // Laid-out children are needed here, unlike in shows(), because the button's measured
        // height and the tap need a real row on screen.
        assertTrue(UiWait.until(() -> results.getChildCount() > 0));
        TextView subscribe = results.getChildAt(0).findViewById(R.id.channel_subscribe);
        assertEquals("Subscribe", subscribe.getText().toString());
        // 48 dp turned into pixels by the screen density: at density 2.0 the button must be at
        // least 96 px tall.
        assertTrue("finger-sized", subscribe.getHeight() >= 48 * subscribe.getResources().getDisplayMetrics().density);
        Touch.tap(subscribe);
        assertTrue("it opens the flock page", DiscoverTabFragmentTest.opensFlockPage(shadowOf(search).getNextStartedActivity()));

        // The clear control empties the field and drops the results; the back control closes the screen.
        Touch.tap(search.findViewById(R.id.discover_search_cancel_iv));
        assertEquals("", ((EditText) search.findViewById(R.id.discover_search_etv)).getText().toString());
        // The list counts as dropped once findViewById no longer finds it in the screen's views.
        assertTrue(UiWait.until(() -> search.findViewById(R.id.discover_channel_rcy) == null));
        Touch.tap(search.findViewById(R.id.back_view));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aRowReboundToAChannelWithoutAPictureHidesTheIcon() {
        DiscoverSearchActivity search = open();
        ((EditText) search.findViewById(R.id.discover_search_etv)).setText("travel");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(UiWait.until(() -> UiWait.text(search.findViewById(R.id.discover_channel_rcy), "Life") != null));
        RecyclerView results = search.findViewById(R.id.discover_channel_rcy);
        // The row that shows the flock with its picture is bound again, as a recycled row is, to a channel without one.
        DiscoverChannelItemViewHolder row = (DiscoverChannelItemViewHolder) results.findContainingViewHolder(UiWait.text(results, "Life"));
        View icon = row.itemView.findViewById(R.id.messagelist_headericon);
        // Checked first, so the later assertion shows the icon changed on rebinding rather than
        // never showing.
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The plain channel has only a pk and a title set, so it carries no picture.
        ChannelModel plain = new ChannelModel();
        plain.setPk("1099");
        plain.setTitle("Plain");
        row.bind(plain, true);
        assertNotEquals("the earlier flock's picture no longer shows", View.VISIBLE, icon.getVisibility());
    }
}
