/*
 * Provides a search header bar with a back icon, an optional title, an edit field, a clean button
 * and a scan button. The owner calls bindViews after the children are inflated, since it looks
 * every child up with findViewById. Most setters then skip their work while a child is unbound.
 * hideKeyboard, onEditorAction, setEditText, setEditTextHint(String) and setSearchButtonVisibility
 * use their views directly and so need bindViews to have run. bindViews always resizes the input
 * area when present, and in elder mode it also enlarges the scan button and swaps its icon. The
 * bar implements OnEditorActionListener but does not register itself on the edit field.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Px;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import app.elder.ElderModeManager;

import keyboard.KeyboardHelper;
import ui.DimensionHelper;
import ui.LayoutParamsUtil;

public class SearchHeadBar extends RelativeLayout implements TextView.OnEditorActionListener{
	private SearchEditText searchEditText = null;
	private ImageView backView = null;
	private ImageView cleanButton = null;
	private ImageView scanButton = null;
	private SylatoTextView titleView = null;
	/**
	 * Optional in the layout: its height is adjusted only when the layout contains it.
	 */
	private View inputArea = null;

    public SearchHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideKeyboard(){
		// Focus is cleared first so the field no longer holds the keyboard. The window token comes
		// from this bar, so the bar must be attached. HIDE_NOT_ALWAYS leaves a keyboard that was
		// shown with SHOW_FORCED open.
		this.searchEditText.clearFocus();
		InputMethodManager keyboard = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (keyboard != null) {
			keyboard.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
    
    public void bindViews(){
    	this.searchEditText = (SearchEditText) this.findViewById(R.id.search_field);
    	// Without focusableInTouchMode, requestFocus fails while the device is in touch mode, so
    	// requestEditFocus depends on this line.
    	this.searchEditText.setFocusableInTouchMode(true);
    	this.backView = (ImageView) this.findViewById(R.id.back_view);
    	this.cleanButton = (ImageView) this.findViewById(R.id.search_clean_button);
    	this.titleView = (SylatoTextView) this.findViewById(R.id.search_title);
    	this.scanButton = this.findViewById(R.id.scan_button);

		// Elder mode only: the scan button width and end margin come from the elder dimens, and
		// its icon is replaced. scanButton is not null-checked here.
		if (ElderModeManager.getInstance().isElderMode()) {
			LayoutParamsUtil.updateLayoutParams(
					scanButton,
                    this::applyScanButtonLayout
			);

			scanButton.setImageResource(R.drawable.ic_search_code);
		}

		// The input area height is set to elders_search_headbar_height whether or not elder mode
		// is on.
		inputArea = findViewById(R.id.search_input_area);
		if (inputArea != null) {
			LayoutParamsUtil.updateLayoutParams(
					inputArea,
                    this::applyInputAreaLayout
			);
		}
	}

    private ViewGroup.MarginLayoutParams applyScanButtonLayout(ViewGroup.MarginLayoutParams params) {
        // Only the width and end margin change, and the height stays as laid out.
        params.width = getResources()
                .getDimensionPixelSize(R.dimen.elders_search_headbar_height);
        params.setMarginEnd(
                getResources()
                        .getDimensionPixelSize(
                                R.dimen.elders_search_headbar_margin_end
                        )
        );
        return params;
    }

    private ViewGroup.LayoutParams applyInputAreaLayout(
            ViewGroup.LayoutParams params
    ) {
        params.height =
                DimensionHelper.getDimensionPixelSize(
                        getContext(),
                        R.dimen.elders_search_headbar_height
                );
        return params;
    }

    /**
     * Returns the result of requestFocus, or false before bindViews. The keyboard toggle is
     * requested before focus is requested.
     */
    public boolean requestEditFocus(){
    	if(this.searchEditText != null){
			InputMethodManager keyboard = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard, so it is called only when the keyboard is not
			// already showing.
			if (keyboard != null && !KeyboardHelper.isKeyboardVisible(getContext())) {
				keyboard.toggleSoftInput(0, 0);
			}
    		return this.searchEditText.requestFocus();
    	}
		return false;
    }
    
    public String getSearchEditText(){
    	if(this.searchEditText != null){
    		// Returns null only when unbound, and "" for an empty bound field.
    		return this.searchEditText.getText().toString();
    	}
    	return null;
    }
    
    public void setEditBackground(){
    	if(this.searchEditText != null){
    		this.searchEditText.setBackgroundResource(R.drawable.search_edit_text_shape_with_left);
    	}
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	// Any IME search action is consumed with true, even with empty text. The keyboard is
    	// hidden only for non-empty text, so an empty search keeps it up. Other actions return
    	// false so the default handling runs.
    	boolean result = false;   
    	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
    		String content = this.searchEditText.getText().toString();
    		 if(!TextUtils.isEmpty(content)){
    			 this.hideKeyboard();
    		 }
    		 result = true;
    	}
    	return result;  
    }

    public void setBackButtonOnClickListener(View.OnClickListener listener){
    	if(this.backView != null){
    		this.backView.setOnClickListener(listener);    		
    	}
    }
    
    public void setBackIcon(Drawable drawable){
    	if(this.backView != null){
    		this.backView.setImageDrawable(drawable);
    	}
    }
    
    public void setCleanButtonOnClickListener(View.OnClickListener listener){
    	if(this.cleanButton != null){
    		this.cleanButton.setOnClickListener(listener);
    	}
    }
    
    /**
     * Only switches between VISIBLE and GONE, so an INVISIBLE button stays INVISIBLE whichever
     * value is passed.
     */
    public void setCleanButtonVisibility(boolean visiable){
    	if(this.cleanButton != null){
    		if(visiable){
    			if(this.cleanButton.getVisibility() == View.GONE){
    				this.cleanButton.setVisibility(View.VISIBLE);
    			}
    		}else{
    			if(this.cleanButton.getVisibility() == View.VISIBLE){
    				this.cleanButton.setVisibility(View.GONE);
    			}
    		}
    	}
    }
    
    public void setEditText(String text){
    	this.searchEditText.setText(text);
    	// Puts the caret after the new text: for "abc" the selection is 3.
    	this.searchEditText.setSelection(text.length());
    }
    
    public void setEditTextHint(int resId){
    	setEditTextHint(getResources().getString(resId));
    }
    
    /**
     * Despite the name, the listener goes on the scan button.
     */
    public void setSearchButtonOnClickListener(View.OnClickListener listener){
    	if(this.scanButton != null){
    		this.scanButton.setOnClickListener(listener);
    	}
    }
    
    public void setSearchEditFocusChangeListener(View.OnFocusChangeListener listener){
    	if(this.searchEditText != null){
    		this.searchEditText.setOnFocusChangeListener(listener);
    	}
    }
    
    public void setSearchEditOnEdittorActionListener(TextView.OnEditorActionListener listener){
    	if(this.searchEditText != null){
    		this.searchEditText.setOnEditorActionListener(listener);
    	}
    }
    
    public void setSearchEditText(String text){
    	if(this.searchEditText != null){
    		this.searchEditText.setText(text);
    	}
    }
    
    public void setSearchEditTextSize(@Px float size){
    	if(this.searchEditText != null){
    		// COMPLEX_UNIT_PX takes the size as raw pixels, so no sp scaling is applied.
    		this.searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    	}
    }

    public void setTextWatcher(TextWatcher textWatcher){
    	if(this.searchEditText != null){
    		// Adds rather than replaces, so every call stacks another watcher on the field.
    		this.searchEditText.addTextChangedListener(textWatcher);
    	}
    }
    
    public void setTitleText(String text){
    	if(this.titleView == null){
            return;
        }
        this.titleView.setText(text);
        // A null or empty title hides the view, and the text is still set first.
        if(TextUtils.isEmpty(text)){
            this.titleView.setVisibility(View.GONE);
        }else{
            this.titleView.setVisibility(View.VISIBLE);
        }
    }
    
    public void setEditTextHint(String hintText){
    	this.searchEditText.setHint(hintText);
    }
    
    public void setSearchButtonVisibility(boolean visiable){
    	// false gives GONE rather than INVISIBLE, so the button gives up its layout space.
    	this.scanButton.setVisibility(visiable ? ImageView.VISIBLE : View.GONE);
    }
}
