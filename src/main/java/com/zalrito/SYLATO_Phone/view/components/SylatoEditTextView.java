/*
 * A RelativeLayout that shows a title, an edit field and an icon, where the icon appears only
 * while the field holds text and clears the field when tapped. The constructor inflates the layout
 * into this view, and onFinishInflate then looks up the three children and attaches the listeners.
 * The getters and setters rely on that lookup having run, since the fields stay null until then.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

/**
 * 带标题和清除图标的输入框
 */
public class SylatoEditTextView extends RelativeLayout {
    private TextView titleTextView;
    private EditText editTextView;
    private ImageView iconImageView;

	/**
	 * Shows the icon only when focus arrives while the field already has text. Losing focus always
	 * hides it, even if text remains.
	 */
	OnFocusChangeListener focusChangeListener=new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            //获取焦点，文本大于零，显示图标
            if (hasFocus && editTextView.getText().length() > 0) {
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                //否则隐藏图标
                iconImageView.setVisibility(View.INVISIBLE);
            }
        }
    };

	/**
	 * Runs on every edit, including the setText("") from the icon click, so clearing the field
	 * hides the icon again. This watcher looks at text length only, not focus.
	 */
	TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //输入框的文本大于零，显示图标
            if (editTextView.getText().length() > 0) {
                iconImageView.setVisibility(View.VISIBLE);
            } else {
                //输入框文本为零，隐藏图标
                iconImageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

	public SylatoEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.sylato_edit_text_view_layout, this);
	}

	/**
	 * findViewById only works after the constructor's inflate has added the children. INVISIBLE
	 * keeps the icon's layout space, so showing it later does not shift the other views.
	 */
	private void initViews(){
		titleTextView = (TextView)findViewById(R.id.title_tv);
		editTextView = (EditText)findViewById(R.id.edit_tv);
		iconImageView = (ImageView)findViewById(R.id.icon_iv);
		//隐藏图标
		iconImageView.setVisibility(View.INVISIBLE);
		iconImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击图标清除文本域
                editTextView.setText("");
            }
        });
		//加入焦点控制
		setEditTvFocusChangeListener(focusChangeListener);
		//加入文本改变监听事件
		setEditTvTextWatcher(textWatcher);

	}

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 资源加载完成后初始化控件
        initViews();
    }


	public String getEditText(){
		return editTextView.getText().toString();
	}

	public EditText getEditTextView() {
		return editTextView;
	}

    public ImageView getIconImageVie() {
		return iconImageView;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	/**
	 * A view holds one focus listener, so this replaces the built-in one set in initViews, and the
	 * icon no longer reacts to focus.
	 */
	public void setEditTvFocusChangeListener(OnFocusChangeListener editTvFocusChangeListener) {
		editTextView.setOnFocusChangeListener(editTvFocusChangeListener);
	}

	public void setEditTvTextWatcher(TextWatcher editTvTextWatcher) {
		// Adds alongside the built-in watcher rather than replacing it, so the icon keeps tracking
		// text.
		editTextView.addTextChangedListener(editTvTextWatcher);
	}

	public void setEidtText(String text){
		// This passes through the text watcher, so non-empty text makes the icon visible even
		// without focus.
		editTextView.setText(text);
	}

	public void setIconResId(int iconResId) {
		iconImageView.setImageResource(iconResId);
	}

	public void setTitleText(String text){
		titleTextView.setText(text);
	}
}
