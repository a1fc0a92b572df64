/*
 * Shows one emoticon set as swipeable pages in the emotion keyboard, with an overlay for the
 * locked, unlocking and network-error states. The set arrives as a parcelable argument.
 * onCreateView inflates the layout and reads the night-mode flag, then initView finds the views,
 * sizes the pager and calls setupPages. setupPages may start an EmoticonPreloadTask, shows the
 * lock overlay for unauthorized sets and installs an EmotionPagerAdapter. After that, the retry
 * button, onAuthChanged and onPageEnded drive the task and the overlay through the shared
 * loadTask, emoticonSet and adapters fields.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionIndicatorView;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.adapter.EmotionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.emoticon.EmoticonAdapter;

import app.emoticon2.EmoticonPreloadTask;

import app.util.NetworkUtils;
import app.util.AppUtils;
import app.util.BitmapUtils;

import app.executor.AppSettings;

public class EmotionTemplateFragment extends BaseFragment {

    /**
     * Replaced in onCreateView by isNightModeSupported before setupPages hands it to the pager
     * adapter.
     */
    private boolean nightMode = true;
    ViewPager viewPager;
    EmotionIndicatorView pointIndicator;
    private View rootView;
    private TextView lockMessage;
    private View shadowView;
    private TextView lockText;
    private ProgressBar progressBar;
    private Button retryButton;
    private ImageView lockIcon;

    /**
     * At most one preload runs at a time: setupPages and the retry button skip starting a task
     * while this one reports RUNNING, and onPageEnded cancels and clears it.
     */
    private EmoticonPreloadTask loadTask;

    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Passed to the EmotionPagerAdapter built in setupPages; onAuthChanged walks this same list to
     * refresh every adapter in it.
     */
    @NonNull
    private List<EmoticonAdapter> adapters = new ArrayList<>();
    private EmoticonSetModel emoticonSet;

    @Nullable
    private EmoticonSetModel getEmoticonSetArgument(){
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable("EMOTION_MAP_TYPE");
    }

    /**
     * Returns before touching the pager if the argument is missing or the set has no emoticons, so
     * the pager then stays without an adapter.
     */
    private void setupPages() {
        List<EmoticonModel> emoticonModels;
        emoticonSet = getEmoticonSetArgument();
        if (emoticonSet == null) {
            return;
        }
        if (isEmptySet(emoticonSet)) {
            return;
        }
        emoticonModels = emoticonSet.getEmoticonModels();
        // Only the first emoticon with an empty URL matters: emoticons that have a URL are
        // skipped, and the break means at most one preload is tried per call. If every emoticon
        // has a URL, nothing is loaded.
        for (EmoticonModel emoticonModel : emoticonModels) {
            if (!TextUtils.isEmpty(emoticonModel.getEmotionUrl())) {
                continue;
            }
            if (checkNetworkAndLoad()) {
                // Returning here also skips the lock overlay and the pager setup below for this
                // call.
                if (loadTask != null && loadTask.getStatus() == BaseAsyncTask.TaskStatus.RUNNING) {
                    return;
                }
                loadTask = new EmoticonPreloadTask(this, emoticonSet);
                loadTask.execute();
            }
            break;
        }
        if (!emoticonSet.isAuth()) {
            //not unlocked
            showLockedState();
        }

        // nightMode and itemClickListener are read only once, here, so later changes to either
        // never reach this adapter.
        EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(emoticonModels, getActivity(), nightMode, adapters);
        viewPager.setAdapter(emotionPagerAdapter);
        emotionPagerAdapter.setOnItemClickListener(itemClickListener);
        int count = emotionPagerAdapter.getCount();
        pointIndicator.setPointCount(count);
        // A lone page has nothing to switch to, so its indicator is hidden.
        if(count==1){
            pointIndicator.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                // Keeps the previous page so the indicator gets both positions: swiping from page
                // 0 to 1 calls selectPoint(0, 1) and then stores 1.
                int lastPosition = 0;

                @Override
                public void onPageSelected(int position) {
                    if (pointIndicator != null) {
                        pointIndicator.selectPoint(lastPosition, position);
                    }
                    lastPosition = position;
                }

            });
        }
        if (shadowView != null) {
            shadowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消费掉点击
                }
            });
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during a running load are ignored rather than starting a second task.
                    if (loadTask != null && loadTask.getStatus() == BaseAsyncTask.TaskStatus.RUNNING) {
                        return;
                    }
                    loadTask = new EmoticonPreloadTask(EmotionTemplateFragment.this, emoticonSet);
                    loadTask.execute();
                    // Order matters. hideRetryViews hides the shadow and lockText, and
                    // showUnlockingState shows them again with the unlocking text plus the
                    // progress bar. Reversing the two calls would leave the overlay hidden.
                    hideRetryViews();
                    showUnlockingState();
                }
            });
        }
    }

    private static boolean isEmptySet(EmoticonSetModel emoticonSet) {
        if (emoticonSet == null) {
            return true;
        }
        List<EmoticonModel> emoticonModels = emoticonSet.getEmoticonModels();
        return emoticonModels == null || emoticonModels.isEmpty();
    }

    /**
     * Assumes emoticonSet is non-null. For an unauthorized set it only reports connectivity,
     * because setupPages shows the locked state next. For an authorized set it also shows the
     * unlocking overlay when online, or the network error with retry when offline.
     */
    private boolean checkNetworkAndLoad() {
        boolean networkConnected = NetworkUtils.isNetworkConnected(context);
        if (!emoticonSet.isAuth()) {
            return networkConnected;
        }
        if (networkConnected) {
            showUnlockingState();
        } else {
            showNetworkError();
        }
        return networkConnected;
    }

    private boolean isNightModeSupported() {
        Bundle args = getArguments();
        // Defaults to true when there are no arguments or the flag is absent.
        return args == null || args.getBoolean("is_support_night_model", true);
    }

    /**
     * Ensures the arguments bundle is non-null, even when args is null.
     */
    public static EmotionTemplateFragment newInstance(Bundle args) {
        EmotionTemplateFragment emotionTemplateFragment = new EmotionTemplateFragment();
        if (args == null) {
            args = new Bundle();
        }
        emotionTemplateFragment.setArguments(args);
        return emotionTemplateFragment;
    }

    @ColorInt
    private int getColor(int colorId) {
        if (getContext() != null) {
            return ContextCompat.getColor(getContext(), colorId);
        }
        // 0 is a fully transparent colour; it is returned when the fragment has no context.
        return 0;
    }

    /**
     * Must run before setupPages, which uses the pager, the indicator and the overlay views looked
     * up here. The pager is set to the full screen width and a fixed height of 188dp.
     */
    private void initView(View view) {
        viewPager = view.findViewById(R.id.emotion_template_vp);
        pointIndicator = view.findViewById(R.id.ll_point_group);
        //加锁
        lockIcon = view.findViewById(R.id.emotion_lock);
        shadowView = view.findViewById(R.id.emotion_shadow);
        lockMessage = view.findViewById(R.id.emotion_lock_message);
        lockText = view.findViewById(R.id.emotion_lock_text);
        progressBar = view.findViewById(R.id.progressBar);
        retryButton = view.findViewById(R.id.emotion_load_retry);

        int screenSize[] = AppUtils.getScreenSize(context);
        int screenWidth = screenSize[0];
        int height = BitmapUtils.dpToPx(context, 188.0F);

        FrameLayout.LayoutParams viewPagerLayoutParams = new FrameLayout.LayoutParams(screenWidth, height);
        viewPager.setLayoutParams(viewPagerLayoutParams);

        setupPages();
    }

    /**
     * The shadow and lockText are shared with the network-error overlay, so this call hides those
     * parts of it too.
     */
    void hideLoadingViews(){
        setViewVisibility(lockText, View.GONE);
        setViewVisibility(shadowView, View.GONE);
        setViewVisibility(progressBar, View.GONE);
    }


    void hideRetryViews(){
        setViewVisibility(retryButton, View.GONE);
        setViewVisibility(shadowView, View.GONE);
        setViewVisibility(lockText, View.GONE);
    }


    /**
     * Relies on emoticonSet having been set by setupPages. Only authorized sets change the
     * overlay: success clears it, and failure hides the spinner and shows the error with retry.
     * Every page adapter is refreshed in both cases.
     */
    public void onAuthChanged(boolean authenticated) {
        if (emoticonSet.isAuth()) {
            hideLoadingViews();
            if (authenticated) {
                hideRetryViews();
            } else {
                showNetworkError();
            }
        }
        for (EmoticonAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    void showUnlockingState(){
        if (lockText != null) {
            lockText.setText(R.string.emotion_unlocking);
        }
        setViewVisibility(lockText, View.VISIBLE);
        setViewVisibility(shadowView, View.VISIBLE);
        setViewVisibility(progressBar, View.VISIBLE);
    }

    void showLockedState(){
        // lockIcon and lockMessage are only ever made visible in this class.
        setViewVisibility(lockIcon, View.VISIBLE);
        setViewVisibility(shadowView, View.VISIBLE);
        setViewVisibility(lockMessage, View.VISIBLE);
    }

    void showNetworkError(){
        if (lockText != null) {
            lockText.setText(R.string.emotion_network_error);
        }
        setViewVisibility(retryButton, View.VISIBLE);
        setViewVisibility(shadowView, View.VISIBLE);
        setViewVisibility(lockText, View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complate_emotion, container, false);
        this.rootView = rootView;
        // Read before initView because setupPages passes nightMode to the pager adapter.
        nightMode = isNightModeSupported();
        initView(rootView);
        bindListeners();
        // Must come after initView, since switchAppSkin uses lockMessage, shadowView, rootView and
        // lockText without null checks.
        switchAppSkin();
        return rootView;
    }

    @Override
    public void onPageEnded() {
        super.onPageEnded();
        if (loadTask != null) {
            loadTask.cancel(true);
            // Clearing the field lets a later retry start a new task.
            loadTask = null;
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // The day palette is used when the app is not in night mode or when the arguments turned
        // night styling off for this fragment.
        if (!AppSettings.isNightModel(getContext()) || !nightMode) {
            lockMessage.setTextColor(getColor(R.color.text_emotion_msg));
            shadowView.setBackgroundResource(R.color.bg_emotion_shadow);
            rootView.setBackgroundColor(getColor(R.color.bg_emotion));
            lockText.setTextColor(getColor(R.color.comment_content_color));
        }else {
            lockMessage.setTextColor(getColor(R.color.text_emotion_msg_night));
            shadowView.setBackgroundResource(R.color.bg_emotion_shadow_night);
            rootView.setBackgroundColor(getColor(R.color.bg_emotion_night));
            lockText.setTextColor(getColor(R.color.comment_content_color_night));
        }

    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Must be called before onCreateView, because setupPages reads it only once.
     */
    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
