/*
 * Hosts the screen where a user writes a comment to share an article into a community topic, then
 * sends it. onCreateView looks up the views first, then fills them from the fragment arguments:
 * article, full content, topic and optional starting text. A TextWatcher sees every edit: a typed
 * '#' or '@' opens a label or friend picker, and onActivityResult pulls the picks from UserCache
 * and splices them into the text, while each change recolours the #...# runs. On send, mentions
 * are rewritten to user ids and the post goes to CommunityPostSender, unless a phone-binding guide
 * must run first, in which case a matching StringHolder event triggers the send later.
 */
package com.zalrito.SYLATO_Phone.view.share.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.write.WriteAddFriendActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostLabelActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import app.social.UserCache;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import imageutil.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import app.event.StringHolder;
import app.event.ToggleFlag;

import sender.CommunityPostSender;

import app.executor.AppSettings;

public class ShareToWriteFragment extends BaseFragment implements View.OnClickListener {
    private ImageView topicIcon;
    private TextView topicNameView;
    private TextView topicLabelView;
    private EditText contentEdit;
    private ImageView backButton;
    private TextView topicTitleView;
    private TextView sendView;
    private View rootView;
    /**
     * Created in onCreateView and released in onDetach; onSendClick starts it only when
     * BindingPhoneGuideHelper.shouldShowGuide says so.
     */
    private BindingPhoneGuideHelper loginGuide;

    private ArticleModel article;
    private ArticleFullContentModel fullContent;
    private TopicModel topic;

    /**
     * Request codes for the two pickers, 4628 and 4629; onActivityResult tells the results apart
     * by these values alone.
     */
    final int requestAddFriend = 1100 + 3528;
    final int requestPostLabel = 1100 + 3529;
    private ArrayList<SnsUserModel> selectedUsers = new ArrayList<SnsUserModel>();
    private ArrayList<TopicModel> pendingTopics = new ArrayList<TopicModel>();
    private ArrayList<TopicModel> selectedTopics = new ArrayList<TopicModel>();
    /**
     * Holds only the spans that highlightTopics itself added, so each pass can remove exactly
     * these and leave other spans, such as the coloured mention text, in place.
     */
    private ArrayList<ForegroundColorSpan> topicSpans = new ArrayList<ForegroundColorSpan>();
    /**
     * Set by the watcher when the user types '#' or '@'; the matching insert method deletes that
     * typed character once and clears the flag.
     */
    private boolean pendingTopic;
    private boolean pendingAt;

    public ShareToWriteFragment() {
        super();
    }

