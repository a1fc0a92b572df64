/*
 * A vertical index bar of "~" and A–Z that turns a touch position into a letter. When idle it
 * draws a collapsed form: the second and last entries as text, with dot columns between. While a
 * letter is selected it draws every entry and highlights that one. dispatchTouchEvent updates
 * selectedIndex and notifies the listener on each change, and lifting the finger returns to the
 * idle form.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class WeiboSelectView extends View {

	public interface OnLetterChangedListener{
		public void onLetterChanged(String letter);
	}
	
	private List<String> letters = null;
	private int selectedIndex = -1;
	private Paint paint = null;
	private boolean touching = false;
	private float dotX = -1;
	
	OnLetterChangedListener listener;
	
	public WeiboSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		this.initLetters();
	}
	
	private void initLetters(){
		letters = Arrays.asList("~","A","B","C","D","E","F","G","H","I","J","K","L",
				"M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( touching ){
			canvas.drawColor(Color.argb(30, 0, 0, 0));
		}
		int height = getHeight();
		int width = getWidth();
		// Each entry gets an equal slice: a 540px height and 27 entries give 20px, with entry i's
		// baseline at 20*(i+1); text size also divides by 27, the default list's count.
		int singleHeight = height/letters.size();
		int textSize = height/27;
		for( int index = 0;index < letters.size();index++ ){
			paint.setColor(Color.rgb(125, 125, 125));
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            if (index == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));  
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters.get(index)) / 2;  
            float yPos = singleHeight * index + singleHeight;  
            // Idle form: entry 0 draws nothing but sets dotX to the centre, and entries 1 and last
            // draw their text. The second-to-last is blank. Each other entry draws four dots at
            // quarter-slice steps, shifted left by a twentieth of the width.
            if( selectedIndex == -1 ){
            	if( index == 0 || index == 1 || index == (letters.size() - 1) ){
            		dotX = width / 2;
            		if( index == 1 ){
	            		canvas.drawText(letters.get(index), xPos, yPos, paint);
            		}
            		if( index == letters.size() - 1 ){
	            		canvas.drawText(letters.get(index), xPos, yPos, paint);
            		}
            	}else if( index == (letters.size()-2) ){
            		;
            	}else{
            		canvas.drawText(".", dotX-(width/20), yPos-(singleHeight/4), paint);
            		canvas.drawText(".", dotX-(width/20), yPos, paint);
            		canvas.drawText(".", dotX-(width/20), yPos+(singleHeight/4), paint);
            		canvas.drawText(".", dotX-(width/20), yPos+(singleHeight/2), paint);
            	}
            }else{
            	canvas.drawText(letters.get(index), xPos, yPos, paint);
            }
            // Reset clears the bold flag and highlight colour so they do not carry over to the
            // next entry, which is why each setting is reapplied at the top of the loop.
            paint.reset();
		}
	}
	
	public WeiboSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		this.initLetters();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
        float y = event.getY();
        int oldSelected = selectedIndex;
        OnLetterChangedListener listener = this.listener;
        // Maps y to an entry: y 100 in a 540px view with 27 entries gives 5.0, index 5 ("E");
        // indexes outside the list, from moves past the edges, are ignored.
        int tempIndex = (int) (y / getHeight() * letters.size());

        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	touching = true;
        	// Selection changes only on a new index and only when a listener is set; without one
        	// the bar shades but stays collapsed.
        	if( oldSelected != tempIndex ){
        		if( listener != null && tempIndex>=0 && tempIndex<letters.size() ){
        			listener.onLetterChanged(letters.get(tempIndex));
            		selectedIndex = tempIndex;
            		invalidate();
        		}
        	}
            break;

        case MotionEvent.ACTION_MOVE:
        	if( oldSelected != tempIndex ){
        		if( listener != null && tempIndex>=0 && tempIndex<letters.size() ){
        			listener.onLetterChanged(letters.get(tempIndex));
            		selectedIndex = tempIndex;
            		invalidate();
        		}
        	}
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	// Lifting the finger or a cancelled gesture returns the bar to the collapsed, dotted display.
        	touching = false;
            selectedIndex = -1;
            dotX = -1;
            invalidate();
            break;
        }
		// Always consumes the event without calling super, so onTouchEvent and any OnTouchListener
		// are bypassed.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public void setOnTouchingLetterChangedListener( OnLetterChangedListener listener ){
		this.listener = listener;
	}
	
	public void setSrc(List<String> letters){
		// The list should be non-empty, since onDraw divides by its size; the collapsed form uses
		// positions 0 and 1 and the last two.
		this.letters = letters;
	}
}
