/*
 * Adjusts article comment and toolbar views for elder mode, reading the mode from ElderModeManager
 * on every call. The title, comment, child and info style methods return at once outside elder
 * mode. Otherwise they read dimension resources, set text sizes in pixels and resize views through
 * LayoutParamsUtil. getPenIconRes, applyElderToolbarStyle and inflateBottomBar instead choose
 * between two resource sets. The icon choices also depend on whether the current theme is in night
 * mode.
 */
package app.elders;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import app.elder.ElderModeManager;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentBottomBarView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.LikeTextView;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;

import java.util.List;

import skin.ColorUtils2;

import ui.LayoutParamsUtil;

public class ElderViewStyler {

    /**
     * The mode is queried fresh on each call, so styling follows the current setting rather than
     * one cached earlier.
     */
    public static boolean isElderMode(){
        return ElderModeManager.getInstance().isElderMode();
    }

    /**
     * Picks one of four drawables. Elder mode selects the pen icons and normal mode the comment
     * pre-pan icons, each in a night or white variant chosen by the theme.
     */
    public static int getPenIconRes() {
        if (!isElderMode()) {
            return AppThemeManager.currentTheme.isNightMode() ? R.drawable.ic_article_comment_pre_pan_night : R.drawable.ic_article_comment_pre_pan_white;
        } else {
            return AppThemeManager.currentTheme.isNightMode() ? R.drawable.ic_pen_normal_night : R.drawable.ic_pen_normal;
        }
    }

