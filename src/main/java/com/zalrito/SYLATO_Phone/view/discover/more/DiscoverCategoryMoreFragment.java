/*
 * Shows the full category list as a bottom-sheet dialog. newInstance packs the arguments.
 * onCreateView inflates the layout, attaches a BottomSheetBehavior to the nested scroll view,
 * paints a rounded background and binds the arguments into DiscoverCategoryMoreView. onStart pins
 * the window to the bottom, and onResume posts a short delayed expand; after that, sliding the
 * sheet back to collapsed dismisses it. Choosing a category posts a CategoryActionEvent on the
 * default EventBus, choosing search opens the search activity, and both close the sheet, as cancel
 * does.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.search.DiscoverSearchActivity;

import java.util.ArrayList;

import app.util.DrawableFactory;
import discovery.CategoryActionEvent;
import de.greenrobot.event.EventBus;
import app.executor.AppSettings;

public class DiscoverCategoryMoreFragment extends FixedDialogFragment implements DiscoverCategoryMoreViewHolder.ItemActionCallback {


    private View rootView;
    private DiscoverCategoryMoreView categoryMoreView;
    private NestedScrollView nestedScrollView;

    /**
     * Set to null in dismissSheet. The delayed expand task checks it, so it does nothing once the
     * sheet is closing.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Becomes true only in expandSheetDelayed. The initial collapse in setupBottomSheet therefore
     * does not dismiss the sheet, but any later collapse does.
     */
    private boolean closeOnCollapse = false;
    /**
     * The pending expand Runnable, kept so a repeated onResume or onDestroy can cancel it.
     */
    private Runnable expandTask = null;
    private String searchBoxText;

    /**
     * Clearing the behavior reference stops a still-pending expand from acting.
     * dismissAllowingStateLoss lets the sheet close even after the host's state has been saved.
     */
    private void dismissSheet() {
        bottomSheetBehavior = null;

        dismissAllowingStateLoss();
    }

    private void setupBottomSheet(@NonNull View rootView) {

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);

        bottomSheetBehavior = BottomSheetBehavior.from(nestedScrollView);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                new StringBuilder().append("newState : ").append(newState);

                // After the sheet has been asked to expand, a user dragging it back down to
                // collapsed closes the dialog.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && closeOnCollapse) {
                    dismissSheet();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

        });

        // The sheet starts collapsed, and expandSheetDelayed later moves it to expanded.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        nestedScrollView.setNestedScrollingEnabled(false);



    }

    private void applyWindowLayout() {

        // With no dialog or no window, the layout is left as it is.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // A transparent window background lets only the rounded drawable from applyBackground
        // show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }

        // Anchors the window to the bottom at full width, with the height following the content.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = MATCH_PARENT;
        layoutParams.height = WRAP_CONTENT;
        window.setAttributes(layoutParams);


    }

    /**
     * All four values are stored only when categories is non-empty. With null or an empty list the
     * Bundle stays empty, and readArguments binds nothing.
     */
    public static DiscoverCategoryMoreFragment newInstance(@Nullable  ArrayList<DiscoverCategoryModel> categories, String selectingCategoryId, int moreHeight, String searchText) {
        DiscoverCategoryMoreFragment dialogFragment = new DiscoverCategoryMoreFragment();
        Bundle bundle = new Bundle();

        if (categories != null && !categories.isEmpty()) {
            bundle.putParcelableArrayList("category_more_list", categories);
            bundle.putString("selecting_category_id", selectingCategoryId);
            bundle.putInt("more_view_height",moreHeight);
            bundle.putString("search_box_text",searchText);
        }
        dialogFragment.setArguments(bundle);
        return dialogFragment;

    }

    private void expandSheetDelayed() {
        // Returns early when the view or behavior is missing, or when the sheet is already
        // expanded.
        if (this.categoryMoreView == null
                || this.bottomSheetBehavior == null
                || this.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            return;
        }
        this.closeOnCollapse = true;
        // Cancels a task left from an earlier resume before posting a new one, so at most one is
        // queued.
        if (this.expandTask != null) {
            this.categoryMoreView.removeCallbacks(this.expandTask);
        }
        this.expandTask = new Runnable() {
            @Override
            public void run() {
                if (DiscoverCategoryMoreFragment.this.bottomSheetBehavior != null) {
                    DiscoverCategoryMoreFragment.this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        };
        // Runs after 100 ms, posted on the view's queue so it runs on the main thread.
        this.categoryMoreView.postDelayed(expandTask, 100L);
    }

    // 读取arguments 绑定UI
    public void readArguments() {
        // Must run after onCreateView has found categoryMoreView; the calls below use it without a
        // null check.
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();


        ArrayList<DiscoverCategoryModel> categories = bundle.getParcelableArrayList("category_more_list");



        String selectingCategoryId = bundle.getString("selecting_category_id");

        searchBoxText = bundle.getString("search_box_text");



        // With no categories nothing is bound, and the view keeps its inflated state.
        if (categories == null || categories.isEmpty()) {
            return;
        }
        // 绑定完以后，设置一下背景颜色

        categoryMoreView.setCategoryMoreItemClickCallback(this);
        // Binds the categories, the selected id and the search text. Item clicks come back to this
        // fragment through the callback set just above, arriving at onCategoryClick and
        // onSearchClick.
        categoryMoreView.bindData(categories, selectingCategoryId,searchBoxText);
        categoryMoreView.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });

        applyBackground();
    }

    public void applyBackground() {
        if (categoryMoreView == null) {
            return;
        }

        // 背景
        int radius = getResources().getDimensionPixelOffset(R.dimen.discover_more_bg_round_radius);

        // Eight values, an x and y radius for each corner. In the standard Android corner order
        // (top-left, top-right, bottom-right, bottom-left), only the top two corners are rounded.
        float[] roundCorner = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};

        // Night mode uses the dark search bar color and day mode uses white; the rounded fill
        // shape is the same in both.
        Drawable drawable = AppSettings.isNightModel(getContext()) ?

                DrawableFactory.createShapeDrawableWithoutAlpha(roundCorner, ContextCompat.getColor(getContext(), R.color.channel_list_search_bar_bg_night),
                        Paint.Style.FILL) :
                DrawableFactory.createShapeDrawableWithoutAlpha(roundCorner, ContextCompat.getColor(getContext(), R.color.white),
                        Paint.Style.FILL);

        categoryMoreView.setBackground(drawable);

    }

    @Override
    public void onSearchClick() {
        // 跳转搜索页

        DiscoverSearchActivity.launch(getContext(),searchBoxText);

        // The search activity is launched before dismissing, while getContext still returns the
        // host.
        dismissSheet();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle is called in onCreate so the no-title bottom-sheet theme is in place before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The parent's view is not used; this fragment returns its own inflated root.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discover_category_more_layout, container, false);

        this.categoryMoreView = rootView.findViewById(R.id.discover_category_more_v);

        this.rootView = rootView;
        // The categoryMoreView lookup must come first. applyBackground and readArguments use it,
        // and expandSheetDelayed later needs both it and the behavior created here.
        setupBottomSheet(rootView);

        applyBackground();

        readArguments();

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Removes a still-queued expand so it cannot run after the fragment is destroyed.
        if (this.expandTask != null && this.categoryMoreView != null) {
            this.categoryMoreView.removeCallbacks(this.expandTask);
            this.expandTask = null;
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        expandSheetDelayed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart, when the dialog's window exists.
        applyWindowLayout();
    }

    @Override
    public void onCategoryClick(@NonNull DiscoverCategoryModel category) {
        // Subscribers on the default EventBus receive the chosen category, and then the sheet
        // closes.
        EventBus.getDefault().post(new CategoryActionEvent(category, 0));

        dismissSheet();

    }
}
