package com.zalrito.SYLATO_Phone.view.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableFocusItemView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableTextItemView;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.PrivacyViewModel;
import com.zalrito.SYLATO_Phone.view.share.ShareActivity;

import app.analytics.OpenSource;
import app.block.BlockManager;
import app.channel3.ChannelOpener;
import cn.zalrito.future.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * A channel opened through ChannelOpener lists its articles from the channel's api_url (the first one's
 * title light on its shaded picture) and its add bar adds it to the user's channels; the
 * article tapped opens in the reader, which shows the page at a phone's size, and whose bottom bar reaches the
 * comments and the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListFragmentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        FreshAppState.reset();
        // The channel's list data is kept app-wide by channel (an earlier test opened it as another type).
        BaseNewsFragmentData.remove("1001");
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void channelListsItsArticles() {
        Application app = RuntimeEnvironment.getApplication();
        ChannelModel channel = new ChannelModel();
        channel.setPk("1001");
        channel.setTitle("News");
        channel.setApi_url("http://api.example/app/articles.php?pk=1001");
        ChannelOpener.openChannelWithListener(app, channel, OpenSource.OpenDefault);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        ArticleListFragmentActivity list = Robolectric.buildActivity(ArticleListFragmentActivity.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        // The list's fragment comes with the channel's data, which may still be on its way.
        assertTrue(UiWait.until(() -> UiWait.find(root, ReboundViewPager.class) != null));
        ViewPager pager = UiWait.find(root, ReboundViewPager.class);
        // The first answer holds ten articles, laid out as the server's pages (six and four).
        assertTrue(UiWait.dump(root), UiWait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        // Not yet the user's channel: the bar below the list offers its add button, which adds it and takes the bar
        // away (the login reminder that follows is put off).
        ImageView add = list.findViewById(R.id.add_block_button);
        assertNotNull("the add button has its icon", add.getDrawable());
        Touch.tap(add);
        assertTrue(BlockManager.getInstance().isBlocked("1001"));
        Touch.tap(UiWait.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Later"));
        assertTrue(UiWait.until(() -> !add.isShown()));

        // Turning to the last page asks for the next batch, which adds a page.
        turnTo(pager, 1);
        assertTrue(UiWait.until(() -> pager.getAdapter().getCount() == 3));

        // Tapping an article opens the content pager at that article.
        turnTo(pager, 0);
        TableTextItemView item = UiWait.find(pager.getChildAt(0), TableTextItemView.class);
        assertNotNull(UiWait.dump(pager), item);
        // The page's pictures fade in as they arrive; the tap waits for them, as a reader's eye does.
        TableFocusItemView picture = UiWait.find(pager.getChildAt(0), TableFocusItemView.class);
        assertTrue(UiWait.until(() -> picture.getDrawable() != null));
        // The first item's title is drawn in light words on its shaded picture.
        List<Integer> titleColours = new ArrayList<>();
        picture.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                titleColours.add(paint.getColor());
            }
        });
        assertTrue(!titleColours.isEmpty() && ColorUtils.calculateLuminance(titleColours.get(0)) > 0.5);
        Touch.tap(item);
        Intent content = shadowOf(list).getNextStartedActivity();
        assertNotNull(content);
        assertEquals(ArticleContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("1001", content.getStringExtra("channelPk"));

        // The reader's bottom bar opens the article's comments, favours it and opens its share sheet.
        ArticleContentActivity reader = Robolectric.buildActivity(ArticleContentActivity.class, content).setup().get();
        PrivacyViewModel.fromOwner(reader).setPrivacyAgreed(true);
        assertTrue(UiWait.until(() -> reader.findViewById(R.id.article_content_bottom_bar_v).isShown()));
        // The reader's page has its room under the loading view, which goes once the page shows the article (as a
        // device's engine reports it: the template loaded, the page's size, each script's answer).
        WebView page = reader.findViewById(R.id.article_content_webview_id);
        assertTrue(UiWait.until(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().endsWith(".html")));
        assertEquals("the page's room", ((View) page.getParent()).getHeight(), page.getMeasuredHeight());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        showPage(reader, page);
        Touch.tap(reader.findViewById(R.id.comment_count_iv));
        Intent comments = shadowOf(reader).getNextStartedActivity();
        assertNotNull(comments);
        assertEquals(CommentDetailProActivity.class.getName(), comments.getComponent().getClassName());
        // Logged out, the favourite goes to the share screen's local collection.
        Touch.tap(reader.findViewById(R.id.favorite_iv));
        assertEquals(ShareActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        Touch.tap(reader.findViewById(R.id.share_iv));
        assertTrue(UiWait.until(() -> reader.getSupportFragmentManager().findFragmentByTag("menu_share_dialog_tag") instanceof ShareMenuFragment));
    }

    /** The server's page layouts carry the channel's colour: the reader opened from the list takes it on. */
    @Test
    public void readerOpensInTheColourOfTheChannelsPages() {
        ArticleListFragmentActivity list = openChannel("1001");
        assertTrue(UiWait.until(() -> UiWait.find(list.getWindow().getDecorView(), ReboundViewPager.class) != null));
        ViewPager pager = UiWait.find(list.getWindow().getDecorView(), ReboundViewPager.class);
        assertTrue(UiWait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        // The pictures arrive first (each arrival lays the page out again, which moves the test clock on).
        assertTrue(UiWait.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                TableFocusItemView picture = UiWait.find(pager.getChildAt(i), TableFocusItemView.class);
                if (picture != null && !(picture.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return true;
        }));
        Touch.tap(UiWait.find(pager.getChildAt(0), TableTextItemView.class));
        assertTrue(UiWait.until(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent reader = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(Color.parseColor("#C0392B"), reader.getIntExtra("key_immersive_color", 0));
    }

    /** A channel the server does not have: the page's foot keeps the list's toolbar, refresh and add side by side with their pictures. */
    @Test
    public void failedChannelShowsItsToolbar() {
        ArticleListFragmentActivity list = openChannel("1999");
        assertTrue(UiWait.until(() -> list.findViewById(R.id.loading_retry_img).isShown()));
        ImageView refresh = list.findViewById(R.id.refresh_but);
        ImageView add = list.findViewById(R.id.article_toolbar_add_channel_to_lanucher);
        float finger = 48 * list.getResources().getDisplayMetrics().density;
        for (ImageView control : new ImageView[] {refresh, add}) {
            assertTrue("a finger's size with its picture", control.isShown() && control.getDrawable() != null && control.getHeight() >= finger);
        }
        assertEquals("side by side", refresh.getTop(), add.getTop());
        Touch.tap(refresh);
        assertTrue("the toolbar slides away", UiWait.until(() -> !refresh.isShown()));
    }

    /** Swipes the pager to the page; the scroll runs on the clock (no drawing here drives it). */
    private static void turnTo(ViewPager pager, int page) {
        pager.setCurrentItem(page, true);
        // A page turn takes at most 600 ms; the step after the last one reports the pager idle.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the channel of that pk (at its articles address) as the app does: its list page. */
    private static ArticleListFragmentActivity openChannel(String pk) {
        Application app = RuntimeEnvironment.getApplication();
        ChannelModel channel = new ChannelModel();
        channel.setPk(pk);
        channel.setApi_url("http://api.example/app/articles.php?pk=" + pk);
        ChannelOpener.openChannelWithListener(app, channel, OpenSource.OpenDefault);
        return Robolectric.buildActivity(ArticleListFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The engine reports the reader's page shown (its size, an answer to each script); waits for the loading view to go. */
    public static void showPage(Activity reader, WebView page) {
        page.new PrivateAccess().super_setFrame(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
        List<ValueCallback<String>> answered = new ArrayList<>();
        assertTrue("the article shows", UiWait.until(() -> {
            ValueCallback<String> js = shadowOf(page).getLastEvaluatedJavascriptCallback();
            if (js != null && !answered.contains(js)) {
                answered.add(js);
                js.onReceiveValue("null");
            }
            return reader.findViewById(R.id.aritcle_content_loadingv).getVisibility() == View.GONE;
        }));
    }
}
