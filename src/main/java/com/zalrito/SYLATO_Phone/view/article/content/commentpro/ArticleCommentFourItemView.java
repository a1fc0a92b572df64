/*
 * Lays out one top-level comment followed by a stack of reply rows, an optional "more" row, and a
 * rounded background behind the replies. All children sit in a FrameLayout: onMeasure places each
 * visible row by setting its top margin to the running height. setValue binds a model. It hides
 * every row, then fills one row per child comment through CommentBuilder, creating rows beyond the
 * three inflated ones as needed. A click listener passed to setOnClickListener is kept so rows
 * created later get it too.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.elders.ElderViewStyler;

import app.executor.AppSettings;

public class ArticleCommentFourItemView extends FrameLayout {
    private Context mContext;
    private ArticleCommentOneItemView mMainCommentView;
    private RoundView mSubCommentBackGround;
    /**
     * Rows 0 to 2 come from the layout in onFinishInflate. getSylatoTextView appends further rows
     * on demand.
     */
    @NonNull
    private final List<TextView> mSubCommentList;
    private TextView mViewMoreTv;
    /**
     * Remembered so rows appended later by getSylatoTextView get the same listener.
     */
    private View.OnClickListener mSubCommentClickListener;

    public ArticleCommentFourItemView(Context context) {
        super(context);
        this.mSubCommentList = Collections.synchronizedList(new ArrayList<>());
        initView(context);
    }

    @ColorInt
    private int getColor(@ColorRes int i) {
        Context context = this.mContext;
        int i2 = 0;
        if (context != null) {
            i2 = ContextCompat.getColor(context, i);
        }
        return i2;
    }

    @NonNull
    private TextView getSylatoTextView(int i) {
        if (i == this.mSubCommentList.size()) {
            BaseTextView baseTextView = new BaseTextView(this.mContext);
            addView(baseTextView);
            baseTextView.setId(R.id.floor_thr);
            baseTextView.setLineSpacing(getResources().getDimensionPixelOffset(R.dimen.comment_line_spacing_add), 1.0f);
            int dimensionPixelOffset = this.mContext.getResources().getDimensionPixelOffset(R.dimen.comment_vertical_padding);
            baseTextView.setPadding(this.mContext.getResources().getDimensionPixelOffset(R.dimen.article_comment_paddingLeft), dimensionPixelOffset, 0, dimensionPixelOffset);
            this.mSubCommentList.add(baseTextView);
            if (this.mSubCommentClickListener != null) {
                baseTextView.setOnClickListener(this.mSubCommentClickListener);
            }
        }
        TextView textView = this.mSubCommentList.get(i);
        // Set on every call, so reused and new rows both handle clickable spans.
        textView.setMovementMethod(SylatoClickSpanTextView.ClickLinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.article_comment_pro_mainitem, this);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mMainCommentView = (ArticleCommentOneItemView) findViewById(R.id.floor_main);
        this.mSubCommentBackGround = (RoundView) findViewById(R.id.click_area);
        this.mSubCommentList.add((TextView) findViewById(R.id.floor_one));
        this.mSubCommentList.add((TextView) findViewById(R.id.floor_two));
        this.mSubCommentList.add((TextView) findViewById(R.id.floor_thr));
        this.mViewMoreTv = (TextView) findViewById(R.id.comment_more);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        measureChildWithMargins(this.mMainCommentView, i, 0, i2, 0);
        int measuredHeight = 0 + this.mMainCommentView.getMeasuredHeight();
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.article_comment_marginLeft);
        int dimensionPixelOffset2 = getResources().getDimensionPixelOffset(R.dimen.article_comment_paddingRight);
        int i3 = measuredHeight;
        // Stack the visible sub comments below the main comment
        for (TextView textView : this.mSubCommentList) {
            if (textView != null && textView.getVisibility() == View.VISIBLE) {
                ((FrameLayout.LayoutParams) textView.getLayoutParams()).setMargins(dimensionPixelOffset, i3, dimensionPixelOffset2, 0);
                measureChildWithMargins(textView, i, 0, i2, 0);
                i3 += textView.getMeasuredHeight();
            }
        }
        TextView textView2 = this.mViewMoreTv;
        if (textView2 != null && textView2.getVisibility() == View.VISIBLE) {
            measureChildWithMargins(this.mViewMoreTv, i, 0, i2, 0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mViewMoreTv.getLayoutParams();
            // Keeps its own left margin and clears the right one.
            layoutParams.setMargins(layoutParams.leftMargin, i3, 0, 0);
            i3 += this.mViewMoreTv.getMeasuredHeight();
        }
        Resources resources = getResources();
        int dimensionPixelOffset3 = resources.getDimensionPixelOffset(R.dimen.comment_vertical_padding);
        int dimensionPixelOffset4 = resources.getDimensionPixelOffset(R.dimen.comment_padding_bottom);
        int i4 = 0;
        int i5 = i3;
        // Padding is added only when some row or the more row was stacked under the main comment.
        if (i3 > measuredHeight) {
            i5 = i3 + dimensionPixelOffset4;
            i3 += dimensionPixelOffset3;
            i4 = dimensionPixelOffset3;
        }
        RoundView roundView = this.mSubCommentBackGround;
        if (roundView != null) {
            // The background spans the sub comment area, extended by the vertical padding
            ViewGroup.LayoutParams layoutParams2 = roundView.getLayoutParams();
            // The background starts one vertical padding above the first row and ends one vertical
            // padding below the last.
            int i6 = measuredHeight - i4;
            ((FrameLayout.LayoutParams) layoutParams2).height = i3 - i6;
            StringBuilder sb = new StringBuilder();
            sb.append("height == ");
            sb.append(((FrameLayout.LayoutParams) layoutParams2).height);
            sb.append(" width == ");
            sb.append(((FrameLayout.LayoutParams) layoutParams2).width);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) layoutParams2;
            int i7 = layoutParams3.leftMargin;
            int i8 = layoutParams3.rightMargin;
            layoutParams3.setMargins(i7, i6, i8, dimensionPixelOffset4);
            measureChildWithMargins(this.mSubCommentBackGround, i, 0, i2, 0);
        }
        // Width is the spec size whatever its mode. Height is the stacked total.
        setMeasuredDimension(size, i5);
    }

    public void setMoreIvClickListener(View.OnClickListener onClickListener) {
        ArticleCommentOneItemView articleCommentOneItemView = this.mMainCommentView;
        if (articleCommentOneItemView == null) {
            return;
        }
        articleCommentOneItemView.setMoreIvClickListener(onClickListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        this.mSubCommentClickListener = onClickListener;
        ArticleCommentOneItemView articleCommentOneItemView = this.mMainCommentView;
        if (articleCommentOneItemView != null) {
            articleCommentOneItemView.setOnClickListener(onClickListener);
        }
        for (TextView textView : this.mSubCommentList) {
            if (textView != null) {
                textView.setOnClickListener(onClickListener);
            }
        }
        TextView textView2 = this.mViewMoreTv;
        if (textView2 != null) {
            textView2.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        ArticleCommentOneItemView articleCommentOneItemView = this.mMainCommentView;
        if (articleCommentOneItemView != null) {
            articleCommentOneItemView.setOnLongClickListener(onLongClickListener);
        }
    }

    public void setShowCommentShare(boolean z) {
        ArticleCommentOneItemView articleCommentOneItemView = this.mMainCommentView;
        if (articleCommentOneItemView == null) {
            return;
        }
        // 0 is VISIBLE and 4 is INVISIBLE, so the share control keeps its space when hidden.
        articleCommentOneItemView.setmShareVisibility(z ? 0 : 4);
    }

    /**
     * z is passed on as CommentBuilder's night-mode support flag and also gates the night colors
     * here.
     */
    public void setValue(ArticleWriterProModel articleWriterProModel, boolean z) {
        if (articleWriterProModel == null) {
            return;
        }
        // The top-level model is marked not-second, and each child is marked second below.
        articleWriterProModel.setSecondComment(false);
        ArticleCommentOneItemView articleCommentOneItemView = this.mMainCommentView;
        if (articleCommentOneItemView != null) {
            articleCommentOneItemView.setValue(articleWriterProModel, z);
            this.mMainCommentView.configAvatarBigSizeFromMain();
            // 8 is GONE.
            this.mMainCommentView.setDividerVisibility(8);
        }
        int replyNum = articleWriterProModel.getReplyNum();
        TextView textView = this.mViewMoreTv;
        if (textView != null) {
            Context context = this.mContext;
            // The reply count is set even when the row stays hidden. It shows only when the model
            // reports more.
            textView.setText(context.getString(R.string.more_count_postfix, "" + replyNum));
            this.mViewMoreTv.setVisibility(View.GONE);
        }
        // Hides every row, including rows added for an earlier, longer binding, so a reused view
        // shows only the current children.
        for (TextView textView2 : this.mSubCommentList) {
            textView2.setVisibility(View.GONE);
        }
        List<ArticleWriterProModel> childCommentList = articleWriterProModel.getChildCommentList();
        if (childCommentList != null && !childCommentList.isEmpty()) {
            int i = 0;
            while (i < childCommentList.size()) {
                TextView sylatoTextView = getSylatoTextView(i);
                ArticleWriterProModel articleWriterProModel2 = childCommentList.get(i);
                articleWriterProModel2.setSecondComment(true);
                // false selects addMultiUser, so each row begins with its author and any reply
                // target before the content.
                new CommentBuilder(sylatoTextView, articleWriterProModel2, z).fullCommentContent(this.mContext, false);
                // Stores the child model on its row view.
                sylatoTextView.setTag(articleWriterProModel2);
                // Night colors are used only when the app is in night mode and z is true.
                if (AppSettings.isNightModel(getContext()) && z) {
                    sylatoTextView.setTextColor(getColor(R.color.list_subtitle_unread_night_color));
                } else {
                    sylatoTextView.setTextColor(getColor(R.color.comment_content_color));
                }
                i++;
            }
            RoundView roundView = this.mSubCommentBackGround;
            if (roundView != null) {
                roundView.switchSkin(z);
            }
            if (articleWriterProModel.isHasMore()) {
                this.mViewMoreTv.setVisibility(View.VISIBLE);
                if (AppSettings.isNightModel(getContext()) && z) {
                    this.mViewMoreTv.setTextColor(getColor(R.color.post_comment_name_color_night));
                } else {
                    this.mViewMoreTv.setTextColor(getColor(R.color.post_comment_name_color));
                }
            } else {
                this.mViewMoreTv.setVisibility(View.GONE);
            }
            // The elder style is applied only when there are child comments.
            ElderViewStyler.applyElderChildStyle(getContext(), this.mViewMoreTv, this.mSubCommentList);
        }
    }

    /**
     * Constructor used for XML inflation. It sets up the list and inflates the same layout as the
     * one-argument constructor.
     */
    public ArticleCommentFourItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mSubCommentList = Collections.synchronizedList(new ArrayList<>());
        initView(context);
    }
}
