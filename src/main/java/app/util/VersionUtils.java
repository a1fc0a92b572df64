/*
 * Small string helpers: comparing dotted version numbers, extracting a regex group, cutting a
 * string to a byte budget and choosing between two display texts.
 */
package app.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtils {
    /**
     * 比较程序版本
     *
     * @param versionA 版本A号 3.5.1
     * @param versionB 版本B号 3.5.2
     * @return 相同返回0；A 低于 B 返回1，否则返回-1；不足三段返回1，解析失败返回0
     */
    public static int compareVersion(@NonNull String versionA, @NonNull String versionB) {
        if (versionA.equals(versionB)) {
            return 0;
        }
        String[] vas = versionA.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] vbs = versionB.split("\\.");
        if (vas.length >= 3 && vbs.length >= 3) {
            try {
                // Tracing the branches: "3.5.1" vs "3.5.2" gives 1 because only the last part is
                // lower, "3.6.0" vs "3.5.9" gives -1, and "3.4.0" vs "3.5.0" fails the outer test
                // and gives 1. Only the first three parts are read, and a non-numeric part lands
                // in the catch and gives 0.
                if ((Integer.parseInt(vas[0]) >= Integer.parseInt(vbs[0]))
                        && ((Integer.parseInt(vas[0]) != Integer
                        .parseInt(vbs[0])) || (Integer
                        .parseInt(vas[1]) >= Integer.parseInt(vbs[1])))) {
                    if (Integer.parseInt(vas[0]) == Integer.parseInt(vbs[0])
                            && Integer.parseInt(vas[1]) == Integer.parseInt(vbs[1])
                            && Integer.parseInt(vas[2]) < Integer.parseInt(vbs[2])) {
                        return 1;
                    }
                    return -1;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return 1;
        }
        return 0;
    }

    public static String extractByRegex(String pattern,String srcStr){
        String result = "";
        try {
            if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(srcStr)) {
                return result;
            }
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(srcStr);
            // Each find overwrites the result, so the group 1 text of the last match is returned.
            // Empty inputs give "", and a pattern without a capturing group throws on the first
            // match and also gives "".
            while (m.find()){
                result = m.group(1);
            }
        } catch(Exception e) {
        }
        return result;
    }

    public static String truncateToByteLength(String str,int len) throws UnsupportedEncodingException {
        // Strings already within len bytes in UTF-8 are returned unchanged; null, empty, or len of
        // 0 or less give "".
        if (!TextUtils.isEmpty(str) && str.getBytes("UTF-8").length <= len) {
            return str;
        }
        if (str != null && !"".equals(str) && len > 0 && len < str.getBytes("UTF-8").length) {
            StringBuffer sb = new StringBuffer();
            int i = 0;
            while (i < len && str.length() > i) {
                char c = str.charAt(i);
                // Each character above 255 lowers the character budget by one, and that character
                // is dropped if its index then equals the new budget. For example, "中文字" with len
                // 4 lowers the budget to 3 and then 2, stops at index 2 and returns "中文".
                if (c > 255) {
                    len--;
                    if (i != len) {
                        sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
                i++;
            }
            return new String(sb.toString().getBytes(),"UTF-8");
        } else {
            return "";
        }

    }

    /**
     * 选择使用哪种文字
     * @param strArg1 要显示的文字
     * @param strArg2 备用文字
     * @param boolArg 第2种文字是否显示
     */
    public static String selectText(String strArg1, String strArg2, boolean boolArg) {
        String strText = null;

        // strArg2 is used when strArg1 is empty or boolArg is true; otherwise strArg1 is used.
        if (TextUtils.isEmpty(strArg1)) {
            strText = strArg2;
        } else if (boolArg) {
            strText = strArg2;
        } else {
            strText = strArg1;
        }

        return strText;
    }
}
