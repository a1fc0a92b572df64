/*
 * Exercises the stacked-card feed row and its StackViewHolder cards inside a bare Robolectric
 * activity, with ServerRule answering requests. The article helper builds models from JSON, which
 * are bound into a row or a single card. The test then taps the BoxPromoteItemView it shows and
 * reads the url extra of the activity that tap starts. Rebinding is the common thread: a card or
 * row bound twice at one position must show the second item, and one article shared by two rows
 * must keep its card order. Repeated binds must not add scroll listeners, and a tag icon still
 * loading for an earlier article must not appear.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.executor.ThreadPoolManager;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/** A feed row that shows a special article's carousel as a stack of cards. */
@RunWith(RobolectricTestRunner.class)
public class StackLayoutItemViewTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Recreated in freshApp after the state reset, so each test gets its own activity and its own
     * queue of started activities.
     */
    private Activity activity;

    @Before
    public void freshApp() {
        FreshAppState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    /** A special article (pk) whose carousel holds one web card per page, in that order; icon is its tag. */
    private static ArticleModel article(String pk, String icon, String... pages) throws Exception {
        // Each page becomes one carousel item of type web whose url is that page, so the items
        // keep the order of the varargs.
        JSONArray items = new JSONArray();
        for (String page : pages) {
            items.put(new JSONObject().put("type", "web").put("web", new JSONObject().put("url", page)));
        }
        // tag_position is given as the string "2". The untagged-article test passes an empty icon
        // here.
        JSONObject special = new JSONObject().put("icon_url", icon).put("tag_position", "2")
                .put("carousel", new JSONObject().put("items", items));
        ArticleModel article = new ArticleModel();
        // Filling through fillWithJSONObject builds the special_info and carousel models that the
        // tests later read through getSpecial_info().getCarouselModel().
        article.fillWithJSONObject(new JSONObject().put("pk", pk).put("type", "special").put("special_info", special));
        return article;
    }

    /** Taps the card the stack shows on top, which opens the given web page. */
    private void assertFrontCardOpens(StackLayoutItemView row, String page) {
        // Runs pending main-thread work so the card list has bound its view holders before one is
        // looked up by position.
        ShadowLooper.idleMainLooper();
        RecyclerView cards = row.findViewById(R.id.stack_recyclerV);
        // The card on top is taken as the last adapter position; with a single page that is
        // position 0.
        RecyclerView.ViewHolder front = cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1);
        Touch.tap(UiWait.find(front.itemView, BoxPromoteItemView.class));
        // Robolectric records the started intent instead of launching it. Only the url prefix is
        // compared, so anything added after the page still passes.
        String opened = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(opened, opened.startsWith(page));
    }

    @Test
    public void aCardBoundAgainAtItsPlaceShowsTheNewItem() throws Exception {
        FrameLayout parent = new FrameLayout(activity);
        StackViewHolder card = new StackViewHolder(LayoutInflater.from(activity).inflate(R.layout.stack_child_view_layout, parent, false));
        parent.addView(card.itemView);
        activity.setContentView(parent);
        RecommendItemModel before = article("1", "", "http://news.example/a").getSpecial_info().getCarouselModel().getItemModels().get(0);
        RecommendItemModel after = article("2", "", "http://news.example/b").getSpecial_info().getCarouselModel().getItemModels().get(0);

        // The same holder is bound twice at position 0, as a recycled card would be. The tap must
        // open the second item's page, so nothing kept from the first bind may win.
        card.bind(before, 0, "", false);
        card.bind(after, 0, "", false);
        ShadowLooper.idleMainLooper();
        Touch.tap(UiWait.find(card.itemView, BoxPromoteItemView.class));

        String opened = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(opened, opened.startsWith("http://news.example/b"));
    }

    @Test
    public void aRowRefreshedAtItsPlaceShowsTheNewArticle() throws Exception {
        StackLayoutItemView row = new StackLayoutItemView(activity);
        activity.setContentView(row);

        row.bindArticle(article("1", "", "http://news.example/a"), 3, 0);
        // Letting the first bind finish its posted work before rebinding at the same position 3
        // makes the second bind a refresh of a row already shown.
        ShadowLooper.idleMainLooper();
        row.bindArticle(article("2", "", "http://news.example/b"), 3, 0);

        assertFrontCardOpens(row, "http://news.example/b");
    }

    @Test
    public void anArticleShownInASecondRowKeepsItsCardOrder() throws Exception {
        ArticleModel article = article("1", "", "http://news.example/first", "http://news.example/second");
        StackLayoutItemView scrolledAway = new StackLayoutItemView(activity);
        StackLayoutItemView row = new StackLayoutItemView(activity);
        activity.setContentView(row);

        // The off-screen row binds the very same ArticleModel object first. The visible row must
        // still put the first page on top, so a bind must not leave the shared carousel reordered.
        scrolledAway.bindArticle(article, 3, 0);
        row.bindArticle(article, 3, 0);

        assertFrontCardOpens(row, "http://news.example/first");
    }

    @Test
    public void aRowBoundToSeveralArticlesListensToItsScrollingOnce() throws Exception {
        StackLayoutItemView row = new StackLayoutItemView(activity);
        activity.setContentView(row);

        row.bindArticle(article("1", "", "http://news.example/a"), 0, 0);
        row.bindArticle(article("2", "", "http://news.example/b"), 1, 0);
        row.bindArticle(article("3", "", "http://news.example/c"), 2, 0);

        // Reads RecyclerView's private mScrollListeners list by reflection; three binds must leave
        // exactly one listener, not one per bind.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        assertEquals(1, ((List<?>) listeners.get(row.findViewById(R.id.stack_recyclerV))).size());
    }

    @Test
    public void aRowBoundToAnArticleWithoutATagShowsNoTag() throws Exception {
        StackLayoutItemView row = new StackLayoutItemView(activity);
        activity.setContentView(row);
        // tagDrawable is private, so reflection is used to read whether the row currently holds a
        // tag image.
        Field tag = StackLayoutItemView.class.getDeclaredField("tagDrawable");
        tag.setAccessible(true);
        // The icon url points at the test server, so the image is loaded by a real request rather
        // than at once.
        String icon = server.base + "/images/news.png";

        // Bound again, to an article without a tag, before the first article's tag icon has come.
        row.bindArticle(article("1", icon, "http://news.example/a"), 0, 0);
        // The second bind follows the first immediately, before the icon can arrive, so the icon's
        // late result must not be shown for the untagged article.
        row.bindArticle(article("2", "", "http://news.example/b"), 1, 0);
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getPool();
        // Waits until the shared thread pool has completed as many tasks as it was given, the icon
        // load among them. Idling the main looper afterwards applies anything those tasks posted
        // back.
        assertTrue(UiWait.until(() -> pool.getCompletedTaskCount() == pool.getTaskCount()));
        ShadowLooper.idleMainLooper();
        assertNull("the row shows no tag", tag.get(row));

        // Bound to a tagged article again, the row shows its tag.
        row.bindArticle(article("3", icon, "http://news.example/c"), 2, 0);
        // The tag for the third article arrives asynchronously, so the field is polled until it is
        // set; a reflective access error becomes an assertion failure.
        assertTrue(UiWait.until(() -> {
            try {
                return tag.get(row) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }
}
