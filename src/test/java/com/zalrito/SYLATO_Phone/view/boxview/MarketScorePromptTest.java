/*
 * Each test drives real screens under Robolectric, lets the main looper run whatever the code
 * posted, and then reads what is on screen: the prompt fragment, the latest dialog, or the intent
 * an activity started. The first two tests count calls to MarketScorePrompt.showMarketScorePrompt
 * and check on which call a fragment appears. The third test plants an error file before the cover
 * screen starts, then follows the yes button into the report screen.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import app.device.StoragePaths;
import app.util.FileStorage;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverActivity;
import com.zalrito.SYLATO_Phone.view.error.ErrorActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureCommentItemView;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The rating prompt that article screens call as articles are read: it waits for the fifth
 * call, then offers store, feedback or close; feedback collects the device features and opens the
 * feedback page with them; a liked comment counts as a call. After a crash, the cover screen asks to report it and opens the report screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketScorePromptTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own rule instance.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns null while no fragment with this exact tag is attached to the host, which the tests
     * read as "no prompt shown".
     */
    private static Fragment prompt(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag("MarketScoreDialogFragment");
    }

    @Test
    public void fifthReadOffersRatingAndFeedbackOpensTheFeedbackPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each call is followed by an idle so that a posted fragment transaction would run before
        // the null check; without it, a prompt shown too early could go unnoticed.
        for (int i = 1; i <= 4; i++) {
            MarketScorePrompt.showMarketScorePrompt(host);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("no prompt at read " + i, prompt(host));
        }
        MarketScorePrompt.showMarketScorePrompt(host);
        shadowOf(Looper.getMainLooper()).idle();
        MarketScoreDialogFragment dialog = (MarketScoreDialogFragment) prompt(host);
        assertNotNull("prompt at the fifth read", dialog);

        // Tapping the feedback choice is what leads to the feedback page.
        Touch.tap(dialog.getView().findViewById(R.id.score_suggest));
        Intent next = null;
        // Polls up to 300 times with 20 ms sleeps, about 6 s, because the page may be started by
        // work that finishes later than one idle. getNextStartedActivity consumes the intent, so
        // the loop stops at the first one.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull("feedback page opened", next);
        assertEquals(WebBrowserBaseActivity.class.getName(), next.getComponent().getClassName());
        // The feedback URL travels in the "url" extra, and its device_feature query parameter
        // holds a JSON object.
        Uri url = Uri.parse(next.getStringExtra("url"));
        assertEquals("/app/feedback.php", url.getPath());
        JSONObject features = new JSONObject(url.getQueryParameter("device_feature"));
        // This test grants no camera permission, and -1 is the value of
        // PackageManager.PERMISSION_DENIED.
        assertEquals("-1", features.getString("camera_permission"));
        assertTrue(features.has("total_memory_size"));
        // The dismissal may be posted, so it is run before the prompt is checked as gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("prompt closed", prompt(host));

        // Shown once for this version: further reads don't ask again.
        MarketScorePrompt.showMarketScorePrompt(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prompt(host));
    }

    /** A liked comment counts too: after four reads, the like of a special topic's comment (the server's) asks. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void likedTopicCommentCountsTowardThePrompt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // These four calls skip idling because only the count matters here; the fifth count comes
        // from the like below.
        for (int i = 1; i <= 4; i++) {
            MarketScorePrompt.showMarketScorePrompt(host);
        }
        BlockInfoModel block = new BlockInfoModel();
        block.setPk("9001");
        block.setApi_url("http://api.example/app/feature.php?pk=9001");
        // The pk reaches the screen twice: in the Serializable block_info model and as its own
        // "pk" extra.
        FeatureProActivity topic = Robolectric.buildActivity(FeatureProActivity.class, new Intent(host, FeatureProActivity.class)
                .putExtra("block_info", (java.io.Serializable) block).putExtra("pk", "9001")).setup().get();
        View root = topic.getWindow().getDecorView();
        // The topic's comment, below its articles, is scrolled to.
        assertTrue("the topic's comment is listed", UiWait.until(() -> UiWait.find(root, ListView.class) != null
                && UiWait.row(UiWait.find(root, ListView.class), "A good week to leave the car at home.")));
        ListView list = UiWait.find(root, ListView.class);
        // Selects the last data row: the count includes footers, so with 12 rows and 1 footer the
        // row is 12 - 1 - 1 = 10.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        assertTrue(UiWait.until(() -> UiWait.text(root, "A good week to leave the car at home.") != null));
        Touch.tap(UiWait.find(root, FeatureCommentItemView.class).findViewById(R.id.comment_likenum_tv));
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is looked up on the topic screen, where the like happened, not on the host
        // that made the first four calls.
        assertNotNull("prompt at the liked comment", prompt(topic));
    }

    @Test
    public void crashFileAsksToReportAndYesOpensTheReport() {
        // The prompt is for debuggable builds: each test's application sets this flag from the debuggable one.
        SYLATOApplication.isMainProcess = true;
        // what a crash of the last run leaves behind
        FileStorage.getInstance().saveFileWith(StoragePaths.ERROR_DIR, "crash-error", "java.lang.IllegalStateException",
                false, RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain Activity only supplies a context for CoverActivity.newIntent.
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, CoverActivity.newIntent(1, home)).setup().get();
        // The dialog is raised during the cover screen's setup, so it is already the latest one
        // here.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("crash report offered", ask);
        assertEquals(cover.getString(R.string.error_msg),
                ((TextView) ask.findViewById(R.id.sylato_dialog_content_text)).getText().toString());

        Touch.tap(ask.findViewById(R.id.sylato_dialog_yes));
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertNotNull("report screen opened", next);
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());

        // The report screen is built from the exact intent the cover started, so its extras carry
        // over.
        ErrorActivity report = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        TextView send = report.findViewById(R.id.feedback_submit);
        assertEquals("Send report", send.getText().toString());
        Touch.tap(send);
        assertTrue("report sent, the screen closes", report.isFinishing());
    }
}
