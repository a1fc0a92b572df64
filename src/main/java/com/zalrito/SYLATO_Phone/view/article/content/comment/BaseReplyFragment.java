/*
 * Hosts the comment reply input: onCreateView slides the inflated layout up, reads the night-mode
 * argument, binds views through initView (which also applies the skin), creates an
 * EmotionInputSwitcher over the emoji panel and the edit text, and fills the emoticon pager and
 * tab strip from EmoticonCache. onActivityCreated then wires the IME send action, the shadow tap
 * and a global layout listener that detects the soft keyboard and quits the reply when the
 * keyboard closes while the emoji panel is hidden. Each text edit goes through
 * limitInputTextCount, which recolors the text and updates the character count. Subclasses supply
 * replyComment, ensureReplyContentEt and getReplyActivity.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.RefreshTipHelper;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.NoHorizontalScrollerViewPager;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmotionTabViewAdapter;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmotionVPAdapter;

import app.emoticon.EmoticonCache;
import app.emoticon.EmotionInputSwitcher;

import java.util.List;

import app.elders.ElderViewStyler;

import app.emoticon2.EmoticonItemClickListener;

import app.emoticon2.EmoticonUtils;

import app.util.DialogHelper;

import app.executor.AppSettings;

@TargetApi(16)
public abstract class BaseReplyFragment extends BaseFragment {
    // 评论最大长度
    private static final int REPLY_TEXT_LENGTH = 500;
    /**
     * Boolean argument; when true, initViewStatusAndListener makes the edit text non-editable and
     * registers none of the listeners.
     */
    private static final String ARGS_ONLY_FAKEUI_KEY = "args_only_fakeui_key";
    // view
    protected TextView replyCommentIv;
    protected EditText replyContentEt;
    protected View replyLayout;
    protected View mEditArea;
    protected View bottomLineV;
    protected ImageView mEmotionBtn;
    // views
    private TextView mTextCount;
    private TextView mLimitCountTv;
    private View mEmotionLayout;
    protected TextView mReplyAuthor;
    /**
     * Kept so onDestroy can check that the observer is still alive before removing the layout
     * listener; it is cleared in onDetach.
     */
    private ViewTreeObserver mKeyboardTreeObserver;
    // 表情
    private EmotionInputSwitcher mEmotionKeyboard;
    private View mEditDivider;
    /**
     * Only stored and returned here, through setCommentReplyFlag, setRepkyFlag and getRepkyFlag.
     */
    private String mRepkyFlag;
    /**
     * Entry slide animation; it is kept so onStop can cancel it and drop the reference.
     */
    private ObjectAnimator moveIn;
    private NoHorizontalScrollerViewPager mViewPager;
    private RecyclerView mEmotionTabView;
    private EmotionTabViewAdapter mEmotionTabAdapter;

    private View shadowView;

    /**
     * Defaults to true. onCreateView overwrites it from the arguments before initView runs, so
     * switchAppSkin and both emoticon adapters see the argument value.
     */
    private boolean isSupportNightModel = true;

    /**
     * Index into the emoticon set list. It is restored from EmoticonCache and written back to it
     * on each tab click.
     */
    private int mCurrentPosition = 0;//设置当前选中的表情
    /**
     * Set in onPause. The next global layout pass consumes it and resets the keyboard state
     * instead of measuring.
     */
    private boolean isOnPause = false;

    /**
     * Only afterTextChanged acts: it passes each finished edit to limitInputTextCount.
     */
    public TextWatcher inputTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String content = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String reply_content = s.toString();

            limitInputTextCount(s);

        }
    };

    /**
     * Runs from onActivityCreated, after onCreateView has bound the views. The
     * ensureReplyContentEt hook runs first. In fake-UI mode the edit text gets TYPE_NULL and
     * cannot take focus, and the early return skips the send action, the shadow dismiss and the
     * keyboard listener.
     */
    private void initViewStatusAndListener() {
        this.ensureReplyContentEt();

        if (BaseReplyFragment.this.isOnlyFakeUi()) {
            this.replyContentEt.setFocusableInTouchMode(false);
            this.replyContentEt.setFocusable(false);
            this.replyContentEt.setInputType(InputType.TYPE_NULL);
            return;
        }

        // The IME send key goes to the same replyComment as the send button. Returning true
        // consumes the action; other actions fall through to the default handling.
        this.replyContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    BaseReplyFragment.this.replyComment();
                    return true;
                }
                return false;
            }
        });

        // A tap on the shadow quits with isAutoReback true. This is skipped when shadow_view was
        // not found in the layout.
        if (this.shadowView != null) {
            shadowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quit(true);
                }
            });
        }
        // A click listener makes the layout clickable, so taps on it are consumed here rather than
        // passing to the shadow view.
        this.replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The observer is stored so onDestroy can unregister mKeyboardGlobalLayoutListener. It is
        // only registered while alive.
        mKeyboardTreeObserver = this.replyLayout.getViewTreeObserver();
        if (mKeyboardTreeObserver.isAlive()) {
            mKeyboardTreeObserver.addOnGlobalLayoutListener(mKeyboardGlobalLayoutListener);
        }
    }


    /**
     * The watcher is detached while spans, colors and the selection are adjusted, so changes made
     * here don't re-enter this method, and it is re-attached at the end. Every ForegroundColorSpan
     * over the whole text is removed first, so the limit coloring is reapplied from scratch on
     * each edit. The selection end is captured before any change and restored afterwards.
     */
    private void limitInputTextCount(Editable s) {

        if (s == null) {
            return;
        }

        this.replyContentEt.removeTextChangedListener(inputTextWatcher);

        int last_sel = this.replyContentEt.getSelectionEnd();
        int reply_content_len = s.length();

        ForegroundColorSpan[] spans = s.getSpans(0,
                reply_content_len,
                ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            s.removeSpan(span);
        }
        // Example: at 520 characters the limit coloring is applied and the count turns to the
        // limit color. At 499 the count uses the theme color, chosen by AppThemeManager's night
        // mode rather than by isSupportNightModel.
        if (reply_content_len >= REPLY_TEXT_LENGTH) {
            RefreshTipHelper.getInstance().applyReplyLimitColor(this.context, s, REPLY_TEXT_LENGTH, reply_content_len);
            mTextCount.setTextColor(getColor(R.color.article_reply_limit_text_count_color));
        } else {
            int color;
            if (AppThemeManager.currentTheme.isNightMode()) {
                color = R.color.episode_title_night;
            } else {
                color = R.color.article_reply_text_count_color;
            }
            mTextCount.setTextColor(getColor(color));
        }
        // The count shows the length followed by a space, for example "37 ".
        String content = String.valueOf(reply_content_len) + " ";
        this.mTextCount.setText(content);
        this.replyContentEt.setSelection(last_sel);
        this.replyContentEt.addTextChangedListener(inputTextWatcher);

    }

    /**
     * Returns 0, a fully transparent color, when the fragment has no context, for example before
     * attach or after detach.
     */
    @ColorInt
    protected int getColor(int colorId) {
        if (getContext() != null) {
            return ContextCompat.getColor(getContext(), colorId);
        }
        return 0;
    }

    protected int getImmersiveColor() {
        return getColor(R.color.white_template_comment_send_tv_color);
    }

    /**
     * 对外接口
     */
    public EditText getReplyContentEt() {
        return replyContentEt;
    }

    /**
     * Returns the trimmed text, or "" before the edit text is bound. onSaveInstanceState stores
     * this value.
     */
    public String getInputContent() {
        if (this.replyContentEt != null && this.replyContentEt.getText() != null) {
            return this.replyContentEt.getText().toString().trim();
        }
        return "";
    }

    /**
     * The reply target is read from the edit text's hint. It is null when no hint is set, and it
     * requires replyContentEt to be bound already.
     */
    public String getReplyAuthor() {
        if (this.replyContentEt.getHint() != null) {
            return this.replyContentEt.getHint().toString();
        }
        return null;
    }

    /**
     * Returns silently when there is no context, no cached emotion data or no emoticon sets, which
     * leaves the pager and the tabs without adapters. Otherwise the pager adapter gets an item
     * listener bound to replyContentEt, and the tab strip is built from the same emoticonSets
     * list, so a tab index equals a pager page index.
     */
    protected void initEmotions() {
        if (this.context == null) {
            return;
        }
        final EmoticonCache dataSources = EmoticonCache.getInstance(this.context);
        AppEmoticonResult appEmoticonResult = dataSources.getEmotionData();
        if (appEmoticonResult == null) {
            return;
        }
        List<EmoticonSetModel> emoticonSets = appEmoticonResult.getEmoticonSets();
        if (emoticonSets == null || emoticonSets.isEmpty()) {
            return;
        }
        EmoticonItemClickListener listener = new EmoticonItemClickListener(this.replyContentEt);


        EmotionVPAdapter adapter = new EmotionVPAdapter(this.getChildFragmentManager(), emoticonSets, isSupportNightModel);
        adapter.setOnItemClickListener(listener);
        this.mViewPager.setAdapter(adapter);

        // The cached position is only marked selected when it is in range. For example, position 3
        // with two sets sets no flag.
        mCurrentPosition = dataSources.getCurrentPosition();
        if (emoticonSets.size() > mCurrentPosition) {
            emoticonSets.get(mCurrentPosition).setSelected(true);
        }

        mEmotionTabAdapter = new EmotionTabViewAdapter(this.context, emoticonSets, isSupportNightModel);
        this.mEmotionTabView.setHasFixedSize(true);
        this.mEmotionTabView.setAdapter(mEmotionTabAdapter);
        // A one-row horizontal grid lays the tabs out in a single horizontally scrolling line.
        this.mEmotionTabView.setLayoutManager(new GridLayoutManager(this.context, 1, GridLayoutManager.HORIZONTAL, false));

        // On a tab click, the selected flag is cleared at the previously cached index
        // (bounds-checked) and set at the new one. The new index is stored in EmoticonCache, the
        // tabs are redrawn, and the pager jumps to the matching page without animation.
        mEmotionTabAdapter.setOnTabItemClickListener(new EmotionTabViewAdapter.OnTabItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<EmoticonSetModel> models) {
                int previousPosition = dataSources.getCurrentPosition();
                if (models.size() > previousPosition) {
                    models.get(previousPosition).setSelected(false);
                }

                mCurrentPosition = position;
                models.get(mCurrentPosition).setSelected(true);

                dataSources.setCurrentPosition(mCurrentPosition);

                mEmotionTabAdapter.notifyDataSetChanged();

                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onItemLongClick(View view, int position, List<EmoticonSetModel> models) {

            }
        });
        // 恢复 之前的 位置
        mViewPager.setCurrentItem(mCurrentPosition, false);
    }

    /**
     * Binds every view field from containerView and attaches the text watcher. switchAppSkin is
     * called last because it writes to these views, and it would fail if they were still unbound.
     */
    public void initView(View containerView) {
        this.replyCommentIv = (TextView) containerView.findViewById(R.id.comment_reply_iv);
        this.replyCommentIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseReplyFragment.this.replyComment();
            }
        });
        this.replyContentEt = (EditText) containerView.findViewById(R.id.comment_reply_content_et);
        this.mTextCount = (TextView) containerView.findViewById(R.id.text_count_tv);
        this.mReplyAuthor = (TextView) containerView.findViewById(R.id.reply_author);
        mEditDivider = containerView.findViewById(R.id.edit_divider);
        this.replyContentEt.setTypeface(FontManager.getInstance(this.context).getRegularTypeface());
        this.bottomLineV = containerView.findViewById(R.id.vertical_dividerv);
        this.replyLayout = containerView.findViewById(R.id.comment_reply_layout);
        this.shadowView = containerView.findViewById(R.id.shadow_view);
        this.replyContentEt.addTextChangedListener(this.inputTextWatcher);
        this.mEditArea = containerView.findViewById(R.id.edit_layout);
        mLimitCountTv = (TextView) containerView.findViewById(R.id.reply_limit_tv);
        this.mViewPager = (NoHorizontalScrollerViewPager) containerView.findViewById(R.id.vp_emotion_layout);
        this.mEmotionTabView = (RecyclerView) containerView.findViewById(R.id.recyclerview_horizontal);
        this.mEmotionBtn = (ImageView) containerView.findViewById(R.id.emotion_button);
        this.mEmotionLayout = containerView.findViewById(R.id.ll_emotion_layout);

        switchAppSkin();
    }

    /**
     * No-op here. The send button and the IME send action both call it.
     */
    protected void replyComment() {
    }

    /**
     * No-op here. initViewStatusAndListener calls it before configuring the edit text.
     */
    protected void ensureReplyContentEt() {
    }

    public void setIsSupportNightModel(boolean isSupportNightModel) {
        this.isSupportNightModel = isSupportNightModel;
    }

    /**
     * Returns false when the fragment has no arguments.
     */
    protected boolean isOnlyFakeUi() {
        if (getArguments() != null) {
            return getArguments().getBoolean(ARGS_ONLY_FAKEUI_KEY, false);
        }
        return false;
    }

    /**
     * Reads "is_support_night_model", defaulting to true. onCreateView assigns this result to the
     * field, so a value set through setIsSupportNightModel before onCreateView is replaced.
     */
    public boolean isSupportNightModel() {
        final Bundle args = getArguments();
        if (args != null) {
            return args.getBoolean("is_support_night_model", true);
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.initViewStatusAndListener();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here. The night flag is read before initView because switchAppSkin
        // uses it, the input switcher is created after the views it wraps are bound, and the
        // emoticons are filled last.
        View containerView = inflater.inflate(R.layout.fragment_main_emotion, container, false);

        // Slides the view from a translationY of 1000 px to 0 over 500 ms.
        startAnimation(containerView, 500);

        this.isSupportNightModel = this.isSupportNightModel();

        initView(containerView);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            mEmotionKeyboard = new EmotionInputSwitcher(activity, this.mEmotionLayout, this.replyContentEt);
            mEmotionKeyboard.bindEmotionButton(this.mEmotionBtn);

            // When the "args_open_emoji_panel_key" argument is true, the emoji panel opens
            // immediately, as if the emotion button had been tapped.
            if (getArguments() != null && getArguments().containsKey(
                    "args_open_emoji_panel_key") && getArguments().getBoolean(
                    "args_open_emoji_panel_key")) {
                mEmotionKeyboard.onEmotionButtonClick(this.mEmotionBtn);
            }
        }
        this.initEmotions();


        return containerView;
    }


    /**
     * The listener is removed from replyLayout's current observer, but only while the stored
     * observer is alive. Any pending hide in the input switcher is cancelled, and the reply text
     * is cleared through EmoticonUtils.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mKeyboardTreeObserver != null && mKeyboardTreeObserver.isAlive()) {
            this.replyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardGlobalLayoutListener);
        }
        if (mEmotionKeyboard != null) {
            this.mEmotionKeyboard.cancelPendingHide();
        }
        EmoticonUtils.clearText(this.replyContentEt);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mKeyboardTreeObserver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isOnPause = true;
    }

    /**
     * The trimmed input is written into the arguments bundle under "replyContent" rather than into
     * outState. Arguments are retained with the fragment's saved state, so the text can be read
     * from getArguments after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.getArguments() != null) {
            this.getArguments().putString("replyContent", this.getInputContent());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (moveIn != null) {
            moveIn.cancel();
            moveIn = null;
        }

    }

    /**
     * 对外接口
     */
    public void quit(boolean isAutoReback) {
        if (this.getReplyActivity() != null) {
            this.getReplyActivity().quit(isAutoReback);
        }
    }

    public abstract ReplyCommentActivity getReplyActivity();

    /**
     * 测量软键盘高度等
     */
    public final ViewTreeObserver.OnGlobalLayoutListener mKeyboardGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Records whether an earlier measurement saw the keyboard. It is reset only in the pause
        // branch.
        boolean isShown = false;

        @Override
        public void onGlobalLayout() {
            if (BaseReplyFragment.this.mEmotionLayout == null ||
                    BaseReplyFragment.this.replyLayout == null) {
                return;
            }
            View rootView = BaseReplyFragment.this.replyLayout.getRootView();
            if (rootView == null) {
                return;
            }
            // The first layout after onPause is skipped and the keyboard state is reset. This way
            // the keyboard hiding because of the pause does not reach the quit branch.
            if (isOnPause) {
                isOnPause = false;
                isShown = false;
                return;
            }
            int rootViewHeight = rootView.getHeight();

            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int rootViewDisplayHeight = r.bottom - r.top;

            int heightDiff = rootViewHeight - rootViewDisplayHeight;

            boolean isShownTmp = isShown;

            if (heightDiff > 300) {
                BaseReplyFragment.this.mEmotionBtn.setImageResource(R.drawable.ic_emotion);
                BaseReplyFragment.this.mEmotionLayout.setEnabled(false);
                isShown = true;
            } else if (isShownTmp) {
                BaseReplyFragment.this.mEmotionBtn.setImageResource(R.drawable.ic_keyboard);
                BaseReplyFragment.this.mEmotionLayout.setEnabled(true);
                if (!mEmotionLayout.isShown()) {
                    quit(true);
                }
            }

            new StringBuilder().append("OnGlobalLayoutListener isShown: ").append(isShown);
            new StringBuilder().append("OnGlobalLayoutListener rootViewHeight: ").append(rootViewHeight);
            new StringBuilder().append("OnGlobalLayoutListener rootViewDisplayHeight: ").append(rootViewDisplayHeight);
            new StringBuilder().append("OnGlobalLayoutListener heightDiff: ").append(heightDiff);

        }
    };

    /**
     * The animator is kept in moveIn so onStop can cancel it. It animates translationY from 1000
     * to 0 with no start delay.
     */
    protected void startAnimation(@NonNull final View view, final long duration) {
        moveIn = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{1000, 0f});
        moveIn.setDuration(duration);
        moveIn.setStartDelay(0);
        moveIn.start();
    }

    /**
     * Same effect as setRepkyFlag.
     */
    public void setCommentReplyFlag(String mRepkyFlag) {
        this.setRepkyFlag(mRepkyFlag);
    }

    public String getRepkyFlag() {
        return mRepkyFlag;
    }

    public void setRepkyFlag(String mRepkyFlag) {
        this.mRepkyFlag = mRepkyFlag;
    }

    /**
     * Returns fixed defaults here: no pass-back. getReplyContent below likewise returns null.
     */
    public boolean needPassBackReplyContent() {
        return false;
    }

    protected String getReplyContent(boolean is) {
        return null;
    }

    /**
     * The night palette is used only when the app's night setting is on and isSupportNightModel is
     * true. Otherwise the day palette applies, which leaves mTextCount's color unchanged.
     * ElderViewStyler runs after either palette, so anything it sets overrides the colors above.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();

        this.replyCommentIv.setTextColor(this.getImmersiveColor());
        if (AppSettings.isNightModel(this.getContext()) && this.isSupportNightModel) {
            this.replyContentEt.setHintTextColor(getColor(R.color.reply_edit_color));
            this.replyContentEt.setTextColor(getColor(R.color.reply_edit_color));
            BaseReplyFragment.setBackgroundResource(bottomLineV, R.color.article_comment_divider_color_night);
            this.replyLayout.setBackgroundColor(getColor(R.color.article_comment_bk_clolor_night));
            mEditDivider.setBackgroundColor(getColor(R.color.reply_divider_color_night));
            mTextCount.setTextColor(getColor(R.color.reply_edit_color));
            mLimitCountTv.setTextColor(getColor(R.color.reply_edit_color));
            mReplyAuthor.setTextColor(getColor(R.color.reply_edit_color));
            this.mEmotionTabView.setBackgroundColor(getColor(R.color.emotion_tab_night));
        } else {
            this.mEmotionTabView.setBackgroundColor(getColor(R.color.emotion_tab));
            BaseReplyFragment.setBackgroundResource(bottomLineV, R.color.divider_color);
            this.replyContentEt.setHintTextColor(getColor(R.color.sns_comment_send_color));
            this.replyContentEt.setTextColor(getColor(R.color.comment_content_color));
            this.replyLayout.setBackgroundColor(getColor(R.color.article_item_bg));
            mEditDivider.setBackgroundColor(getColor(R.color.reply_divider_color));
            mLimitCountTv.setTextColor(getColor(R.color.reply_author_text_color));
            mReplyAuthor.setTextColor(getColor(R.color.reply_author_text_color));
        }
        ElderViewStyler.applyElderCommentStyle(replyCommentIv.getContext(),
                mTextCount, mLimitCountTv, mReplyAuthor, replyContentEt,
                replyCommentIv, bottomLineV, mEmotionBtn);
    }

    /**
     * Ignores a null view, so a missing divider does not break skinning.
     */
    private static void setBackgroundResource(View view, @DrawableRes int resourceId) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(resourceId);
    }

    /**
     * Shows the tip as a toast at the bottom of the screen through DialogHelper.
     */
    protected final void showCommentTip(Context context, String tip) {
        DialogHelper.showToast(tip, Gravity.BOTTOM, context);
    }
}
