/*
 * Provides an edit field that runs a channel search each time its text changes and passes the
 * results to a ChannelSearchListener. It also animates itself in and out. The text watcher is
 * attached only when the show animation ends or the keyboard delay has passed, so the setText("")
 * calls that clear the field while it is shown fire no search or close callback. animState tells
 * the shared animation callbacks whether to bring up the keyboard or to hide the view.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channellist.ChannelListStore;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditText;
import com.nineoldandroids.animation.Animator;

import keyboard.KeyboardHelper;

import java.util.List;

public class ChannelSearchEdit extends SylatoEditText implements ChannelSearchCallback,Animator.AnimatorListener{
    /**
     * 1 for showing and -1 for hiding; it is read only by the animation callbacks, so the initial
     * 0 makes them do nothing.
     */
    private int animState = 0;//0 ,正常， -1 , 隐藏 ，1 ，显示
    private ChannelSearchListener listener = null;
    private final String tag = getClass().getSimpleName();
    /**
     * Only the latest task is kept, and each new search cancels it first, so a late result from an
     * earlier keyword is less likely to be reported.
     */
    private ChannelSearchTask searchTask = null;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Non-empty text starts a new search for the full text on every edit. Empty text cancels
        // the pending search and reports that the search closed.
        @Override
        public void afterTextChanged(Editable s) {
            if(s==null){
                return;
            }
            String text = s.toString();
            if(!TextUtils.isEmpty(text)){
                search(text);
            }else{
                cancelSearchTask();
                if(listener!=null){
                    listener.onSearchClosed();
                }
            }

        }

    };
    public ChannelSearchEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private void cancelSearchTask(){
        if(searchTask!=null){
            searchTask.cancel(true);
        }
    }
    /**
     * Called by ChannelSearchTask, which receives this view as its callback. The list may be null,
     * and the result is dropped when no listener is set.
     */
    @Override
    public void onSearchResult(String keyword,@Nullable List<ChannelListModel> r) {
        if(listener != null){
            listener.onSearchResult(keyword,r);
        }
    }

    /**
     * Shrinks the field to zero width toward its right edge while fading it out over 250 ms. With
     * animState at -1, the keyboard is hidden at the start and the view becomes INVISIBLE at the
     * end.
     */
    public void showAnimated(){
        animState = -1;
        com.nineoldandroids.view.ViewHelper.setPivotX(this,getMeasuredWidth());
        com.nineoldandroids.view.ViewHelper.setScaleX(this,1.0F);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(this).scaleX(0.0F).alpha(0.0F).setDuration(250L).setListener(this);
    }
    /**
     * Hides at once without animation and uses GONE, so the field no longer takes space, unlike
     * the INVISIBLE set at the end of the animated path.
     */
    public void hideAnimated(){
        animState = -1;
        setVisibility(GONE);
        hideKeyboard();
    }

    /**
     * Clears the text, then grows the field from zero width, pivoted on its right edge, and fades
     * it in over 250 ms. Focus, keyboard and text watcher follow in onAnimationEnd.
     */
    public void expand() {
        animState = 1;
        setText("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        com.nineoldandroids.view.ViewHelper.setPivotX(this,getMeasuredWidth());
        com.nineoldandroids.view.ViewHelper.setScaleX(this,0.0F);
        com.nineoldandroids.view.ViewHelper.setAlpha(this,0.0F);
        com.nineoldandroids.view.ViewPropertyAnimator.animate(this).scaleX(1.0F).alpha(1.0F).setDuration(250L).setListener(this);


        setVisibility(VISIBLE);

    }
    /**
     * The path without animation: it shows the field at once and waits 500 ms before opening the
     * keyboard and attaching the text watcher.
     */
    public void showWithKeyboard(){
        animState = 1;
        setText("");
        setVisibility(VISIBLE);
        requestFocus();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(getContext());
                attachTextWatcher();
            }
        },500);
    }
    /**
     * Cancels any running search first. When ChannelListStore has no result yet, no task starts
     * and no result is reported.
     */
    void search(@NonNull String keyword){
        cancelSearchTask();
        if(ChannelListStore.getInstance().getResult()==null){
            return;
        }
        searchTask = new ChannelSearchTask(keyword, ChannelListStore.getInstance().getResult(),this);
        searchTask.execute();
    }
    /**
     * The hide animation closes the keyboard as soon as it starts, before the field shrinks.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        if(animState == -1){
            hideKeyboard();
        }
    }

    /**
     * At the end of a show animation, the field gets focus and the keyboard, and only then starts
     * listening for text. At the end of a hide animation, it becomes invisible.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        if(animState==1){
            requestFocus();
            KeyboardHelper.showKeyboard(getContext());
            attachTextWatcher();
        }else if(animState==-1){
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
    public void hideKeyboard(){
        KeyboardHelper.hideKeyboard(getContext(),this);
    }
    public void attachTextWatcher(){
        addTextChangedListener(textWatcher);
    }
    public void setListener(ChannelSearchListener listener){
        this.listener = listener;
    }

}
