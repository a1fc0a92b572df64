/*
 * Report dialog in which the user picks one or more reasons, shown as selectable chips, and
 * submits them. The arguments Bundle carries a KeyValueListModel under "key_value_model_key", and
 * ArticleComplaintParams.parse reads the remaining report data from the same Bundle. onCreateView
 * sizes the chip area from the screen width, starts the commit button disabled, then fills the
 * chips and applies the theme. Each selection change re-enables or disables commit through
 * onSelectionChanged. Submitting sends the selected values as a JSON array through
 * ShareActionTask, while the "other reason" entry opens ArticleFeedbackActivity with the same
 * arguments.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import app.analytics.StatsManager;
import app.util.DialogHelper;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.recommend.PlusHotWordView;
import com.zalrito.SYLATO_Phone.view.recommend.PlusHotWordsArea;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;

import ui.DimensionHelper;

import java.util.ArrayList;
import java.util.List;

import ui.dialog2.DialogBackgrounds;

public class ContentComplaintMenuFragment extends FixedDialogFragment implements PlusHotWordsArea.OnHotWordSelectionChangedListener {

    private View rootView;

    private View topDivider;
    private View bottomDivider;

    private PlusHotWordsArea hotWordsArea;
    private SylatoTextView titleView;
    private SylatoTextView commitView;
    private ShortVideoPausable shortVideoPauseCallback;

    private void initWordList() {
        // If the model is missing, neither the title nor the commit listener is set, so commit
        // stays disabled and has no handler.
        KeyValueListModel keyValueListModel = getArguments().getParcelable("key_value_model_key");
        if (keyValueListModel == null) {
            return;
        }
        titleView.setText(R.string.article_feedback);
        List<KeyValueModel> dataList = keyValueListModel.getList();
        if (dataList != null && dataList.size() > 0) {
            // The selection listener and chips are set up only when the list has at least one
            // entry.
            hotWordsArea.setPlusHotWordsSelectedListener(this);
            hotWordsArea.layoutHotWordList(keyValueListModel.getList());
        }
        // The listener is attached while commit is still disabled. onSelectionChanged enables it
        // once a chip is selected.
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplaint();
            }
        });
    }

    /**
     * The Bundle should hold the key_value_model_key entry and whatever
     * ArticleComplaintParams.parse reads.
     */
    public static ContentComplaintMenuFragment newInstance(Bundle arg) {
        ContentComplaintMenuFragment f = new ContentComplaintMenuFragment();
        f.setArguments(arg);
        return f;
    }

    private void submitComplaint() {
        // The event is logged before any check, so taps that fail for lack of network are counted
        // too.
        StatsManager.getInstance().logEvent(getContext(), "ArticleReportSubmit", "onCommitClicked");
        if (hotWordsArea != null && NetworkUtils.isNetworkConnected(getActivity())) {
            ArrayList<PlusHotWordView> selectedView = hotWordsArea.getSelectedWordView();
            // Stays empty when nothing is selected or when no selected chip carries a
            // KeyValueModel.
            String info = "";
            if (selectedView != null && selectedView.size() > 0) {
                ArrayList<String> selectedKeyList = new ArrayList<>();
                for (int i = 0; i < selectedView.size(); ++i) {
                    PlusHotWordView hotWordView = selectedView.get(i);
                    KeyValueModel keyValueModel = hotWordView.getKeyValueModel();
                    if (keyValueModel != null) {
                        selectedKeyList.add(keyValueModel.getValue());
                    }
                }
                if (selectedKeyList.size() > 0) {
                    // Gson turns the list into a JSON string array, so selected values "2" and "5"
                    // become ["2","5"].
                    info = new Gson().toJson(selectedKeyList);
                }

            }

            Bundle arg = getArguments();
            ArticleComplaintParams params = new ArticleComplaintParams();
            params.parse(arg);
            params.setReportInfo(info);
            ShareActionTask.start(getActivity(), params.build());

            // The success toast and dismissal follow as soon as ShareActionTask.start returns.
            DialogHelper.showResToast(R.string.complaint_success, Gravity.BOTTOM, getActivity());
            dismiss();
        } else {
            // Also shown when hotWordsArea is null. The dialog stays open, so the user can retry.
            DialogHelper.showResToast(R.string.article_network_error, Gravity.BOTTOM, getActivity());
        }
    }

    private void applyTheme() {
        // The title text size is reused for the commit button so the two stay the same size.
        boolean isNight = AppThemeManager.currentTheme.isNightMode();
        Context context = getContext();
        int rouned = getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius);
        DialogBackgrounds.setRoundedBackground(context, rootView, rouned);
        int bgColor = R.color.sylato_list_divider_color_night;
        if (!isNight) {
            bgColor = R.color.sylato_hot_list_divider_color;
        }
        if (topDivider != null) {
            topDivider.setBackgroundResource(bgColor);
        }
        if (bottomDivider != null) {
            bottomDivider.setBackgroundResource(bgColor);
        }
        int titleColor = R.color.hot_feedback_title_text_color;
        if (isNight) {
            titleColor = R.color.sylato_title_color_night;
        }
        int titleSize = DimensionHelper.getDimensionValue(titleView.getContext(), R.dimen.hot_feedback_title_text_size);
        if (titleView != null) {
            titleView.setTextColor(getColor(titleColor));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (commitView != null) {
            commitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
    }

    @Override
    public void onSelectionChanged() {
        ArrayList<PlusHotWordView> selectedView = hotWordsArea.getSelectedWordView();
        if (selectedView != null && selectedView.size() > 0) {
            commitView.setText(R.string.article_feedback_commit_tx);
            commitView.setEnabled(true);
            commitView.setTextColor(getColor(R.color.article_feedback_commit_enable_color));
        } else {
            commitView.setText(R.string.article_feedback_commit_cancel_tx);
            commitView.setEnabled(false);
            commitView.setTextColor(getColor(R.color.article_feedback_commit_disable_color));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_feedback_menu_fragment_layout, container, false);

        // Makes the dialog window transparent, so the rounded background that applyTheme sets on
        // rootView is what shows.
        DialogBackgrounds.makeDialogTransparent(this);
        rootView = view.findViewById(R.id.root_v);
        topDivider = view.findViewById(R.id.hot_divider_top_v);
        bottomDivider = view.findViewById(R.id.hot_divider_bottom_v);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int offsetLeft = getActivity().getResources().getDimensionPixelOffset(R.dimen.hot_feedback_dialog_margin_left) * 2;
        int horizontalPadding = getActivity().getResources().getDimensionPixelOffset(R.dimen.hot_feedback_dialog_padding_left);
        // The chip area gets the screen width minus both dialog margins and both paddings. For
        // example, 1080 - 2*40 - 2*30 = 940 px.
        int arearWidth = metrics.widthPixels - offsetLeft - 2 * horizontalPadding;
        hotWordsArea = (PlusHotWordsArea) view.findViewById(R.id.hot_word_view);
        hotWordsArea.setPlusHotWordsWidth(arearWidth);
        // Opens the feedback screen with the same arguments and pauses video only if a callback
        // was set. This dialog is not dismissed here.
        hotWordsArea.setOtherReasonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(v.getContext(), "ArticleReportOtherSubmit", "ArticleReportOtherClick");
                Context context = getContext();
                Intent intent = ArticleFeedbackActivity.newIntent(context, getArguments());
                context.startActivity(intent);
                ActivityTransitions.pushLeftOut(getActivity());
                if(shortVideoPauseCallback!=null) shortVideoPauseCallback.shortVideoPause();
            }
        });
        // The existing LinearLayout params are changed in place so the area's measured width
        // matches the width it wraps chips to.
        LinearLayout.LayoutParams flowParams = (LinearLayout.LayoutParams) hotWordsArea.getLayoutParams();
        flowParams.width = arearWidth;
        titleView = (SylatoTextView) view.findViewById(R.id.text_title_tv);
        commitView = (SylatoTextView) view.findViewById(R.id.text_commit_tv);
        // Commit starts disabled until the first selection.
        commitView.setText(R.string.article_feedback_commit_cancel_tx);
        commitView.setTextColor(getColor(R.color.article_feedback_commit_disable_color));
        commitView.setEnabled(false);
        // Runs after titleView and commitView are looked up, because initWordList writes to both.
        initWordList();
        applyTheme();
        return view;
    }

    private int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(),colorRes);
    }

    public void setShortVideoPauseCallBack(ShortVideoPausable shortVideoPauseCallback){
        // A null argument is ignored and the earlier callback is kept.
        if (shortVideoPauseCallback != null) {
            this.shortVideoPauseCallback = shortVideoPauseCallback;
        }
    }
}
