/*
 * String helpers: lower-case hex encoding of bytes, a width count that counts letters outside
 * ASCII twice, and a regex search that records each match as a Point. addSpacesAroundMatches
 * builds on that search to insert en spaces into text.
 */
package app.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public static String byteToHex(byte b) {
        String[] sDigit = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
        // Bytes are signed, so negative values are shifted up by 256: -1 becomes 255, whose digits
        // 15 and 15 give "ff", and 58 splits into 3 and 10, giving "3a".
        int d = b;
        if (b < 0) {
            d = b + 256;
        }
        int d1 = d / 16;
        int d2 = d % 16;
        return sDigit[d1] + sDigit[d2];
    }

    public static int getByteLength(String str) {
        int len = 0;
        if (str != null) {
            int length = str.length();
            len = 0;
            for (int i = 0; i < length; i++) {
                char c = str.charAt(i);
                // A null string gives -1. ASCII letters, codes 0 to 9 and every non-letter count
                // 1, and any other letter counts 2, so "a中1" gives 1 + 2 + 1 = 4.
                if (isNarrowChar(c) || !Character.isLetter(c)) {
                    len += 1;
                } else {
                    len += 2;// Other letters, e.g. CJK characters, count as two.
                }
            }
        } else {
            len = -1;
        }
        return len;
    }

    public static boolean isNarrowChar(char c) {
        return ((c >= 0x0000 && c <= 0x0009)
                || (c >= 0x0061 && c <= 0x007a)
                || (c >= 0x0041 && c <= 0x005a));
    }

    public static ArrayList<Point> findMatches(String pattern, String text, ArrayList<Point> matches) {
        return findMatchRanges(pattern, text, matches, 0);
    }

    public static ArrayList<Point> findMatchRanges(String pattern, String text, ArrayList<Point> matches, int flags) {
        ArrayList<Point> matches2 = matches;
        // Matches are appended to the caller's list when one is passed. A bad pattern or null text
        // is caught, and the list is returned as it was.
        if (matches2 == null) {
            matches2 = new ArrayList<>();
        }
        try {
            Pattern nickNamePattern = Pattern.compile(pattern, flags);
            Matcher matcherResult = nickNamePattern.matcher(text);
            while (matcherResult.find()) {
                // x is the match start and y its exclusive end.
                Point range = new Point(matcherResult.start(), matcherResult.end());
                matches2.add(range);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matches2;
    }

    public static String addSpacesAroundMatches(String pattern, String rawText, ArrayList<Point> originRanges, int flags) {
        ArrayList<Point> ranges = findMatchRanges(pattern, rawText, originRanges, flags);
        StringBuilder result = new StringBuilder(rawText);
        for (int i = 0; i < ranges.size(); i++) {
            Point point = ranges.get(i);
            // Shift by the number of spaces already inserted.
            point.x += i;
            point.y += i;
            // The space goes after each match: for pattern "ab" on "abxab", the ranges (0,2) and
            // (3,5) get insertions at 2 and then at 5 + 1 = 6. The Points are shifted in place.
            result.insert(point.y, "\u2002");
        }

        return result.toString();
    }

}
