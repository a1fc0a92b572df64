/*
 * Lays out the overlay controls of a cover screen that shows video, GIF or another content
 * container, all by editing one shared ConstraintSet and applying it to this layout. inflateLayout
 * must run first: it inflates the children and clones their constraints into the set.
 * setResourcesType then repositions the logo and the skip/mute/tip row and shows the views for the
 * chosen type. The gravity and visibility setters each re-apply only the part they change. Touch
 * events go to an optional helper before normal dispatch.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.zalrito.future.R;

import com.sylato.support.imerssive.CutoutUtils;

/**
 * Each apply method edits the shared set and then calls applyTo, so every later applyTo also
 * re-applies the earlier edits still held in the set.
 */
public final class CoverResourcesLayout extends ConstraintLayout {
    public CoverResourcesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverResourcesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the constraints of every child once inflateLayout has cloned them. All layout changes
     * go through this set rather than through the children's LayoutParams.
     */
    @NonNull
    final ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Stays -1 until setResourcesType is called. No case in setResourcesLayout matches -1, so only
     * the shared constraints would be applied for it.
     */
    private int resourcesType = -1;
    private int logoGravity = Gravity.TOP|Gravity.START;
    private int skipAndTipGravity = Gravity.TOP|Gravity.END;
    private int muteBtnVisibility = View.GONE;
    private int preloadedTipVisibility = View.GONE;
    private boolean inflated = false;
    private CoverTouchHelper touchHelper;

    /**
     * Accepts exactly five values, compared as whole ints. TOP|LEFT is rejected even though it
     * looks like TOP|START, because START also carries the relative-direction flag.
     */
    private boolean isValidGravity(int gravity){
        return gravity==Gravity.NO_GRAVITY||gravity==(Gravity.TOP|Gravity.START)||gravity==(Gravity.TOP|Gravity.END)||gravity==(Gravity.BOTTOM|Gravity.START)||gravity==(Gravity.BOTTOM|Gravity.END);
    }

    /**
     * Rejects any int other than the three View visibility constants, so a setter given such a
     * value leaves its field unchanged.
     */
    private boolean isValidVisibility(int visibility){
        return visibility==View.VISIBLE||visibility==View.INVISIBLE||visibility==View.GONE;
    }

    public boolean isInflated() {
        return inflated;
    }
    /**
     * The inflated flag keeps repeated calls from adding the children a second time.
     */
    public void inflateLayout(){
        if (!inflated){
            ViewGroup.inflate(getContext(),R.layout.cover_video_layout,this);
            // Cloning after inflation makes the set's starting state match the XML constraints of
            // the new children.
            constraintSet.clone(this);
            inflated=true;
        }
    }

    /**
     * Hides the video and GIF views, including the mute button, and shows the container and its
     * bottom logo.
     */
    private void applyGdtLayout(){
        constraintSet.setVisibility(R.id.cover_video_player, View.GONE);
        constraintSet.setVisibility(R.id.cover_video_shutter, View.GONE);
        constraintSet.setVisibility(R.id.cover_video_mute_btn, View.GONE);
        constraintSet.setVisibility(R.id.cover_gif_player, View.GONE);
        constraintSet.setVisibility(R.id.cover_gdt_container, View.VISIBLE);
        constraintSet.setVisibility(R.id.cover_gdt_bottom_logo, View.VISIBLE);
        constraintSet.applyTo(this);
    }

    private void applyGifLayout(){
        constraintSet.setVisibility(R.id.cover_video_player, View.GONE);
        constraintSet.setVisibility(R.id.cover_video_shutter, View.GONE);
        constraintSet.setVisibility(R.id.cover_video_mute_btn, View.GONE);
        constraintSet.setVisibility(R.id.cover_gdt_container, View.GONE);
        constraintSet.setVisibility(R.id.cover_gdt_bottom_logo, View.GONE);
        constraintSet.setVisibility(R.id.cover_gif_player, View.VISIBLE);
        constraintSet.applyTo(this);
    }

