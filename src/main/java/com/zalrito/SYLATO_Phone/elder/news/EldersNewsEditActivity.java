/*
 * Hosts an EldersNewsFragment list for a page type read from the launching intent, with a toolbar
 * edit button, a bottom delete bar and a search bar that slides over the toolbar and swaps in
 * MyFavoriteSearchFragment. The edit and delete buttons do not act directly: they post
 * CommentActionEvents on this activity's RxEventBus. subscribeEvents receives those events,
 * together with ListEvents from the fragment's bus, and hands them to an ElderNewsEditHelper built
 * from this activity, the fragment and the page type. Back and the toolbar back button unwind
 * state in order: the helper's exitEditMode is tried first on back, then search mode is closed,
 * then the activity finishes.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import cn.zalrito.future.R;

import app.elders.CommentActionEvent;
import app.elders.ListEvent;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.flock.TouchDelegateComposite;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityAnimator;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchEditText;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.favorite.MyFavoriteSearchFragment;

import keyboard.KeyboardHelper;
import io.reactivex.disposables.CompositeDisposable;
import skin.ColorUtils2;
import toolbar.ToolbarHolder;

public class EldersNewsEditActivity extends BaseActivity {
    private TextView editBtn, deleteAllText, deleteSelectText;
    private FrameLayout favoriteBottomLayout;

    private EldersNewsFragment newsFragment;
    private ElderNewsEditHelper editDelegate;

    private MyFavoriteSearchFragment favoriteSearchFragment;

    /**
     * Cleared in onDestroy, which is why switchAppSkin checks it for null.
     */
    private @Nullable ToolbarHolder toolbarHolder;
    private ConstraintLayout layout;
    private View searchVisibleArea;
    private View searchBarLayout;
    private SearchEditText editText;
    private View cleanButton;

    /**
     * 搜索界面展示标记
     */
    private boolean searchMode = false;

    /**
     * Holds the two event subscriptions. A non-zero size doubles as the "already subscribed"
     * marker in subscribeEvents, and everything is disposed in onDestroy.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    private void applyTouchAreas() {
        Resources res = this.getResources();
        // The list's horizontal margin is passed as the extra amount for each of the four sides of
        // all three buttons.
        int padding = res.getDimensionPixelSize(R.dimen.elders_news_list_margin_horizontal);
        TouchDelegateComposite.attachExpandedArea(editBtn, new Rect(padding, padding, padding, padding), "mEditBtn");
        TouchDelegateComposite.attachExpandedArea(deleteAllText, new Rect(padding, padding, padding, padding), "mDeleteAllText");
        TouchDelegateComposite.attachExpandedArea(deleteSelectText, new Rect(padding, padding, padding, padding), "mDeleteSelectText");
    }

    void setEditEnabled(boolean enable) {
        setEnabledWithAlpha(editBtn, enable);
    }

    void setDeleteSelectEnabled(boolean enable) {
        setEnabledWithAlpha(deleteSelectText, enable);
    }

    /**
     * Disabled buttons stay visible at half opacity but stop taking clicks; setEnabled is not
     * touched.
     */
    private void setEnabledWithAlpha(View v, boolean enable) {
        v.setClickable(enable);
        v.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void onCancelClick(View view) {
        // While searching, the back button only closes search instead of finishing.
        if (this.searchMode) {
            this.setSearchMode(false);
            return;
        }

        finish();
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed. Returning false for other actions leaves them to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Editable text = editText.getText();
            performSearch(text.toString());
            return true;
        }

        return false;

    }

    private void onClearSearchClick(View view) {
        this.editText.setText(null);
    }

    private void onEditClick(View view) {
        // Posted rather than handled here, so the click reaches editDelegate through the
        // CommentActionEvent subscription.
        RxEventBus.forActivity(this)
                .post(CommentActionEvent.EDIT_BTN_CLICK, Bundle.EMPTY);
    }

    private void onDeleteAllClick(View view) {
        RxEventBus.forActivity(this)
                .post(CommentActionEvent.DELETE_ALL_BTN_CLICK, Bundle.EMPTY);
    }

    private void onDeleteSelectClick(View view) {
        RxEventBus.forActivity(this)
                .post(CommentActionEvent.DELETE_BTN_CLICK, Bundle.EMPTY);
    }

    /**
     * The extras set here are read back by getPageType and are all copied into the fragment's
     * arguments in onCreate. The cast requires ChannelModel to be Parcelable at runtime.
     */
    public static Intent createIntent(Context activity, ElderNewsType type, ChannelModel model) {
        Intent intent = new Intent(activity, EldersNewsEditActivity.class);
        intent.putExtra("args_page_type_key", type.code);
        intent.putExtra("args_channel_model_key", (Parcelable) model);
        return intent;
    }

    /**
     * With refreshItems false, only the toolbar text and bottom bar change and the list items are
     * left as they are.
     */
    void setEditMode(boolean enable, boolean refreshItems) {
        // 更新编辑栏状态
        if (enable) {
            editBtn.setText(R.string.cancle_edit);
            favoriteBottomLayout.setVisibility(View.VISIBLE);

            // Entering edit mode starts with no checked items, so delete-selected begins disabled.
            // Leaving edit mode does not reset it because the bar is hidden.
            setDeleteSelectEnabled(false);
        } else {
            editBtn.setText(R.string.edit);
            favoriteBottomLayout.setVisibility(View.GONE);
        }

        if(refreshItems) {
            // 将新状态应用到列表Item上
            EldersNewsAdapter.ItemManager itemManager = newsFragment.getItemActions();
            // The fragment may not have an item manager to return, in which case only the bars are
            // updated.
            if (itemManager != null) {
                itemManager.setEditMode(enable);
            }
        }
    }

    private void switchSearchFragment(boolean searchMode) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (searchMode) {
            // Guards against adding a second search fragment while one is still attached.
            if (this.favoriteSearchFragment != null && this.favoriteSearchFragment.isAdded()) {
                return;
            }

            // show search fragment
            this.favoriteSearchFragment = MyFavoriteSearchFragment.newInstance();
            transaction.hide(newsFragment)
                    .add(R.id.containView, favoriteSearchFragment);
        } else {
            if (this.favoriteSearchFragment == null) {
                return;
            }

            // hide search fragment
            transaction.remove(favoriteSearchFragment)
                    .show(this.newsFragment);
        }

        transaction.commit();
    }

    private void performSearch(String query) {
        // Searches only while a search fragment exists and the query is non-empty. The keyboard is
        // hidden only after a search actually runs.
        if (this.favoriteSearchFragment == null) {
            return;
        }

        if (TextUtils.isEmpty(query)) {
            return;
        }

        this.favoriteSearchFragment.setKeyword(query);
        this.favoriteSearchFragment.loadSearchUrl();
        KeyboardHelper.hideSoftInput(this, searchBarLayout);
    }

    /**
     * Yes runs onConfirm and No dismisses the dialog. Each call creates a new dialog under the
     * same tag.
     */
    void showDeleteConfirmDialog(String message, @NonNull Runnable onConfirm) {
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        dialogFragment.setMessageCentered(true);
        dialogFragment.setMessage(message);
        dialogFragment.setNoText(getString(R.string.cancle_delete_select));
        dialogFragment.setYesText(getString(R.string.sure_delete_select));
        dialogFragment.setListener(new YesNoDialogFragment.EmptyButtonListener() {
            @Override
            public void onYesButtonClick(View view) {
                onConfirm.run();
            }

            @Override
            public void onNoButtonClick(View view) {
                dialogFragment.dismiss();
            }
        });

        dialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
    }

    void setSearchMode(boolean on) {
        this.searchMode = on;

        // Forced visible in both directions, because hiding is done by making searchVisibleArea
        // invisible and parking the bar beside the toolbar.
        searchBarLayout.setVisibility(View.VISIBLE);
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);

        if (on) {
            // Search on: both edges of the bar are pinned to the visible area, so it spans that
            // area's width.
            set.clear(searchBarLayout.getId(), ConstraintSet.START);
            set.connect(searchBarLayout.getId(), ConstraintSet.START, searchVisibleArea.getId(), ConstraintSet.START);
            set.connect(searchBarLayout.getId(), ConstraintSet.END, searchVisibleArea.getId(), ConstraintSet.END);
            set.setVisibility(searchVisibleArea.getId(), View.VISIBLE);
            editText.requestFocus();
            KeyboardHelper.showSoftInput(this);
        } else {
            // Search off: the bar's start is anchored to the toolbar's end and its end constraint
            // is dropped, which parks it to the right of the toolbar.
            set.clear(searchBarLayout.getId(), ConstraintSet.END);
            set.clear(searchBarLayout.getId(), ConstraintSet.START);
            set.connect(searchBarLayout.getId(), ConstraintSet.START, R.id.toolbar, ConstraintSet.END);
            set.setVisibility(searchVisibleArea.getId(), View.INVISIBLE);
            cleanButton.clearFocus();
            KeyboardHelper.hideSoftInput(this, cleanButton);
        }

        AutoTransition transition = new AutoTransition();
        transition.setOrdering(AutoTransition.ORDERING_TOGETHER);

        // The transition must begin before applyTo, so that it captures the old layout and
        // animates to the new constraints.
        TransitionManager.beginDelayedTransition(layout, transition);
        set.applyTo(layout);

        /* 切换Fragment */
        this.switchSearchFragment(on);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityAnimator.pushRightOut(this);
    }

    @Override
    public void onBackPressed() {
        ElderNewsEditHelper editDelegate = this.editDelegate;
        if (editDelegate != null && editDelegate.exitEditMode()) {
            return;
        }

        if (this.searchMode) {
            this.setSearchMode(false);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.elders_news_edit_activity);

        layout = (ConstraintLayout)findViewById(R.id.news_edit_layout);

        toolbarHolder = ToolbarHolder.bind(layout);
        toolbarHolder.getBackButton().setOnClickListener(this::onCancelClick);

        editBtn = (TextView)findViewById(R.id.toolbar_edit_btn);
        favoriteBottomLayout = (FrameLayout)findViewById(R.id.faorite_bottom_layout);
        deleteAllText = (TextView)findViewById(R.id.text_delete_all);
        deleteSelectText = (TextView)findViewById(R.id.text_delete_select);

        searchVisibleArea = findViewById(R.id.search_bar_visible_area);
        searchBarLayout = findViewById(R.id.search_bar_layout);
        editText = (SearchEditText)findViewById(R.id.search_bar_text);
        cleanButton = findViewById(R.id.search_clean_button);

        applyTouchAreas();

        /* 设置标题 */
        ElderNewsType pageType = this.getPageType();

        int titleTextRes;
        // The FAV page hides delete-all, HISTORY keeps it, and every other type uses the generic
        // "more" title.
        switch (pageType) {
            case FAV:
                titleTextRes = R.string.personal_center_item_myfavor;
                deleteAllText.setVisibility(View.GONE);
                break;
            case HISTORY:
                titleTextRes = R.string.personal_center_item_history;
                break;
            default:
                titleTextRes = R.string.personal_center_item_more;
                break;
        }

        toolbarHolder.getTitleView().setText(titleTextRes);

        // Keeps the search bar exactly as wide as the visible area after every layout, so it
        // slides into place without resizing.
        searchVisibleArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams searchViewParams = searchBarLayout.getLayoutParams();
                searchViewParams.width = v.getWidth();
                searchBarLayout.setLayoutParams(searchViewParams);
            }
        });

        editText.setOnEditorActionListener(this::onSearchEditorAction);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while there is text to clear.
                boolean notEmpty = editable.length() != 0;
                if(notEmpty) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else{
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });

        cleanButton.setOnClickListener(this::onClearSearchClick);
        editBtn.setOnClickListener(this::onEditClick);
        deleteAllText.setOnClickListener(this::onDeleteAllClick);
        deleteSelectText.setOnClickListener(this::onDeleteSelectClick);

        /* 填充内容容器 */
        FragmentManager fm = this.getSupportFragmentManager();
        // After recreation, the fragment restored under its class-name tag is reused, and the
        // replace below uses the same tag.
        this.newsFragment = (EldersNewsFragment)fm.findFragmentByTag(EldersNewsFragment.class.getName());
        if(newsFragment == null) {
            newsFragment = new EldersNewsFragment();
        }

        Bundle args = newsFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        // The intent extras are merged into any existing arguments, so the page type and channel
        // model reach the fragment.
        args.putAll(this.getIntent().getExtras());
        newsFragment.setArguments(args);

        FragmentTransaction tran = fm.beginTransaction();
        tran.replace(R.id.containView, newsFragment, EldersNewsFragment.class.getName())
                .commit();

        // The helper gets the fragment instance immediately, even though the transaction above is
        // committed asynchronously.
        this.editDelegate = new ElderNewsEditHelper(this, newsFragment, pageType);

        // The edit button starts disabled.
        this.setEditEnabled(false);
        this.switchAppSkin();
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();

        editBtn.setTextColor(ColorUtils2.getColor(this, R.color.sylato_main_title_color));
        if(this.toolbarHolder != null) {
            toolbarHolder.applySkin();
        }
    }

    private ElderNewsType getPageType() {
        // A missing extra reads as 0, and ElderNewsType.fromCode decides which type that gives.
        int typeCode = getIntent().getIntExtra("args_page_type_key", 0);
        return ElderNewsType.fromCode(typeCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        disposables.dispose();
        // Nulling the helper turns any event still delivered into a no-op, because both consumers
        // check it.
        editDelegate = null;
        toolbarHolder = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start. The size guard in subscribeEvents stops duplicate subscriptions,
        // because nothing is disposed until onDestroy.
        this.subscribeEvents();
    }

    private void subscribeEvents() {
        if(disposables.size() != 0) {
            return;
        }

        // Button events posted on this activity's bus go to the helper's onButtonClick.
        disposables.add(RxEventBus.forActivity(this)
                .observe(CommentActionEvent.class)
                .subscribe(new RxEventBus.EventConsumer<CommentActionEvent>() {
                    @Override
                    public void onEvent(@NonNull CommentActionEvent type, @NonNull Bundle data) throws Exception {
                        if (editDelegate == null) {
                            return;
                        }

                        editDelegate.onButtonClick(type, data);
                    }
                })
        );

        // List events from the fragment's bus go to the helper's onItemAction.
        disposables.add(RxEventBus.forFragment(newsFragment)
                .observe(ListEvent.class)
                .subscribe(new RxEventBus.EventConsumer<ListEvent>() {
                    @Override
                    public void onEvent(@NonNull ListEvent type, @NonNull Bundle data) throws Exception {
                        if (editDelegate == null) {
                            return;
                        }

                        editDelegate.onItemAction(type, data);
                    }
                })
        );
    }
}
