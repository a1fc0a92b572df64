/*
 * Shows a two-option vote card. bind fills in the title, the participant count, and the first two
 * options' titles, subtitles and percentage ranks, and it wires each button to submit its option.
 * A click runs submitVote, which plays a floating animation, starts a VoteSubmitTask and raises
 * the shown count by one on the screen. markVoted then greys the clicked button and disables both
 * buttons. The bound model is kept in a field and read again at click time for the vote URL and
 * selection id. applyTheme and setShowMoreView are separate calls for the colours and the optional
 * more link, whose click passes the page URL to the listener.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.VoteModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VoteOptionModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.WindowAnimatorBuilder;

import java.util.List;

import app.executor.AppSettings;

public class FeatureVoteItemView extends LinearLayout {

    private TextView titleView;
    private TextView leftSubtitleView;
    private TextView rightSubtitleView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView authorView; // 投票人数
    private TextView leftScaleView;
    private TextView rightScaleView;
    private ProgressBar progressBar;

    /**
     * Holds the last bound model. bind compares against it to skip an equal model, and the button
     * handlers read its vote URL and selection id when clicked.
     */
    private VoteModel voteModel;
    private View dividerView;
    private TextView moreView;
    private FeatureItemListener listener;
    /**
     * Holds the page URL from the last bind, which is handed to the listener when the more view is
     * clicked. An empty value makes that click do nothing.
     */
    private String pageUrl;

    public FeatureVoteItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureVoteItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureVoteItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs after layout via post(), because view heights are 0 until measured. The subtitle with
     * more characters is taken as the taller one, and its height is copied to the other. On equal
     * length the left one wins. The taller one first wraps its text again, since an earlier bind
     * may have fixed its height.
     */
    private void equalizeSubtitleHeights(String leftText, String rightText) {
        final boolean isLeftLonger = leftText.length() >= rightText.length();
        TextView longerView = isLeftLonger ? leftSubtitleView : rightSubtitleView;
        LayoutParams longerParams = (LayoutParams) longerView.getLayoutParams();
        longerParams.height = LayoutParams.WRAP_CONTENT;
        longerView.setLayoutParams(longerParams);
        post(new Runnable() {
            @Override
            public void run() {
                if (isLeftLonger) {
                    LayoutParams layoutParams = (LayoutParams) rightSubtitleView.getLayoutParams();
                    layoutParams.height = leftSubtitleView.getHeight();
                    rightSubtitleView.setLayoutParams(layoutParams);
                } else {
                    LayoutParams layoutParams = (LayoutParams) leftSubtitleView.getLayoutParams();
                    layoutParams.height = rightSubtitleView.getHeight();
                    leftSubtitleView.setLayoutParams(layoutParams);
                }
            }
        });
        invalidate();
    }

    /**
     * An empty or null count leaves the previous text unchanged. A count that does not parse as a
     * long is shown as it is.
     */
    private void showJoinCount(String countStr) {
        if (!TextUtils.isEmpty(countStr)) {
            String joinCountFormat = getResources().getString(R.string.feature_vote_joins);
            long count = 0;
            try {
                count = Long.parseLong(countStr);
            } catch (NumberFormatException e) {
                // A count that is no number stays 0, so it is shown raw below.
            }
            // Counts above ten thousand are shown in units of ten thousand with one decimal. For
            // example, 25000 gives "2.5" followed by the feature_live_joins_format string. Exactly
            // 10000 is not above the limit and is shown as "10000".
            if (count > 10000) {
                float k = count / 10000.0f;
                // String.format without a Locale uses the default locale, so the decimal separator
                // may be a comma.
                String formatStr = String.format("%.1f", (k));
                String formatCount = formatStr + getResources().getString(R.string.feature_live_joins_format);
                String countString = String.format(joinCountFormat, formatCount);
                authorView.setText(countString);
            } else {
                // Both the small-number case and the non-number case pass the original string, not
                // the parsed value, into the feature_vote_joins format.
                String countString = String.format(joinCountFormat, countStr);
                authorView.setText(countString);
            }
        }
    }

    /**
     * Inflates the layout into this view and caches each child. Every constructor calls it, so the
     * fields are set before bind or applyTheme runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.feature_vote_item, this);
        titleView = findViewById(R.id.feature_vote_title);
        leftSubtitleView = findViewById(R.id.feature_vote_left_subtitle);
        rightSubtitleView = findViewById(R.id.feature_vote_right_subtitle);
        leftButton = findViewById(R.id.feature_vote_btn_left);
        rightButton = findViewById(R.id.feature_vote_btn_right);
        authorView = findViewById(R.id.feature_vote_author);
        leftScaleView = findViewById(R.id.feature_vote_left_scale_tv);
        rightScaleView = findViewById(R.id.feature_vote_right_scale_tv);
        dividerView = findViewById(R.id.item_divider);
        moreView = findViewById(R.id.feature_vote_more_view);
        progressBar = findViewById(R.id.feature_progress);
        // Ranks are percentages, so a max of 100 lets a parsed rank go straight into setProgress.
        progressBar.setMax(100);
    }

    /**
     * Recolours the button's background shape: the red colour for the left option and the
     * right-button colour otherwise. The background must be a GradientDrawable, because the cast
     * throws ClassCastException on any other type.
     */
    private void setButtonColor(View view, boolean isLeft) {
        Drawable background = view.getBackground();
        GradientDrawable drawable = (GradientDrawable) background;
        int color = !isLeft ? getResources().getColor(R.color.feature_vote_button_right_color) : getResources().getColor(R.color.feature_timeline_red_color);
        drawable.setColor(color);
    }

    /**
     * Greys the clicked button, replaces its label with the voted text and disables both buttons,
     * which allows one vote per bind. A later bind with a different model re-enables the buttons
     * and restores their colours.
     */
    private void markVoted(View view, TextView textView) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        int color = getResources().getColor(R.color.feature_pro_desc_color);
        drawable.setColor(color);
        textView.setText(getResources().getString(R.string.feature_vote_text));
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
    }

    /**
     * When the vote URL or the selection id is empty, or the option is null, nothing happens here:
     * no animation, no request and no count change.
     */
    private void submitVote(View view, @DrawableRes int resId, String urlStr, String pageId, VoteOptionModel model) {
        if (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(pageId) || model == null) {
            return;
        }

        WindowAnimatorBuilder animatorBuilder = new WindowAnimatorBuilder(getContext());
        // 起始坐标 为 相对于当前view，Y轴方向的偏移量,起始坐标是当前view的垂直中心点
        int fromDeltaY = (int) ((-(view.getHeight()) / 2.0f));
        // 结束坐标 为 相对于当前view，Y轴方向的偏移量,
        int toDeltaY = (int) (fromDeltaY - (view.getHeight() / 1.0f));

        int animatorHeight = getResources().getDimensionPixelSize(R.dimen.article_content_anim_iv_height);
        int animatorWidth = getResources().getDimensionPixelSize(R.dimen.article_content_anim_iv_width);
        // For a button 40 px tall, fromDeltaY is -20 and toDeltaY is -60, so the image travels one
        // button height upward.
        animatorBuilder.setAnimatorResouce(resId)
                .setAnimatorViewHeight(animatorHeight)
                .setAnimatorViewWidth(animatorWidth)
                .startAnimator(view, fromDeltaY, toDeltaY);

        // The shown count below is raised right after execute returns, not from any result of this
        // task.
        VoteSubmitTask task = new VoteSubmitTask(getContext(), urlStr, pageId, model);
        task.execute();

        // The +1 goes only to the displayed text, and voteModel's total is left as it is. A total
        // that is not a whole number throws, the exception is printed, and the count stays
        // unchanged.
        if (voteModel != null) {
            String totalStr = voteModel.getTotal();
            try {
                // 先在本地将参与人数 +1
                totalStr = String.valueOf(Long.parseLong(totalStr) + 1);
                showJoinCount(totalStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An equal model returns early, so binding the same data again keeps the buttons in their
     * voted state. A null model is stored, but every view keeps its old content. With fewer than
     * two options the option area is left untouched, and options after the second are ignored.
     */
    public void bind(VoteModel voteModel, String pageUrl) {
        if (this.voteModel != null && this.voteModel.equals(voteModel)) return;

        this.pageUrl = pageUrl;
        this.voteModel = voteModel;
        if (this.voteModel != null) {

            this.titleView.setText(voteModel.getTitle());

            // 已参加投票用户数
            showJoinCount(this.voteModel.getTotal());

            List<VoteOptionModel> optionModels = this.voteModel.getOptions();
            if (optionModels != null && optionModels.size() > 1) {
                String lefSubtitle = "";
                String rightSubtitle = "";

                // [ 左边按钮区域 ]
                final VoteOptionModel firstOption = optionModels.get(0);
                // A null option skips its side, and its subtitle stays empty for the height
                // comparison.
                if (firstOption != null) {
                    lefSubtitle = firstOption.getSubtitle();
                    this.leftSubtitleView.setText(lefSubtitle);
                    this.leftButton.setText(firstOption.getTitle());
                    String firstRank = firstOption.getRank();
                    // The rank text is shown as received with a percent sign added. Only the first
                    // option's rank drives the progress bar, and a rank that is not an int leaves
                    // the bar at its previous value.
                    this.leftScaleView.setText(firstRank + "%");
                    try {
                        int progress = Integer.parseInt(firstRank);
                        this.progressBar.setProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Colour and enabled state are reset here because markVoted changed them on an
                    // earlier click.
                    setButtonColor(this.leftButton, true);
                    this.leftButton.setEnabled(true);
                    this.leftButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The URL and selection id come from the model current at click time,
                            // while the option is the one captured during this bind.
                            submitVote(v, R.drawable.add_like, FeatureVoteItemView.this.voteModel.getActionVoteUrl(), FeatureVoteItemView.this.voteModel.getSelectionId(), firstOption);
                            markVoted(v, leftButton);
                        }
                    });
                }

                // [ 右边按钮区域 ]
                final VoteOptionModel secondOption = optionModels.get(1);
                if (secondOption != null) {
                    rightSubtitle = secondOption.getSubtitle();
                    this.rightSubtitleView.setText(rightSubtitle);
                    this.rightButton.setText(secondOption.getTitle());
                    String secondRank = secondOption.getRank();
                    this.rightScaleView.setText(secondRank + "%");

                    setButtonColor(this.rightButton, false);
                    this.rightButton.setEnabled(true);
                    this.rightButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Works like the left handler but uses a different animation drawable.
                            // The right option's rank never touches the progress bar.
                            submitVote(v, R.drawable.ic_feature_vote, FeatureVoteItemView.this.voteModel.getActionVoteUrl(), FeatureVoteItemView.this.voteModel.getSelectionId(), secondOption);
                            markVoted(v, rightButton);
                        }
                    });
                }

                // 投票选项描述，设置自适应等高
                equalizeSubtitleHeights(lefSubtitle, rightSubtitle);
            }
        }
    }

    /**
     * Reads the night-mode setting on each call, so it must be called again after that setting
     * changes. Only the title, subtitles, divider and more link are recoloured, not the buttons.
     */
    public void applyTheme() {
        final boolean isNightMode = AppSettings.isNightModel(getContext());
        if (isNightMode) {
            titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));

            leftSubtitleView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            rightSubtitleView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            leftSubtitleView.setBackgroundColor(0xff1b1e1e);
            rightSubtitleView.setBackgroundColor(0xff1b1e1e);

            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            moreView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));

            leftSubtitleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            rightSubtitleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            leftSubtitleView.setBackgroundColor(getResources().getColor(R.color.feature_timeline_content_color));
            rightSubtitleView.setBackgroundColor(getResources().getColor(R.color.feature_timeline_content_color));

            dividerView.setBackgroundColor(getResources().getColor(R.color.feature_pro_divider_color));
            moreView.setTextColor(getResources().getColor(R.color.feature_sponsor_desc_text_color));
        }
    }

    /**
     * The listener and pageUrl are checked only when the view is clicked, so setListener and bind
     * may be called before or after this method.
     */
    public void setShowMoreView(boolean isShow) {
        if (moreView == null) {
            return;
        }

        if (isShow) {
            moreView.setVisibility(VISIBLE);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !TextUtils.isEmpty(pageUrl)) {
                        listener.onUrlClicked(v, pageUrl);
                    }
                }
            });
        } else {
            moreView.setVisibility(GONE);
        }
    }

    public void setListener(FeatureItemListener listener) {
        this.listener = listener;
    }

}