    private void applyVideoLayout(boolean isMuted){
        constraintSet.setVisibility(R.id.cover_video_player, View.VISIBLE);
        constraintSet.setVisibility(R.id.cover_video_shutter, View.VISIBLE);
        constraintSet.setVisibility(R.id.cover_video_mute_btn, View.VISIBLE);
        // When muted, the GIF player stays visible together with the video player and shutter.
        constraintSet.setVisibility(R.id.cover_gif_player, isMuted?View.VISIBLE:View.GONE);
        constraintSet.setVisibility(R.id.cover_gdt_container, View.GONE);
        constraintSet.setVisibility(R.id.cover_gdt_bottom_logo, View.GONE);
        constraintSet.applyTo(this);
    }



    /**
     * Maps the corner to biases, e.g. BOTTOM|END gives horizontal 1 and vertical 1, and TOP|START
     * gives 0 and 0. NO_GRAVITY matches no case and keeps 0 and 0.
     */
    private void applyLogoConstraints(){
        int gravity = logoGravity;
        float horizontalBias = 0f;
        float verticalBias = 0f;
        switch (gravity){
            case Gravity.TOP|Gravity.START:
                horizontalBias = 0f;
                verticalBias = 0f;
                break;
            case Gravity.TOP|Gravity.END:
                horizontalBias = 1f;
                verticalBias = 0f;
                break;
            case Gravity.BOTTOM|Gravity.START:
                horizontalBias = 0f;
                verticalBias = 1f;
                break;
            case Gravity.BOTTOM|Gravity.END:
                horizontalBias = 1f;
                verticalBias = 1f;
                break;
        }
        // NO_GRAVITY hides the logo. It still receives the biases below.
        if (gravity==Gravity.NO_GRAVITY){
            constraintSet.setVisibility(R.id.cover_video_logo, View.GONE);
        }else {
            constraintSet.setVisibility(R.id.cover_video_logo, View.VISIBLE);
            // The top margin is the dimension plus the status bar height from CutoutUtils. For
            // every visible corner, the logo sits below the status bar area.
            int statusBarHeight = CutoutUtils.getStatusBarHeight(getContext());
            int topMargin = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top);
            constraintSet.setMargin(R.id.cover_video_logo,ConstraintSet.TOP,topMargin+statusBarHeight);
        }

