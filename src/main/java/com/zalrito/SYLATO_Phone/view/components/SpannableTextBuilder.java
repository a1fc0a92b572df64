/*
 * Builds styled text for comments, posts and dialogs by appending runs to a SpannableStringBuilder
 * and attaching color, typeface, size, image and click spans at exact offsets. Most name builders
 * go through appendUserName into appendUserFlags. appendUserFlags appends one placeholder
 * character per badge; for remote badges, loadFlagImage attaches the image span later and re-sets
 * the TextView. Post bodies go through buildContent into buildContentSpannable, which lays URL,
 * mention and topic spans over offsets from findMatches. It may hand the text's tail to
 * parseTopicSpans, which calls buildContent again. The single instance holds no other state, so
 * callers share it.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostDiscussionAtModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;

import app.analytics.StatsManager;
import skin.ColorUtils2;
import app.elders.ElderViewStyler;
import common.GlideHelper;
import imageutil.BitmapTarget;
import app.executor.AppSettings;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableTextBuilder {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile SpannableTextBuilder instance;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private SpannableTextBuilder() {
    }

    public static SpannableTextBuilder getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SpannableTextBuilder.class) {
                if (instance == null) {
                    instance = new SpannableTextBuilder();
                }
            }
        }

        return instance;
    }

    // Re-parses the tail of the content and replaces it in the given builder
    private SpannableStringBuilder parseTopicSpans(String share_content, Context context, boolean isFavorSns, SpannableStringBuilder commentAndNameSpan, Point location, String content) {
        if (TextUtils.isEmpty(share_content)) {
            return commentAndNameSpan;
        }

        // parseURL
        String url_pattern_standard = "((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)";
        // Flag 2 is Pattern.CASE_INSENSITIVE, so an upper-case scheme also matches; the character
        // class holds no whitespace, so a URL ends at the first space.
        ArrayList<Point> urlList = findMatches(url_pattern_standard, share_content, null, 2);

        // parseTOPIC
        String regEx = "(#[^\\n#]+?#)";
        // Topics are '#'-delimited runs without newlines; the lazy quantifier stops at the nearest
        // closing '#', so "#a#b#" yields only (0,3).
        ArrayList<Point> matches = findMatches(regEx, share_content, null);
        // Passing null tip info means mentions are not re-applied to the reparsed tail, and this
        // call can come back here through buildContentSpannable.
        SpannableStringBuilder topicSpan = buildContent(matches, urlList, share_content, context, isFavorSns, null);

        // The replaced range runs from location.y - 1, the topic's closing '#', to the original
        // content length, so a space appended after the content stays; for topic (0,12) in 14
        // characters, start 11 and count 3 replace offsets 11 to 14 with the spans built from
        // share_content.
        int start = location.y - 1;
        int count = content.length() - start;
        return commentAndNameSpan.replace(start, start + count, topicSpan);
    }

    private ArrayList<Point> findMatches(String pattern, String r,
                                         ArrayList<Point> list) {
        // Flags 0 means case-sensitive matching.
        return findMatches(pattern, r, list, 0);
    }

    private ArrayList<Point> findMatches(String pattern, String r,
                                         ArrayList<Point> list, int flag) {
        // A caller-supplied list is appended to, not cleared, so repeated calls with the same list
        // accumulate points.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(r)) {
            try {
                Pattern p = Pattern.compile(pattern, flag);
                Matcher matcher = p.matcher(r);
                Point point;

                while (matcher.find()) {
                    // Each Point holds the start in x and the exclusive end in y; for "see #news#
                    // now" the topic pattern gives Point(4, 10).
                    point = new Point(matcher.start(), matcher.end());
                    list.add(point);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Icon span drawn in place of a URL's text: live or post icon, equal padding on both sides,
     * not aligned to the line top.
     */
    public static FlagImageSpan createUrlFlagSpan(Context context, boolean isLive) {
        int resId = isLive ? R.drawable.live_url_icon : R.drawable.post_url_icon;
        FlagImageSpan urlSpan = new FlagImageSpan(context, resId);

        urlSpan.setAlignTop(false);
        int startPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_url_flag_padding);
        int endPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_url_flag_padding);
        urlSpan.setPaddingLeft(startPadding);
        urlSpan.setPaddingRight(endPadding);
        return urlSpan;
    }

    /**
     * Makes paragraph breaks taller by inserting a carriage return after every '\n' and covering
     * it with a transparent drawable 1 pixel wide whose height sets the extra gap; the builder is
     * changed in place and returned.
     */
    public SpannableStringBuilder addNewlineSpacing(TextView textView, SpannableStringBuilder spannableStringBuilder, int spacing) {
        int lineHeight = textView.getLineHeight();
        ColorDrawable colorDrawable = new ColorDrawable(0);
        float lineSpacingExtra = textView.getLineSpacingExtra();
        // Height is (lineHeight - extra) / 1.2 + spacing - extra: with lineHeight 60, extra 12 and
        // spacing 10 it is 48 / 1.2 + 10 - 12 = 38 pixels, truncated to int. One drawable is
        // shared by every inserted span.
        colorDrawable.setBounds(0, 0, 1, (int) (((((double) (((float) lineHeight) - lineSpacingExtra)) / 1.2d) + ((double) spacing)) - ((double) lineSpacingExtra)));
        for (int i = 0; i < spannableStringBuilder.length(); i++) {
            if (spannableStringBuilder.charAt(i) == '\n') {
                // The inserted '\r' is not '\n', so the next pass steps over it instead of
                // matching again; flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableStringBuilder.insert(i + 1, "\r");
                spannableStringBuilder.setSpan(new ImageSpan(colorDrawable), i + 1, i + 2, 33);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Picks the night color from the current theme; count goes straight to setSpan as the end
     * offset, so it must be an absolute index not below start, or setSpan throws.
     */
    public void applyReplyLimitColor(Context context, @NonNull Editable msg, int start, int count) {
        int colorRes = R.color.article_reply_limit_text_color;
        if (AppThemeManager.currentTheme.isNightMode()) {
            colorRes = R.color.article_reply_limit_text_color_night;
        }

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorRes));
        msg.setSpan(colorSpan, start, count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("count => ");
        stringBuilder.append(count);
    }

    public void appendUserFlags(
            String userName,
            String displayTag,
            boolean officialFlag,
            boolean userFlag,
            Context context,
            ArrayList<UserFlagModel> userFlagModels,
            SpannableStringBuilder userNameSpan,
            TextView textView,
            @ColorInt int color,
            @ColorInt int invalidColor,
            float refreshCallback
    ) {
        int userFlagPadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_flag_padding);
        // userFlag selects invalidColor over the normal color; it also swaps the official badge
        // for the deleting icon below.
        int curColor = userFlag ? invalidColor : color;
        ForegroundColorSpan mShotColorSpan = new ForegroundColorSpan(curColor);
        int start = userNameSpan.length();
        // Offsets are taken before appending so the span covers exactly the name just added; a
        // null userName throws on length().
        int end = start + userName.length();
        userNameSpan.append(userName);
        // In elder mode the name gets a bold typeface instead of the color span, so curColor is
        // not applied.
        if (!ElderViewStyler.isElderMode()) {
            userNameSpan.setSpan(mShotColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            CustomTypefaceSpan mTypefaceSpan = new CustomTypefaceSpan(FontManager.getInstance(context).getBoldTypeface());
            userNameSpan.setSpan(mTypefaceSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (officialFlag) {
            // One ideographic space (U+3000) is the placeholder character that the image span
            // draws over.
            String spaceObj = "\u3000";
            int flagResId = R.drawable.ic_official_user_flag;
            if (AppSettings.isNightModel(context)) {
                flagResId = R.drawable.ic_official_user_flag_night;
            }
            // Checked after night mode, so a flagged user gets the deleting icon in either theme.
            if (userFlag) {
                flagResId = R.drawable.ic_official_user_deteling_flag;
            }
            FlagImageSpan flagImageSpan = new FlagImageSpan(context, flagResId);
            flagImageSpan.setPaddingLeft(userFlagPadding);
            flagImageSpan.setPaddingRight(userFlagPadding);
            int mFlagStart = userNameSpan.length();
            int mFlagEnd = mFlagStart + spaceObj.length();
            userNameSpan.append(spaceObj);
            userNameSpan.setSpan(flagImageSpan, mFlagStart, mFlagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (userFlagModels != null) {
            int userFlagsSize = userFlagModels.size();
            int FLAG_LENGTH = 1;
            for (int i = 0; i < userFlagsSize; i++) {
                UserFlagModel temModel = userFlagModels.get(i);
                if (TextUtils.isEmpty(temModel.getPic())) {
                    continue;
                }

                String spaceObj = "\u3000";
                int startFlagPadding = 0;

                int mFlagStart = userNameSpan.length();
                int mFlagEnd = mFlagStart + spaceObj.length();
                // The placeholder is appended now, before any image arrives, so text added later
                // keeps fixed offsets and loadFlagImage can span [mFlagStart, mFlagEnd) when the
                // bitmap is ready.
                userNameSpan.append(spaceObj);
                // The test uses the list index, which counts skipped models too: with models [no
                // picture, picture] neither badge gets left padding.
                if (i < FLAG_LENGTH && !officialFlag) {
                    startFlagPadding = userFlagPadding;
                }
                // Corner radius 0 selects the plain FlagImageSpan in loadFlagImage; right padding
                // is always userFlagPadding.
                loadFlagImage(temModel.getPic(), mFlagStart, mFlagEnd, startFlagPadding, userFlagPadding, userNameSpan, context, textView, 0);
            }
        }

        if (!TextUtils.isEmpty(displayTag)) {
            // The display-tag badge uses '-' as its placeholder; the tag's own text is never
            // appended, only whether it is empty matters.
            String spaceObj = "-";
            FlagImageSpan flagImageSpan;
            flagImageSpan = new FlagImageSpan(context, R.drawable.ic_landlord_user_flag);
            // Left padding is skipped after an official badge, which already carries right
            // padding.
            if (!officialFlag) {
                flagImageSpan.setPaddingLeft(userFlagPadding);
            }
            flagImageSpan.setPaddingRight(userFlagPadding);
            int mFlagStart = userNameSpan.length();
            int mFlagEnd = mFlagStart + spaceObj.length();
            userNameSpan.append(spaceObj);
            userNameSpan.setSpan(flagImageSpan, mFlagStart, mFlagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Wraps appendColoredText in a new builder; a null commentValue throws there.
     */
    public SpannableStringBuilder buildColoredText(String commentValue, Context context) {
        SpannableStringBuilder userNameSpan = new SpannableStringBuilder();
        appendColoredText(commentValue, context, userNameSpan);
        return userNameSpan;
    }

    public SpannableStringBuilder appendClickableUser(
            SpannableStringBuilder replyWriteSpan,
            final SnsUserModel replyWriter,
            final Context context,
            boolean isNightMode,
            TextView textView,
            boolean isOfficialUser
    ) {
        // A missing writer or empty name returns the input builder unchanged, with no badges or
        // click span.
        if (replyWriter == null) {
            return replyWriteSpan;
        }
        String name = replyWriter.getName();

        if (TextUtils.isEmpty(name)) {
            return replyWriteSpan;
        }

        final int start = replyWriteSpan.length();
        boolean isOfficialUserModel = replyWriter.isOfficialUser();
        // The night name color applies only in night mode and when the caller's isOfficialUser
        // argument is true; the model's own official state drives only the badge.
        int userNameColor = AppSettings.isNightModel(context) && isOfficialUser ?
                ContextCompat.getColor(context, R.color.post_comment_name_color_night) : ContextCompat.getColor(context, R.color.post_comment_name_color);

        // isNightMode fills the userFlag parameter, so when true the name takes the invalid color
        // and an official badge uses the deleting icon.
        appendUserFlags(name,
                null,
                isOfficialUserModel,
                isNightMode,
                context,
                replyWriter.getUserFlag(),
                replyWriteSpan,
                textView,
                userNameColor,
                ResourcesCompat.getColor(context.getResources(), R.color.invaild_color, context.getTheme()),
                0
        );

        if (!ElderViewStyler.isElderMode()) {
            // end is read after appendUserFlags, so the click range covers the name and every
            // badge placeholder appended after start.
            int end = replyWriteSpan.length();
            replyWriteSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String from = context.getString(R.string.comment_user_click_name);
                    StatsManager.getInstance().logEvent(context, "CommentUserClick", from);
                    // The cast requires an Activity context; any other Context throws
                    // ClassCastException on click.
                    SnsNavigator.openHomepage((Activity) context, replyWriter);
                }

                // The empty override keeps ClickableSpan from applying the link color and
                // underline, so the color set by appendUserFlags stays visible.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return replyWriteSpan;
    }

    public SpannableStringBuilder buildAuthorName(
            ArticleWriterProModel writerModel,
            Context context,
            boolean userFlag,
            TextView textView) {
        SpannableStringBuilder spanResult = new SpannableStringBuilder();

        if (writerModel == null) {
            return spanResult;
        }

        boolean officialFlag = writerModel.isOfficialUser();
        // The caller's userFlag picks the invalid color and deleting badge; a null tag means no
        // landlord badge.
        appendUserName(writerModel.getAutherName(), null, officialFlag, userFlag, context, writerModel.getUserFlag(), spanResult, textView);
        return spanResult;
    }

    public SpannableStringBuilder buildUserName(SnsUserModel user, Context context, TextView textView) {
        SpannableStringBuilder userName = new SpannableStringBuilder();

        // A null user or empty name gives an empty builder; userFlag is false here, so the normal
        // color and official icon are used.
        if (user == null || TextUtils.isEmpty(user.getName())) {
            return userName;
        }
        appendUserName(user.getName(), null, user.isOfficialUser(), false, context, user.getUserFlag(), userName, textView);
        return userName;
    }

    /**
     * Colors only the appended range, so text added after it is not colored; a null commentValue
     * throws on length().
     */
    private void appendColoredText(String commentValue, Context context, SpannableStringBuilder sb) {
        int color = context.getResources().getColor(R.color.post_comment_name_color);
        ForegroundColorSpan mShotColorSpan = new ForegroundColorSpan(color);
        int start = sb.length();
        int end = start + commentValue.length();
        sb.append(commentValue);
        sb.setSpan(mShotColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void loadFlagImage(String imageUrl, final int start, final int end, final int startPadding, final int endPadding, final SpannableStringBuilder commentAndNameSpan, final Context context, final TextView commentAndNameContent, final int cornerRadius) {
        // Without a URL, context or target view nothing is loaded and the placeholder stays as
        // plain text.
        if (imageUrl == null || context == null || commentAndNameContent == null) {
            return;
        }
        // The load is asynchronous; the span is attached only when onResourceReady runs.
        GlideHelper.withContext(context)
                .asBitmap()
                .load(imageUrl)
                .into(new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                        // BitmapDrawable built with the resources reports an intrinsic size scaled
                        // for the display density, and the bounds use that size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        FlagImageSpan flagImageSpan;
                        if (cornerRadius > 0) {
                            flagImageSpan = new FlagImageSpan(context, drawable, cornerRadius);
                        } else {
                            flagImageSpan = new FlagImageSpan(context, drawable);
                        }
                        flagImageSpan.setAlignTop(false);
                        flagImageSpan.setPaddingLeft(startPadding);
                        flagImageSpan.setPaddingRight(endPadding);

                        // start and end are the offsets taken when the placeholder was appended,
                        // so no text may be inserted before them while the image loads.
                        commentAndNameSpan.setSpan(flagImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // setText shows the builder's current contents, which may by now include
                        // text appended after the names, such as the comment body in
                        // buildCommentHeader; postInvalidate may be called off the UI thread.
                        commentAndNameContent.setText(commentAndNameSpan);
                        commentAndNameContent.postInvalidate();
                    }
                });
    }

    public SpannableStringBuilder buildUserNameWithTag(
            SnsUserModel replyWriter,
            boolean isNightMode,
            Context context,
            TextView textView) {
        SpannableStringBuilder userNameSpan = new SpannableStringBuilder();
        if (replyWriter == null) {
            return userNameSpan;
        }
        // Unlike buildUserName, the display tag is passed so a landlord badge can appear, and
        // isNightMode fills the userFlag slot; a null name throws in appendUserFlags.
        appendUserName(replyWriter.getName(), replyWriter.getDisplayTag(), replyWriter.isOfficialUser(), isNightMode, context, replyWriter.getUserFlag(), userNameSpan, textView);
        return userNameSpan;
    }

    /**
     * buildSpaces(3) returns three U+2002 characters; zero or a negative count returns an empty
     * string.
     */
    public String buildSpaces(int space) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < space; j++) {
            sb.append("\u2002"); //半角空格
        }
        return sb.toString();
    }

    public SpannableStringBuilder buildFloorInfo(GroupPostCommentModel groupPostCommentModel, Context context) {
        SpannableStringBuilder floorSpanned = new SpannableStringBuilder();
        if (groupPostCommentModel == null) {
            return floorSpanned;
        }
        String floorPostfix = context.getString(R.string.post_comment_floor_postfix);
        String publishDateStr = groupPostCommentModel.getPublishTimeDscri();
        float commentListDateSize = context.getResources().getDimensionPixelSize(R.dimen.sylato_minimal_text_size);
        // A null floor becomes empty; with floor "5" the text is "5", the postfix, three en spaces
        // and the date description.
        String floorInfo = (groupPostCommentModel.getFloor() != null ? groupPostCommentModel.getFloor() : "") + floorPostfix + buildSpaces(3) + publishDateStr;
        floorSpanned.append(floorInfo);
        // The size is in pixels (dip false) and covers the whole string; SPAN_EXCLUSIVE_INCLUSIVE
        // makes text appended at the end take the same size.
        floorSpanned.setSpan(new AbsoluteSizeSpan((int) commentListDateSize, false), 0,
                floorSpanned.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return floorSpanned;
    }

    public SpannableStringBuilder buildDraftPrefix(@NonNull Context context, @NonNull String content) {
        String draftCommentPrefix = context.getResources().getString(R.string.article_content_draft_comment_prefix);
        int draftCommentPrefixColor = ContextCompat.getColor(context, R.color.article_content_draft_comment_prefix_color);
        SpannableStringBuilder draftSpannable = new SpannableStringBuilder();
        draftSpannable.append(draftCommentPrefix);
        draftSpannable.setSpan(
                new ForegroundColorSpan(draftCommentPrefixColor),
                0,
                draftCommentPrefix.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended after setSpan; the exclusive end keeps the content out of the prefix color.
        draftSpannable.append(content);
        return draftSpannable;
    }

    public SpannableStringBuilder buildCommentHeader(GroupPostCommentModel model, Context context, boolean isNight, TextView textView) {
        SpannableStringBuilder commentAndNameSpan = new SpannableStringBuilder();
        if (model == null) {
            return commentAndNameSpan;
        }

        SnsUserModel creator = model.getAutherInfoObj();
        SnsUserModel receiver = model.getReplyAutherInfoObj();
        // Without an author nothing is built, even when a receiver exists.
        if (creator == null) {
            return commentAndNameSpan;
        }

        // first, append author name
        appendUserName(
                creator.getName(),
                creator.getDisplayTag(),
                creator.isOfficialUser(),
                isNight,
                context,
                creator.getUserFlag(),
                commentAndNameSpan,
                textView
        );
        // The reply word and receiver name appear only for replies.
        if (receiver != null) {
            // second, append reply action
            String reply = context.getString(R.string.post_reply_action);
            int replyStart = commentAndNameSpan.length();
            int replyEnd = replyStart + reply.length();
            commentAndNameSpan.append(reply);
            int color = context.getResources().getColor(R.color.post_comment_divider_text_color);
            commentAndNameSpan.setSpan(
                    new ForegroundColorSpan(color),
                    replyStart, replyEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // third, append receiver name
            appendUserName(
                    receiver.getName(),
                    receiver.getDisplayTag(),
                    receiver.isOfficialUser(),
                    isNight,
                    context,
                    receiver.getUserFlag(),
                    commentAndNameSpan,
                    textView
            );
        }
        // Every newline becomes a space, giving a body with no line breaks; a null content throws
        // here.
        String content = model.getContent().replaceAll("\n", " ");
        // Result: name, then for replies the reply word and receiver name, then ':', one en space
        // and the body.
        commentAndNameSpan
                .append(":")
                .append(buildSpaces(1))
                .append(content);
        return commentAndNameSpan;
    }

    private void appendUserName(String name, String tag, boolean isOfficial, boolean userFlag, Context context, ArrayList<UserFlagModel> userFlags, SpannableStringBuilder userNameSpan, TextView textView) {
        // Resolves the standard name color and the invalid color against the context theme; the
        // caller's userFlag decides which one the name uses.
        int userNameColor = ResourcesCompat.getColor(context.getResources(), R.color.post_comment_name_color, context.getTheme());
        int invalidColor = ResourcesCompat.getColor(context.getResources(), R.color.invaild_color, context.getTheme());
        appendUserFlags(name, tag, isOfficial, userFlag, context, userFlags, userNameSpan, textView, userNameColor, invalidColor, 0);
    }

    public SpannableStringBuilder buildPrivacyInfoTips(@NonNull Context context, View.OnClickListener listener) {
        String content = context.getResources().getString(R.string.private_info_dialog_info_tips2);
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(content);
        String highlightContent = context.getResources().getString(R.string.private_info_dialog_info_title);
        // With an empty highlight string end equals start, and the plain text is returned.
        int highlightContentStart = content.indexOf(highlightContent);
        int highlightContentEnd = highlightContentStart + highlightContent.length();
        if (highlightContentEnd <= highlightContentStart) {
            return agreementBuilder;
        }
        agreementBuilder.setSpan(new ColoredClickableSpan(context, R.color.private_info_line_color) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // A null listener makes taps on the highlighted range do nothing.
                        if (listener != null) {
                            listener.onClick(widget);
                        }
                    }
                }, highlightContentStart,
                highlightContentEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return agreementBuilder;
    }

    public SpannableStringBuilder buildPrivacyAgreement(@NonNull Context context) {
        String content = context.getResources().getString(R.string.private_info_dialog_info_tips);
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(content);
        String highlightContent = context.getResources().getString(R.string.private_info_dialog_info_sylato_service_content);
        // Each of the three highlights is found with indexOf in the same content and linked to its
        // own fixed page; an empty highlight string returns early, leaving any later highlights
        // unlinked.
        int highlightContentStart = content.indexOf(highlightContent);
        int highlightContentEnd = highlightContentStart + highlightContent.length();
        if (highlightContentEnd <= highlightContentStart) {
            return agreementBuilder;
        }
        // The span opens the page in the in-app browser and draws the range in the line color
        // without underline.
        agreementBuilder.setSpan(new UrlClickableSpan(context, "https://api.service.example/app/user_agreement.html", R.color.private_info_line_color, false),
                highlightContentStart,
                highlightContentEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        highlightContent = context.getResources().getString(R.string.private_info_dialog_info_highlight_content);
        highlightContentStart = content.indexOf(highlightContent);
        highlightContentEnd = highlightContentStart + highlightContent.length();
        if (highlightContentEnd <= highlightContentStart) {
            return agreementBuilder;
        }
        agreementBuilder.setSpan(new UrlClickableSpan(context, "https://api.service.example/app/personal_info_protect.html", R.color.private_info_line_color, false),
                highlightContentStart,
                highlightContentEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        highlightContent = context.getResources().getString(R.string.privacy_permission_info_highlight);
        highlightContentStart = content.indexOf(highlightContent);
        highlightContentEnd = highlightContentStart + highlightContent.length();
        if (highlightContentEnd <= highlightContentStart) {
            return agreementBuilder;
        }
        agreementBuilder.setSpan(new UrlClickableSpan(context, "https://api.service.example/app/position_use.html?v=1", R.color.private_info_line_color, false),
                highlightContentStart,
                highlightContentEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return agreementBuilder;
    }

    public SpannableStringBuilder buildArticleWriterLine(ArticleWriterProModel writer, Context context, TextView textView) {
        // Returns null, not an empty builder, when the writer, author or content is missing, so
        // callers must check.
        if (writer == null) {
            return null;
        }
        String author = writer.getAutherName();
        String content = writer.getContent();
        boolean isOfficial = writer.isOfficialUser();
        if (TextUtils.isEmpty(author) || TextUtils.isEmpty(content)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // hasDeleting fills the userFlag slot; when true the name takes the invalid color and an
        // official badge uses the deleting icon.
        appendUserName(author, null, isOfficial, writer.hasDeleting(), context, writer.getUserFlag(), builder, textView);
        // A full-width colon separates name and content, unlike buildCommentHeader's ':' plus en
        // space.
        builder.append("：");
        builder.append(content);
        return builder;
    }

    public SpannableStringBuilder buildFlagSpan(@NonNull Context context, int textSize, @Nullable FlagDrawableSpan.ClickListener clickListener, int drawableRes) {
        String spaceObj = " ";
        SpannableStringBuilder userFlagSpan = new SpannableStringBuilder(spaceObj);
        int start = userFlagSpan.length();
        int end = userFlagSpan.length() + start;
        userFlagSpan.append(userFlagSpan);
        // A clickable icon as tall as the text; EllipsizingTextView delivers its clicks.
        FlagDrawableSpan flagSpan = new FlagDrawableSpan(context, drawableRes);
        flagSpan.setClickListener(clickListener);
        flagSpan.setHeight(textSize);
        flagSpan.setAlignTop(false);
        // Same padding dimension as the URL icon from createUrlFlagSpan, applied on both sides.
        int sidePadding = context.getResources().getDimensionPixelSize(R.dimen.sylato_official_url_flag_padding);
        flagSpan.setPaddingLeft(sidePadding);
        flagSpan.setPaddingRight(sidePadding);
        userFlagSpan.setSpan(flagSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return userFlagSpan;
    }

    /**
     * 纯文本Span创建
     *
     * @param topicLocation : topic话题位置,有可能为Null
     * @param urlLocation   : url链接位置,有可能为null
     * @param content       : 需要进行Span创建的文本
     * @return 返回待用于产生布局的SpannableStringBuilder
     */
    @NonNull
    public SpannableStringBuilder buildContent(
            ArrayList<Point> topicLocation,
            ArrayList<Point> urlLocation,
            @NonNull String content,
            Context context,
            boolean isFavorSns,
            ArrayList<GroupPostContentTipInfoModel> contentTipInfoModelArrayList) {
        // parseTopicSpans also reaches this, passing null tip info.
        return buildContentSpannable(topicLocation, urlLocation, content, context, isFavorSns, contentTipInfoModelArrayList, 0);
    }

    @NonNull
    public SpannableStringBuilder buildContentSpannable(
            ArrayList<Point> topicLocation,
            ArrayList<Point> urlLocation,
            @NonNull String content,
            Context context,
            boolean isFavorSns,
            ArrayList<GroupPostContentTipInfoModel> contentTipInfoModelArrayList,
            float refreshCallback) {
        // Spans are laid in three passes over the original content, first URLs, then discussion_at
        // mentions, then topics; every early return below skips all later spans.
        SpannableStringBuilder contentSpan = new SpannableStringBuilder(content);
        if (urlLocation != null && urlLocation.size() > 0) {
            for (Point point : urlLocation) {
                // The URL text becomes the click target and the icon span set on the same range
                // draws in its place; color -1 leaves the paint's color.
                String key = content.substring(point.x, point.y);
                if (!TextUtils.isEmpty(key)) {
                    UrlClickableSpan clickSpam = new UrlClickableSpan(context, key, -1, false);
                    contentSpan.setSpan(clickSpam, point.x, point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                FlagImageSpan imageSpan = createUrlFlagSpan(context, false);
                contentSpan.setSpan(imageSpan, point.x, point.y, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (point.y - point.x == content.length()) {
                    contentSpan.append(buildSpaces(1));
                }
            }
        }

        if (contentTipInfoModelArrayList != null && contentTipInfoModelArrayList.size() > 0) {
            for (GroupPostContentTipInfoModel model : contentTipInfoModelArrayList) {
                String type = model.getType();
                // Only "discussion_at" entries are used; start arrives as a string, and
                // Integer.parseInt throws NumberFormatException on non-numeric input.
                if ("discussion_at".equals(type)) {
                    if (TextUtils.isEmpty(model.getStart())) {
                        // An empty start or a mention running past the content ends the whole
                        // method here, so later mentions and all topics get no spans.
                        return contentSpan;
                    }
                    int start = Integer.parseInt(model.getStart());
                    String text = model.getText();
                    int end = start + text.length();
                    if (end > content.length()) {
                        return contentSpan;
                    }

                    String toUid = null;
                    // A missing discussion_at model leaves toUid null, which is still passed to
                    // UserNameSpan.
                    GroupPostDiscussionAtModel discussionAtModel = model.getDiscussion_at();
                    if(discussionAtModel!=null){
                        toUid = discussionAtModel.getUid();
                    }

                    UserNameSpan userNameSpan = new UserNameSpan(context, toUid);
                    contentSpan.setSpan(userNameSpan,
                            start,
                            start + text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (topicLocation != null && topicLocation.size() > 0) {
            for (Point point : topicLocation) {
                // An out-of-range or empty topic point also ends the method, skipping later
                // topics.
                if (point.x >= 0 && point.y <= content.length()) {
                    if (point.x < point.y) {
                        if (urlLocation != null) {
                            for (Point url : urlLocation) {
                                // Any URL point outside the content stops the method, even one
                                // unrelated to this topic.
                                if (url.x < 0 || url.y > content.length() || url.y < 0) {
                                    return contentSpan;
                                }
                                if (url.x > point.x && url.y <= point.y) {
                                    // When the content does not end one character after the topic
                                    // and the URL ends before the closing '#', the reparsed tail
                                    // starts at that '#' (point.y - 1).
                                    if (point.y + 1 != content.length() && url.y != point.y) {
                                        if (point.y - 1 >= content.length()) {
                                            return contentSpan;
                                        }

                                        return parseTopicSpans(content.substring(point.y - 1, content.length()),
                                                context, isFavorSns,
                                                contentSpan, point, content);
                                    } else if (url.y >= content.length()) {
                                        return contentSpan;
                                    } else {
                                        return parseTopicSpans(content.substring(url.y, content.length()),
                                                context, isFavorSns,
                                                contentSpan, point, content);
                                    }
                                } else if (url.y - 1 == point.x || url.y - 1 == point.y) {
                                    if (url.y >= content.length()) {
                                        return contentSpan;
                                    } else {
                                        return parseTopicSpans(content.substring(url.y, content.length()),
                                                context, isFavorSns,
                                                contentSpan, point, content);
                                    }

                                }
                            }
                        }

                        //Mention
                        if (contentTipInfoModelArrayList != null && contentTipInfoModelArrayList.size() > 0) {
                            for (GroupPostContentTipInfoModel infoModel : contentTipInfoModelArrayList) {
                                String type = infoModel.getType();
                                if ("discussion_at".equals(type)) {
                                    String mentionText = infoModel.getText();
                                    // Same early exits as the mention pass: an empty start or a
                                    // mention past the content ends the method.
                                    if (TextUtils.isEmpty(infoModel.getStart())) {
                                        return contentSpan;
                                    }
                                    int mentionStart = Integer.parseInt(infoModel.getStart());
                                    int mentionEnd = mentionStart + mentionText.length();
                                    if (mentionEnd > content.length()) {
                                        return contentSpan;
                                    }
                                    // A mention inside the topic hands the text from the topic's
                                    // closing '#' onward to parseTopicSpans. A mention that ends
                                    // at the last character stops the method instead.
                                    if (mentionStart > point.x && mentionEnd <= point.y) {
                                        if (mentionEnd == content.length()) {
                                            return contentSpan;
                                        }

                                        return parseTopicSpans(content.substring(point.y - 1, content.length()),
                                                context, isFavorSns,
                                                contentSpan, point, content);
                                    }
                                }
                            }
                        }

                        // The topic text with every '#' removed becomes the tag key, so "#news#"
                        // gives "news"; a range holding only '#' stops the method.
                        String mentionKey = content.substring(point.x, point.y).replace("#", "");
                        if (TextUtils.isEmpty(mentionKey)) {
                            return contentSpan;
                        }
                        // Only a topic with no overlapping URL or mention reaches this span.
                        TagClickableSpan topicSpan = new TagClickableSpan(context, mentionKey, isFavorSns);
                        contentSpan.setSpan(topicSpan,
                                point.x,
                                point.y,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        return contentSpan;
                    }
                } else {
                    return contentSpan;
                }
            }
        }
        return contentSpan;
    }

    /**
     * 两段文本
     */
    public void setTwoPartText(int textResId1, int textResId2, int colorAttr, TextView textView, Context context) {
        String text1 = context.getResources().getString(textResId1);
        String text2 = context.getResources().getString(textResId2);
        SpannableStringBuilder netWorkText = new SpannableStringBuilder();
        netWorkText.append(text1);

        // Only the second text gets this color; the first keeps the TextView's own color.
        int color = ColorUtils2.resolveColor(context, colorAttr);

        // The span runs from the end of text1 to the end of text2: texts of lengths 4 and 6 give
        // [4, 10).
        int start1 = text1.length();
        int end2 = text2.length() + start1;
        ForegroundColorSpan span2 = new ForegroundColorSpan(color);
        netWorkText.append(text2);
        netWorkText.setSpan(span2, start1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(netWorkText);
        textView.invalidate();
    }
}