    private void insertSelectedUsers() {
        ArrayList<SnsUserModel> users = new ArrayList<SnsUserModel>(UserCache.getFriends());
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<SnsUserModel>();
        }
        int i;
        for (i = 0; i < users.size(); i++) {
            SnsUserModel userModel = users.get(i);
            selectedUsers.add(userModel);

            String text = " @" + userModel.getName() + " ";
            SpannableStringBuilder builder = SpannableTextBuilder.getInstance().buildColoredText(text, context);

            int cursor = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getEditableText();

            // A cursor of -1 (no selection) and a cursor at the very end both fall back to append,
            // which puts the run at the end of the text.
            if (cursor < 0 || cursor >= editable.length()) {
                editable.append(builder);
            } else {
                editable.insert(cursor, builder);
            }

            // The run already begins with a space, so a space just before the insertion point is
            // deleted to avoid a double space. For example, "hi " with cursor 3 appends " @Ann "
            // to give "hi  @Ann ", then the space at index 2 is removed, leaving "hi @Ann ".
            if (cursor > 0) {
                if (" ".equals(String.valueOf(editable.charAt(cursor - 1)))) {
                    editable.delete(cursor - 1, cursor);
                }
            }

            // remove the "@" typed by the user that opened the friend picker
            if (pendingAt) {
                editable.delete(cursor - 1, cursor);
                // Cleared after the first friend, so when several friends are picked only one
                // typed '@' is removed.
                pendingAt = false;
            }

        }
    }

    /**
     * Works like insertSelectedUsers for topics picked in WritePostLabelActivity, but inserts
     * plain " #label# " text; the colour comes afterwards from highlightTopics through the
     * watcher. The cached topics are cleared only after the loop has inserted them all.
     */
    private void insertSelectedTopics() {

        pendingTopics = UserCache.getTopics();
        int i;
        for (i = 0; i < pendingTopics.size(); i++) {
            TopicModel topic = pendingTopics.get(i);
            selectedTopics.add(topic);

            String text = " #" + topic.getPost_label() + "# ";

            int cursor = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getEditableText();

            if (cursor < 0 || cursor >= editable.length()) {
                editable.append(text);
            } else {
                editable.insert(cursor, text);
            }

            if (cursor > 0) {
                if (" ".equals(String.valueOf(editable.charAt(cursor - 1)))) {
                    editable.delete(cursor - 1, cursor);
                }
            }

            // remove the "#" typed by the user that opened the label picker
            if (pendingTopic) {
                editable.delete(cursor - 1, cursor);
                // As with pendingAt, the flag is cleared after the first topic, so only one typed
                // '#' is deleted.
                pendingTopic = false;
            }

        }

        UserCache.clearTopics();
    }

    /**
     * Recolours every #...# run. It removes the old topic spans, matches the pattern over the
     * whole current text and sets a new ForegroundColorSpan on each match. The watcher is detached
     * while the spans change and attached again at the end; both steps must stay paired, or typing
     * stops being watched.
     */
    private void highlightTopics(Editable editable) {
        contentEdit.removeTextChangedListener(textWatcher);

        // A match is '#', then one or more characters that are neither a newline nor '#', then
        // '#', taken lazily. For example, "hi #cats# and #dogs#" gives (3,9) and (14,20), with x
        // as the start and y as the exclusive end. A lone '#' or "##" matches nothing.
        ArrayList<Point> topicResultPoints = findMatches("(#[^\\n#]+?#)", editable.toString(), null);

        for (ForegroundColorSpan oldSpan : topicSpans) {
            editable.removeSpan(oldSpan);
        }
        topicSpans.clear();

        if (topicResultPoints != null && topicResultPoints.size() > 0) {
            for (Point point : topicResultPoints) {
                int color = context.getResources().getColor(R.color.post_comment_name_color);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                String topicText = editable.toString().substring(point.x, point.y);
                if (!TextUtils.isEmpty(topicText)) {
                    editable.setSpan(foregroundColorSpan, point.x, point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    topicSpans.add(foregroundColorSpan);
                }
            }
        }

        contentEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Collects the start and exclusive end of every regex match as a Point, appending to the given
     * list or to a new one when null; the pattern is compiled again on each call.
     */
    private ArrayList<Point> findMatches(String bodyMatches, String body, ArrayList<Point> topicResultPoints) {
        if (topicResultPoints == null) {
            topicResultPoints = new ArrayList<Point>();
        }
        Pattern pattern = Pattern.compile(bodyMatches);
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            Point point = new Point(matcher.start(), matcher.end());
            topicResultPoints.add(point);
        }
        return topicResultPoints;
    }

    /**
     * Needs initViews to have run first. The topic title and the article fields are read without
     * null checks, so "topicModel" and "articleModel" must be present in the arguments.
     */
    private void bindArguments() {
        article = getArguments().getParcelable("articleModel");
        fullContent = (ArticleFullContentModel) getArguments().getSerializable("articlefullmodel");
        topic = getArguments().getParcelable("topicModel");

        topicTitleView.setText(topic.getTitle());

        // The picture prefers the first media of the full content and falls back to the article
        // thumbnail; with neither, topicIcon is left unchanged.
        if (fullContent != null && fullContent.getMedias() != null && !fullContent.getMedias().isEmpty()) {
            ArticleMediaModel media = fullContent.getMedias().get(0);
            ImageLoaderHelper.displayImageWithContext(media.getUrl(), topicIcon, null, this.getActivity().getApplicationContext());
        } else if (!TextUtils.isEmpty(article.getThumbnail_mpic())) {
            ImageLoaderHelper.displayImageWithContext(article.getThumbnail_mpic(), topicIcon, null, this.getActivity().getApplicationContext());
        }

        // When the title is empty, the line-broken title variant is shown instead.
        if (TextUtils.isEmpty(article.getTitle())) {
            topicNameView.setText(article.getTitle_line_break());

        } else {
            topicNameView.setText(article.getTitle());
        }

        if (!TextUtils.isEmpty(article.getAuther_name())) {
            topicLabelView.setVisibility(View.VISIBLE);
            topicLabelView.setText(article.getAuther_name());
        } else {
            topicLabelView.setVisibility(View.GONE);
        }

        String content = getArguments().getString("content");
        // Preset text is placed with the cursor at its end, so further typing appends to it.
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
            contentEdit.requestFocus();
        }

        // Shows the keyboard after 100 ms; the check covers the case where the fragment has lost
        // its view or activity by then.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentEdit != null && getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    private void initViews() {
        backButton = (ImageView) rootView.findViewById(R.id.shareto_write_back);
        backButton.setOnClickListener(this);
        topicTitleView = (TextView) rootView.findViewById(R.id.shareto_write_topic_title);

        sendView = (TextView) rootView.findViewById(R.id.shareto_write_send);
        int textColor;
        // AppSettings decides whether the send label uses the black or the red colour resource.
        if (AppSettings.useBlackSendColor(getContext())) {
            textColor = R.color.share_to_write_send_black_color;
        } else {
            textColor = R.color.share_to_write_send_red_color;
        }
        sendView.setTextColor(getResources().getColor(textColor));
        sendView.setOnClickListener(this);
        contentEdit = (EditText) rootView.findViewById(R.id.shareto_write_edit);
        // The watcher is attached here, before bindArguments sets any preset text, so that text
        // also passes through it.
        contentEdit.addTextChangedListener(textWatcher);

        topicIcon = (ImageView) rootView.findViewById(R.id.shareto_topic_icon);
        topicNameView = (TextView) rootView.findViewById(R.id.shareto_topic_title);
        topicLabelView = (TextView) rootView.findViewById(R.id.shareto_topic_lable);
    }

    public static ShareToWriteFragment newInstance(Bundle bundle) {
        ShareToWriteFragment shareToWriteFragment = new ShareToWriteFragment();
        shareToWriteFragment.setArguments(bundle);
        return shareToWriteFragment;
    }

    /**
     * When the phone-binding guide must be shown, the guide is started with the tag
     * "ShareToWriteFragment" and sending waits. onEventMainThread then sends once a StringHolder
     * carrying that same text arrives.
     */
    private void onSendClick() {
        if (BindingPhoneGuideHelper.shouldShowGuide(getActivity())) {
            loginGuide.start(getContext(), null, null, "ShareToWriteFragment");
            return;
        }

        this.doSend();
    }

    /**
     * Does nothing unless both article and topic are set; after handing the post to
     * CommunityPostSender, it posts ToggleFlag(true) on the default EventBus.
     */
    private void doSend() {

        if (article != null && topic != null) {
            String content = buildContent();
            CommunityPostSender.sendPost(getActivity(), article, topic.getPk(), content);

            EventBus.getDefault().post(new ToggleFlag(true));
        }
    }

    private void showKeyboard() {
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility rather than forcing it on.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void openAddFriend() {
        Intent addFriendIntent = new Intent(getActivity(), WriteAddFriendActivity.class);
        startActivityForResult(addFriendIntent, requestAddFriend);
    }

    private void openPostLabel() {
        Intent postLableIntent = new Intent(getActivity(), WritePostLabelActivity.class);
        startActivityForResult(postLableIntent, requestPostLabel);
    }

    public String buildContent() {
        String tmp = contentEdit.getText().toString().trim();
        if (selectedUsers != null && selectedUsers.size() > 0) {
            ArrayList<SnsUserModel> users = selectedUsers;
            int i;
            for (i = 0; i < users.size(); i++) {
                tmp = tmp.replace("@" + users.get(i).getName(), " @[" + users.get(i).getUid() + "] ");
            }
        }
        return tmp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither branch checks resultCode, so a picker that was closed without a choice still
        // shows the keyboard again and inserts whatever UserCache holds.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestAddFriend) {
            showKeyboard();
            insertSelectedUsers();
            // The flag is cleared again here, which also covers the case where nothing was picked
            // and the insert loop never reached its own reset.
            pendingAt = false;
        }

        if (requestCode == requestPostLabel) {
            showKeyboard();
            insertSelectedTopics();
            pendingTopic = false;
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.shareto_write_back) {
            getActivity().finish();

        } else if (i == R.id.shareto_write_send) {
            onSendClick();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the local pick lists and every pick held in UserCache when the fragment is
        // destroyed.
        pendingTopics.clear();
        selectedTopics.clear();
        selectedUsers.clear();
        UserCache.clearAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shareto_community_write_fragment_layout, null);
        // initViews must run before bindArguments, which writes into the views that initViews
        // looks up.
        initViews();
        bindArguments();
        loginGuide = new BindingPhoneGuideHelper();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (topicIcon != null) {
            topicIcon.setImageBitmap(null);
        }
        if (backButton != null) {
            backButton.setImageBitmap(null);
        }

        if (this.loginGuide != null) {
            this.loginGuide.release();
        }
    }

    /**
     * A single watcher instance, so highlightTopics can detach and reattach the same object.
     * onTextChanged opens pickers, and afterTextChanged recolours topics after every change.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            highlightTopics(editable);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A selection start past "start" means text was inserted before the cursor, and the
            // character at "start" is the first one inserted. If it is '#' or '@', the matching
            // picker opens and the flag records that the typed character must be removed later.
            if (contentEdit.getSelectionStart() > start) {
                String input = String.valueOf(s.toString().charAt(start));
                if ("#".equals(input)) {
                    openPostLabel();
                    pendingTopic = true;
                }

                if ("@".equals(input)) {
                    openAddFriend();
                    pendingAt = true;
                }
            }

            String tmpStr = s.toString();
        }
    };

    /**
     * EventBus callback on the main thread; only a StringHolder whose text is
     * "ShareToWriteFragment", the tag given to the guide in onSendClick, sends the post.
     */
    public void onEventMainThread(StringHolder stringHolder) {
        if (stringHolder == null) {
            return;
        }
        if ("ShareToWriteFragment".equals(stringHolder.text)) {
            doSend();
        }
    }
}
