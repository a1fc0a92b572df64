/*
 * A view that draws one line through its centre, either vertical or horizontal, and dashed when
 * line_type is 2 or solid otherwise. The dashed path is built lazily and cached, and is cleared on
 * a size change or an orientation change so it is rebuilt. The solid line is drawn directly each
 * time.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {  
      
    Paint paint = null;  
    private boolean isVertical = true;//垂直显示
    /**
     * Stored with a minimum of 4 by setPadding below.
     */
    private int padding = 5;  
    private boolean visible = true;  
    /**
     * Only the value 2 selects the dashed style; any other value draws a solid line.
     */
    private int line_type = 2;//2 为虚线
    private int line_color = 0xffcccccc;  
    private int line_size = 1;
    Path path;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();  
        paint.setStyle(Paint.Style.STROKE);//设置非填充  
        paint.setColor(line_color);  
        paint.setStrokeWidth(line_size);
       
    }  
    
    /**
     * Dashes are 4 px on and 2 px off, starting with a phase of 1.
     */
    PathEffect effect = new DashPathEffect(new float[]{4, 2, 4, 2}, 1);  

    private void drawHorizontalDashed(Canvas canvas){
    
		int swidth = this.getWidth();
		int sheight = this.getHeight();	
	    // Built on the first dashed draw and reused until onSizeChanged or setType clears it.
	    if(path == null){
	    	path = new Path();
	    	// Integer division places the line on the lower middle pixel row for odd heights.
	    	path.moveTo(0, sheight/2);// 起点  
	    	path.lineTo(swidth, sheight/2);
	    }
	    paint.setPathEffect(effect);  
	    canvas.drawPath(path, paint);
    }
    
    private void drawHorizontalSolid(Canvas canvas){
        int swidth = this.getWidth();
		int sheight = this.getHeight();	
        // The paint is shared, so the dash effect must be cleared before drawing solid.
        paint.setPathEffect(null);//设置画笔无效果  
        canvas.drawLine(0, sheight / 2,swidth,sheight / 2, paint);
	 }
    
    private void drawVerticalDashed(Canvas canvas){
    
		int sheight = this.getHeight();	//控件的高度
		int swidth = this.getWidth();
	    if(path == null){
	    	path = new Path();
	    	path.moveTo(swidth/2, 0);// 起点  
	    	path.lineTo(swidth/2,sheight);
	    }
	    paint.setPathEffect(effect);  
	    canvas.drawPath(path, paint);
    }

    private void drawVerticalSolid(Canvas canvas){
    	   int sheight = this.getHeight();	
   		   int swidth = this.getWidth();
		   paint.setPathEffect(null);  //设置画笔效果无
		   canvas.drawLine(swidth / 2, 0, swidth / 2, sheight, paint);
	 }
   
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        if(visible){
        if(isVertical){
            
        	if(line_type == 2){
        		drawVerticalDashed(canvas);
        	}else{
        		drawVerticalSolid(canvas);
        	}
        }else{
        	if(line_type == 2){
        		  drawHorizontalDashed(canvas);
        	}else{
        	  drawHorizontalSolid(canvas);
        	}
        }
        
        }
    }  
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
       // Clearing the path makes the next dashed draw use the new size.
       path = null;
    }
    
    public void setLine_color(int color){
    	line_color = color;
    	// Updates the paint but does not invalidate, so the colour shows at the next redraw.
    	paint.setColor(color);
    }
      
    public void setPadding(int padding){  
        // This single-argument overload is separate from View's four-argument setPadding and does
        // not change the view's real padding; values below 4, such as 2, are stored as 4.
        if(padding > 4){
        	this.padding = padding;  
        }else{
        	this.padding = 4;
        }
    }
    
    public int getLine_color() {
		return line_color;
	}

	public int getLine_size() {
		return line_size;
	}

	public int getPadding() {
		return padding;
	}

	public int getType_line() {  
        return line_type;  
    }  

	public void setLine_size(int line_size) {
		this.line_size = line_size;
		paint.setStrokeWidth(line_size);
	}
	
	public void setType(boolean isVertical) {  
        this.isVertical = isVertical;  
        // The cached path runs along the old axis, so it is cleared here.
        path = null;
    } 
	
    
    public void setType_line(int line_type) {  
        // The style is read in onDraw; no redraw is requested here.
        this.line_type = line_type;  
    } 
}
