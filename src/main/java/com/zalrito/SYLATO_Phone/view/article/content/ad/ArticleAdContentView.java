/*
 * Wraps the ad image view in a full-size relative layout and stacks optional overlays on top of
 * it: a tag icon whose position and image come from a tag model, and a close hint pinned to the
 * bottom centre. Both constructors create the inner ad view, so it exists before any setter runs.
 * The tag icon is added only when a non-null tag model is set, and the close hint only when it is
 * asked for. destory releases overlay images, drops the references and passes the teardown down to
 * the inner ad view.
 */
package com.zalrito.SYLATO_Phone.view.article.content.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

public class ArticleAdContentView extends RelativeLayout{

    private Context mContext;
    private ArticleContentAdView mAdView;
    private TagInfoModel mTagInfoModel;
    private ImageView mTagView;
    private ImageView mCloseMsgView;
	/**
	 * Circular image options with whole-number sample scaling, used only when loading the tag
	 * icon.
	 */
	DisplayImageOptions options =  ImageOptions.createCircleBuilder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public ArticleAdContentView(Context context){
        super(context);
        this.mContext = context;
        initView();
    }

    public ArticleAdContentView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
        initView();
    }
    
    /**
     * Does nothing until a tag model is present. Each call with a non-null model adds another tag
     * view, and only the most recent one is kept in mTagView.
     */
    private void initTag() {
        if(mTagInfoModel == null){
            return;
        }
        mTagView = new ImageView(mContext);
        // The cast relies on the helper returning RelativeLayout params. The tag's placement comes
        // from the model's tag position.
        LayoutParams layoutParams = (LayoutParams) BoxPromoteItemView.createTagLayoutParams(mContext, mTagInfoModel.getTag_position(), false);
        addView(mTagView,layoutParams);
        ImageLoaderHelper.displayImageWithContext(mTagInfoModel.getImage_url(), mTagView, options, mContext);
    }
    
    /**
     * The ad view fills the layout and is added first, so the tag and close hint views added later
     * draw above it.
     */
    private void initView() {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdView = new ArticleContentAdView(mContext,null);
        addView(mAdView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears bitmaps before dropping the references; the child views themselves stay attached to
     * this layout.
     */
    public void destory(){
        if(mTagView != null){
            mTagView.setImageBitmap(null);
            mTagView = null;
        }
        mTagInfoModel = null;
        if(mCloseMsgView != null){
            mCloseMsgView.setImageBitmap(null);
            mCloseMsgView = null;
        }
        if(mAdView != null){
            mAdView.destory();
            mAdView = null;
        }
    }

    public ArticleContentAdView getAdView() {
        return mAdView;
    }

    public ImageView getCloseMsgView() {
        return mCloseMsgView;
    }

    
    public ImageView getTagView() {
        return mTagView;
    }

    public void setCloseMsgView(ImageView closeMsgView) {
        this.mCloseMsgView = closeMsgView;
    }

    /**
     * Passing false leaves any existing close hint untouched, while true adds a fresh hint view on
     * every call.
     */
    public void setNeedShowCloseMsg(boolean isNeed){
        if(isNeed == false){
            return;
        }
        this.mCloseMsgView = new ImageView(mContext);
        this.mCloseMsgView.setImageResource(R.drawable.article_ad_close_hint);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ad_close_msg_bottom);
        this.addView(mCloseMsgView, layoutParams);
    }

    public void setTagInfoModel(TagInfoModel tagInfoModel) {
        this.mTagInfoModel = tagInfoModel;
        initTag();
    }
    
    
    /**
     * Replaces the reference only; the given view is neither added to nor removed from the layout.
     */
    public void setTagView(ImageView tagView) {
        this.mTagView = tagView;
    }

    public void setmAdView(ArticleContentAdView mAdView) {
        this.mAdView = mAdView;
    }
}
