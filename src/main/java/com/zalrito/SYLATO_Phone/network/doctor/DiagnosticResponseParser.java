/*
 * Turns the upload reply into a WebServiceResult and turns unicode escapes back into characters
 * for display. DiagnosticTask uses both helpers.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.WebServiceResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @description 响应解析
 */
public final class DiagnosticResponseParser {
    private static final String JSON_KEY_MSG = "msg";
    private static final String JSON_KEY_STAT = "stat";

    /**
     * 解析上传日志的响应
     *
     * @param content 包含stat和msg的json内容
     * @return WebServiceResult，解析失败时为null
     */
    @Nullable
    static WebServiceResult parse(@NonNull String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // stat is required: a missing or non-integer stat throws, the catch swallows it, and
            // the method returns null. msg is optional and becomes an empty string when absent.
            int status = jsonObject.getInt(JSON_KEY_STAT);
            String message = jsonObject.optString(JSON_KEY_MSG);
            WebServiceResult result = new WebServiceResult();
            result.setStatus(status);
            result.setMessage(message);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将内容中的unicode转义序列还原为对应字符
     *
     * @param content 内容
     * @return 还原后的内容
     */
    static String unescapeUnicode(String content) {
        try {
            // Group 1 is the whole escape and group 2 its four hex digits. For example, backslash
            // u0041 becomes A, since 0x41 is 65.
            Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
            Matcher matcher = pattern.matcher(content);
            char ch;
            while (matcher.find()) {
                ch = (char) Integer.parseInt(matcher.group(2), 16);
                // Every copy of this escape is replaced at once. The matcher keeps scanning the
                // original string, so later repeats replace nothing, and a null content throws, is
                // swallowed and comes back null.
                content = content.replace(matcher.group(1), ch + "");
            }
        } catch (Exception e) {

        }
        return content;
    }
}
