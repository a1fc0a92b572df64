/*
 * Splits a string into rows that each fit a pixel width, measured with a Paint's breakText, and
 * can mark cut-off text with "...". splitIntoRows repeatedly takes the longest fitting prefix,
 * moves a trailing Latin word back to the next row and stops at the row limit. ellipsizeToWidth
 * makes a single cut. Both return null for null or empty input.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;

public class TextRowSplitter {
    /**
     * Example: for "hello world" with room for 8 chars, the first cut "hello wo" ends in a letter
     * and the next char 'r' is a letter. The row therefore shrinks to "hello ", and "wo" goes back
     * in front of "rld".
     */
    public static ArrayList<String> splitIntoRows(Paint pt, String title, int maxRowNum, boolean appendDot, int maxTextWidth) {
        if (!TextUtils.isEmpty(title)) {
            ArrayList<String> textRows = new ArrayList<>(maxRowNum);
            int width = 0;
            int widSum = 0;
            StringBuilder remainingText = new StringBuilder(title);
            boolean looping = true;
            while (looping) {
                char[] chars = remainingText.toString().toCharArray();
                // breakText counts how many leading chars fit within maxTextWidth.
                width = pt.breakText(chars, 0, chars.length, maxTextWidth, null);
                if (width <= remainingText.length()) {
                    String rowText = remainingText.substring(0, width);
                    remainingText.delete(0, width);
                    if (rowText.length() > 0) {
                        char rChar = rowText.charAt(rowText.length() - 1);
                        if (isLatinLetter(rChar) && remainingText.length() > 0) {
                            // Avoid splitting a Latin word across two rows
                            int secondIndexToSubtract = 0;
                            if (isLatinLetter(remainingText.charAt(0))) {
                                // Scans back to the last non-letter. A row made only of letters
                                // finds none, keeps secondIndexToSubtract at 0 and is split
                                // mid-word.
                                for (int i = rowText.length() - 1; i >= 0; i--) {
                                    char dchar = rowText.charAt(i);
                                    if (!isLatinLetter(dchar)) {
                                        secondIndexToSubtract = i + 1;
                                        break;
                                    }
                                }
                            }
                            if (secondIndexToSubtract != 0) {
                                String c = rowText.substring(secondIndexToSubtract);
                                rowText = rowText.substring(0, secondIndexToSubtract);
                                remainingText.insert(0, c);
                                width = secondIndexToSubtract;
                            }
                        }
                    }
                    // widSum counts the chars consumed from title; width was reduced to the
                    // shortened row length above, so the moved-back chars are not counted twice.
                    widSum = widSum + width;
                    textRows.add(rowText);
                    // Stops once every char is placed or the row limit is reached.
                    if (widSum == title.length() || textRows.size() == maxRowNum) {
                        looping = false;
                        // Only a truncated result is marked: the last row loses its final char to
                        // make room for "...", so "abcde" becomes "abcd...". A one-char row is
                        // left as is.
                        if (appendDot && widSum < title.length() && textRows.size() > 0) {
                            String lastRowText = textRows.get(textRows.size() - 1);
                            if (lastRowText != null && lastRowText.length() > 1) {
                                lastRowText = lastRowText.substring(0, lastRowText.length() - 1);
                                lastRowText = new StringBuilder(lastRowText).append("...").toString();
                                textRows.set(textRows.size() - 1, lastRowText);
                            }
                        }
                    }
                }else{
                    // Otherwise the whole title is appended as one more row after any rows already
                    // built.
                    new StringBuilder().append("getMultiRowByText error").append(" title: ").append(title);
                    textRows.add(title);
                    return textRows;
                }
            }
            return textRows;
        }
        return null;
    }

    /**
     * Returns the longest prefix that fits. If that prefix is shorter than the text and appendDot
     * is set, its last char is swapped for "...", so "abcdefgh" fitting 5 chars gives "abcd...".
     */
    public static String ellipsizeToWidth(Paint pt, CharSequence text, boolean appendDot, int maxTextWidth) {
        if (!TextUtils.isEmpty(text)) {
            int width = 0;
            StringBuilder remainingText = new StringBuilder(text);
            char[] chars = remainingText.toString().toCharArray();
            width = pt.breakText(chars, 0, chars.length, maxTextWidth, null);
            String lastRowText = remainingText.substring(0, width);
            if (width != text.length()) {
                StringBuilder rowTextClone = new StringBuilder(lastRowText);
                if (rowTextClone.length() > 1 && appendDot) {
                    rowTextClone.delete(rowTextClone.length() - 1, rowTextClone.length());
                    rowTextClone.append("...");
                }
                lastRowText = rowTextClone.toString();
            }
            return lastRowText;
        }
        return null;
    }


    /**
     * Only ASCII A-Z and a-z count here; accented letters, digits and CJK chars act as word
     * boundaries for the row split.
     */
    private static boolean isLatinLetter(char chr) {
        return (chr >= 'A' && chr <= 'Z') || (chr >= 'a' && chr <= 'z');
    }
}
