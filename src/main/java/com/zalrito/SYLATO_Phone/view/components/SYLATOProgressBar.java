/*
 * Draws a filled disc centered in the view with a pie wedge over it whose sweep shows progress,
 * and pulses the wedge's opacity from a background thread while shown. Attaching, or becoming
 * visible while attached, starts a fresh SpinnerThread; detaching or any other visibility stops it
 * and hides the drawing. The thread only changes arcPaint's alpha and posts invalidations, while
 * onDraw on the UI thread reads that paint, the cached bounds and percent, which is kept in
 * degrees. Colors follow the theme's night mode and the shallow flag.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

public class SYLATOProgressBar extends View {
    Paint ringPaint, arcPaint;
    RectF bounds;
    /**
     * progress divided by max gives the fraction, so setMax should come before setProgress.
     */
    long max, progress;
    int arcColor, ringColor;
    SpinnerThread spinner;
    int progressDivisor = 20;
    boolean spinning = false;
    int cycleHeight = 0;
    /**
     * Sweep angle in degrees: 0 to 360 for fractions 0 to 1.
     */
    float percent = 0;

    // progressBar色条颜色
    final int lightArcColor = 0xffe0e0e0;
    final int lightRingColor = 0xd9f0f0f0;
    final int shallowRingColor = 0x33f0f0f0;

    final int darkArcColor = 0xff333333;
    final int darkRingColor = 0xd9222222;

    private boolean shallowProgress = false;
    
    public SYLATOProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    /**
     * Night mode ignores the shallow flag; in day mode, shallow swaps in a more transparent ring
     * color.
     */
    private void updateColors() {
		if(AppThemeManager.currentTheme.isNightMode()) {
	        arcColor = darkArcColor;
	        ringColor = darkRingColor;
		} else {
	        arcColor = lightArcColor;
	        ringColor = shallowProgress ? shallowRingColor : lightRingColor;
		}
    }

    /**
     * The old thread is stopped, interrupted out of its sleep and joined, so its final alpha reset
     * finishes before the new thread starts pulsing.
     */
    private void startSpinner() {
    	if( spinner != null ){
    		spinner.stopRunning();
    		spinner.interrupt();
    		try {
    			spinner.join();
    		} catch (InterruptedException e) {
    			Thread.currentThread().interrupt();
    		}
    	}
        spinner = new SpinnerThread();
        spinner.start();
        show();
    }

    /**
     * Unlike startSpinner, this does not wait: the thread exits after its current sleep and then
     * restores full opacity.
     */
    private void stopSpinner() {
        if( spinner != null ){
        	spinner.stopRunning();
        	spinner = null;
        }
        hide();
    }

    void initPaints() {
    	updateColors();
    	
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
    }

    public void show() {
        spinning = true;
        this.postInvalidate();
    }

    public void hide() {
        spinning = false;
        this.postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpinner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinner();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinning) {
        	int h = this.getHeight();
        	int w = this.getWidth();
        	
        	// The radius is fixed at first draw: a 200x100 view gives 100/20 = 5, and bounds
        	// (95,45,105,55) is cached, so later size or radius changes leave the wedge's bounds
        	// as first computed.
        	if( cycleHeight == 0 ) {
        		cycleHeight = Math.min( h, w ) /progressDivisor;
        	}
	        if( bounds == null )
	        	bounds = new RectF(w/2-cycleHeight,h/2-cycleHeight,w/2+cycleHeight,h/2+cycleHeight);
        	canvas.drawCircle( w/2, h/2, cycleHeight, ringPaint );
            // The wedge starts at 0 degrees, the 3 o'clock position, and sweeps clockwise by
            // percent, closed to the center like a pie.
            canvas.drawArc(bounds, 0, percent, true, arcPaint);
        }
    }
    
    public void setIsShallowProgress(boolean isShallow) {
    	shallowProgress = isShallow;
    	updateColors();
    	
    	if(ringPaint != null) {
    		ringPaint.setColor(ringColor);
    	}
	}

	public void setMax(long max) {
        this.max = max;
        this.postInvalidate();
    }

    /**
     * Takes a fraction and stores degrees: 0.25 becomes 90.
     */
    public void setPercent(float percent) {
        this.percent = percent * 360;
        this.postInvalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        setPercent(((float) progress) / ((float) max));
        this.postInvalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Starts only when visible and attached, since a window token exists only then; INVISIBLE
        // and GONE stop the pulse.
        if (visibility == View.VISIBLE && getWindowToken() != null) {
            startSpinner();
        } else {
            stopSpinner();
        }
    }

    /**
     * Alpha steps by 2 every 20 ms from 205 down to 125 and back, 40 frames each way, then pauses
     * for two 500 ms sleeps before the next fade. running is volatile, so stopRunning from the UI
     * thread is seen.
     */
    class SpinnerThread extends Thread {
        volatile boolean running = true;
        final int frameDelay = 20;
        final int blinkDelay = 500;
        @Override
        public void run() {
            boolean fade = true;
            boolean delay = false;
            int ticks = 0;
            int max = 205;
            int min = 125;
            int alpha = max;
            while (running) {
                if( delay ) {
                	++ticks;
                	if( ticks == 2 ) {
                		delay = false;
                	}
                	// An interrupt only cuts the sleep short; the loop then rechecks running.
                	try {
                        Thread.sleep(blinkDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                
                alpha += fade ? -2 : 2;
                if( alpha <= min && fade ) {
                	fade = false;
                }
                else if( alpha >= max && !fade ) {
                	fade = true;
                	delay = true;
                	ticks = 0;
                }
                arcPaint.setAlpha(alpha);
                SYLATOProgressBar.this.postInvalidate();

                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // On exit the arc is left fully opaque.
            arcPaint.setAlpha(255);
            SYLATOProgressBar.this.postInvalidate();
        }

        public void stopRunning() {
            running = false;
        }
    }

	public void refreshPaints() {
		initPaints();
	}

    public float getPercent() {
        return percent/360;
    }
    
    public void setProgressCycleHeight(int cycleHeight) {
    	this.cycleHeight = cycleHeight;
    }
}
