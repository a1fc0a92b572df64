/*
 * Builds a "current/total" text with each number padded to two digits. The current number and the
 * "/total" part each get bold style, their own pixel text size and their own color.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * 页码工具
 */

public class PageNumberFormatter {

    private static String twoDigits(int digit) {
        // Example: 3 becomes "03" and 12 stays "12"; numbers of 100 or more keep all their digits.
        if (digit < 10) {
            return "0" + String.valueOf(digit);
        }
        return String.valueOf(digit);
    }

    public static CharSequence format(int currentPage,int total,int currentColor,int totalColor,int currentTextSize,int totalTextSize ) {
        String left = twoDigits(currentPage);
        String right = "/"+twoDigits(total);

        int start = 0;
        int end = 0;
        if (left != null){
            end = left.length();
        }

        int totalEnd = end;
        if(right != null){
            totalEnd += right.length();
        }

        if(start < 0 || end > totalEnd){
            return null;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(left);
        builder.append(right);

        // Example: format(3, 12, …) gives "03/12"; the current spans cover 0–2 ("03") and the
        // total spans cover 2–5 ("/12"). AbsoluteSizeSpan(int) reads the size in pixels.
        builder.setSpan(new StyleSpan(Typeface.BOLD),start,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan currentTextSizeSpan = new AbsoluteSizeSpan(currentTextSize);
        builder.setSpan(currentTextSizeSpan,start,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan currentColorSpan = new ForegroundColorSpan(currentColor);
        builder.setSpan(currentColorSpan,start,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(new StyleSpan(Typeface.BOLD),end,totalEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan totalTextSizeSpan = new AbsoluteSizeSpan(totalTextSize);
        builder.setSpan(totalTextSizeSpan,end,totalEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan totalColorSpan = new ForegroundColorSpan(totalColor);
        builder.setSpan(totalColorSpan,end,totalEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }
}
