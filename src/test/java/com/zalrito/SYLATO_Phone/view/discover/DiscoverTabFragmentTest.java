package com.zalrito.SYLATO_Phone.view.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.discover.DiscoverTabCache;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.discover.recommend.DiscoverTabRecommendFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The home's discover tab loads its categories from the server into the tab strip, the selected
 * category's page lists its flocks, and a tapped flock opens as a channel (ArticleListFragmentActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The home screen the job starts from; closed after the test (it counts as in front until destroyed). */
    private ActivityController<BoxViewActivity> homeScreen;

    @Before
    @After
    public void freshState() {
        if (homeScreen != null) {
            homeScreen.pause().stop().destroy();
        }
        FreshAppState.reset();
        // Notifications are allowed, so the home asks nothing first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    /** The row a list's adapter makes for the first position showing the text, else null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (UiWait.text(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static DiscoverTabRecommendFragment page(DiscoverTabFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof DiscoverTabRecommendFragment && f.isVisible() && f.getUserVisibleHint()) {
                return (DiscoverTabRecommendFragment) f;
            }
        }
        return null;
    }

    /** Whether the channel page the intent opens leads on to the flock's own page (FlockActivity). */
    public static boolean opensFlockPage(Intent next) {
        ArticleListFragmentActivity channel = Robolectric.buildActivity(ArticleListFragmentActivity.class, next).setup().get();
        return UiWait.until(() -> {
            for (Intent i; (i = shadowOf(channel).getNextStartedActivity()) != null; ) {
                if (FlockActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The home's discover tab, opened as a user does, from the home's bottom tabs. */
    private DiscoverTabFragment openDiscoverTab() {
        homeScreen = Robolectric.buildActivity(BoxViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BoxViewActivity.class)).setup();
        BoxViewActivity home = homeScreen.get();
        View tabs = home.findViewById(R.id.fragment_tab);
        assertTrue(UiWait.until(() -> UiWait.text(tabs, "Discover") != null));
        Touch.tap((View) UiWait.text(tabs, "Discover").getParent().getParent());
        assertTrue(UiWait.until(() -> home.getSupportFragmentManager().findFragmentByTag("TAG_DISCOVER") instanceof DiscoverTabFragment));
        return (DiscoverTabFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_DISCOVER");
    }

    /** The discover tab's first category page, once it lists the server's two flocks. */
    private DiscoverTabRecommendFragment openFirstPage() {
        DiscoverTabFragment tab = openDiscoverTab();
        assertTrue(UiWait.until(() -> page(tab) != null
                && row(page(tab).getView().findViewById(R.id.view_tab_list), "Sports") != null));
        return page(tab);
    }

    /** A page of the discover list as the server answers it for the category. */
    private DiscoveryTabRecommendListResult serverPage(String category) throws Exception {
        return AppBasicProResult.convertFromWebResult(new DiscoveryTabRecommendListResult(),
                server.get("/app/flock/discovery_list.php?category_id=" + category));
    }

    @Test
    public void categoriesAndFlocksLoadAndAFlockOpens() {
        DiscoverTabFragment tab = openDiscoverTab();
        BoxViewActivity home = homeScreen.get();

        RecyclerView strip = tab.getView().findViewById(R.id.recy_tablayout);
        assertTrue("the categories show in the tab strip", UiWait.until(() -> row(strip, "Topics") != null));
        assertNotNull(row(strip, "Recommended"));

        assertTrue("the first category's page lists the flocks", UiWait.until(() -> page(tab) != null
                && row(page(tab).getView().findViewById(R.id.view_tab_list), "Sports") != null));
        assertNotNull(row(page(tab).getView().findViewById(R.id.view_tab_list), "Life"));
        // The flock's card as the list shows it.
        View list = page(tab).getView().findViewById(R.id.view_tab_list);
        assertTrue(UiWait.until(() -> UiWait.text(list, "Life") != null));
        Touch.tap(UiWait.text(list, "Life"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("a tapped flock opens", next);
        assertEquals(ArticleListFragmentActivity.class.getName(), next.getComponent().getClassName());
        ChannelModel flock = next.getExtras().getParcelable("channel");
        assertEquals("1003", flock.getPk());
        assertTrue(flock.isFlock());
        assertTrue("the flock page opens", opensFlockPage(next));

        // The "more" sheet's search bar and categories are as tall as a finger.
        Touch.tap(tab.getView().findViewById(R.id.discover_category_more_iv));
        DialogFragment more = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("DiscoverCategoryMoreFg");
        View sheet = more.getDialog().getWindow().getDecorView();
        assertTrue(UiWait.until(() -> UiWait.text(sheet, "Topics") != null));
        float finger = 48 * home.getResources().getDisplayMetrics().density;
        assertTrue(UiWait.text(sheet, "Topics").getHeight() >= finger);
        assertTrue(sheet.findViewById(R.id.discover_category_more_search_tv).getHeight() >= finger);
    }

    @Test
    public void aNextPageIsInsertedAfterTheCards() throws Exception {
        DiscoverTabRecommendFragment page = openFirstPage();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView().findViewById(R.id.view_tab_list)).getAdapter();
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        // The next page's two cards go in after the first page's two, before the footer.
        page.onDataLoaded(serverPage("0"), 2);
        assertEquals(2, inserted[0]);
        assertEquals(2, inserted[1]);
    }

    @Test
    public void anEmptyNextPageEndsTheListAndLeavesItShown() throws Exception {
        DiscoverTabRecommendFragment page = openFirstPage();
        View list = page.getView().findViewById(R.id.view_tab_list);
        View emptyScreen = page.getView().findViewById(R.id.discover_tab_loading_v);
        // Scrolled to the footer, a next page comes with no cards and no categories.
        Touch.drag(list, 0, -list.getHeight());
        page.onDataLoaded(serverPage("999"), 2);
        String end = list.getResources().getString(R.string.flock_load_end_message);
        assertTrue("the footer says the list has ended", UiWait.until(() -> UiWait.text(list, end) != null));
        assertTrue("no empty-data screen covers the cards", UiWait.until(() -> emptyScreen.getVisibility() != View.VISIBLE));
    }

    @Test
    public void cardsShownWhileScrollingAreStoredOnce() throws Exception {
        DiscoverTabRecommendFragment page = openFirstPage();
        View list = page.getView().findViewById(R.id.view_tab_list);
        DiscoverTabCache shown = DiscoverTabCache.getInstance(list.getContext());
        // A short scroll down and back settles twice with both cards on the screen.
        Touch.drag(list, 0, -list.getHeight() / 4f);
        Touch.drag(list, 0, list.getHeight() / 4f);
        assertTrue("the shown cards are stored", UiWait.until(() -> shown.getRecommendItemPks() != null));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1003", "1004"), shown.getRecommendItemPks());
    }
}
