/*
 * Wraps a Toast around an inflated custom layout whose single text view is reused by every show
 * call. The constructor builds the view and the toast once, show sets the text, length and
 * position before displaying it, and cancel hides it.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.DensityUtils;

public class CustomToast {

	private Toast toast = null;
	private TextView textView = null;
	private Context context = null;
    View view;

	public CustomToast(Context context)
	{
		// With a null context nothing is built, so every field stays null.
		if( context == null ) return;
		
		this.context = context.getApplicationContext();
		
		view = LayoutInflater.from(context).inflate(R.layout.zakershowtoast, null);
        view.setBackgroundResource(R.drawable.shake_snackbar_shape);
		textView = (TextView) view.findViewById(R.id.show);

        if (AppSettings.isNightModel(context)) {
            view.findViewById(R.id.mask).setVisibility(View.VISIBLE);
        }
		
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(view);
	}
	
	public void show(String text, int duration, int gravity){
		int yOffset = 0;
		
		// BOTTOM lifts the toast 60dp, TOP moves it 50dp, and any other gravity uses no offset.
		if(gravity == Gravity.BOTTOM) {
            yOffset = DensityUtils.dpToPx(context, 60);
        } else if(gravity == Gravity.TOP) {
            yOffset = DensityUtils.dpToPx(context, 50);
        }
		
		// Only a duration above 2000 gives LENGTH_LONG: 3000 maps to LONG, and 2000 maps to SHORT.
		int flag = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		
		textView.setText(text);
		toast.setDuration(flag);
		toast.setGravity(gravity, 0, yOffset);
		toast.show();
        
	}
	public void cancel(){
		toast.cancel();
	}

	public void showAtBottom(String text, int duration)
	{
		show(text, duration, Gravity.BOTTOM);
	}
	
}
