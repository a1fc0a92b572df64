/*
 * Holds the like state and the complaint and click settings for the article's bottom share bar,
 * and maps each share or like icon type to its drawable. setLiked always records the flag. It
 * swaps the like image only when likeImageView is non-null.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zalrito.future.R;

public class ArticleContentBottomShareView extends FrameLayout {
    private boolean shareEnabled = false;
    private boolean visible = true;
    private boolean liked = false;
    /**
     * Timestamp of the last action, starting at 0.
     */
    private long lastActionTime = 0L;

    private ImageView likeImageView;

    private Bundle complaintParams;
    private ReadOriginalListener onItemClickListener;

    /**
     * Each constant carries the resource ID of the selector drawable shown for that action.
     */
    public enum ShareIconType {
        isWechatFriends(R.mipmap.selector_article_bottom_share_wechat_friends),
        isWechat(R.mipmap.selector_article_bottom_share_wechat),
        isLike(R.drawable.selector_article_bottom_like),
        isCancelLike(R.drawable.selector_article_bottom_cancel_like);
        private final int iconRes;

        ShareIconType(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }
    }

    public ArticleContentBottomShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A liked article shows the cancel-like icon, so the image offers the opposite action.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        if (this.likeImageView != null) {
            if (liked) {
                this.likeImageView.setImageResource(ShareIconType.isCancelLike.getIconRes());
            } else {
                this.likeImageView.setImageResource(ShareIconType.isLike.getIconRes());
            }
        }
    }

    public void setContentComplaintParams(Bundle complaintParams) {
        this.complaintParams = complaintParams;
    }

    public void setOnItemClickListener(ReadOriginalListener listener) {
        this.onItemClickListener = listener;
    }
}
