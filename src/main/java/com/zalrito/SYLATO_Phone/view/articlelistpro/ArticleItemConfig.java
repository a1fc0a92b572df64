/*
 * Maps layout codes to a PresetKind and each kind to a freshly built LayoutPreset that describes
 * an item's segments. fromCodes resolves a kind from a major and minor code pair. If no pair
 * matches, it falls back to the first style of the requested line count, then to defaultKind.
 * presetFor turns a kind into its preset. Every factory call builds a new preset with new arrays,
 * so the mutable index and padding fields are never shared between callers.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.text.TextUtils;

public class ArticleItemConfig {
    public static final PresetKind defaultKind = PresetKind.is6_1;

    /**
     * Any kind without its own case, which here is only isInsertAd, falls to the default branch
     * and gets the same preset as is6_1.
     */
    public static LayoutPreset presetFor(PresetKind kind) {
        switch (kind) {
            case is6_1:
                return sixLinesFirstPreset();
            case is6_2:
                return sixLinesSecondPreset();
            case is6_3:
                return sixLinesThirdPreset();
            case is5_1:
                return fiveLinesFirstPreset();
            case is5_2:
                return fiveLinesSecondPreset();
            case is4_1:
                return fourLinesPreset();
            case is3_1:
                return threeLinesPreset();
            case is2_1:
                return twoLinesPreset();
            case is1_1:
                return oneLinePreset();
            default:
                return sixLinesFirstPreset();
        }
    }

    /**
     * Each constant carries its line count and the two code strings that fromCodes matches
     * against; isInsertAd uses -1 for all three.
     */
    public enum PresetKind {

        is6_1(6, "6", "1"),
        is6_2(6, "6", "2"),
        is6_3(6, "6", "3"),
        is5_1(5, "5", "1"),
        is5_2(5, "5", "2"),
        is4_1(4, "4", "1"),
        is3_1(3, "3", "1"),
        is2_1(2, "2", "1"),
        is1_1(1, "1", "1"),
        isInsertAd(-1, "-1", "-1");

        public final int lineCount;
        public final String codeMajor;
        public final String codeMinor;

        PresetKind(int lineCount, String codeMajor, String codeMinor) {
            this.lineCount = lineCount;
            this.codeMajor = codeMajor;
            this.codeMinor = codeMinor;
        }

        /**
         * An exact code match wins first. With tag "5", style "3" and lineCount 5, nothing
         * matches, so the second pass returns is5_1. With lineCount 7, neither pass matches and
         * is6_1 is returned. A null tag or style matches no constant, since every code string is
         * non-null.
         */
        public static PresetKind fromCodes(String tag, String style, int lineCount) {
            for (PresetKind k : PresetKind.values()) {
                if (TextUtils.equals(tag, k.codeMajor) && TextUtils.equals(style, k.codeMinor)) {
                    return k;
                }
            }
            // 如果没有版式命中，则选第一种版式
            for (PresetKind k : PresetKind.values()) {
                if (k.lineCount == lineCount && TextUtils.equals(k.codeMinor, "1")) {
                    return k;
                }
            }
            return defaultKind;
        }
    }

    /**
     * In every factory below, segmentBreaks lists the run lengths of equal values in
     * segmentLengths, so its entries sum to the number of segments, and within each run
     * segmentWeights counts 1, 2 and so on. For sixLinesFirstPreset, lengths {1,2,2,3,3,4} split
     * into runs of 1, 2, 2 and 1, with weights {1,1,2,1,2,1}.
     */
    public static final class LayoutPreset {
        public final float ratio;         ///< 比例, 倍率
        public final int maxLines;
        public final int[] segmentLengths;
        public final int[] segmentWeights;
        public final int[] segmentBreaks;
        /**
         * currentIndex and pendingIndex are not set by the constructor and start at 0; together
         * with paddingDp they are the only mutable state.
         */
        public int currentIndex;
        int pendingIndex;
        public float paddingDp;

        private LayoutPreset(float ratio, int maxLines, int[] segLengths, int[] segWeights, int[] segBreaks) {
            this.ratio = ratio;
            this.maxLines = maxLines;
            // The arrays are kept as passed, not copied; each factory builds its own arrays, so no
            // two presets share them.
            segmentLengths = segLengths;
            segmentWeights = segWeights;
            segmentBreaks = segBreaks;
            // 4 * 4f / 3f gives about 5.333 dp.
            paddingDp = 4 * 4f / 3f;
        }
    }

    public static LayoutPreset twoLinesPreset() {
        int[] segLengths = {1, 2};
        int[] segWeights = {1, 1};
        int[] segBreaks = {1, 1};
        return new LayoutPreset(1.2f, 1, segLengths, segWeights, segBreaks);
    }

    public static LayoutPreset threeLinesPreset() {
        int[] segLengths = {1, 2, 2};
        int[] segWeights = {1, 1, 2};
        int[] segBreaks = {1, 2};
        return new LayoutPreset(1.2f, 1, segLengths, segWeights, segBreaks);
    }

    public static LayoutPreset fourLinesPreset() {
        int[] segLengths = {1, 2, 2, 3};
        int[] segWeights = {1, 1, 2, 1};
        int[] segBreaks = {1, 2, 1};
        return new LayoutPreset(1.4210526f, 1, segLengths, segWeights, segBreaks);
    }

    public static LayoutPreset fiveLinesFirstPreset() {
        int[] segLengths = {1, 2, 2, 3, 3};
        int[] segWeights = {1, 1, 2, 1, 2};
        int[] segBreaks = {1, 2, 2};
        return new LayoutPreset(1.4210526f, 1, segLengths, segWeights, segBreaks);
    }

    public static LayoutPreset fiveLinesSecondPreset() {
        int[] segLengths = {1, 1, 2, 3, 3};
        int[] segWeights = {1, 2, 1, 1, 2};
        int[] segBreaks = {2, 1, 2};
        // maxLines is 3 in the two presets whose first run in segmentBreaks has two entries, and 1
        // in every other preset.
        return new LayoutPreset(1.4210526f, 3, segLengths, segWeights, segBreaks);
    }

    /**
     * The number of entries matches the lineCount of the kind that maps here: six for is6_1, and
     * likewise five, four and so on for the smaller presets.
     */
    public static LayoutPreset sixLinesFirstPreset() {
        int[] segLengths = {1, 2, 2, 3, 3, 4};
        int[] segWeights = {1, 1, 2, 1, 2, 1};
        int[] segBreaks = {1, 2, 2, 1};
        return new LayoutPreset(1.7777778f, 1, segLengths, segWeights, segBreaks);
    }

    public static LayoutPreset sixLinesSecondPreset() {
        int[] segLengths = {1, 1, 2, 3, 3, 4};
        int[] segWeights = {1, 2, 1, 1, 2, 1};
        int[] segBreaks = {2, 1, 2, 1};
        return new LayoutPreset(1.7777778f, 3, segLengths, segWeights, segBreaks);
    }

    public static LayoutPreset sixLinesThirdPreset() {
        int[] segLengths = {1, 2, 2, 3, 4, 4};
        int[] segWeights = {1, 1, 2, 1, 1, 2};
        int[] segBreaks = {1, 2, 1, 2};
        return new LayoutPreset(1.7777778f, 1, segLengths, segWeights, segBreaks);
    }

    public static LayoutPreset oneLinePreset() {
        int[] segLengths = {1};
        int[] segWeights = {1};
        int[] segBreaks = {1};
        // This is the only preset with a negative ratio; all the others are positive.
        return new LayoutPreset(-1f, 1, segLengths, segWeights, segBreaks);
    }

}
