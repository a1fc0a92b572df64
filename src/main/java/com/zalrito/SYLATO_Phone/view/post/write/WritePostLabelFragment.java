/*
 * Lets the user choose one post label, either from a list fetched by a loader or by typing a
 * custom label into a header row above the list. onCreateView builds the list and its header, then
 * starts the label loader; onLoadFinished either fills the adapter or shows a network error with a
 * retry button. Tapping the header row swaps it for an edit panel, dims the list with a mask and
 * asks for the soft keyboard; tapping the mask or pressing Back restores the row. Either way of
 * choosing clears the topics in UserCache, stores a single TopicModel and finishes the host
 * activity.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelListItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostLabelResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import app.social.PostLabelAdapter;
import app.social.UserCache;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

/**
 * The loader result arrives as a plain Object and is cast to AppGetPostLabelResult in
 * onLoadFinished.
 */
public class WritePostLabelFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    private PostLabelAdapter adapter;
    private StickyListHeadersListView listView;
    private View headerView;
    private GlobalLoadingView loadingView;
    private View maskView;

    private View headerRl;
    private View headerLabelItem;
    private TextView sureButton;
    private EditText labelEditText;
    private ImageView clearButton;

    /**
     * Time of the last length-limit toast. Starting at 0 means the first toast always shows,
     * because the current clock is far past 10000 ms.
     */
    private long lastToastTime = 0;
    private long toastIntervalMs = 10000;
    /**
     * Kept in a field so limitTextLength can remove and re-add this same instance. Each edit
     * checks the length first, then refreshes the confirm and clear buttons.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            limitTextLength(s);
            updateSureButton(s);
        }
    };
    /**
     * Attached only once the field holds text. The raw, untrimmed text becomes post_label, and any
     * topic chosen earlier is replaced.
     */
    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String label = labelEditText.getText().toString();
            String key = label;
            UserCache.clearTopics();
            TopicModel m = new TopicModel();
            m.setPost_label(key);
            UserCache.addTopic(m);
            finishHost();
        }
    };
    /**
     * Back is consumed only on ACTION_DOWN while the editor has focus, where it closes the panel
     * instead of leaving the screen. Any other key or state returns false so normal handling goes
     * on.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
                if (labelEditText.hasFocus()) {
                    hideLabelPanel();
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * setText("") fires afterTextChanged, which greys the confirm button and hides this clear
     * button. The pass-through filter then lifts the block that limitTextLength may have
     * installed, so typing works again.
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            labelEditText.setText("");
            labelEditText.setFocusable(true);
            labelEditText.setFocusableInTouchMode(true);
            labelEditText.requestFocus();
            applyInputFilter(false);
        }
    };

    /**
     * With non-empty text the confirm button gets the highlight colour and its listener, and the
     * clear button appears. With empty text the button is greyed and made unclickable, and the
     * clear button is hidden.
     */
    private void updateSureButton(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            int titleTextColor = getResources().getColor(R.color.sns_user_name_text_color);
            sureButton.setTextColor(titleTextColor);
            sureButton.setOnClickListener(sureClickListener);
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setOnClickListener(clearClickListener);
        } else {
            int defaultColor = getResources().getColor(R.color.write_post_label_color_bg);
            sureButton.setTextColor(defaultColor);
            sureButton.setClickable(false);
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initEditViews(View fv) {
        labelEditText = ((EditText) fv.findViewById(R.id.edit_content_et));
        clearButton = (ImageView) fv.findViewById(R.id.clean_button);
        clearButton.setVisibility(View.GONE);
        sureButton = (TextView) fv.findViewById(R.id.sure_btn);
        labelEditText.addTextChangedListener(textWatcher);

    }

    /**
     * Inflates the header with listView as parent for layout params but does not attach it, since
     * addHeaderView does the attaching. listView must already be assigned.
     */
    private void addHeaderView(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.write_post_label_header_layout, listView, false);
        listView.addHeaderView(headerView);
        this.initHeader(headerView);
    }

    private void initHeader(View headerView) {
        headerRl = headerView.findViewById(R.id.header_rl);
        headerLabelItem = headerView.findViewById(R.id.header_label_item);

        ImageView show_place_icon = (ImageView) headerView.findViewById(R.id.avatar_iv);
        ImageLoaderHelper.displayImageWithContext("drawable://" + R.drawable.post_label_default_icon, show_place_icon, ImageOptions.createDisplayOptions(context, R.drawable.post_label_default_icon), context);
        initEditViews(headerView);
        // Replaces the collapsed row with the edit item, slides the item in, then opens the panel.
        headerRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerRl.setVisibility(View.GONE);
                headerLabelItem.setVisibility(View.VISIBLE);
                headerLabelItem.startAnimation(createSlideInAnimation());
                showLabelPanel();

                // toggleSoftInput flips the keyboard state; at this point the editor has just
                // requested focus, so the keyboard is brought up.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Order matters here: listView and maskView are looked up first, then the header is added, and
     * only then is the adapter set by ensureContentLv.
     */
    private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fv = inflater.inflate(R.layout.fragment_write_post_label, container, false);
        listView = (StickyListHeadersListView) fv.findViewById(R.id.list_view_container);
        maskView = fv.findViewById(R.id.posi_label_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLabelPanel();
            }
        });
        loadingView = (GlobalLoadingView) fv.findViewById(R.id.global_loading_view);
        //error handler
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader already exists by this point, so loadLabels restarts it and a fresh
                // fetch runs.
                loadLabels(WritePostLoader.LoaderType.isPostLabel);
            }
        });

        this.addHeaderView(inflater);
        ensureContentLv();
        return fv;
    }

    private Animation createSlideInAnimation() {
        // The Y offset runs from -1.0 to 0 of the parent height, so the item slides down from one
        // parent-height above into place over 200 ms.
        TranslateAnimation slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        slideInAnimation.setDuration(200L);
        slideInAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
        return slideInAnimation;
    }

    /**
     * Undoes showLabelPanel: hides the mask and the edit item, shows the row again, closes the
     * keyboard through the item's window token and re-enables the list.
     */
    private void hideLabelPanel() {
        maskView.setVisibility(View.GONE);
        headerLabelItem.setVisibility(View.GONE);
        headerRl.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(headerLabelItem.getWindowToken(), 0);
        }
        listView.setEnabled(true);
    }

    /**
     * Once the text reaches 101 characters or more, it shows a throttled toast, drops focus and
     * blocks further edits through applyInputFilter(true). The watcher is detached while this runs
     * and re-attached at the end.
     */
    private void limitTextLength(Editable s) {
        labelEditText.removeTextChangedListener(textWatcher);
        if (s.length() >= 101) {
            this.showLimitToast(R.string.send_post_text_length_limit);
            labelEditText.setFocusable(false);
            this.applyInputFilter(true);
        }
        labelEditText.addTextChangedListener(textWatcher);
    }

    /**
     * setFilters replaces the whole filter array, so each branch leaves exactly one filter on the
     * field.
     */
    private void applyInputFilter(boolean limit) {
        if (limit) {
            labelEditText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // A deletion arrives with an empty source. Returning the span being replaced
                    // puts the same characters back, so the delete is undone. For example,
                    // deleting one character at dstart 5 to dend 6 returns that same character.
                    if (source.length() < 1) {
                        return dest.subSequence(dstart, dend);
                    } else {
                        // Any inserted text is replaced with nothing, so typing is dropped while
                        // the limit is on.
                        return "";
                    }
                }
            }});
        } else {
            labelEditText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // null accepts the change unaltered.
                    return null;
                }
            }});
        }
    }

    private void showLimitToast(int resId) {
        // Shows at most one toast per 10 s window. A toast at t=0 suppresses calls at 4 s and 9 s,
        // and the next toast needs more than 10 s to have passed.
        if (System.currentTimeMillis() - this.lastToastTime > this.toastIntervalMs) {
            this.lastToastTime = System.currentTimeMillis();
            this.showToastTip(resId);
        }
    }

    /**
     * Disables the list and makes it unfocusable while the panel is open, so the list under the
     * mask does not respond. It then moves focus to the editor and hooks up Back handling.
     */
    private void showLabelPanel() {
        maskView.setVisibility(View.VISIBLE);
        listView.setSelectionAfterHeaderView();
        listView.setEnabled(false);
        listView.setFocusable(false);

        labelEditText.setFocusable(true);
        labelEditText.setFocusableInTouchMode(true);
        labelEditText.requestFocus();
        labelEditText.setOnKeyListener(keyListener);

        String displayText = labelEditText.getText().toString();
        // Text of 101 or more characters left from an earlier edit locks input again as soon as
        // the panel reopens.
        if (!TextUtils.isEmpty(displayText) && displayText.length() >= 101) {
            this.showLimitToast(R.string.send_post_text_length_limit);
            labelEditText.setFocusable(false);
            this.applyInputFilter(true);
        }
    }

    private void ensureContentLv() {
        adapter = new PostLabelAdapter(context);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position with no item yields null and the tap is ignored.
                PostLabelListItemModel item = (PostLabelListItemModel) parent.getItemAtPosition(position);
                if (item == null) {
                    return;
                }
                TopicModel model = item.getModel();
                UserCache.clearTopics();
                UserCache.addTopic(model);
                finishHost();
            }
        });
    }

    /**
     * getActivity() is null once the fragment is detached, and nothing happens then.
     */
    void finishHost() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The enum value (4 for post labels) is the loader id. The first call creates the loader.
     * Later calls restart it so that cached data is not simply redelivered, passing the fragment
     * arguments on to onCreateLoader.
     */
    void loadLabels(WritePostLoader.LoaderType loaderType) {
        loadingView.showLoading();
        Loader<Object> loader = getLoaderManager().getLoader(loaderType.value);
        if (loader == null) {
            getLoaderManager().initLoader(loaderType.value, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.value, getArguments(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container, savedInstanceState);
        this.loadLabels(WritePostLoader.LoaderType.isPostLabel);
        contentView.setBackgroundColor(Color.WHITE);
        return contentView;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // The cast relies on the loader having run the post-label branch. A result that is not
        // normal switches the loading view to its error state, whose retry button calls loadLabels
        // again.
        AppGetPostLabelResult friendResult = (AppGetPostLabelResult) data;
        if (!AppBasicProResult.isNormal(friendResult)) {
            loadingView.showNetError();
            return;
        }
        // handleData runs before getModels is read. Models are appended, so they are added to
        // whatever the adapter already holds.
        friendResult.handleData();
        if (friendResult.getModels() != null) {
            this.adapter.addItems(friendResult.getModels());
            this.adapter.notifyDataSetChanged();
        }
        loadingView.hideWithAnimation();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    public static WritePostLabelFragment newInstance() {
        return new WritePostLabelFragment();
    }

    /**
     * Every id gets a WritePostLoader, which picks its request from getId() through LoaderType.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new WritePostLoader(getActivity(), args);
    }
}
