/*
 * Decides whether to show a one-off share guide on a comment and then shows it. Both steps use the
 * ShareCommentPopupWinowShareDB singleton as shared state, which holds a pending flag and a stored
 * comment key. Callers check shouldShowShareGuide first; showShareCommentGuide then anchors the
 * popup on the share view and changes the stored flag.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.ShareCommentPopupWinowShareDB;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.ShareCommentGuidePopupWindow;

public class ShareCommentGuideHelper {

    public static boolean shouldShowShareGuide(@NonNull Context context, String currentCommentModelPk) {
        // Both the pending flag and a key match are needed; the flag is checked first, so the key
        // is compared only while the guide is still pending.
        return isFirstLikeCommentPending(context) && isCommentModelMatch(context, currentCommentModelPk);
    }

    /**
     * Acts only when contentView is a ViewGroup whose share_comment view is visible; in every
     * other case neither the popup nor the stored flag is touched.
     */
    public static void showShareCommentGuide(@NonNull Context context, @NonNull View contentView, @NonNull ShareCommentGuidePopupWindow popupWindow) {
        if (contentView instanceof ViewGroup) {
            View shareCommentLayout = contentView.findViewById(R.id.share_comment);
            if (shareCommentLayout.getVisibility() == View.VISIBLE) {
                popupWindow.setSharePopupWinow(shareCommentLayout);
                ShareCommentPopupWinowShareDB.getInstance(context).changeFirstLikeCommentState();
            }
        }
    }

    public static boolean isFirstLikeCommentPending(@NonNull Context context) {
        ShareCommentPopupWinowShareDB shareDB = ShareCommentPopupWinowShareDB.getInstance(context);
        return shareDB.getFirstLikeCommentState();
    }

    public static boolean isCommentModelMatch(@NonNull Context context, String currentCommentModelPk) {
        ShareCommentPopupWinowShareDB shareDB = ShareCommentPopupWinowShareDB.getInstance(context);
        // currentCommentModelPk must not be null, since equals is called on it; a null stored key
        // simply gives false.
        return currentCommentModelPk.equals(shareDB.getCommentModelPK());
    }
}
