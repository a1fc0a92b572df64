package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.components.UrlClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the web addresses in a text view into links that open in the in-app browser, through the
 * redirect address when one is given.
 */
final class TextLinkHelper {

    private static final Pattern SCHEME_PREFIX = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");

    private TextLinkHelper() {
    }

    /**
     * @param pattern     what counts as an address; null means web URLs
     * @param scheme      put in front of an address that lacks it and any other "name://" prefix; null adds nothing
     * @param filter      rewrites each matched address before it is used; may be null
     * @param urlRedirect prefix the encoded address is appended to; null or empty opens it directly
     */
    static void addLinks(TextView textView, @Nullable Pattern pattern, @Nullable String scheme,
                         @Nullable Linkify.TransformFilter filter, Context context, @Nullable String urlRedirect) {
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = (pattern != null ? pattern : Patterns.WEB_URL).matcher(text);
        boolean linked = false;
        while (matcher.find()) {
            String url = matcher.group();
            if (filter != null) {
                url = filter.transformUrl(matcher, url);
            }
            if (!TextUtils.isEmpty(scheme) && !url.regionMatches(true, 0, scheme, 0, scheme.length())
                    && !SCHEME_PREFIX.matcher(url).find()) {
                url = scheme + url;
            }
            String target = TextUtils.isEmpty(urlRedirect) ? url : urlRedirect + Uri.encode(url);
            spannable.setSpan(new UrlClickableSpan(context, target, -1, true), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linked = true;
        }
        if (linked) {
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
