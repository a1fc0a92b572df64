/*
 * Draws a comment as at most maxLines lines framed by a left quote drawable before the first line
 * and a right quote drawable after the last. onMeasure splits the text into lines with
 * TextRowSplitter, reserving room for the quotes, and sets the height to fit exactly those lines;
 * onDraw then paints the stored lines and both quotes itself instead of the normal TextView
 * drawing. The day or night drawable pair is picked from AppSettings at each draw.
 */
package com.zalrito.SYLATO_Phone.view.recommend.goodcomment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.DensityUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TextRowSplitter;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GoodCommentContentTextView extends BaseTextView {

    private int maxLines;//最大行数限定
    private CharSequence remainingText;//剩余要显示的文本
    private int leftQuoteWidth;//左引号宽
    private int rightQuoteWidth;//右引号宽
    private int leftQuoteHeight;//左引号高
    private int rightQuoteHeight;//右引号高
    private int quoteGap;//引号和文字间距
    private int quoteTopOffset;//引号与文本间上边距
    private List<String> lines;//显示的文本

    private Drawable leftQuoteDrawable;
    private Drawable rightQuoteDrawable;
    private Drawable leftQuoteNightDrawable;
    private Drawable rightQuoteNightDrawable;


    public GoodCommentContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public GoodCommentContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Quote sizes are fixed in dp and converted to pixels once here.
     */
    private void init() {
        leftQuoteDrawable = getResources().getDrawable(R.drawable.ic_good_comment_left_quotation);
        rightQuoteDrawable = getResources().getDrawable(R.drawable.ic_good_comment_right_quotation);
        leftQuoteNightDrawable = getResources().getDrawable(R.drawable.ic_good_comment_left_quotation_night);
        rightQuoteNightDrawable = getResources().getDrawable(R.drawable.ic_good_comment_right_quotation_night);
        leftQuoteWidth = DensityUtils.dpToPx(getContext(), 10);
        rightQuoteWidth = DensityUtils.dpToPx(getContext(), 10);
        leftQuoteHeight = DensityUtils.dpToPx(getContext(), 8);
        rightQuoteHeight = DensityUtils.dpToPx(getContext(), 8);
        quoteGap = DensityUtils.dpToPx(getContext(), 3);
        quoteTopOffset = DensityUtils.dpToPx(getContext(), 1);
        lines = new ArrayList<>();
        // A positive value the super constructor may already have set through the overridden
        // setMaxLines is kept; otherwise the limit defaults to 1.
        if (maxLines <= 0) {
            maxLines = 1;
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Non-positive limits become 1, e.g. 0 yields a single line.
        this.maxLines = maxlines <= 0 ? 1 : maxlines;
        super.setMaxLines(this.maxLines);
    }

    //从文本中截取一行数据
    private boolean appendLine( boolean quoteRight, int width) {
        boolean isoverflow = false;
        if (lines != null && lines.size() < maxLines) {
            String line =TextRowSplitter.ellipsizeToWidth(getPaint(), remainingText, quoteRight, width);
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
                if (remainingText != null && line.length() < remainingText.length()) {
                    remainingText = remainingText.subSequence(line.length(), remainingText.length());
                } else {
                    remainingText = "";
                }
            } else {
                remainingText = "";
            }
            if (TextUtils.isEmpty(remainingText)) {
                isoverflow = true;
            } else if (quoteRight) {
                isoverflow = true;
            }
        } else {
            isoverflow = true;
        }
        return isoverflow;
    }

    /**
     * Lines are stacked by font height plus the extra line spacing, with the first line shifted
     * right past the left quote. The right quote sits quoteGap after the end of the last line, at
     * that line's top plus quoteTopOffset.
     */
    private void drawQuotes(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float singleLineHeight = metrics.descent - metrics.ascent;
        float currY = 0;

        // 执行绘制操作
        canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        float textWidth = 0;
        float startX = 0;
        for (int i = 0; i < lines.size(); i++) {

            if (i == 0) {
                // 首行预留左引号位置
                startX = leftQuoteWidth + quoteGap + 0;
            } else {
                startX = 0;
            }

            // metrics.top is negative, so subtracting it moves the baseline below the line's top
            // edge.
            int baseY = (int) (currY - metrics.top);
            canvas.drawText(lines.get(i), startX, baseY, paint);

            textWidth = startX + paint.measureText(lines.get(i));

            if (i < lines.size() - 1) {
                currY += getLineSpacingExtra() + singleLineHeight;
            }
        }
        // Uses the width of the last line drawn, e.g. a last line ending at 100px with quoteGap
        // 3px puts the right quote's left edge at 103px.
        int right = (int) textWidth + quoteGap;
        int bottom = (int) currY +quoteTopOffset;
        if (AppSettings.isNightModel(getContext())) {
            leftQuoteNightDrawable.setBounds(0,quoteTopOffset,leftQuoteWidth,leftQuoteHeight+quoteTopOffset);
            leftQuoteNightDrawable.draw(canvas);

            rightQuoteNightDrawable.setBounds(right, bottom, rightQuoteWidth + right, rightQuoteHeight + bottom);
            rightQuoteNightDrawable.draw(canvas);
        } else {

            leftQuoteDrawable.setBounds(0,quoteTopOffset,leftQuoteWidth,leftQuoteHeight+quoteTopOffset);
            leftQuoteDrawable.draw(canvas);

            rightQuoteDrawable.setBounds(right, bottom, rightQuoteWidth + right, rightQuoteHeight + bottom);
            rightQuoteDrawable.draw(canvas);
        }
        canvas.restore();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With empty text or no lines built, the normal TextView drawing is used.
        if (!TextUtils.isEmpty(getText()) && lines != null && !lines.isEmpty()) {
            drawQuotes(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!TextUtils.isEmpty(getText())) {
            // 设定 view 宽度
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // 重新设定测量参数为 EXACTLY ,这样调用父类measure不影响TexView对height的测量
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);

            // 临时变量
            boolean finished = false;

            // 生成待绘制行,首行需预留左引号位置
            if (lines == null) {
                lines = new ArrayList<>();
            }
            lines.clear();

            remainingText = getText();
            int maxUseWidth = parentWidth - getPaddingLeft() - getPaddingRight();
            int currLine = 0;

            while ((currLine < maxLines) && !finished) {
                finished = appendLine(currLine == maxLines - 1, maxUseWidth - rightQuoteWidth - quoteGap
                        - (currLine == 0 ? (quoteGap + leftQuoteWidth) : 0));
                currLine++;
            }

            int totalLines = lines != null ? lines.size() : 0;

            // 执行测量操作
            Paint.FontMetrics metrics = getPaint().getFontMetrics();
            float singleLineHeight = metrics.descent - metrics.ascent;
            // The height fits exactly the lines kept plus the vertical padding. For example, 2
            // lines of 20px with 4px extra spacing and no padding give 44px.
            float totalHeight =
                    totalLines * singleLineHeight + (totalLines - 1) * getLineSpacingExtra()
                            + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) totalHeight, MeasureSpec.EXACTLY);
            // Both specs are EXACTLY here, so the TextView takes the computed size instead of
            // measuring its own text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public float getLineSpacingExtra() {
        return super.getLineSpacingExtra();
    }
}
