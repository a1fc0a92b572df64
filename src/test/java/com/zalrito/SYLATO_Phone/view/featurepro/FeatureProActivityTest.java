package com.zalrito.SYLATO_Phone.view.featurepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteOptionModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivityTest;

import java.util.ArrayList;
import java.util.List;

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
 * A special topic opened as an article list opens one (block_info and pk) shows the
 * server's groups of articles and its comments (its comment bar sends one); a row opens its article and the top
 * bar's share button the share sheet. A topic
 * the server does not know shows its empty picture, and the top bar's back arrow leads out.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureProActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    @After
    public void dropAppState() {
        FreshAppState.reset();
    }

    @Test
    public void featureShowsItsArticlesFromTheServer() throws Exception {
        // Logged in as Ana (the server's SMS login), who writes a comment below.
        WritePostActivityTest.logIn(server, "13800000001");
        BlockInfoModel block = new BlockInfoModel();
        block.setPk("9001");
        block.setTitle("City transport week");
        block.setApi_url("http://api.example/app/feature.php?pk=9001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeatureProActivity.class);
        intent.putExtra("block_info", (java.io.Serializable) block);
        intent.putExtra("pk", "9001");
        FeatureProActivity feature = Robolectric.buildActivity(FeatureProActivity.class, intent).setup().get();
        View root = feature.getWindow().getDecorView();
        assertTrue("the topic's title shows", UiWait.until(() -> UiWait.text(root, "City transport week") != null));
        StickyListHeadersListView list = UiWait.find(root, StickyListHeadersListView.class);
        assertTrue("the topic's articles show", UiWait.until(() -> UiWait.row(list, "Rail line extension approved")));
        assertTrue(UiWait.row(list, "City opens new river park"));
        assertTrue("the second group's header shows", UiWait.row(list, "Background"));

        // Tapping a row opens its article.
        Touch.tap(UiWait.text(list, "Rail line extension approved"));
        Intent article = shadowOf(feature).getNextStartedActivity();
        assertEquals(SnsArticleContentActivity.class.getName(), article.getComponent().getClassName());

        // Below the articles, the topic's comments from the server; the comment bar, shown once the list reaches
        // them, opens the editor, whose comment the server keeps as the topic's.
        assertTrue("the topic's comment shows", UiWait.until(() -> UiWait.row(list, "A good week to leave the car at home.")));
        list.smoothScrollToPosition(list.getCount() - 1);
        View commentBar = feature.findViewById(R.id.feature_comment_reply_bar);
        assertTrue("the comment bar shows", UiWait.until(() -> commentBar.isShown() && commentBar.getAlpha() == 1
                && commentBar.getTranslationY() == 0));
        Touch.tap(commentBar);
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, shadowOf(feature).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.comment_reply_content_et)).setText("Will the trains run later?");
        Touch.tap(reply.findViewById(R.id.comment_reply_iv));
        assertTrue(UiWait.until(() -> comments().contains("Will the trains run later?")));

        // The top bar's share button opens the topic's share sheet.
        Touch.tap(feature.findViewById(R.id.feature_share_image_view));
        assertTrue(UiWait.until(() -> feature.getSupportFragmentManager().findFragmentByTag("FeatureShareFragment") != null));

        // A topic the server does not know: its empty picture shows below the top bar, whose back arrow leads out.
        block.setPk("9999");
        block.setApi_url("http://api.example/app/feature.php?pk=9999");
        intent.putExtra("block_info", (java.io.Serializable) block).putExtra("pk", "9999");
        FeatureProActivity failed = Robolectric.buildActivity(FeatureProActivity.class, intent).setup().get();
        View empty = failed.findViewById(R.id.featurepro_loadingv).findViewById(R.id.loading_result_img);
        assertTrue(UiWait.until(empty::isShown));
        Rect bar = new Rect();
        Rect shown = new Rect();
        failed.findViewById(R.id.feature_top_title_bar).getGlobalVisibleRect(bar);
        assertTrue("the empty picture is below the top bar", empty.getGlobalVisibleRect(shown) && shown.top >= bar.bottom);
        ImageView back = failed.findViewById(R.id.feature_back_image_view);
        assertNotNull("the back arrow has its picture", back.getDrawable());
        Touch.tap(back);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void aVoteRowBoundToAnotherVoteTakesItsVote() {
        FeatureVoteItemView row = voteRow();
        TextView left = row.findViewById(R.id.feature_vote_btn_left);
        row.bind(vote("Trams", "Buses"), null);
        Touch.tap(left);
        assertEquals("Vote", left.getText().toString());

        // The row, reused for another topic's vote, takes that vote too.
        row.bind(vote("Bikes", "Cars"), null);
        assertEquals("Bikes", left.getText().toString());
        Touch.tap(left);
        assertEquals("Vote", left.getText().toString());
    }

    @Test
    public void aReboundVoteRowFitsItsLongerSubtitle() {
        FeatureVoteItemView row = voteRow();
        row.bind(vote("Trams", "Buses"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Reused for a vote whose right option has the longer, three-line subtitle.
        VoteModel next = vote("Bikes", "Cars");
        next.getOptions().get(1).setSubtitle("Cheaper,\nquieter\nand safer");
        row.bind(next, null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView left = row.findViewById(R.id.feature_vote_left_subtitle);
        TextView right = row.findViewById(R.id.feature_vote_right_subtitle);
        assertTrue("the right subtitle shows its three lines", right.getHeight() >= 3 * right.getLineHeight());
        assertEquals(right.getHeight(), left.getHeight());
    }

    @Test
    public void aVoteRowShowsATotalThatIsNoNumber() {
        FeatureVoteItemView row = voteRow();
        VoteModel vote = vote("Trams", "Buses");
        vote.setTotal("about 300");
        row.bind(vote, null);
        assertEquals("about 300 votes", ((TextView) row.findViewById(R.id.feature_vote_author)).getText().toString());
    }

    private FeatureVoteItemView voteRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureVoteItemView row = new FeatureVoteItemView(activity);
        row.setOrientation(FeatureVoteItemView.VERTICAL);
        activity.setContentView(row);
        // The buttons' shape backgrounds, which bind and a vote recolour (the generated layout has none).
        row.findViewById(R.id.feature_vote_btn_left).setBackground(new GradientDrawable());
        row.findViewById(R.id.feature_vote_btn_right).setBackground(new GradientDrawable());
        return row;
    }

    private VoteModel vote(String first, String second) {
        VoteModel vote = new VoteModel();
        vote.setPk(first);
        vote.setTitle(first + " or " + second + "?");
        vote.setSelectionId(first);
        vote.setTotal("10");
        vote.setActionVoteUrl(server.base + "/app/feature_vote.php");
        List<VoteOptionModel> options = new ArrayList<>();
        for (String title : new String[] {first, second}) {
            VoteOptionModel option = new VoteOptionModel();
            option.setOptionId(title);
            option.setTitle(title);
            option.setSubtitle("For " + title);
            option.setRank("50");
            options.add(option);
        }
        vote.setOptions(options);
        return vote;
    }

    private String comments() {
        try {
            return server.get("/weibo/api_comment_article_url.php?act=get_comments&pk=9001").getData();
        } catch (Exception e) {
            return "";
        }
    }
}
