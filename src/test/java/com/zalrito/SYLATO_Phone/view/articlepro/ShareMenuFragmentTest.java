package com.zalrito.SYLATO_Phone.view.articlepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.PrivacyViewModel;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;
import com.zalrito.SYLATO_Phone.view.push.PushArticleActivity;
import com.zalrito.SYLATO_Phone.view.share.RetransmissionActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import app.executor.ThreadPoolManager;
import app.util.SystemServices;
import cn.zalrito.future.R;
import solvarix.PicSolvaRix;
import testsupport.FreshAppState;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The reader's share button opens the share sheet; "Copy link" puts the article's web
 * address on the clipboard, "More" hands title and address to another app's send activity, and
 * "Weibo" with a bound account opens the share page. (The WeChat/QQ/Weibo SDKs are stand-ins and
 * are not exercised here.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    private PushArticleActivity reader;

    @Before
    public void openArticle() {
        FreshAppState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushArticleActivity.class)
                .putExtra("isFromUrl", true).putExtra("pk", "5001").putExtra("type", "a");
        reader = Robolectric.buildActivity(PushArticleActivity.class, intent).setup().get();
        PrivacyViewModel.fromOwner(reader).setPrivacyAgreed(true);
        assertTrue("article loaded", UiWait.until(() -> reader.getCurContentView() != null
                && reader.getCurContentView().getArticleModel() != null));
    }

    @After
    public void dropAppState() {
        SystemServices.setEnabled(false);
        FreshAppState.reset();
    }

    /** The bottom bar's share button (ArticleBottomBarClickListener); the reader opens its sheet. */
    private Dialog openShareSheet() {
        assertTrue(UiWait.until(() -> reader.findViewById(R.id.share_iv).isShown()));
        Touch.tap(reader.findViewById(R.id.share_iv));
        UiWait.until(() -> reader.getSupportFragmentManager().findFragmentByTag("menu_share_dialog_tag") != null);
        DialogFragment sheet = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("menu_share_dialog_tag");
        assertTrue(sheet instanceof ShareMenuFragment);
        return sheet.getDialog();
    }

    @Test
    public void copyLinkPutsTheArticlesAddressOnTheClipboard() {
        Touch.tap(openShareSheet().findViewById(R.id.share_copy_url));
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.base + "/web/article/5001.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void moreHandsTitleAndAddressToTheChosenApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        mail.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        shadowOf(reader.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .addCategory(Intent.CATEGORY_DEFAULT).setType("text/*"), mail);

        // "More" is on the sheet's second page: the user swipes to it.
        Dialog sheet = openShareSheet();
        ((ViewPager) sheet.findViewById(R.id.articlepro_share_pager)).setCurrentItem(1, false);
        Touch.tap(sheet.findViewById(R.id.share_more));
        ListView apps = UiWait.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, apps.getAdapter().getCount());
        Touch.tap(apps.getChildAt(0));

        Intent send = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("org.example.mail.Compose", send.getComponent().getClassName());
        assertEquals("City opens new river park " + server.base + "/web/article/5001.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("City opens new river park", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** At night the sheet's page indicator draws its first bar, the page shown, in the night's current-page colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void nightIndicatorMarksThePageShown() {
        PersonalThemeColor theme = AppThemeManager.currentTheme;
        AppThemeManager.currentTheme = PersonalThemeColor.isBlack;
        try {
            View indicator = openShareSheet().findViewById(R.id.articlepro_share_page);
            Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
            indicator.draw(new Canvas(drawn));
            // The leftmost opaque pixel (a bar's edges are blended; at this density a bar is 3 px thick).
            int first = 0;
            for (int x = 0; x < drawn.getWidth() && first >>> 24 != 0xff; x++) {
                for (int y = 0; y < drawn.getHeight() && first >>> 24 != 0xff; y++) {
                    first = drawn.getPixel(x, y);
                }
            }
            assertEquals(Integer.toHexString(reader.getColor(R.color.content_share_page_current_night)), Integer.toHexString(first));
        } finally {
            AppThemeManager.currentTheme = theme;
        }
    }

    /** With a Weibo account bound, "Weibo" opens the share page that posts the article to it. */
    @Test
    public void weiboWithABoundAccountOpensTheSharePage() {
        // The account as a login or the bind page stores it.
        SocialAccountBindModel weibo = new SocialAccountBindModel();
        weibo.setPk("100000");
        weibo.setSuid("wb_ben");
        weibo.setName("Ben");
        weibo.setS_title("Microblog");
        assertTrue(SocialAccountUtils.loginBindAccount(reader, weibo));

        Touch.tap(openShareSheet().findViewById(R.id.share_sina));

        Intent next = shadowOf(reader).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        assertNotNull("the started intent names the share page (one naming nothing is not found on a device)", next.getComponent());
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100000", next.getStringExtra("snsPk"));
    }

    /**
     * A picture repost to a bound account other than Weibo opens the compose page with its @ list. Offline, the
     * list shows "network error" a second after it opens; closed before that, the page stays without a crash.
     */
    @Test
    public void friendListClosedWhileOfflineLeavesTheComposePage() {
        RetransmissionActivity compose = openCompose();
        shadowOf((ConnectivityManager) compose.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Touch.tap(compose.findViewById(R.id.share_at));
        // The list's load runs off the main thread and, offline, queues its message for a second later.
        ThreadPoolExecutor pool = ThreadPoolManager.getInstance().getPool();
        for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Touch.tap(compose.addFriendPopup.getContentView().findViewById(R.id.weibofriend_close_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(compose.addFriendPopup.isShowing());
        assertFalse(compose.isFinishing());
    }

    /** The back key closes the @ list, and with it the window of its letter overlay: no window is left behind. */
    @Test
    public void backKeyClosesTheFriendListWithItsOverlayWindow() {
        RetransmissionActivity compose = openCompose();
        ShadowWindowManagerImpl windows = Shadow.extract(compose.getWindowManager());
        int before = windows.getViews().size();
        Touch.tap(compose.findViewById(R.id.share_at));
        View list = compose.addFriendPopup.getContentView().getRootView();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(compose.addFriendPopup.isShowing());
        assertEquals("windows left", before, windows.getViews().size());
    }

    /** A picture repost to a bound account other than Weibo opens the compose page with its @ button. */
    private RetransmissionActivity openCompose() {
        Bundle picture = new PicSolvaRix().setPicPath("photo1.png").setContentTitle("City opens new river park")
                .setFriendUrl(server.base + "/weibo/friends.php").build();
        ShareHelper.shareSocialAccountArticle(reader, "100001", picture);
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(RetransmissionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RetransmissionActivity.class, next).setup().get();
    }
}
