/*
 * Screen for composing a post: a title, a body, and either up to nine pictures or one video,
 * handed to PostSendController for sending. Every body edit passes through contentWatcher, which
 * trims the text to a weighted length limit, colours #topic# and tab-wrapped @name ranges, and
 * opens the topic or friend picker when # or @ is typed. Picker results return through
 * onActivityResult: picked topics or users are inserted at the cursor, and media is reloaded from
 * the static SelectedImageManager selection that the picker screens share with this one. The field
 * mediaType (1 pictures, 2 video) drives the tabs, hints, item limit and which picker opens.
 * Sending can pause for the phone-binding guide, and it resumes or finishes on bus events handled
 * by the two onEventMainThread methods.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.config.SettingsStore;

import app.analytics.StatsManager;
import send.SendQueueDao;
import app.event.StringHolder;
import app.event.TextValue;
import keyboard.KeyboardHelper;
import app.flock.PostLinkPrefs;
import app.social.FileItemAdapter;
import app.social.PostMediaConverter;
import app.social.PostSendController;
import app.social.PostSendTask;
import app.social.UserCache;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.selectedimage.PreviewActivity;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.PicsShowView;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.nineoldandroids.animation.Animator;

import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageProvider;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WritePostFragment extends BaseFragment implements View.OnClickListener {
    /**
     * task_id is stored only when non-empty, so taskId is null for a new post and onCreateView
     * restores a queued draft only when an id was given.
     */
    public static WritePostFragment newInstance(TopicModel model, String task_id, boolean isFromLabel, String open_form) {
        WritePostFragment fragment = new WritePostFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_BLOCK_INFO", model);
        if (!TextUtils.isEmpty(task_id)) {
            args.putString("REEDIT_TIES_ID", task_id);
        }
        args.putBoolean("key_isfromlabel", isFromLabel);
        args.putString("open_form_key", open_form);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * When true, the topics held in UserCache are written into the body as soon as the view is
     * built.
     */
    private boolean fromLabel;
    View rootView;
    TopicModel topic;
    private BindingPhoneGuideHelper snsGuide;

    TextView sendBtn;
    EditText titleEdit;
    EditText contentEdit;
    ImageButton addFriendBtn,getTopicBtn;

    View picTab, videoTab;
    private ArrayList<SnsUserModel> mentionedUsers;

    /**
     * The latest batch returned from the friend picker, read from UserCache.getFriends().
     */
    private ArrayList<SnsUserModel> selectedUsers;
    String taskId;
    PostSendTask postRequest;
    /**
     * Current millis as text, set when the result dialog is built; only a TextValue event carrying
     * this same text finishes the screen.
     */
    private String requestToken;
    final int requestPickImage = 4626;
    final int requestPreview = 4627;

    TextView selectHint;
    /**
     * Local copy of the selection in SelectedImageManager; the adapter wraps this exact list, so
     * when the reference is replaced a new adapter must be set, as the preview branch of
     * onActivityResult does.
     */
    ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();
    FileItemAdapter adapter;
    PicsShowView picsView;
    private final int maxPicNum = 9;

    final int requestAddFriend = 4628;
    final int requestTopicLabel = 4629;

    View picTriangle, videoTriangle;

    private static final int REQUEST_VIDEO = 122;

    TextView picNumText,videoNumText;
    LoadingDialog loadingDialog;
    private final int typePic =1;
    /**
     * Besides typePic, the literal 2 is used throughout for video.
     */
    private int mediaType = typePic;//记录是图片还是视频
    /**
     * Set when the user typed the # or @ that opened a picker, so the insertion that follows
     * deletes that typed character.
     */
    private boolean hashPending;
    private boolean atPending;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(cn.zalrito.future.R.layout.fragment_write_post, null);
        rootView = view;
        topic = (TopicModel) getArguments().getParcelable("KEY_BLOCK_INFO");
        taskId = getArguments().getString("REEDIT_TIES_ID");
        StringBuilder logSb = new StringBuilder();
        logSb.append("task_id-> ").append(taskId);
        // While the keyboard is open the bottom media area and both tab triangles are hidden; on
        // close they return for the current media type.
        if (rootView instanceof ResizeLayout) {
            ResizeLayout relativeLayout = (ResizeLayout) rootView;
            relativeLayout.setOnResizeChangeListener(new ResizeLayout.ResizeListener() {
                @Override
                public void onChange(boolean isKeyboardOpen) {
                    View bottomArea = rootView.findViewById(cn.zalrito.future.R.id.bottom_area);
                    bottomArea.setVisibility(isKeyboardOpen ? View.GONE : View.VISIBLE);

                    updateTabs(mediaType, isKeyboardOpen);
                }
            });
        }
        titleEdit = (EditText) view.findViewById(cn.zalrito.future.R.id.edit_title);
        picNumText = (TextView) view.findViewById(cn.zalrito.future.R.id.choose_pic_num);
        videoNumText = (TextView) view.findViewById(cn.zalrito.future.R.id.choose_video_num);
        contentEdit = (EditText) view.findViewById(cn.zalrito.future.R.id.edit_content);
        contentEdit.addTextChangedListener(contentWatcher);
        selectHint = (TextView) view.findViewById(cn.zalrito.future.R.id.select_pic_str);
        picTriangle = view.findViewById(cn.zalrito.future.R.id.choose_pic_triangle);
        videoTriangle = view.findViewById(cn.zalrito.future.R.id.choose_video_btn_triangle);
        // Hint type 2 is the "nothing selected yet" text for the current media type.
        updateCountHint(mediaType, 2);
        picTab = view.findViewById(cn.zalrito.future.R.id.choose_pic_btn);
        picTab.setOnClickListener(this);
        videoTab = view.findViewById(cn.zalrito.future.R.id.choose_video_btn);
        videoTab.setVisibility(View.VISIBLE);
        videoTab.setOnClickListener(this);

        updateTabs(mediaType, false);
        addFriendBtn = (ImageButton) view.findViewById(cn.zalrito.future.R.id.add_friend_btn);
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddFriend();
            }
        });
        getTopicBtn = (ImageButton) view.findViewById(cn.zalrito.future.R.id.get_topic_btn);
        getTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopicLabel();
                String labelclick = WritePostFragment.this.getResources().getString(cn.zalrito.future.R.string.label_btn_click);
                StatsManager.getInstance().logEvent(WritePostFragment.this.context, "ClickOn#Button", labelclick);
            }
        });

        // Must run after addFriendBtn and getTopicBtn are assigned, because it hides them.
        applyOpenForm();
        picsView = (PicsShowView) view.findViewById(cn.zalrito.future.R.id.select_pic);
        picsView.setAddClickListener(addClickListener);
        picsView.setDeleteClickListener(deleteClickListener);
        picsView.setItemClickListener(itemClickListener);
        picsView.setAnimatorListener(animatorListener);
        sendBtn = (TextView) view.findViewById(cn.zalrito.future.R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trySend();
            }
        });
        // Needs both sendBtn and contentEdit to be assigned, since it reads the body text and sets
        // the button's alpha.
        updateSendButton();
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Re-edit path: the queued post is loaded from SendQueueDao and its text, mentions and
        // media are restored.
        if (taskId != null) {

            PostMenuHelper.PendingPostItem postItem = SendQueueDao.loadPostItem(context, taskId);
            if (postItem != null && postItem.getPost() != null) {

                GroupPostModel model = postItem.getPost();
                contentEdit.setText(model.getContent());

                // Mentions of the draft come from UserCache's search users, which are cleared
                // right after copying so they are not reused.
                mentionedUsers = new ArrayList<>(UserCache.getSearchUsers());
                UserCache.clearSearchUsers();

                Editable etext = contentEdit.getText();
                if (etext instanceof Spannable) {
                    // Puts the cursor at the end of the restored text.
                    Selection.setSelection(etext, etext.length());
                }

                ArrayList<ArticleMediaModel> mediaItems = model.getThumbnailMedias();
                if (mediaItems != null) {
                    ArrayList<FileItem> fileItems = PostMediaConverter.toFileItems(mediaItems, true);
                    if (fileItems != null) {
                        // Files go into both the shared manager and the local list, so later
                        // reloads from the manager keep the draft's media.
                        SelectedImageManager.getSelectedItems().addAll(fileItems);
                        selectedFiles.addAll(fileItems);
                    }
                    if (!selectedFiles.isEmpty()) {
                        // The first item decides the type: an ImageBean means pictures; anything
                        // else means video.
                        FileItem obj = selectedFiles.get(0);
                        if (obj instanceof ImageBean) {
                            mediaType = typePic;
                        } else {
                            mediaType = 2;
                        }
                        updateMediaCount();
                    }

                    updateCountHint(mediaType, 1);
                }
            }
        }

        // Applied after the draft may have changed mediaType, so the limit is 9 for pictures or 1
        // for video.
        updateMaxPicNum();
        // Created only after the draft's files were added, so the grid shows them at once.
        adapter = new FileItemAdapter(getActivity(), selectedFiles);
        picsView.setAdapter(adapter);

        switchAppSkin();
        fromLabel = getArguments().getBoolean("key_isfromlabel");
        topics = UserCache.getTopics();
        if (fromLabel) {
            insertTopicTags();
        }

        snsGuide = new BindingPhoneGuideHelper();
        return view;
    }


    /**
     * When opened with FLOCK_LIST_EVENT_KEY, tagging is disabled: both tag buttons are hidden, and
     * canAddTags=false turns off highlighting and the # / @ triggers in contentWatcher.
     */
    private void applyOpenForm() {
        String open_form = getArguments().getString("open_form_key");
        canAddTags = !FlockFragment.FLOCK_LIST_EVENT_KEY.equals(open_form);
        if (!canAddTags) {
            addFriendBtn.setVisibility(View.GONE);
            getTopicBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Returns early if the view was never built; otherwise it blocks further taps, shows the
     * loading dialog and finishes the host activity 500 ms later.
     */
    private void finishAfterSend() {
        if (sendBtn == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        sendBtn.setClickable(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        sendBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                WritePostFragment.this.getActivity().finish();
            }
        }, 500);
    }

    /**
     * A fresh span per range is needed because setSpan with an object already attached moves that
     * span instead of adding a second one.
     */
    private ForegroundColorSpan createMentionSpan(){
        int color = context.getResources().getColor(cn.zalrito.future.R.color.post_comment_name_color);
        return  new ForegroundColorSpan(color);
    }
    /**
     * Each match becomes a Point with x = start and y = exclusive end, appended to the given list
     * or to a new one; e.g. "a #b# c" with the topic pattern yields (2,5).
     */
    private ArrayList<Point> findMatches(String rex, String text, ArrayList<Point> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            list.add(new Point(start, end));
        }

        return list;
    }

    /**
     * Colours each #topic# range unless a link sits inside it or it contains a mentioned user's
     * name; the watcher is detached so these span edits are not treated as typing.
     */
    private void highlightLinksAndTopics(Editable etext) {
        contentEdit.removeTextChangedListener(contentWatcher);

        String str = etext.toString();

        String pong = "((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)";
        // One '#', then the shortest run of characters other than newline and '#', then a closing
        // '#'; e.g. "#cats#".
        String patternStr = "(#[^\\n#]+?#)";    // 话题的正则

        ArrayList<Point> linkRanges = findMatches(pong, str, null);
        ArrayList<Point> topicRanges = findMatches(patternStr, str, null);

        if (topicRanges != null && topicRanges.size() > 0) {
            for (Point point : topicRanges) {
                boolean shouldHighlightTopic = true;
                if (linkRanges != null && linkRanges.size() > 0) {
                    for (Point linkPoint : linkRanges) {
                        int x = linkPoint.x;
                        int y = linkPoint.y;
                        if (x < 0 || y > str.length() || y < 0) {
                            return;
                        }
                        if (x > point.x && y <= point.y) {
                            shouldHighlightTopic = false;
                        }
                    }
                }
                //如果有@的人名，不高亮
                if (mentionedUsers != null && mentionedUsers.size() > 0) {
                    for (SnsUserModel userModel : mentionedUsers) {

                        String atName = etext.toString().substring(point.x, point.y);

                        if (atName.contains(userModel.getName())) {
                            shouldHighlightTopic = false;
                        }
                    }
                }

                String topic = str.substring(point.x, point.y);

                if (!TextUtils.isEmpty(topic) && shouldHighlightTopic) {

                    etext.setSpan(createMentionSpan(), point.x,
                            point.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        contentEdit.addTextChangedListener(contentWatcher);
    }


    /**
     * Colours every tab-wrapped mention, the "\t@name\t" form that insertPickedUsers writes; the
     * span covers both tabs.
     */
    private void highlightMentions(Editable etext) {

        contentEdit.removeTextChangedListener(contentWatcher);

        String str = etext.toString();

        // Tab, @, the shortest run of non-tab characters, tab.
        String patternStr = "\\t@([^\\t\\t]+?)\\t";
        ArrayList<Point> mentionIndexes = findMatches(patternStr, str, null);
        if (mentionIndexes != null && mentionIndexes.size() > 0) {
            for (Point point : mentionIndexes) {
                etext.setSpan(createMentionSpan(), point.x,
                        point.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        contentEdit.addTextChangedListener(contentWatcher);
    }

    /**
     * Spaces and newlines alone count as empty; e.g. "  \n" with no media shows the toast, while
     * tabs are not stripped.
     */
    private void trySend() {
        if (TextUtils.isEmpty(contentEdit.getText().toString().replace(" ", "").replace("\n", ""))
                && selectedFiles.isEmpty()) {
            CustomToast str = new CustomToast(getActivity());
            str.show(getActivity().getString(cn.zalrito.future.R.string.send_post_empty_content), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }

        // When the guide is shown, submission waits: the tag passed here is the text that
        // onEventMainThread(StringHolder) compares against to call doSubmitPost.
        if (BindingPhoneGuideHelper.shouldShowGuide(getContext())) {
            snsGuide.start(getContext(), null, null, WRITE_POST_FRAGMENT_TAG);
        } else {
            doSubmitPost();
        }
    }

    /**
     * Builds a PostSendTask from the form and either shows the result dialog or starts the task
     * and closes the screen.
     */
    private void doSubmitPost() {
        PostLinkPrefs prefs = PostLinkPrefs.create(getContext());
        prefs.setPostType(false);
        // The stored uid under this key is preferred; the login uid from AppSettings is the
        // fallback.
        String uid = SettingsStore.getString(getContext(), "dlosedid_current_uid_key", null);
        if (uid == null) {
            uid = AppSettings.getInstance(getContext()).getLoginUid();
        }
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String block_id_str = topic.getPk();
        String label = topic.getTitle();
        // Repeated here because this method is also reached from the StringHolder event, not only
        // through trySend.
        if (TextUtils.isEmpty(content.replace(" ", "").replace("\n", ""))
                && selectedFiles.isEmpty()) {
            CustomToast str = new CustomToast(getActivity());
            str.show(getActivity().getString(cn.zalrito.future.R.string.send_post_empty_content), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }
        // @name is sent as @[uid]
        String sendContent = content;
        // Each mentioned user is also added to UserCache's friend list, and "@name" becomes
        // "@[uid]"; e.g. "hi \t@Ann\t" with uid 42 is sent as "hi \t@[42]\t", while the unchanged
        // content is passed too.
        if (mentionedUsers != null && mentionedUsers.size() > 0) {
            for (int i = 0; i < mentionedUsers.size(); i++) {
                UserCache.clearSearchUsers();
                UserCache.addFriend(mentionedUsers.get(i));
                sendContent = sendContent.replace("@" + mentionedUsers.get(i).getName(),
                        "@[" + mentionedUsers.get(i).getUid() + "]");
            }
        }
        // This local value shadows the field: -1 for text only, 2 when the field says video,
        // otherwise 1 whenever files exist.
        int mediaType = -1;//-1是纯文本形式
        if (!selectedFiles.isEmpty()) {
            if (this.mediaType != 2) {
                mediaType = 1;
            } else {
                mediaType = 2;
            }
        }
        postRequest = PostSendTask.create(getActivity(), block_id_str, uid, title, sendContent, selectedFiles, mediaType, topic.getAdd_post_url(), content, label, "");
        // taskId is null for a new post and holds the queued id when re-editing.
        PostSendController.getInstance(getActivity().getApplicationContext()).addTask(postRequest, taskId);

        // If the task reports it can send now and a network is connected, the dialog is shown and
        // the screen stays open until a matching TextValue event; otherwise the task starts at
        // once and the screen closes.
        if (postRequest.canSendNow() && NetworkUtils.isNetworkConnected(context)) {
            showPostResultDialog(postRequest.getTaskId(), topic.getAdd_post_url());
        } else {
            PostSendController.getInstance(getActivity().getApplicationContext()).startTask(postRequest, true);
            finishAfterSend();
        }
    }

    /**
     * Returns how many leading chars fit within limit, where codes 1–126 weigh 0.5 and any other
     * char weighs 1; e.g. "ab中" with limit 1.5 gives a=0.5 and b=1.0, then 中 brings it to 2.0 and
     * stops, so the result is 2.
     */
    private int countLimitedLength(CharSequence message, double limit) {
        int n = message.length();
        double len = 0;
        int c = 0;
        int count = 0;
        for (int i = 0; i < n; i++) {
            c = message.charAt(i);
            if (c > 0 && c < 127) {
                len = len + 0.5;
            } else {
                len++;
            }

            if (len > limit) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Deletes whatever lies past the weighted limit and puts the cursor at the cut; if nothing is
     * cut, the cursor goes back to the previous selection end. The watcher is detached so the
     * delete does not re-enter afterTextChanged.
     */
    private void trimToLimit(Editable etext) {
        contentEdit.removeTextChangedListener(contentWatcher);
        int editStart = contentEdit.getSelectionStart();
        int editEnd = contentEdit.getSelectionEnd();
        StringBuilder logSb = new StringBuilder();
        logSb.append("editStart:").append(editStart);
        logSb.append("editEnd:").append(editEnd);
        boolean isTrim = false;
        // E.g. 6001 ASCII chars give trimEnd 6000, so the last char is removed and the toast may
        // show.
        int textLength = etext.toString().length();
        int trimEnd = countLimitedLength(etext.toString(), POST_MAX_WORDS);
        if (textLength > 0 && textLength > trimEnd) {
            etext.delete(trimEnd, textLength);
            editEnd = trimEnd;
            isTrim = true;
        }
        if (isTrim) {
            showLengthLimitToast();
        }
        contentEdit.setSelection(editEnd);
        contentEdit.addTextChangedListener(contentWatcher);
    }

    private boolean canAddTags = true;
    /**
     * Order matters: the send state is updated first, then the text is trimmed, and highlighting
     * runs last so spans are computed on the trimmed text.
     */
    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable etext) {
            updateSendButton();
            trimToLimit(etext);
            if (canAddTags) {
                highlightLinksAndTopics(etext);
                highlightMentions(etext);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            s.toString();

        }

        // Only insertions are checked: after typing, the cursor is past start, so the char at
        // start is the new one; e.g. typing "@" at index 4 leaves the cursor at 5 and opens the
        // friend picker. Deletions leave the cursor at start and are ignored.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int editStart = contentEdit.getSelectionStart();

            if (canAddTags && editStart > start) {
                String newText = String.valueOf(s.toString().charAt(start));
                if ("#".equals(newText)) {
                    openTopicLabel();
                    hashPending = true;
                }
                if ("@".equals(newText)) {
                    openAddFriend();
                    atPending = true;
                }
            }

            s.toString();
        }
    };

    /**
     * With hideTab both triangles are hidden; otherwise the active tab gets its triangle and the
     * other tab is dimmed to half alpha once files are chosen, matching onClick's refusal to mix
     * types. Values other than 1 and 2 change nothing.
     */
    private void updateTabs(int mediaType, boolean hideTab) {
        if (hideTab) {
            videoTriangle.setVisibility(View.GONE);
            picTriangle.setVisibility(View.GONE);
        } else {
            if (mediaType == typePic) {
                videoTriangle.setVisibility(View.GONE);
                picTriangle.setVisibility(View.VISIBLE);
                if (selectedFiles.isEmpty()) {
                    ViewCompat.setAlpha(videoTab, 1.f);
                } else {
                    ViewCompat.setAlpha(videoTab, .5f);
                }
                ViewCompat.setAlpha(picTab, 1.f);
            } else if (mediaType == 2) {
                videoTriangle.setVisibility(View.VISIBLE);
                picTriangle.setVisibility(View.GONE);
                if (selectedFiles.isEmpty()) {
                    ViewCompat.setAlpha(picTab, 1.f);
                } else {
                    ViewCompat.setAlpha(picTab, .5f);
                }
                ViewCompat.setAlpha(videoTab, 1.f);
            }
        }
    }

    /**
     * The body is focused and the keyboard shown before picked text is inserted at its cursor.
     */
    private void focusContent() {
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        KeyboardHelper.showKeyboard(getContext());
    }

    /**
     * With a 10 s interval, a toast at t=0 hides further length toasts until more than 10 s later.
     */
    private long lastToastTime = 0;
    private long toastIntervalMs = 10000;//10s

    /**
     * Shows the length-limit toast at most once per toastIntervalMs.
     */
    private void showLengthLimitToast() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastToastTime > toastIntervalMs) {
            lastToastTime = System.currentTimeMillis();
            showToastTip(cn.zalrito.future.R.string.send_post_text_length_limit);
        }
    }

    /**
     * A new token is made on each call and passed into the dialog builder; if the builder is null
     * no dialog appears, but the token is still set.
     */
    private void showPostResultDialog(String taskId, final String post_add_url) {
        requestToken = System.currentTimeMillis() + "";
        AlertDialog.Builder builder = PostMediaConverter.createNoWifiDialog(taskId, getActivity(), post_add_url, requestToken);
        if (builder == null) {
            return;
        }
        resultDialog = builder.create();
        resultDialog.show();
    }


    /**
     * Events arriving before any token exists, or with other text, are ignored.
     */
    public void onEventMainThread(TextValue value) {
        if (TextUtils.isEmpty(requestToken)) {
            return;
        }
        if (requestToken.equals(value.text)) {
            finishAfterSend();
        }
    }

    private void openAddFriend() {
        Intent intent = new Intent(getActivity(), WriteAddFriendActivity.class);
        startActivityForResult(intent, requestAddFriend);
    }

    private void openTopicLabel() {
        Intent intent = new Intent(getActivity(), WritePostLabelActivity.class);
        startActivityForResult(intent, requestTopicLabel);
    }

    /**
     * Inserts " #label# " for each cached topic at the cursor, or appends it when the cursor is at
     * or past the end; a space just before the cursor is removed, and a pending typed # is
     * deleted. E.g. "hi #" with the cursor at 4 and hashPending set: "cats" is appended to give
     * "hi # #cats# ", then the typed # at index 3 is deleted, giving "hi  #cats# ".
     */
    private void insertTopicTags() {
        for (int i = 0; i < topics.size(); i++) {
            TopicModel topic = topics.get(i);
            pickedTopics.add(topic);
            String tag = " #" + topic.getPost_label() + "# ";
            int editStart = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getEditableText();
            if (editStart >= 0 && editStart < editable.length()) {
                editable.insert(editStart, tag);
            } else {
                editable.append(tag);
            }
            if (editStart > 0) {
                char head = editable.charAt(editStart - 1);
                String head_str = String.valueOf(head);
                if (" ".equals(head_str)) {
                    editable.delete(editStart - 1, editStart);
                }
            }
            if (hashPending) {
                editable.delete(editStart - 1, editStart);
                hashPending = false;
            }
        }
        // The cache is cleared so the same topics are not inserted again.
        UserCache.clearTopics();
    }

    /**
     * Same insertion scheme as insertTopicTags, but names are wrapped in tabs so the mention regex
     * finds them; e.g. "hi @" with atPending and user Ann becomes "hi @\t@Ann\t", then the typed @
     * is deleted, giving "hi \t@Ann\t".
     */
    private void insertPickedUsers() {
        selectedUsers = new ArrayList<SnsUserModel>(UserCache.getFriends());
        if (mentionedUsers == null) {
            mentionedUsers = new ArrayList<SnsUserModel>();
        }
        //增加人名在EditText中
        for (int i = 0; i < selectedUsers.size(); i++) {
            SnsUserModel user = selectedUsers.get(i);
            mentionedUsers.add(user);
            String name = "\t@" + user.getName() + "\t";
            int editStart = contentEdit.getSelectionStart();
            Editable editable = contentEdit.getEditableText();
            if (editStart >= 0 && editStart < editable.length()) {
                editable.insert(editStart, name);
            } else {
                editable.append(name);
            }
            if (editStart > 0) {
                char head = editable.charAt(editStart - 1);
                String head_str = String.valueOf(head);
                if ("\t".equals(head_str) || " ".equals(head_str)) {
                    editable.delete(editStart - 1, editStart);
                }
            }

            if (atPending) {
                editable.delete(editStart - 1, editStart);
                atPending = false;
            }
        }
    }

    /**
     * Image picks count only with resultCode 1000. Preview results replace the list and adapter,
     * and video results reload from the shared selection. After that the hint shows "full" at 9
     * pictures or 1 video; for video, type 3 has no text, so the hint becomes empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.pauseLoading();

        if (requestCode == requestPickImage && resultCode == 1000) {
            reloadSelectedMedia();
        } else if (requestCode == requestPreview) {
            selectedFiles = new ArrayList<FileItem>(SelectedImageManager.getSelectedItems());
            adapter = new FileItemAdapter(WritePostFragment.this.getActivity(), selectedFiles);
            picsView.setAdapter(adapter);
        } else if (requestCode == REQUEST_VIDEO) {
            reloadSelectedMedia();
        }
        if (mediaType == typePic && selectedFiles.size() == maxPicNum || mediaType == 2 && selectedFiles.size() == 1) {
            updateCountHint(mediaType, 3);//满了
        } else {
            updateCountHint(mediaType, 1);//继续选
        }

        // The flag is cleared after inserting, so a picker closed without a choice cannot later
        // delete an unrelated character.
        if (requestCode == requestAddFriend) {
            focusContent();
            insertPickedUsers();
            atPending = false;
        }

        if (requestCode == requestTopicLabel) {
            focusContent();
            insertTopicTags();
            hashPending = false;
        }
        updateSendButton();
        updateMediaCount();
    }

    /**
     * Refills the same list the adapter wraps, then sets the adapter again so the grid redraws.
     */
    protected void reloadSelectedMedia() {

        selectedFiles.clear();
        selectedFiles.addAll(SelectedImageManager.getSelectedItems());

        if (adapter == null) {
            adapter = new FileItemAdapter(WritePostFragment.this.getActivity(), selectedFiles);
            picsView.setAdapter(adapter);

        } else {
            picsView.setAdapter(adapter);
        }
        updateCountHint(mediaType, 1);
    }

    private AlertDialog resultDialog;

    private ArrayList<TopicModel> topics = new ArrayList<>();

    private ArrayList<TopicModel> pickedTopics = new ArrayList<TopicModel>();

    private static final String WRITE_POST_FRAGMENT_TAG = "WritePostFragment";

    /**
     * Resumes submission once the phone-binding guide reports back with this fragment's tag.
     */
    public void onEventMainThread(StringHolder textHolder) {
        if (textHolder == null) {
            return;
        }
        if (WRITE_POST_FRAGMENT_TAG.equals(textHolder.text)) {
            doSubmitPost();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears the static selection and UserCache so the next compose screen starts empty, releases
     * the adapter, wipes the image provider's memory and disk caches (exceptions are printed and
     * ignored) and dismisses both dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SelectedImageManager.clearSelection();
        UserCache.clearTopics();

        adapter.release();

        if (topics != null) {
            topics.clear();
        }
        if (pickedTopics != null) {
            pickedTopics.clear();
        }
        if (mentionedUsers != null) {
            mentionedUsers.clear();
        }
        if (selectedUsers != null) {
            selectedUsers.clear();
        }
        if (this.loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        try {
            ImageProvider imageProvider = ImageLoaderFactory.getDefaultImageProvider(context);
            imageProvider.clearMemoryCache();
            imageProvider.clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SelectedImageManager.clearAll();
        UserCache.clearAll();
        if (resultDialog != null) {
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    /**
     * Empties the file list and grid and drops the click and animator listeners.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (selectedFiles != null) {
            selectedFiles.clear();
        }

        if (adapter != null) {
            adapter.clearItems();
        }
        if (picsView != null) {
            picsView.removeAllViews();
        }
        deleteClickListener = null;
        itemClickListener = null;
        addClickListener = null;
        animatorListener = null;

    }


    /**
     * A tab switch is refused with a toast while files of the other type are selected; otherwise
     * the type, triangles, limit and "nothing selected" hint are updated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.zalrito.future.R.id.choose_pic_btn:
                KeyboardHelper.hideKeyboard(getActivity(), contentEdit);
                if (mediaType != typePic && !selectedFiles.isEmpty()) {
                    DialogHelper.showResToast(cn.zalrito.future.R.string.write_post_select_type_error_text,
                            Gravity.BOTTOM, getContext());
                    return;
                }
                mediaType = typePic;
                updateTabs(mediaType, false);
                updateMaxPicNum();
                updateCountHint(mediaType, 2);
                break;
            case cn.zalrito.future.R.id.choose_video_btn:
                KeyboardHelper.hideKeyboard(getActivity(), contentEdit);
                if (mediaType != 2 && !selectedFiles.isEmpty()) {
                    DialogHelper.showResToast(cn.zalrito.future.R.string.write_post_select_type_error_text,
                            Gravity.BOTTOM, getContext());
                    return;
                }
                mediaType = 2;
                updateTabs(mediaType, false);
                updateMaxPicNum();
                updateCountHint(mediaType, 2);
                break;
        }
    }

    /**
     * Sets the grid limit to 9 for pictures and 1 for video, then re-adds the add button.
     */
    private void updateMaxPicNum() {
        if (mediaType == typePic) {
            picsView.setMaxPicNum(maxPicNum);
        } else {
            picsView.setMaxPicNum(1);
        }
        picsView.addAddButton();
    }

    /**
     * type 1 shows the picture count, type 2 the "none selected" text for pictures (9) or video
     * (1), and type 3 the "full" text for pictures; other combinations leave str null and clear
     * the hint. E.g. 3 pictures with type 1 gives pic_selected_num with 3.
     */
    private void updateCountHint(int mediaType, int type) {
        String str = null;
        switch (type) {
            case 1:
                if (mediaType == typePic) {
                    str = getString(cn.zalrito.future.R.string.pic_selected_num, selectedFiles.size());
                }
                break;
            case 2:
                if (mediaType == typePic) {
                    str = getString(cn.zalrito.future.R.string.pic_not_selected, maxPicNum);
                } else if (mediaType == 2) {
                    str = getString(cn.zalrito.future.R.string.post_video_not_selected, 1);
                }
                break;
            case 3://选满了
                if (mediaType == typePic) {
                    str = getString(cn.zalrito.future.R.string.pic_selected_full, 9);
                }
                break;
        }
        selectHint.setText(str);
    }


    /**
     * Only the alpha changes, never clickability; unlike trySend, whitespace-only text counts as
     * content here.
     */
    public boolean updateSendButton() {
        boolean enble = false;
        if (selectedFiles != null && (selectedFiles != null && selectedFiles.size() > 0)) {
            enble = true;
        } else {
            String content = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                enble = true;
            }
        }

        if (enble) {
            ViewCompat.setAlpha(sendBtn, 1.f);
        } else {
            ViewCompat.setAlpha(sendBtn, .5f);
        }
        return enble;
    }

    /**
     * A weighted limit: 3000 means 6000 ASCII chars or 3000 other chars.
     */
    private static final int POST_MAX_WORDS = 3000;


    /**
     * Ignored during a removal animation; pictures open the image picker, and video opens the
     * video picker with a limit of 1 and the current count.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (animating) {
                return;
            }
            if (mediaType == typePic) {
                openImagePicker();
            } else {
                startActivityForResult(ShowVideoActivity.createIntent(getActivity(), 1, selectedFiles.size()), REQUEST_VIDEO);
            }

        }
    };


    /**
     * In video mode any tap reopens the video picker with the current selection; in picture mode
     * the view's Integer tag is the index opened in the preview.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mediaType == 2) {
                startActivityForResult(ShowVideoActivity.createIntentWithSelected(getActivity(), selectedFiles, 1, selectedFiles.size()), REQUEST_VIDEO);
                return;
            }
            if (!(v.getTag() instanceof Integer)) {
                return;
            }
            int position = (Integer) (v.getTag());
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            boolean isNightMode = app.executor.AppSettings.isNightModel(v.getContext());
            intent.putExtra("KEY_ISNIGHTMODE", isNightMode);
            intent.putExtra("KEY_PIC_INDEX", position);
            intent.putExtra("HAS_SELECT_NUM", SelectedImageManager.getSelectedItems().size());
            intent.putExtra("CAN_SELECT_NUM", SelectedImageManager.getSelectedItems().size());
            startActivityForResult(intent, requestPreview);
        }
    };
    /**
     * The index is kept for onAnimationEnd; the shared manager drops the item at once, while the
     * local list drops it only when the animation ends.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (animating) {
                return;
            }
            if (!(v.getTag() instanceof Integer)) {
                return;
            }
            pendingRemoveIndex = (Integer) v.getTag();
            picsView.removeItemWithAnimation(pendingRemoveIndex);
            SelectedImageManager.removeSelectedAt(pendingRemoveIndex);
        }
    };


    /**
     * animating blocks add and delete taps during an animation, and pendingRemoveIndex of -1 means
     * no removal is pending.
     */
    boolean animating = false;
    int pendingRemoveIndex = 0;
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator arg0) {
            animating = true;
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {

        }

        // Removes the pending item from the local list and refreshes; e.g. deleting index 1 of
        // three pictures leaves two and the hint shows 2.
        @Override
        public void onAnimationEnd(Animator arg0) {
            animating = false;
            if (pendingRemoveIndex != -1) {
                selectedFiles.remove(pendingRemoveIndex);
                picsView.setAdapter(adapter);
            }
            if (selectedFiles != null && selectedFiles.size() > 0) {
                updateCountHint(mediaType, 1);//继续选
            } else {
                updateCountHint(mediaType, 2);//没选
            }
            updateSendButton();
            updateMediaCount();
            pendingRemoveIndex = -1;
        }

        @Override
        public void onAnimationCancel(Animator arg0) {

        }
    };

    /**
     * Hides both counters when the list is empty; otherwise only the picture counter is set and
     * shown, and this method never shows the video counter.
     */
    void updateMediaCount() {
        if (selectedFiles == null || selectedFiles.size() <= 0) {
            videoNumText.setVisibility(View.GONE);
            picNumText.setVisibility(View.GONE);
        } else {
            String text = String.valueOf(selectedFiles.size());

            if (mediaType == typePic) {
                picNumText.setText(text);
                picNumText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The picker may add only the remaining slots, e.g. 4 selected allows 5 more; the night mask
     * is black with its alpha taken from the stored brightness.
     */
    protected void openImagePicker() {
        int budongMaskColor = Color.argb(SettingsStore2.getInstance(getActivity()).getBrightness(), 0, 0, 0);
        Intent intent = new Intent(getActivity(), ShowImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT", maxPicNum - selectedFiles.size());
        intent.putExtra("KEY_ISNIGHTMODE", app.executor.AppSettings.isNightModel(getContext()));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", budongMaskColor);
        int colorPrimary = getResources().getColor(AppThemeManager.currentThemeColor);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", colorPrimary);
        startActivityForResult(intent, requestPickImage);
        getActivity().overridePendingTransition(cn.zalrito.future.R.anim.a_to_b_of_in_1, cn.zalrito.future.R.anim.a_to_b_of_out_1);
    }
}
