/*
 * Builds styled text for flock content: an author-name span, an ellipsis tail, and a content span
 * where one matched URL becomes an icon plus clickable replacement text. A single lazily created
 * instance is shared through getInstance. The class keeps no other state, so each call works only
 * on the builders it creates or is given. Day or night colors and icons are chosen on every call
 * from AppSettings.isNightModel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.FlagImageSpan;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.UrlClickableSpan;

import java.util.ArrayList;

import app.executor.AppSettings;

public class FlockSpannableBuilder {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static FlockSpannableBuilder mSpannableBuilder;

    private FlockSpannableBuilder() {
    }

    /**
     * The unsynchronized check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static FlockSpannableBuilder getInstance() {
        if (mSpannableBuilder == null) {
            synchronized (FlockSpannableBuilder.class) {
                if (mSpannableBuilder == null) {
                    mSpannableBuilder = new FlockSpannableBuilder();
                }
            }
        }
        return mSpannableBuilder;
    }

    /**
     * Picks one of four drawables from two flags, night mode and video versus link.
     */
    private Drawable getSpanDrawable(Context mContext, boolean isVideo) {
        Drawable mSpanDrawable;
        if (AppSettings.isNightModel(mContext)) {
            mSpanDrawable = ContextCompat.getDrawable(mContext, isVideo ? R.drawable.flock_content_replace_video_night_icon : R.drawable.flock_content_replace_link_night_icon);
        } else {
            mSpanDrawable = ContextCompat.getDrawable(mContext, isVideo ? R.drawable.flock_content_replace_video_icon : R.drawable.flock_content_replace_link_icon);
        }
        return mSpanDrawable;
    }

    public String getBlankStr(int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width; i++) {
            sb.append("\u2002");
        }
        return sb.toString();
    }

    /**
     * Appends into the caller's mContentSpan by delegating to SpannableTextBuilder. The same
     * author color is passed for both color arguments.
     */
    private void appendFlockAuthorName(@NonNull String name,
                                       boolean isOfficialUser,
                                       @NonNull Context mContext,
                                       ArrayList<UserFlagModel> userFlag,
                                       @NonNull SpannableStringBuilder mContentSpan,
                                       @NonNull TextView mTextView) {
        //作者名称拼接
        int authNameFontColor = ResourcesCompat.getColor(mContext.getResources(), R.color.flock_item_default_author_color, mContext.getTheme());
        SpannableTextBuilder.getInstance().appendUserFlags(name, null, isOfficialUser, false,
                mContext, userFlag, mContentSpan, mTextView, authNameFontColor, authNameFontColor, 0.0F);
    }

    /**
     * An empty or null name returns an empty builder, so callers always get a non-null result.
     */
    @NonNull
    public SpannableStringBuilder getFlockAuthorNameSpan(@NonNull SnsUserModel mSnsUserModel, @NonNull Context mContext, @NonNull TextView mTextView) {
        SpannableStringBuilder mContentSpan = new SpannableStringBuilder();
        if (TextUtils.isEmpty(mSnsUserModel.getName())) {
            return mContentSpan;
        }
        appendFlockAuthorName(mSnsUserModel.getName(), mSnsUserModel.isOfficialUser(), mContext, mSnsUserModel.getUserFlag(), mContentSpan, mTextView);
        return mContentSpan;
    }

    /**
     * In span mode the text comes from a string resource and its last two characters get the day
     * or night replace color. Otherwise plain "..." is returned with no span. Span mode assumes
     * that resource holds at least two characters, because spanstart is its length minus 2.
     */
    public SpannableString getFlockEndSpannableString(@NonNull Context mContext, boolean isSpanMode) {
        Context applicationContext = mContext.getApplicationContext();
        String endStr = applicationContext.getResources().getString(R.string.ellipsizing_text_short_ellipsis);
        endStr = isSpanMode ? endStr : "...";

        SpannableString mEndSpannable = new SpannableString(endStr);
        if (isSpanMode) {
            int spanEnd = endStr.length();
            int spanstart = endStr.length() - 2;
            int flockReplaceTextColor = AppSettings.isNightModel(applicationContext) ? R.color.flock_content_replace_text_night_color : R.color.flock_content_replace_text_day_color;
            ForegroundColorSpan mColorSpan = new ForegroundColorSpan(ContextCompat.getColor(applicationContext, flockReplaceTextColor));
            mEndSpannable.setSpan(mColorSpan,
                    spanstart,
                    spanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mEndSpannable;
    }

    /**
     * Styles only the first match whose URL occurs in the content. Example: content "Look: xyz"
     * (length 9) with URL "xyz" gives start 6 and end 9. An image span covers index 6, and indices
     * 7 to 8 are replaced by the replacement text plus a space. A clickable span covers that
     * replacement text, and because end 9 equals the original length, one blank is appended.
     */
    public SpannableStringBuilder getFlockUrlSpannable(@NonNull String contentlStr, @NonNull Context mContext, @NonNull ArrayList<FlockMatchInfoModel> mMatchInfoList) {
        SpannableStringBuilder mContentSpan = new SpannableStringBuilder(contentlStr);
        if (TextUtils.isEmpty(contentlStr) || mMatchInfoList.size() <= 0) {
            return mContentSpan;
        }
        boolean isNightMode = AppSettings.isNightModel(mContext);
        // Entries whose URL does not occur are skipped; the break at the end of the loop means
        // later matches are never styled.
        for (FlockMatchInfoModel mMathcInfoModel : mMatchInfoList) {
            if (!contentlStr.contains(mMathcInfoModel.getUrl())) {
                continue;
            }
            // Only the first occurrence of the URL is used.
            int mSpanStart = contentlStr.indexOf(mMathcInfoModel.getUrl());
            int mSpanEnd = mSpanStart + mMathcInfoModel.getUrl().length();
            // An empty URL passes the contains check with start and end both 0; this skip keeps it
            // from being styled.
            if (mSpanStart >= mSpanEnd) {
                continue;
            }
            Drawable mSpanDrawable = getSpanDrawable(mContext, mMathcInfoModel.isVideoType());
            FlagImageSpan mLinkImageSpan = new FlagImageSpan(mContext, mSpanDrawable, 16);
            mLinkImageSpan.setPaddingLeft(mContext.getResources().getDimensionPixelSize(R.dimen.sylato_official_flag_padding));
            // The image span set next covers only the URL's first character, which stays in the
            // text under the icon. The vertical offset is 4 for video matches and 2 otherwise.
            mLinkImageSpan.setOffsetY(mMathcInfoModel.isVideoType() ? 4 : 2);
            //图片Span
            mContentSpan.setSpan(mLinkImageSpan, mSpanStart, mSpanStart + 1, Spanned.SPAN_POINT_MARK);
            //文字Span
            String repleceText = mContext.getResources().getString(R.string.flock_content_replace_text);
            // A non-empty replacement text from the match overrides the resource default.
            repleceText = TextUtils.isEmpty(mMathcInfoModel.getRepleceText()) ? repleceText : mMathcInfoModel.getRepleceText();
            String iconSpanText = repleceText + " ";
            // Text after this point shifts because the replacement length differs from the URL
            // length. That is why the clickable span's bounds are computed from mSpanStart and the
            // replacement length, not from mSpanEnd.
            mContentSpan.replace(mSpanStart + 1, mSpanEnd, iconSpanText);
            String url = mMathcInfoModel.getUrl();
            if (!TextUtils.isEmpty(url)) {
                int flockReplaceTextColor = isNightMode ? R.color.flock_content_replace_text_night_color : R.color.flock_content_replace_text_day_color;
                UrlClickableSpan mClickUrlSpan = new UrlClickableSpan(mContext, url, flockReplaceTextColor, false);
                // The clickable span covers the replacement text but not the trailing space added
                // above.
                mContentSpan.setSpan(mClickUrlSpan, mSpanStart + 1, mSpanStart + 1 + repleceText.length(), Spanned.SPAN_POINT_MARK);
            }
            // Compares against the original string's length, so this is true only when the URL
            // ended the content.
            if (mSpanEnd == contentlStr.length()) {
                mContentSpan.append(getBlankStr(1));
            }
            break;
        }
        return mContentSpan;
    }
}
