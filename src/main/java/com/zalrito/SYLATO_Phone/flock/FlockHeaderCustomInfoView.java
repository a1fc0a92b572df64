/*
 * Shows a flock header with the source name, title, introduction, optional read and comment
 * counts, and a join button over a blurred snapshot. bindData stores the intro info, a channel
 * model converted from the block info, and the block's pk. It then fills each text view, hiding
 * any whose text is empty. Tapping the join area joins the channel if it is not joined yet. The
 * button shows only while the channel is not joined and force-hide is off.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import ads.ActionRouter;
import app.flock.FlockUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockCustomStyleModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.utils.blurutils.BlurringView;

public class FlockHeaderCustomInfoView extends ConstraintLayout {
    private TextView sourceView;
    private TextView titleView;
    private TextView descView;
    private TextView readCountView;
    private TextView commentCountView;
    private TextView joinBtnView;
    private View joinBtnArea;
    private View commentContainer;
    private View readCountContainer;
    private BlurringView subscribeBtnBg;
    private FlockIntroInfoModel introInfo;
    private ChannelModel channelModel;
    /**
     * Set by setForceHideSubscribeBtn, which does not refresh the button itself. It takes effect
     * on the next updateJoinBtnVisibility or bindData call.
     */
    private boolean forceHideSubscribeBtn = false;
    /**
     * Channel key from the bound block, used for every joined check. It is null until bindData
     * runs.
     */
    private String pk;

    public FlockHeaderCustomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlockHeaderCustomInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void handleJoinClick() {
        // An already-joined channel ignores the tap, apart from the stats event the listener logs.
        if (!FlockUtils.isChannelJoined(pk)){
            showJoinToast();
        }
    }

    private void init() {
        ViewGroup.inflate(getContext(), R.layout.flock_header_info_layout,this);
        sourceView = findViewById(R.id.flock_header_info_source_tv);
        titleView = findViewById(R.id.flock_header_info_title_tv);
        descView = findViewById(R.id.flock_header_info_desc_tv);
        readCountContainer = findViewById(R.id.flock_header_info_read_v);
        readCountView = findViewById(R.id.flock_header_info_read_tv);
        commentContainer = findViewById(R.id.flock_header_info_comment_v);
        commentCountView = findViewById(R.id.flock_header_info_comment_tv);
        joinBtnArea = findViewById(R.id.flock_header_join_btn_area);
        joinBtnView = findViewById(R.id.flock_header_join_btn);
        subscribeBtnBg = findViewById(R.id.flock_join_btn_bg);
        joinBtnArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleJoinClick();
                // The event is logged after the join attempt, whether or not a join happened.
                StatsManager.getInstance().logEvent(getContext(),"ZhaduiAddClick","Background");
            }
        });
    }

    private void setTextOrHide(TextView view , String text){
        if (view == null){
            return;
        }
        // Null or empty text removes the view from layout. Otherwise the view is shown with the
        // text.
        if (TextUtils.isEmpty(text)){
            view.setVisibility(GONE);
        }else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }

    private void showJoinToast() {
        // Before bindData there is no channel model, so nothing is joined.
        if (channelModel == null){return;}
        String toastJoin = "";
        if (introInfo != null){
            toastJoin = introInfo.getJoinToastTxt();
        }
        // Joins through FlockUtils with the intro's toast text, then re-reads the joined state so
        // the button hides.
        FlockUtils.joinChannel(getContext(), channelModel, toastJoin);
        updateJoinBtnVisibility();
    }

    public void updateJoinBtnVisibility(){
        if (joinBtnArea == null){return;}
        final boolean channelJoined = FlockUtils.isChannelJoined(pk);
        // For example, a channel not yet joined, with force-hide off, shows the button. Joining or
        // force-hide sets it to GONE.
        final boolean btnVisibility = !channelJoined && !forceHideSubscribeBtn;
        joinBtnArea.setVisibility(btnVisibility? VISIBLE : GONE);
    }

    public void release(){
        if (subscribeBtnBg != null){
            subscribeBtnBg.release();
        }
        // After this, the cached view fields point to detached views.
        this.removeAllViews();
    }

    public void bindData(@NonNull FlockIntroInfoModel introInfo, @NonNull final BlockInfoModel blockInfoModel){
        this.introInfo = introInfo;
        this.channelModel = ActionRouter.toChannelModel(blockInfoModel);
        this.pk = blockInfoModel.getPk();
        final String flockMediaName = introInfo.getFlockMediaName();
        setTextOrHide(sourceView,flockMediaName);
        if (sourceView != null &&!TextUtils.isEmpty(flockMediaName)){
            sourceView.invalidate();
        }
        final String title = blockInfoModel.getTitle();
        setTextOrHide(titleView,title);
        final String introduction = introInfo.getIntroduction();
        setTextOrHide(descView,introduction);
        // The layout's own button text stays when the intro supplies none.
        if (joinBtnView != null && !TextUtils.isEmpty(introInfo.getJoinBtnText())){
            joinBtnView.setText(introInfo.getJoinBtnText());
        }
        FlockCustomStyleModel flockCustomStyleModel = introInfo.getCustomStyleModel();
        // Without a custom style model, the count views keep their previous state and the join
        // button is not refreshed here.
        if (flockCustomStyleModel == null){return;}
        final String flockViewCount = flockCustomStyleModel.getFlockViewCount();
        final boolean showReadCount = !TextUtils.isEmpty(flockViewCount);
        if (readCountContainer != null){
            readCountContainer.setVisibility(showReadCount? VISIBLE : GONE);
        }
        setTextOrHide(readCountView,flockViewCount);
        String flockContentCommentCount = flockCustomStyleModel.getFlockContentCommentCount();
        if (commentContainer != null){
            commentContainer.setVisibility(TextUtils.isEmpty(flockContentCommentCount)? GONE : VISIBLE);
            if (commentContainer.getLayoutParams() instanceof MarginLayoutParams){
                ((MarginLayoutParams) commentContainer.getLayoutParams()).leftMargin = showReadCount? getResources().getDimensionPixelOffset(R.dimen.flock_item_comment_icon_margin) : 0;
            }
        }
        setTextOrHide(commentCountView,flockContentCommentCount);
        updateJoinBtnVisibility();
    }

    public void setSubscribeBtnBlur(@NonNull ImageView snapshotView){
        // The snapshot becomes the blur source only when the join area exists, and the background
        // then redraws from it.
        if (joinBtnArea == null || getContext() == null){return;}
        if(subscribeBtnBg != null){
            subscribeBtnBg.setBlurredView(snapshotView);
            subscribeBtnBg.invalidate();
        }
    }

    public void setForceHideSubscribeBtn(boolean forceHideSubscribeBtn) {
        this.forceHideSubscribeBtn = forceHideSubscribeBtn;
    }

}
