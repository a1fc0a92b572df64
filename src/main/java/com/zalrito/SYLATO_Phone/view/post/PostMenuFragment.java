/*
 * Fragment that shows a comment action menu built from icon, title, color and type-name arrays
 * passed in its arguments bundle. It fades in and out, and at the start of each fade it also
 * slides the menu panel vertically. Item taps go to a MenuItemListener if one is set. Otherwise a
 * CommentActionListener handles delete, and the arguments decide whether a child or a parent
 * comment is deleted.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentItemMenuLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 帖子的菜单项
 */

public class PostMenuFragment extends BaseFragment {

    /**
     * The attaching activity. Animation and dimension loading use it, so those steps need the
     * fragment attached.
     */
    private Context context;
    /**
     * 启用点击事件
     */
    private boolean clickEnabled = true;

    private MenuItemListener menuItemListener;

    /**
     * 评论监听器
     */
    private CommentActionListener commentActionListener;

    CommentItemMenuLayout menuLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;

    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        // The super result is discarded. A plain fade is always returned, whatever nextAnim asks
        // for.
        super.onCreateAnimation(transit, enter, nextAnim);
        int animationResId;
        if(enter){
            animationResId = android.R.anim.fade_in;
        } else {
            animationResId = android.R.anim.fade_out;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animationResId);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The slide starts together with the fade, so both play in step.
                animateMenu(enter);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return animation;
    }

    private void animateMenu(boolean enter){
        // With no view, or with the "isAnim" argument false, only the fade plays.
        if(getView() == null || !isAnimEnabled())
            return;

        int menuHeight = context.getResources().getDimensionPixelSize(R.dimen.comment_menu_height);
        float translateYFrom;
        float translateYTo;
        float translateYEnd;
        float alphaFrom;
        float alphaTo;
        float alphaEnd;

        // Enter slides up from menuHeight to 0 while alpha holds at 0.8 and then rises to 1. Exit
        // slides down to menuHeight while alpha holds at 1 and then drops to 0.5. Both take 300 ms
        // over three keyframes.
        if(enter){
            translateYFrom = menuHeight;
            translateYTo = 0;
            translateYEnd = 0;
            alphaFrom = 0.8f;
            alphaTo = 0.8f;
            alphaEnd = 1;
        } else {
            translateYFrom = 0;
            translateYTo = menuHeight;
            alphaFrom = 1f;
            alphaTo = 1f;
            alphaEnd = 0.5f;
            translateYEnd = menuHeight;
        }
        View contentView = getView().findViewById(R.id.menu_layout);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(contentView, "translationY", translateYFrom, translateYTo, translateYEnd);
        objectAnimatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(contentView, "alpha", alphaFrom, alphaTo, alphaEnd);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(objectAnimatorY, objectAnimatorAlpha);
        set.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.article_comment_menu, container, false);


        menuLayout = (CommentItemMenuLayout) contentView.findViewById(R.id.menu_layout);

        int[] item_title_color_id = getItemTitleColorIds();
        // The color ids are passed only when a non-empty array was supplied.
        if (item_title_color_id != null && item_title_color_id.length > 0){
            menuLayout.ensureView(getItemIconIds(), item_title_color_id,
                    getItemTitleId(), getTypeNames());
        }else{
            menuLayout.ensureView(getItemIconIds(), getItemTitleId(), getTypeNames());
        }
        clickEnabled = true;
        menuLayout.setOnMenuItemClickListener(new CommentItemMenuLayout.OnMenuItemClickListener() {
            @Override
            public void onItemClickEvent(CommentItemMenuLayout.ItemType itemType) {
                if(!clickEnabled)
                    return;

                // MenuItemListener takes precedence. CommentActionListener handles only isDelete,
                // and other item types are ignored.
                if(menuItemListener != null) {
                    menuItemListener.onMenuItemSelected(itemType);
                } else if (commentActionListener != null) {
                    switch (itemType) {
                        case isDelete:
                            // A child position of -1, which is also the default when the key is
                            // absent, means the menu belongs to a top-level comment.
                            if (getChildCommentPosition() != -1) {
                                commentActionListener.onDeleteChildComment(getParentComment(), getParentPosition(), getChildComment(), getChildCommentPosition());
                            } else {
                                commentActionListener.onDeleteComment(getParentComment(), getParentPosition());
                            }
                            break;
                    }
                }
            }
        });
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // The exit slide starts before super, while getView still returns the view.
        this.animateMenu(false);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (menuLayout != null) {
            menuLayout.removeAllViews();
        }
    }

    /**
     * The getters read the arguments bundle. Absent int keys give -1, an absent isAnim gives true,
     * and absent arrays or parcelables give null.
     */
    public final int[] getItemIconIds(){
        return getArguments().getIntArray("arg_ui_item_icon_ids");
    }

    public final int getItemTitleId(){
        return getArguments().getInt("arg_ui_item_title_id", -1);
    }

    public final int[] getItemTitleColorIds(){
        return getArguments().getIntArray("arg_ui_item_title_color_ids");
    }

    public final String[] getTypeNames(){
        return getArguments().getStringArray("arg_ui_type_names");
    }

    public final GroupPostCommentModel getChildComment(){
        return getArguments().getParcelable("arg_child_comment_obj_key");
    }

    public final int getChildCommentPosition() {
        return getArguments().getInt("arg_child_comment_position_key", -1);
    }

    public final boolean isAnimEnabled(){
        return getArguments().getBoolean("isAnim",true);
    }

    public final GroupPostCommentModel getParentComment(){
        return getArguments().getParcelable("arg_parent_comment_obj_key");
    }

    public final int getParentPosition(){
        return getArguments().getInt("arg_parent_position_key", -1);
    }

    /**
     * Receives every menu tap when set. CommentActionListener is then never consulted.
     */
    public interface MenuItemListener{
        /**
         *
         * @param itemType 选择状态类型
         */
        public boolean onMenuItemSelected(CommentItemMenuLayout.ItemType itemType);
    }

    /**
     * Fallback receiver used only for delete taps when no MenuItemListener is set.
     */
    public interface CommentActionListener{
        public boolean onDeleteComment(GroupPostCommentModel parentComment, int position);
        /**
         * 删除子评论
         * @param parentComment 父评论
         * @param parentPosition 父评论在列表中的位置
         * @param childComment 子评论
         * @param childPosition 子评论在父评论中的位置
         */
        public boolean onDeleteChildComment(GroupPostCommentModel parentComment, int parentPosition,
                                            GroupPostCommentModel childComment, int childPosition);
    }
}
