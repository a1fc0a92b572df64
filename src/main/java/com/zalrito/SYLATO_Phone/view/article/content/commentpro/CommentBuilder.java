/*
 * Builds the styled text of one comment for a TextView. The text starts with a clickable user
 * prefix, then the HTML content, and emoticon tags in it are replaced by EmoticonSpans.
 * fullCommentContent picks either a prefix of author plus optional reply target, or one of only
 * the reply target. Both prefixes end with a ": " separator. The static setEmotionContent
 * overloads can also be used on any spannable, with a scale of 1.25 for plain strings and 1.5 for
 * spannables.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.emoticon2.EmoticonCache;
import app.emoticon2.EmoticonSpan;

import app.executor.AppSettings;

public class CommentBuilder {
    /**
     * Matches tags such as "[/e1_2:smile]": digits, underscore, digits, a colon, then the name up
     * to the first closing bracket. Group 1 captures the name with its bracket.
     */
    public static final String EMOTION_REGEX = "\\[/e[0-9]+?_[0-9]+?:(.+?])";
    private static final String REPLACEMENT = ": ";
    private boolean isSupportNightModel;
    @NonNull
    private final TextView mComment;
    @NonNull
    private final ArticleWriterProModel mCommentProModel;

    CommentBuilder(@NonNull TextView textView, @NonNull ArticleWriterProModel articleWriterProModel, boolean z) {
        this.mComment = textView;
        this.mCommentProModel = articleWriterProModel;
        this.isSupportNightModel = z;
    }

    private static void addBlank(SpannableStringBuilder spannableStringBuilder, Context context) {
        // Appends the separator. Outside night mode, only its first character, the colon, is
        // colored. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        if (spannableStringBuilder != null && context != null) {
            int length = spannableStringBuilder.length();
            spannableStringBuilder.append((CharSequence) REPLACEMENT);
            if (!AppSettings.isNightModel(context)) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getColor(context, R.color.post_comment_divider_text_color)), length, length + 1, 33);
            }
        }
    }

    /**
     * Appends the clickable author, then, when there is a reply target, the connecting word and
     * the clickable target, then the separator. A null context gives an empty prefix.
     */
    private SpannableStringBuilder addMultiUser(Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (context == null) {
            return spannableStringBuilder;
        }
        boolean hasDeleting = this.mCommentProModel.hasDeleting();
        SnsUserModel autherInfoObj2 = this.mCommentProModel.getAutherInfoObj();
        SpannableTextBuilder.getInstance().appendClickableUser(spannableStringBuilder, autherInfoObj2, context, hasDeleting, this.mComment, this.isSupportNightModel);
        SnsUserModel replyAutherInfoObj = this.mCommentProModel.getReplyAutherInfoObj();
        if (replyAutherInfoObj != null) {
            spannableStringBuilder.append((CharSequence) context.getString(R.string.comment_reply_connection));
            SpannableTextBuilder.getInstance().appendClickableUser(spannableStringBuilder, replyAutherInfoObj, context, hasDeleting, this.mComment, this.isSupportNightModel);
        }
        addBlank(spannableStringBuilder, context);
        return spannableStringBuilder;
    }

    /**
     * Adds a prefix only for a second-level comment with a reply target. Otherwise the prefix is
     * empty, without even a separator.
     */
    private SpannableStringBuilder addSingleUser(Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (context == null) {
            return spannableStringBuilder;
        }
        SnsUserModel replyAutherInfoObj = this.mCommentProModel.getReplyAutherInfoObj();
        if (replyAutherInfoObj != null && this.mCommentProModel.isSecondComment()) {
            boolean hasDeleting = this.mCommentProModel.hasDeleting();
            spannableStringBuilder.append((CharSequence) context.getString(R.string.comment_reply_connection_right));
            SpannableTextBuilder.getInstance().appendClickableUser(spannableStringBuilder, replyAutherInfoObj, context, hasDeleting, this.mComment, this.isSupportNightModel);
            addBlank(spannableStringBuilder, context);
        }
        return spannableStringBuilder;
    }

    public static Spannable setEmotionContent(@NonNull TextView textView, String str) {
        return setEmotionContent(textView, new SpannableStringBuilder(str), 1.25f);
    }

    void fullCommentContent(Context context, boolean z) {
        // Empty or null content leaves the TextView's current text unchanged.
        String content = this.mCommentProModel.getContent();
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder addSingleUser = z ? addSingleUser(context) : addMultiUser(context);
            // Html.fromHtml turns HTML markup in the content into styled spans.
            addSingleUser.append((CharSequence) Html.fromHtml(content));
            TextView textView = this.mComment;
            textView.setText(setEmotionContent(textView, addSingleUser));
        }
    }

    public static Spannable setEmotionContent(@NonNull TextView textView, Spannable spannable) {
        return setEmotionContent(textView, spannable, 1.5f);
    }

    public static Spannable setEmotionContent(@NonNull TextView textView, Spannable spannable, float f) {
        Context context = textView.getContext();
        // The pattern is compiled on every call.
        Matcher matcher = Pattern.compile(EMOTION_REGEX).matcher(spannable);
        long currentTimeMillis = System.currentTimeMillis();
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            // The cache is looked up by the whole matched tag.
            String cached = EmoticonCache.getCached(group);
            if (TextUtils.isEmpty(cached)) {
                // Unknown emoticon: edit fields keep the raw tag, other views cover its prefix
                if (!(textView instanceof EditText)) {
                    // Example: a tag "[/e1_2:smile]" at position 0 has its last colon at 6, so the
                    // span covers positions 1 to 7 ("/e1_2:") and leaves "[" and "smile]" around
                    // it.
                    spannable.setSpan(new EmoticonSpan(context, cached, null, f), start + 1, start + group.lastIndexOf(":") + 1, 33);
                }
            } else {
                // A known emoticon covers the whole tag and receives the TextView.
                spannable.setSpan(new EmoticonSpan(context, cached, textView, f), start, group.length() + start, 33);
            }
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        new StringBuilder().append("").append(elapsed);
        return spannable;
    }

    @ColorInt
    private static int getColor(Context context, @ColorRes int i) {
        int i2 = 0;
        if (context != null) {
            i2 = ContextCompat.getColor(context, i);
        }
        return i2;
    }
}
