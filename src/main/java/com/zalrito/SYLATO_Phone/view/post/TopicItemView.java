/*
 * Shows a topic as an icon above a title inside a vertical LinearLayout inflated from
 * topic_item_view_layout. setData fills both children from a TopicModel, hides the whole view for
 * a null model and hides each child whose source string is empty; setIcon and setText set a child
 * directly and make it visible. onMeasure centres each child horizontally by rewriting its left
 * margin and takes the height from the visible children. The view is registered as its own click
 * listener, and onClick has no body.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 话题分类订阅条目
 */
public class TopicItemView extends LinearLayout implements View.OnClickListener{
    private ImageView iconView;
    private TextView titleView;
    private TopicModel topicModel;
    private DisplayImageOptions imageOptions;

    public TopicItemView(Context context) {
        super(context);
        initLayout();
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TopicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Shared by all three constructors; the layout is inflated into this view, so the icon and
     * title are direct children that onMeasure can measure.
     */
    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_item_view_layout, this, true);
        iconView = (ImageView) findViewById(R.id.topic_item_icon);
        titleView = (TextView) findViewById(R.id.topic_item_title);
        setOnClickListener(this);
        setOrientation(VERTICAL);
        //设置iten的背景
        setBackgroundResource(R.drawable.sylato_item_transparent_selector);
    }

    /**
     * Both children are measured against the parent specs with no used space. Width comes from the
     * spec size, and each child is centred through its leftMargin. Example: size 200 and an icon
     * 80 wide give a leftMargin of (200-80)/2-1 = 59, and a reported width of 199 before
     * resolveSize. Height is the visible children plus their top margins and the vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int width, height;
        measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LinearLayout.LayoutParams iconViewLP = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        LinearLayout.LayoutParams titleViewLP = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        int iconViewWidth = iconView.getMeasuredWidth();
        int iconViewHeight = iconView.getMeasuredHeight();
        int titleViewWidth = titleView.getMeasuredWidth();
        int titleViewHeight = titleView.getMeasuredHeight();
        // A GONE child adds neither its height nor its top margin. Example: icon 80 with margin 0,
        // title 30 with margin 8 and padding 4 + 4 give 126.
        int allViewHeight = (iconView.getVisibility() == GONE ? 0 : iconViewHeight + iconViewLP.topMargin)
                + (titleView.getVisibility() == GONE ? 0 : titleViewHeight + titleViewLP.topMargin)
                + getPaddingTop() + getPaddingBottom();
        int allViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        iconViewLP.leftMargin = (allViewWidth - iconViewWidth) / 2 - 1;
        titleViewLP.leftMargin = (allViewWidth - titleViewWidth) / 2 - 1;
        allViewWidth -= 1;
        width = resolveSize(allViewWidth, widthMeasureSpec);
        height = resolveSize(allViewHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A null model hides the whole view and keeps the previous child contents.
     */
    public void setData(TopicModel topicModel){
        this.topicModel = topicModel;
        if(topicModel == null){
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        if(!TextUtils.isEmpty(this.topicModel.getPic())){
            // The circular image options are built once on first use and reused for later models.
            if (imageOptions == null){
                imageOptions = ImageOptions.createCircleBuilder().showImageOnLoading(R.drawable.content_loading).showImageOnFail(R.drawable.content_loading).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            }
            iconView.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImageWithContext(this.topicModel.getPic(),iconView,imageOptions,this.getContext());
        }else{
            // An empty picture hides the icon, so onMeasure leaves out its height.
            iconView.setVisibility(GONE);
        }
        if(TextUtils.isEmpty(this.topicModel.getTitle())){
            titleView.setVisibility(GONE);
        }else{
            this.titleView.setText(this.topicModel.getTitle());
            titleView.setVisibility(VISIBLE);
        }
    }
    /**
     * Forces the icon visible even after setData has hidden it.
     */
    public void setIcon(int resId) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(resId);
    }
    public void setText(CharSequence text) {
        titleView.setVisibility(VISIBLE);
        // The title's top margin is set from the dimension resource on each call, and setData does
        // not reset it.
        LinearLayout.LayoutParams titleViewLP = (LayoutParams) titleView.getLayoutParams();
        titleViewLP.topMargin = getResources().getDimensionPixelOffset(R.dimen.topic_head_item_title_margin_top);
        titleView.setText(text);
    }
}
