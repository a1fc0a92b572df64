/*
 * Base for parameter objects carried in a Bundle. The subtype's ShareParamsType name is stored as
 * a string under one shared key: build() writes it, and parse() restores it. Subclasses call super
 * first, then add their own keys.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class ShareParams {

    protected String primary;

    protected static final String INTENT_EXTRAS_PRIMARY_KEY = "intent_extras_primary_key";

    public ShareParams(ShareParamsType type) {
        primary = type.name();
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRAS_PRIMARY_KEY, primary);
        return bundle;
    }

    /**
     * A no-arg instance leaves primary null until parse() fills it.
     */
    public ShareParams() {
    }

    public final ShareParamsType getType() {
        // valueOf throws IllegalArgumentException for an unknown name. It throws
        // NullPointerException if primary is still null, for example after parsing a Bundle
        // without the key.
        return ShareParamsType.valueOf(primary);
    }

    public void parse(Bundle bundle) {
        primary = bundle.getString(INTENT_EXTRAS_PRIMARY_KEY);
    }

    public enum ShareParamsType {
        isReplyBuilder,
        isReportBuilder,
        isDeleteCommentBuilder,

        isPostReplyBuilder,
        isPostReportBuilder,
        isPostDeleteCommentBuilder,

        isSnsReplyBuilder,
        isSnsCommentReplyBuilder,
        isPrivateMessageBuilder,
        isEvernoteTipBuilder,
        isTransmissionWeiboBuilder,
        isDonwloadPicBuilder,

        isSendPicBuilder,
        isCollectBuilder,
        isSendInviteBuilder,
        isKindleBuilder,
        isSendArticleExposureStatisticsBuilder,
        isSendLocalCachePV,
        isSendHotFeedBackInfo,
        isSendContentComplaint,
        isQQShareParamBuilder,
        isPostLinkSolvaRix
    }
}
