/*
 * Image view that positions each non-null bitmap with a matrix computed from the view's measured
 * size, so the view has to be measured before setImageBitmap. Images relatively wider than the
 * view are scaled to its height and centered horizontally. Others are scaled to its width and
 * pinned to the top, except near-square ones (width/height between 2/3 and 1.5), which are shifted
 * by a tenth of the leftover height.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class PicNewsImageView extends ImageView {
	public PicNewsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if(bitmap!=null){
			this.setScaleType(ImageView.ScaleType.MATRIX);
			setImageMatrix(bitmap);
		}
		super.setImageBitmap(bitmap);
	}

	protected void setImageMatrix(Bitmap bitmap){
		Matrix matrix = new Matrix();
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int viewHeight = getMeasuredHeight();
		int viewWidth = getMeasuredWidth();
		float dx,dy,scale;
			// Cross-multiplied aspect comparison: 800x600 in a 1080x1920 view gives 1,536,000 >
			// 648,000, so scale = 1920 / 600 = 3.2 and dx = (1080 - 2560) / 2 = -740.
			if(width * viewHeight > viewWidth * height){//仅保证高度充满
				scale = (float)viewHeight/(float)height;
				dx = (viewWidth - scale * width) * 0.5f;
				dy = 0.0f;
			}else{
				scale =  (float)viewWidth/(float)width;
				double picRatio = (float) width / (float) height;
				if  ((picRatio >= 2.0/3) && (picRatio <= 1.5)) {
					dx = 0.0f;
					dy = (viewHeight - scale * height) * 0.1f;
				} else {
					dx = 0.0f;
					dy = 0.0f;
				}
			}
			matrix.setScale(scale, scale);
			matrix.postTranslate((int)(dx+0.5f), (int)(dy+0.5f));
			setImageMatrix(matrix);
	}
	
}
