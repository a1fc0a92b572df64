/*
 * Lays out the title row of a list card, holding a feedback icon, an author line and a title.
 * Measuring and layout are handed to a ListItemLayout helper, which this view serves as Helper by
 * measuring children with margins and resolving dimension resources. Touches near the feedback
 * icon are intercepted before the children see them, and lifting the finger there posts an
 * ArticleCardHolder on EventBus with the bound article, block, parent card and position. bindViews
 * must run before the first measure so the helper receives the child views, and the setters should
 * run before any tap so the event carries data.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;

import app.event.ArticleCardHolder;
import de.greenrobot.event.EventBus;

/**
 * 负责推荐流中热点文章标题布局
 */
public class HotTitleLayout extends FrameLayout implements ListItemLayout.Helper {
    //负反馈
    private ImageView feedbackIcon;
    //标签 作者时间等布局
    private AuthorLineLayout authorLine;
    //标题
    private TextView titleView;
    /**
     * Created lazily on the first onMeasure, so onLayout falls back to FrameLayout's layout until
     * then.
     */
    private ListItemLayout layoutHelper;
    private ArticleModel articleModel;
    private BlockInfoModel blockInfoModel;
    /**
     * No setter in this class changes it, so events carry -1.
     */
    private int position = -1;
    private NewArticleListItemCardView parentView;

    public HotTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call after the children are inflated. authorLine is used without a null check, so the author
     * line view must exist.
     */
    public void bindViews(){
        this.feedbackIcon = (ImageView)findViewById(R.id.feedback_iv);
        this.authorLine = (AuthorLineLayout)findViewById(R.id.subtitle_ll);
        authorLine.initViews();
        this.titleView = (TextView)findViewById(in.srain.cube.R.id.title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked before the children get the event, so touches in the feedback zone never reach
        // them.
        boolean isFeedClick = handleFeedbackTouch(ev);
        if(isFeedClick){
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(layoutHelper != null) {
            layoutHelper.onLayout(changed, left, top, right, bottom);
        }else{
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(layoutHelper == null){
            layoutHelper = new ListItemLayout();
        }
        // Rewired on every measure, so views assigned by bindViews after the helper exists still
        // reach it.
        layoutHelper.setHelper(this);
        layoutHelper.setRootView(this);
        layoutHelper.setTitleView(titleView);
        layoutHelper.setIconView(feedbackIcon);
        layoutHelper.setExtraContainer(authorLine);
        layoutHelper.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int parentHeight = layoutHelper.getTotalHeight();
        // The helper's total height is resolved against the spec, e.g. a total of 320 under
        // AT_MOST 500 gives 320, while EXACTLY 400 gives 400.
        int measureHeight = resolveSize(parentHeight,heightMeasureSpec);
        int measureWidth = resolveSize(MeasureSpec.getSize(widthMeasureSpec),widthMeasureSpec);
        setMeasuredDimension(measureWidth,measureHeight);
        new StringBuilder()
                .append("mParentHeight: ")
                .append(parentHeight)
                .append("  measureHeight:")
                .append(getMeasuredHeight());
    }

    public void setAuthorLineVisibility(int visibility){
        if(authorLine != null){
            authorLine.setVisibility(visibility);
        }
    }

    /**
     * 辅助ListItemLayout 布局测量子view
     * @param child 子view
     * @param parentWidthMeasureSpec 父布局宽度
     * @param widthUsed 已占宽度
     * @param parentHeightMeasureSpec 父布局高度
     * @param heightUsed 已占高度
     */
    @Override
    public void layoutChild(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // measureChildWithMargins counts each child's margins from its FrameLayout params.
        measureChildWithMargins(child,parentWidthMeasureSpec,widthUsed,parentHeightMeasureSpec,heightUsed);
    }

    /**
     * 辅助ListItemLayout，布局子view的边距
     * @param resId 资源ID
     * @return 返回边距大小
     */
    @Override
    public int getDimensionOffset(int resId) {
        return getContext().getResources().getDimensionPixelOffset(resId);
    }

    /**
     * The icon's hit rect is offset by the author line's left and top, and its bottom is stretched
     * to the author line's bottom. For example, icon (10,5,50,45) and author line (0,100,600,150)
     * give (10,105,50,150), which isInsideHitRect then pads to (-20,75,80,180).
     */
    private boolean handleFeedbackTouch(MotionEvent ev){
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        boolean isFeedBackIconClicked = false;
        Rect authorRect = new Rect();
        if(authorLine != null){
            authorLine.getHitRect(authorRect);
        }
        Rect feedbackRect = new Rect();
        if(feedbackIcon != null && feedbackIcon.getVisibility() == VISIBLE){
            this.feedbackIcon.getHitRect(feedbackRect);
            feedbackRect.left = feedbackRect.left + authorRect.left;
            feedbackRect.right = feedbackRect.right + authorRect.left;
            feedbackRect.top = feedbackRect.top + authorRect.top;
            feedbackRect.bottom = authorRect.bottom;
            isFeedBackIconClicked = isInsideHitRect(feedbackRect,x,y);
        }

        // Every event in the zone is consumed, but only ACTION_UP posts, so one tap produces one
        // event.
        if(isFeedBackIconClicked){
            if(ev.getAction() == MotionEvent.ACTION_UP){
                //点击了负反馈
                ArticleCardHolder cardHolder = new ArticleCardHolder(this.articleModel,blockInfoModel,getParentView(),position,false);
                EventBus.getDefault().post(cardHolder);
            }
            return true;
        }
        return false;
    }


    private View getParentView(){
        NewArticleListItemCardView cardView = this.parentView;
        if(cardView != null){
            return cardView;
        }
        return null;
    }
    /**
     * 点击区域往外延伸30PX
     * @param hitRect 展示区域
     * @param x 点击位置
     * @param y 点击位置
     * @return 是否点击了区域
     */
    private boolean isInsideHitRect(Rect hitRect,int x,int y){
        if(hitRect == null){
            return false;
        }
        // This rect is changed in place, so callers must not reuse it afterwards.
        int HitPadding = 30;
        hitRect.left = hitRect.left - HitPadding;
        hitRect.right = hitRect.right + HitPadding;
        hitRect.top = hitRect.top - HitPadding;
        hitRect.bottom = hitRect.bottom + HitPadding;
        // contains includes the left and top edges but excludes the right and bottom ones.
        if(hitRect.contains(x,y)){
            return true;
        }
        return false;
    }

    public void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }

    public void setBlockInfoModel(BlockInfoModel blockInfoModel) {
        this.blockInfoModel = blockInfoModel;
    }

    public void setParentView(NewArticleListItemCardView parentView) {
        this.parentView = parentView;
    }
}
