package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.SettingArticleContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppStyleLoadTask;
import com.zalrito.SYLATO_Phone.view.recommend.PlusHotWordView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The reader's complaint reasons come from the server; the "other reason" complaint screen, opened as ContentComplaintMenuFragment opens it with
 * its arguments, sends the typed complaint to the server and closes once the server has taken it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFeedbackActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private ArticleFeedbackActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("app_id", "1001");
        args.putString("article_id", "5001");
        return Robolectric.buildActivity(ArticleFeedbackActivity.class,
                ArticleFeedbackActivity.newIntent(caller, args)).setup().get();
    }

    private static void submit(ArticleFeedbackActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.back_edit)).setText(text);
        Touch.tap(activity.findViewById(R.id.text_commit_tv));
    }

    @Test
    public void submittedComplaintClosesTheScreen() {
        ArticleFeedbackActivity activity = open();
        submit(activity, "The headline is misleading");
        assertTrue("closes once the server took the complaint", UiWait.until(activity::isFinishing));
    }

    /** Empty text sends nothing; offline the screen stays with the typed text for a retry. */
    @Test
    public void emptyOrOfflineComplaintKeepsTheScreen() {
        ArticleFeedbackActivity activity = open();
        submit(activity, "");
        assertFalse(activity.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(activity, "Offline complaint");
        assertFalse(activity.isFinishing());
        assertEquals("Offline complaint", ((EditText) activity.findViewById(R.id.back_edit)).getText().toString());
    }

    /** Text of spaces alone is no complaint: the input hint shows and nothing is sent. */
    @Test
    public void blankComplaintShowsTheHint() {
        ArticleFeedbackActivity activity = open();
        submit(activity, "   ");
        assertEquals(activity.getString(R.string.feedback_input_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** The app style's complaint reasons, loaded as the home loads them, show the complaint entry of the reader's settings menu. */
    @Test
    // native graphics measure the reasons' words as a device does
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void serversReasonsShowTheReadersComplaintEntry() {
        new AppStyleLoadTask(RuntimeEnvironment.getApplication()).execute();
        AppCompatActivity reader = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new ArticleComplaintParams().setAppId("1001").setArticleId("5001").setComplaintEnabled(true).build();
        assertTrue(UiWait.until(() -> ArticleFeedbackCache.getInstance(reader).attachFeedbackState(new Bundle(args))));
        SettingArticleContentFragment menu = SettingArticleContentFragment.newInstance(args);
        menu.show(reader.getSupportFragmentManager(), "settings");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.getDialog().findViewById(R.id.article_feedback_reason).getVisibility());

        // The entry opens the complaint menu: its title above the server's reasons, each shown whole.
        Touch.tap(menu.getDialog().findViewById(R.id.article_feedback_reason));
        Dialog complaint = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("content_complaint_menu_tag")).getDialog();
        View title = complaint.findViewById(R.id.text_title_tv);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        int titleBottom = at[1] + title.getHeight();
        ViewGroup rows = complaint.findViewById(R.id.hot_word_view);
        assertTrue(rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView reason = (TextView) row.getChildAt(j);
                assertEquals(reason.getText() + " is cut", 0, reason.getLayout().getEllipsisCount(0));
                reason.getLocationInWindow(at);
                assertTrue("the title stands above the reasons", titleBottom <= at[1]);
            }
        }

        // Its commit button reads "Submit", off until a reason is chosen, then on.
        TextView commit = complaint.findViewById(R.id.text_commit_tv);
        assertEquals("Submit", commit.getText().toString());
        assertFalse(commit.isEnabled());
        // Each of the data's reasons can be chosen, the free-text entry comes after them.
        assertTrue(UiWait.text(rows, "Out of date") instanceof PlusHotWordView);
        Touch.tap(UiWait.find(rows, PlusHotWordView.class));
        assertTrue(commit.isEnabled());
        assertEquals("Submit", commit.getText().toString());
    }
}
