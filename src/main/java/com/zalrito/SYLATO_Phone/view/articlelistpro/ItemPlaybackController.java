/*
 * Finds the largest candidate text size at which a text fits a given width, line limit and height.
 * It returns that size with the text split into its laid-out lines. The constructor reads display
 * metrics, picks a size table from DeviceUtils, sets the line limit and converts the sizes to
 * pixels. findLargestFittingSize then binary-searches those sizes: tryLayoutAtSize builds and
 * tests a StaticLayout for each size, and collectUsableTexts extracts the lines of the chosen
 * layout. workPaint is a scratch copy of basePaint that both the fit test and the ellipsizing step
 * reset and resize on every use.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ItemPlaybackController {

    private int availableWidth;

    /**
     * Height left for text after the constructor subtracts line increments and padding; a layout
     * taller than this does not fit.
     */
    private int availableHeight;

    /**
     * Candidate text sizes in pixels, converted from the chosen sp table in the same ascending
     * order, which the binary search relies on.
     */
    private final int[] candidateSizesPx;

    @NonNull
    private CharSequence text;

    @NonNull
    private TextPaint basePaint;

    /**
     * The default of 2 is always replaced in the constructor.
     */
    @IntRange(from = 1)
    private int maxLines = 2;


    /**
     * Created lazily by prepareScratchPaint and reused afterwards; it carries nothing between uses
     * because it is reset and copied from basePaint each time.
     */
    private TextPaint workPaint;

    ItemPlaybackController(@NonNull TextPaint textPaint, @NonNull CharSequence textContent, int availableWidth, int availableHeight, int lineIncrementPx, int paddingPx, boolean is2LinesHighlight, @NonNull Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Metrics come from an Activity's default display; any other context falls back to the
        // metrics of its resources.
        if (context instanceof Activity) {
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        float[] usableTextSizeStringArray = DeviceUtils.pickSizesForDisplay(displayMetrics, is2LinesHighlight);
        boolean isTallScreen = DeviceUtils.isTallScreen(displayMetrics);
        // Highlight text always gets 2 lines; other text gets 4 on tall screens and 3 otherwise.
        if (isTallScreen) {
            maxLines = is2LinesHighlight ? 2 : 4;
        } else {
            maxLines = is2LinesHighlight ? 2 : 3;
        }
        this.basePaint = textPaint;
        this.text = textContent;
        this.availableWidth = availableWidth;
        // Reserves one line increment per allowed line plus padding, e.g. 300 - 3 * 4 - 10 = 278
        // px when maxLines is 3.
        this.availableHeight = availableHeight - maxLines * lineIncrementPx - paddingPx;
        int usableTextSizeLens = usableTextSizeStringArray.length;
        this.candidateSizesPx = new int[usableTextSizeLens];

        int textSizeInPx = 0;
        StringBuilder builder = new StringBuilder();
        builder.append(">>>>AutoSize-----------------------------------------");
        builder.append("displayMetrics.scaledDensity: ").append(displayMetrics.scaledDensity).append(" displayMetrics.density: ").append(displayMetrics.density).append(" displayMetrics.densityDpi: ").append(displayMetrics.densityDpi);
        builder.append("\n").append("displayMetrics.widthPixels: ").append(displayMetrics.widthPixels).append(" displayMetrics.heightPixels: ").append(displayMetrics.heightPixels);

        builder.append("\n").append("usable text size: ");
        for (int j = 0; j < usableTextSizeLens; j++) {
            // Each sp value is scaled by the display metrics and rounded, e.g. 16 sp at a scaled
            // density of 3 becomes 48 px; rounding can make two neighbouring candidates equal.
            int usableTextSizeInPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, usableTextSizeStringArray[j], displayMetrics));
            textSizeInPx = usableTextSizeInPx;
            candidateSizesPx[j] = textSizeInPx;
            builder.append(" - ").append(textSizeInPx);
        }
    }

    /**
     * Builds the layout through StaticLayout.Builder with normal alignment, single spacing,
     * included padding, simple line breaking and the given line limit. End ellipsizing is added
     * only when isMultiline is set, and inter-word justification only from API 26.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static StaticLayout buildLayoutApi23(@NonNull CharSequence text, @NonNull TextPaint paint, int textWidth, @IntRange(from = 1) int maxLines, boolean isMultiline) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, 1.0f).setIncludePad(true).setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE).setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL).setMaxLines(maxLines).setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
        if (isMultiline) {
            // 设置文本超出最大行数时的截断方式为在最后一行末尾显示省略号
            builder.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        return builder.build();
    }

    /**
     * The older constructor takes no line limit, so a caller's maxLines is not applied on this
     * path. With isMultiline set, the end is ellipsized at textWidth; otherwise nothing is
     * ellipsized.
     */
    private static StaticLayout buildLayoutLegacy(@NonNull CharSequence text, @NonNull TextPaint paint, int textWidth, boolean isMultiline) {
        int textEnd = text.length();
        if (isMultiline) {
            return new StaticLayout(text, 0, textEnd, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true, TextUtils.TruncateAt.END, textWidth);
        } else {
            return new StaticLayout(text, 0, textEnd, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true, null, 0);
        }
    }

    /**
     * Uses the builder path on API 23 and above and the older constructor below it, so maxLines
     * only takes effect on the first path.
     */
    public static StaticLayout createLayout(@NonNull CharSequence text, @NonNull TextPaint paint, int textWidth, @IntRange(from = 1) int maxLines, boolean isMultiline) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return buildLayoutApi23(text, paint, Math.round(textWidth), maxLines, isMultiline);
        }
        return buildLayoutLegacy(text, paint, Math.round(textWidth), isMultiline);
    }

    @NonNull
    private ArrayList<String> collectUsableTexts(@NonNull StaticLayout layout, int textSize) {
        ArrayList<String> result = new ArrayList<>(3);
        int layoutLineCount = layout.getLineCount();
        // When the layout holds more lines than allowed, the last kept line has to absorb the
        // overflow and be ellipsized.
        boolean isOverMax = layoutLineCount > this.maxLines;
        for (int lineIndex = 0; lineIndex < this.maxLines; lineIndex++) {
            int lineStartIndex = 0;
            int lineEndIndex = 0;

            try {
                lineStartIndex = layout.getLineStart(lineIndex);
                CharSequence lineContent = null;
                if (isOverMax && lineIndex == this.maxLines - 1) {
                    // The last allowed line takes the text from its own start to the visible end
                    // of the following line. TextUtils.ellipsize then cuts that back to
                    // availableWidth at this candidate size, so an overlong line ends in an
                    // ellipsis.
                    lineEndIndex = layout.getLineVisibleEnd(this.maxLines); //处理最后一行，不多过一行的情况
                    lineContent = (layout.getText().subSequence(lineStartIndex, lineEndIndex));
                    new StringBuilder().append(" isOverMax before lineContent: ").append(lineContent);
                    // workPaint must be set to textSize before ellipsizing, so that measured
                    // widths match the layout.
                    prepareScratchPaint(textSize);
                    lineContent = TextUtils.ellipsize(lineContent, workPaint, availableWidth, TextUtils.TruncateAt.END);
                    new StringBuilder().append(" isOverMax after lineContent: ").append(lineContent);
                } else {
                    lineEndIndex = layout.getLineVisibleEnd(lineIndex);
                    new StringBuilder().append("getUsableTextsByLayout lineStartIndex: ").append(lineStartIndex).append(" lineEndIndex: ").append(lineEndIndex);
                    // Only a non-negative span is cut; otherwise lineContent stays null and the
                    // empty check drops the line.
                    if (lineStartIndex <= lineEndIndex) {
                        lineContent = layout.getText().subSequence(lineStartIndex, lineEndIndex);
                    }
                }
                new StringBuilder().append("getUsableTextsByLayout add lineContent: ").append(lineContent);
                if (!TextUtils.isEmpty(lineContent)) {
                    result.add(lineContent.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuilder().append("getUsableTextsByLayout Exception: ").append(e.getCause());
            }

        }
        return result;
    }

    /**
     * Resets the paint and copies basePaint before applying the size, so no setting from an
     * earlier trial carries into this one.
     */
    private void prepareScratchPaint(int testTextSize) {
        if (workPaint == null) {
            workPaint = new TextPaint();
        } else {
            workPaint.reset();
        }
        workPaint.set(this.basePaint);
        workPaint.setTextSize(testTextSize);

    }


    @NonNull
    private FitResult tryLayoutAtSize(int suggestedSizeInPx) {
        prepareScratchPaint(suggestedSizeInPx);
        boolean shouldEllipsize = true;
        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = buildLayoutApi23(text, workPaint, Math.round(availableWidth), maxLines, shouldEllipsize);
        } else {
            layout = buildLayoutLegacy(text, workPaint, Math.round(availableWidth), shouldEllipsize);
        }
        int layoutLineCount = layout.getLineCount();
        // The last line's end and its ellipsis start are read so that a truncated layout can be
        // told apart from a complete one.
        int endLineEndIndex = layout.getLineEnd(layoutLineCount - 1);
        int ellipsisStart = layout.getEllipsisStart(layoutLineCount - 1);
        new StringBuilder().append("suggestedSizeFitsInSpace -> mTextContent - ").append(text).append(" \n layoutLineCount: ").append(layoutLineCount).append(" mMaxLines: ").append(this.maxLines).append("\nmTextContent.length(): ").append(text.length()).append(" endLineEndIndex: ").append(endLineEndIndex).append(" ellipsisStart: ").append(ellipsisStart).append("\nsuggestedSizeInPx: ").append(suggestedSizeInPx);
        boolean z2 = layout.getHeight() > availableHeight;
        new StringBuilder().append(" layout.getHeight() > mAvailableHeight: ").append(z2);
        // Fits only if the whole text is laid out without ellipsis within the line and height limits
        if (layoutLineCount <= this.maxLines && endLineEndIndex == text.length() && ellipsisStart == 0) {

            // Even a complete layout is rejected when its height, which includes font padding from
            // setIncludePad(true), exceeds availableHeight.
            z2 = layout.getHeight() > availableHeight;
            if (z2) {
                return new FitResult(layout, false);
            } else {
                return new FitResult(layout, true);
            }
        }
        return new FitResult(layout, false);
    }

    @NonNull
    AutoSizeResult findLargestFittingSize() {
        StaticLayout bestLayout = null;
        int bestSizeIndex = 0;
        // -1 marks that no size was tried. With a single candidate, for example, the loop never
        // runs and the size at index 0 is laid out afterwards.
        int trySize = -1;
        int lowIndex = 1;
        int highIndex = this.candidateSizesPx.length - 1;
        // Binary search over the candidate sizes
        while (lowIndex <= highIndex) {
            int midPointIndex = (lowIndex + highIndex) / 2;
            int trySizePx = this.candidateSizesPx[midPointIndex];
            FitResult suggestedResult = tryLayoutAtSize(trySizePx);
            trySize = trySizePx;
            if (suggestedResult.fits) {
                bestLayout = suggestedResult.layout;
                bestSizeIndex = lowIndex;
                lowIndex = midPointIndex + 1;
            } else {
                highIndex = midPointIndex - 1;
                bestSizeIndex = highIndex;
            }
            new StringBuilder().append("lowIndex: ").append(lowIndex).append(" highIndex: ").append(highIndex).append("\nsuggestedResult.isFit: ").append(suggestedResult.fits).append("\ntrySize: ").append(trySize).append(" bestSize: ").append(this.candidateSizesPx[bestSizeIndex]);
        }
        int bestSizeInPx = this.candidateSizesPx[bestSizeIndex];
        // When the last trial used a different size, the layout is rebuilt at the chosen size so
        // the returned lines match the returned size, whether or not that size fits.
        if (trySize != bestSizeInPx) {
            FitResult suggestedResult = tryLayoutAtSize(bestSizeInPx);
            bestLayout = suggestedResult.layout;
            new StringBuilder().append("patch calculate ---> bestSizeIndex: ").append(bestSizeIndex).append(" isFit: ").append(suggestedResult.fits);
        }
        new StringBuilder().append("\n<------------find mTextContent - ").append(text);
        // bestLayout is null only when no trial fit and no rebuild happened; the size is still
        // returned, with an empty line list.
        if (bestLayout == null) {
            ArrayList<String> usableTexts = new ArrayList<>(0);
            return new AutoSizeResult(bestSizeInPx, usableTexts);
        }
        ArrayList<String> usableTexts = this.collectUsableTexts(bestLayout, bestSizeInPx);
        new StringBuilder().append("findLargestTextSizeWhichFits bestSizeIndex: ").append(bestSizeIndex).append(" mAutoSizeTextSizeInPx: ").append(bestSizeInPx).append(" usableTexts.size: ").append(usableTexts.size());
        return new AutoSizeResult(bestSizeInPx, usableTexts);
    }

    /**
     * Pairs a tested layout with whether it met every fit condition.
     */
    private class FitResult {
        final StaticLayout layout;
        final boolean fits;

        private FitResult(StaticLayout layout, boolean fits) {
            this.layout = layout;
            this.fits = fits;
        }
    }
}
