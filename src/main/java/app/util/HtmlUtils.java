/*
 * Text clean-up for HTML content: stripHtmlTags removes script and style blocks, optionally swaps
 * images for a marker, escapes '&' and deletes tags; unescapeHtml decodes a fixed entity set;
 * cleanText and escapeForJs normalise line breaks, decode curly-quote entities and drop U+3000. No
 * state is shared.
 */
package app.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {
    /**
     * Any exception, such as a null input reaching Pattern.matcher, is printed and gives null.
     */
    public static String stripHtmlTags(String htmlStr, boolean isPic) {
        try {
            Matcher m_script = Pattern.compile("<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>", Pattern.CASE_INSENSITIVE).matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签
            Matcher m_style = Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>", Pattern.CASE_INSENSITIVE).matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签
            if (isPic) {
                // Needs a character and a word character after the tag name and at least one more
                // before '>', so "<img src=x>" is replaced but a bare "<img>" is not.
                Matcher m_image = Pattern.compile("<image.\\w[^>]+>|<img.\\w[^>]+>", Pattern.CASE_INSENSITIVE).matcher(htmlStr);
                htmlStr = m_image.replaceAll("imageexex"); //完全替换图片
            }
            // This runs before tag removal, so an existing "&lt;" becomes "&amp;lt;" in the
            // output.
            htmlStr = htmlStr.replaceAll("&", "&amp;");
            //isPic时保留p标签，否则去掉所有标签
            Pattern p = null;
            // Together the alternatives remove tags such as "<div>", "</div>", "<br>" and "<span>"
            // but leave "<p>", "<p class=a>" and "</p>": "<div><p>hi</p></div>" becomes
            // "<p>hi</p>".
            if (isPic) {
                p = Pattern.compile("<.\\w[^>]+>|<[^/p][^>]*>|<[^p]>|</[^p]>", Pattern.CASE_INSENSITIVE);
            } else {
                // Removes from each '<' to the nearest '>' on the same line, since '.' does not
                // match line breaks; a tag split across lines stays.
                p = Pattern.compile("<.+?>", Pattern.CASE_INSENSITIVE);
            }
            Matcher m_p = p.matcher(htmlStr);
            htmlStr = m_p.replaceAll(""); // 过滤其它标签
            return htmlStr; //返回文本字符串
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "&amp;" is decoded before "&lt;", "&gt;" and "&#39;", so "&amp;lt;" ends as "<", while
     * "&amp;quot;" ends as "&quot;" because quotes are decoded first.
     */
    public static String unescapeHtml(String content) {
        if(TextUtils.isEmpty(content)){
            return "";
        }
        content = content.replace("&quot;", "\"");
        content = content.replace("&nbsp;", " ").replace("&nbsp", " ");
        content = content.replace("&rsquo;", "’");
        content = content.replace("&amp;", "&");
        content = content.replace("&lt;", "<");
        content = content.replace("&gt;", ">");
        content = content.replace("&#39;", "'");
        return content;
    }

    /**
     * Keeps the text from the last "</style>" on, tag included: "a</style>b" becomes "</style>b";
     * without the tag the input is returned as is.
     */
    public static String substringAfterStyle(String content) {
        int it = content.lastIndexOf("</style>");
        if (it != -1) {
            content = content.substring(it);
        }
        return content;
    }

    public static String cleanText(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // All '\r' go first, so the "\r\n" step finds nothing; each '\n' becomes "\n\r" and the
        // first such pair is then deleted: "a\r\nb\nc" becomes "ab\n\rc".
        value = value.trim().replace("\r", "")
                .trim().replace("\r\n", "")
                .trim().replace("\n", "\n\r")
                .trim().replace("&ldquo;", "“")
                .trim().replace("&rdquo;", "”")
                .trim().replaceFirst("\n\r", "");
        // 去除正文中的全角空白字符
        char c = 12288;
        value = value.trim().replaceAll(new String(new char[]{c}), "");
        return value;
    }

    public static String escapeForJs(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Backslashes are doubled before newlines become "\n", so the inserted backslashes are not
        // doubled again; single quotes gain a backslash and double quotes are left, which suits a
        // single-quoted JavaScript string.
        value = value.trim().replace("\r", "")
                .trim().replace("\r\n", "")
                .trim().replace("\\", "\\\\")
                .trim().replace("\n", "\\n")
                .trim().replace("&ldquo;", "“")
                .trim().replace("&rdquo;", "”")
                .trim().replace("'", "\\'");
        // 去除正文中的全角空白字符
        char c = 12288;
        value = value.trim().replaceAll(new String(new char[]{c}), "");
        return value;
    }
}