        constraintSet.setHorizontalBias(R.id.cover_video_logo, horizontalBias);
        constraintSet.setVerticalBias(R.id.cover_video_logo,verticalBias);
        constraintSet.applyTo(this);
    }

    /**
     * First builds the chain that orders the mute button, separator and tip relative to the skip
     * button. It then places the skip button by bias and sets the margins that fit that side.
     */
    private void applySkipAndTipConstraints(){
        int contentMargin = getResources().getDimensionPixelOffset(R.dimen.cover_button_content_margin_right);
        int contentSpace = getResources().getDimensionPixelOffset(R.dimen.cover_button_content_space);
        int muteLeftMargin = 0,muteRightMargin = 0,skipGoneRightMargin = 0,skipLeftMargin = 0;
        float horizontalBias = 0f;
        float verticalBias=0f;
        switch (skipAndTipGravity){
            case Gravity.TOP|Gravity.START:
                applyMuteLeftChain();
                muteLeftMargin = contentSpace;
                skipLeftMargin= contentMargin;
                break;
            case Gravity.BOTTOM|Gravity.START:
                applyMuteLeftChain();
                muteLeftMargin = contentSpace;
                skipLeftMargin= contentMargin;
                verticalBias=1f;
                break;
            case Gravity.BOTTOM|Gravity.END:
                applyTipRightChain();
                muteRightMargin = contentSpace;
                skipGoneRightMargin=contentMargin;
                horizontalBias=1f;
                verticalBias=1f;
                break;
            case Gravity.TOP|Gravity.END:
            // NO_GRAVITY lands here and gets the top-right layout. applyMuteAndTipVisibility then
            // hides the skip button for it.
            default:
                applyTipRightChain();
                muteRightMargin = contentSpace;
                skipGoneRightMargin=contentMargin;
                horizontalBias=1f;
                break;
        }
        constraintSet.setMargin(R.id.cover_video_skip_btn, ConstraintSet.LEFT, skipLeftMargin);
        // A gone margin is used only when the view anchored on the skip button's right side is
        // GONE. Otherwise that side gets no margin from this call.
        constraintSet.setGoneMargin(R.id.cover_video_skip_btn, ConstraintSet.RIGHT, skipGoneRightMargin);
        int statusBarHeight = CutoutUtils.getStatusBarHeight(getContext());
        int topMargin = getResources().getDimensionPixelSize(R.dimen.cover_button_content_margin_top);
        // As with the logo, the skip button's top margin adds the status bar height to the
        // dimension.
        constraintSet.setMargin(R.id.cover_video_skip_btn,ConstraintSet.TOP,topMargin+statusBarHeight);
        constraintSet.setMargin(R.id.cover_video_mute_btn, ConstraintSet.LEFT, muteLeftMargin);
        constraintSet.setMargin(R.id.cover_video_mute_btn, ConstraintSet.RIGHT, muteRightMargin);
        constraintSet.setHorizontalBias(R.id.cover_video_skip_btn,horizontalBias);
        constraintSet.setVerticalBias(R.id.cover_video_skip_btn,verticalBias);
        constraintSet.applyTo(this);

    }
    /**
     * The separator is shown only when neither the mute button nor the tip is GONE. INVISIBLE
     * still counts as present, so it keeps the separator.
     */
    private void  applyMuteAndTipVisibility(){
        int skipVisible = skipAndTipGravity==Gravity.NO_GRAVITY?View.GONE:View.VISIBLE;
        constraintSet.setVisibility(R.id.cover_video_skip_btn,skipVisible);
        constraintSet.setVisibility(R.id.cover_video_mute_btn, muteBtnVisibility);
        constraintSet.setVisibility(R.id.cover_video_source_tip, preloadedTipVisibility);
        if (muteBtnVisibility==View.GONE||preloadedTipVisibility==View.GONE){
            constraintSet.setVisibility(R.id.cover_video_separator,View.GONE);
        }else {
            constraintSet.setVisibility(R.id.cover_video_separator,View.VISIBLE);
        }
        constraintSet.applyTo(this);
    }

    /**
     * Chains tip, separator, mute and skip from left to right. The tip is anchored to the parent's
     * left edge, so the packed chain with bias 1 on its head pushes the group against the skip
     * button on the right.
     */
    private void applyTipRightChain(){
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.LEFT, R.id.cover_video_separator, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.RIGHT, R.id.cover_video_skip_btn, ConstraintSet.LEFT);

        constraintSet.connect(R.id.cover_video_separator,ConstraintSet.LEFT,R.id.cover_video_source_tip,ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_separator,ConstraintSet.RIGHT,R.id.cover_video_mute_btn,ConstraintSet.LEFT);

        constraintSet.connect(R.id.cover_video_source_tip,ConstraintSet.LEFT,ConstraintSet.PARENT_ID,ConstraintSet.LEFT);
        constraintSet.connect(R.id.cover_video_source_tip,ConstraintSet.RIGHT,R.id.cover_video_separator,ConstraintSet.LEFT);

        constraintSet.setHorizontalChainStyle(R.id.cover_video_source_tip,ConstraintSet.CHAIN_PACKED);
        constraintSet.setHorizontalBias(R.id.cover_video_source_tip,1f);
    }

    /**
     * The mirror order is skip, mute, separator, tip. The tip is anchored to the parent's right
     * edge, so the packed chain led by the mute button with bias 0 keeps the group against the
     * skip button on the left.
     */
    private void applyMuteLeftChain(){
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.LEFT, R.id.cover_video_skip_btn, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_mute_btn, ConstraintSet.RIGHT, R.id.cover_video_separator, ConstraintSet.LEFT);

        constraintSet.connect(R.id.cover_video_separator,ConstraintSet.LEFT,R.id.cover_video_mute_btn,ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_separator,ConstraintSet.RIGHT,R.id.cover_video_source_tip,ConstraintSet.LEFT);

        constraintSet.connect(R.id.cover_video_source_tip,ConstraintSet.LEFT,R.id.cover_video_separator,ConstraintSet.RIGHT);
        constraintSet.connect(R.id.cover_video_source_tip,ConstraintSet.RIGHT,ConstraintSet.PARENT_ID,ConstraintSet.RIGHT);

        constraintSet.setHorizontalChainStyle(R.id.cover_video_mute_btn,ConstraintSet.CHAIN_PACKED);
        constraintSet.setHorizontalBias(R.id.cover_video_mute_btn,0f);
    }


    /**
     * Storing the type before laying out means later calls reuse it. Each call reapplies every
     * part of the layout.
     */
    public void setResourcesType(int type,boolean isMuted){
        resourcesType = type;
        setResourcesLayout(isMuted);
    }

    /**
     * The type-specific layout runs last, so its visibilities override earlier ones. For example,
     * type 2 hides the mute button even if setMuteBtnVisibility made it VISIBLE.
     */
    private void setResourcesLayout(boolean isMuted) {
        applyLogoConstraints();
        applySkipAndTipConstraints();
        applyMuteAndTipVisibility();
        switch (resourcesType){
            case 3:
                CoverResourceManager.log("ensureChildVisibilityForVideo------->");
                applyVideoLayout(isMuted);
                break;
            case 2:
                applyGifLayout();
                CoverResourceManager.log("ensureChildVisibilityForGif------->");
                break;
            // Type 5 only logs, so the video, GIF and container views keep whatever visibility the
            // set already held.
            case 5:
                CoverResourceManager.log("setResourcesLayout dsp ---> ");
                break;
            case 4:
            case 6:

                CoverResourceManager.log("ensureChildVisibilityForGdt ---> ");
                applyGdtLayout();
                break;
            // Types 0 and 1 change no visibility.
            case 0:
            case 1:
                new StringBuilder().append("isn't support resources type!!! ---> ").append(resourcesType);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the helper but keeps the reference, so dispatchTouchEvent still passes events to it
     * afterwards.
     */
    public void  destroy(){
       if (touchHelper!=null){
           touchHelper.reset();
       }
    }
    /**
     * If the helper returns true, the || short-circuits and super is never called. The children
     * then don't receive that event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchHelper !=null&& touchHelper.onTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    /**
     * An invalid or unchanged gravity returns without touching the set. This avoids a needless
     * applyTo.
     */
    public void setLogoGravity(int logoGravity) {
        if (!isValidGravity(logoGravity)||logoGravity==this.logoGravity) return;
        this.logoGravity = logoGravity;
        applyLogoConstraints();
    }

    /**
     * Visibility is re-applied as well as constraints, because switching to or from NO_GRAVITY
     * shows or hides the skip button.
     */
    public void setSkipAndTipGravity(int skipAndTipGravity) {
        if (!isValidGravity(skipAndTipGravity)||skipAndTipGravity==this.skipAndTipGravity) return;
        this.skipAndTipGravity = skipAndTipGravity;
        applySkipAndTipConstraints();
        applyMuteAndTipVisibility();
    }



    /**
     * Re-applies only the visibility part. A later setResourcesType can still override the mute
     * button through the type layout.
     */
    public void setMuteBtnVisibility(int muteBtnVisibility) {
        if (!isValidVisibility(muteBtnVisibility)||muteBtnVisibility==this.muteBtnVisibility) return;
        this.muteBtnVisibility = muteBtnVisibility;
        applyMuteAndTipVisibility();
    }

    public void setPreloadedTipVisibility(int preloadTipVisibility) {
        if (!isValidVisibility(preloadTipVisibility)||preloadTipVisibility==this.preloadedTipVisibility) return;
        this.preloadedTipVisibility = preloadTipVisibility;
        applyMuteAndTipVisibility();
    }
    /**
     * Passing null turns off the interception in dispatchTouchEvent.
     */
    public void setTouchHelper(CoverTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }
}
