package com.zalrito.SYLATO_Phone.view.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.discover.recommend.DiscoverTabRecommendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.UiWait;

/**
 * Job 35: the discover tab loads its categories from the server into the tab strip, the selected
 * category's page lists its flocks, and a tapped flock opens as a channel (ArticleListFragmentActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    @After
    public void freshState() {
        FreshAppState.reset();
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

    @Test
    public void categoriesAndFlocksLoadAndAFlockOpens() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiscoverTabFragment tab = new DiscoverTabFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "TAG_DISCOVER").commitNow();

        RecyclerView strip = tab.getView().findViewById(R.id.recy_tablayout);
        assertTrue("the categories show in the tab strip", UiWait.until(() -> row(strip, "Topics") != null));
        assertNotNull(row(strip, "Recommended"));

        assertTrue("the first category's page lists the flocks", UiWait.until(() -> page(tab) != null
                && row(page(tab).getView().findViewById(R.id.view_tab_list), "Sports") != null));
        View card = row(page(tab).getView().findViewById(R.id.view_tab_list), "Tech");
        assertNotNull(card);
        card.findViewById(R.id.discover_item_normal_bg).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("a tapped flock opens", next);
        assertEquals(ArticleListFragmentActivity.class.getName(), next.getComponent().getClassName());
        ChannelModel flock = next.getExtras().getParcelable("channel");
        assertEquals("1002", flock.getPk());
        assertTrue(flock.isFlock());
    }
}