    public static void applyElderTitleStyle(@NonNull TextView titleTv) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = titleTv.getResources();
        int textSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_title_text_size);
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid
        // scaling it a second time.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    /**
     * Each nullable view is skipped when it is null, except emotionBtn, which is always resized to
     * a square in elder mode.
     */
    public static void applyElderCommentStyle(@NonNull Context context, TextView pictureCountTv, TextView listingNumberTv, TextView listingTextTv, TextView replyTv, TextView sendBtnTv, View dividerView2, View emotionBtn) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int commentTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_main_text_size);
        int btTextSize = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_text_count_size);
        int commentEmotionBtHeight = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_emotion_btn_width);
        int commentSendBtHeight = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_send_btn_height);
        int sendBtnDividerHeight = resources.getDimensionPixelSize(R.dimen.elders_reply_comment_send_btn_divider_height);

        //下面是设置评论框风格
        if (pictureCountTv != null) {
            // Picture count, listing number and the send button share the smaller button text
            // size, while listing text and reply use the main comment size.
            pictureCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, btTextSize);
        }
        if (listingNumberTv != null) {
            listingNumberTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, btTextSize);
        }

        //发送按钮
        if (sendBtnTv != null) {
            sendBtnTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, btTextSize);
            // Only the height changes, and the width stays as the layout defined it.
            LayoutParamsUtil.updateLayoutParams(sendBtnTv, lp -> applyButtonHeight(commentSendBtHeight, lp));
        }
        if (listingTextTv != null) {
            listingTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize);
        }
        if (replyTv != null) {
            replyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize);
        }
        if (dividerView2 != null) {
            LayoutParamsUtil.updateLayoutParams(dividerView2, lp -> applyDividerHeight(sendBtnDividerHeight, lp));
        }
        // The emotion button gets equal width and height from the single emotion-width dimension.
        LayoutParamsUtil.updateLayoutParams(emotionBtn, lp -> applySquareSize(commentEmotionBtHeight, lp));
    }
    /**
     * In elder mode the three label TextViews are looked up by id inside commentMenuBt, so its
     * layout must contain them.
     */
    public static void applyElderToolbarStyle(@NonNull ImageView toolBtn, @NonNull View pictureMenuBt, @NonNull ViewGroup commentMenuBt) {
        if (isElderMode()) {
            Context context = toolBtn.getContext();
            TextView bubbleTextView = commentMenuBt.findViewById(R.id.comment_menu_item_bubble_tv);
            TextView starTextView = commentMenuBt.findViewById(R.id.favorite_name_tv);
            TextView shareTextView = commentMenuBt.findViewById(R.id.share_name_tv);

            int commentIconRes;
            int menuColorRes;
            // Night mode picks the white-filled comment and share icons and the night label
            // colour. Day mode picks the plain-filled icons and the normal colour.
            if (AppThemeManager.currentTheme.isNightMode()) {
                commentIconRes = R.drawable.ic_toolbar_comment_fill_white;
                menuColorRes = R.color.bottom_bar_name_night_color;
                toolBtn.setImageResource(R.drawable.ic_toolbar_share_fill_white);
            } else {
                commentIconRes = R.drawable.ic_toolbar_comment_fill;
                menuColorRes = R.color.bottom_bar_name_color;
                toolBtn.setImageResource(R.drawable.ic_toolbar_share_fill);
            }
            // pictureMenuBt is declared as a View, so the comment icon is applied only when it is
            // actually an ImageView.
            if (pictureMenuBt instanceof ImageView) {
                ((ImageView) pictureMenuBt).setImageResource(commentIconRes);
            }
            int menuColor = ResourcesCompat.getColor(context.getResources(), menuColorRes, context.getTheme());
            bubbleTextView.setTextColor(menuColor);
            starTextView.setTextColor(menuColor);
            shareTextView.setTextColor(menuColor);
        } else {
            // Outside elder mode only the share icon is reset, from the theme attributes. The menu
            // labels and the picture button are left as they are.
            toolBtn.setImageResource(BoxStyleAttrs.drawableToolbarShare);
        }
    }
    public static void inflateBottomBar(@NonNull ArticleContentBottomBarView bottomBarView) {
        if (isElderMode()) {
            // Inflates with bottomBarView as the root, so the chosen layout's views are attached
            // as its children, and a second call would add a second set.
            View.inflate(bottomBarView.getContext(), R.layout.elders_article_content_bottom_bar_layout, bottomBarView);
        } else {
            View.inflate(bottomBarView.getContext(), R.layout.article_content_bottom_bar_layout, bottomBarView);
        }
    }
    public static void applyElderChildStyle(@NonNull Context context, TextView childCommentInfoTv, List<TextView> childCommentTextViewList) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int commentTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_child_text_size);
        int childInfoTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_info_text_size);
        // Every child comment text uses the child size. The info line uses the info size and is
        // aligned to the start.
        if (childCommentTextViewList != null && !childCommentTextViewList.isEmpty()) {
            for (TextView childCommentTv : childCommentTextViewList) {
                childCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize);
            }
        }
        if (childCommentInfoTv != null) {
            childCommentInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, childInfoTextSize);
            childCommentInfoTv.setGravity(Gravity.START);
        }
    }
    public static void applyElderInfoStyle(@NonNull Context context, SnsAvatarIcon iconIv, TextView userNameTv, TextView timeTv, TextView replyTv, TextView commentTextTv, LikeTextView likeTv, TextView pictureCountTv) {
        if (!isElderMode()) {
            return;
        }
        Resources resources = context.getResources();
        int commentTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_main_text_size);
        int childInfoTextSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_info_text_size);
        int avatarSize = resources.getDimensionPixelSize(R.dimen.elders_article_comment_avatar_width);

        if (userNameTv != null) {
            userNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize);
            // The user name gets bold type and the title colour, and its click listener is removed
            // in elder mode.
            userNameTv.setTypeface(FontManager.getInstance(context).getBoldTypeface());
            userNameTv.setTextColor(ColorUtils2.getColor(context, R.color.sylato_title_color));
            userNameTv.setOnClickListener(null);
        }
        if (commentTextTv != null) {
            commentTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize);
        }
        if (timeTv != null) {
            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, childInfoTextSize);
        }
        if (pictureCountTv != null) {
            pictureCountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, childInfoTextSize);
        }
        if (replyTv != null) {
            replyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, childInfoTextSize);
        }
        if (likeTv != null) {
            likeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, commentTextSize);
        }
        if (iconIv != null) {
            // The avatar is forced visible, loses its click listener and is sized to a square from
            // the avatar-width dimension.
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setOnClickListener(null);
            LayoutParamsUtil.updateLayoutParams(iconIv, lp -> applySquareSizeForAvatar(avatarSize, lp));
        }
    }
    /**
     * These helpers change and return the same LayoutParams object for
     * LayoutParamsUtil.updateLayoutParams. The square helpers set width and height, and the others
     * set height only.
     */
    private static ViewGroup.LayoutParams applySquareSize(int size, @NonNull ViewGroup.LayoutParams lp) {
        lp.width = size;
        lp.height = size;
        return lp;
    }
    private static ViewGroup.LayoutParams applyButtonHeight(int height, @NonNull ViewGroup.LayoutParams lp) {
        lp.height = height;
        return lp;
    }


    private static ViewGroup.LayoutParams applyDividerHeight(int height, @NonNull ViewGroup.LayoutParams lp) {
        lp.height = height;
        return lp;
    }
    private static ViewGroup.LayoutParams applySquareSizeForAvatar(int size, @NonNull ViewGroup.LayoutParams lp) {
        lp.width = size;
        lp.height = size;
        return lp;
    }
}
