/*
 * Applies the same matrix placement as PicNewsImageView in a separate view class. A non-null
 * bitmap switches the view to MATRIX scaling and is scaled and shifted using the view's measured
 * width and height, which must already be known. Bitmaps relatively wider than the view fill its
 * height and are centered; the rest fill its width from the top, with near-square ones moved by a
 * tenth of the leftover height.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class PicNewsImageViewPro extends ImageView {

    public PicNewsImageViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.MATRIX);
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.setScaleType(ScaleType.MATRIX);
            setImageMatrix(bitmap);
        }
        // A null bitmap skips the matrix step and is passed on as is.
        super.setImageBitmap(bitmap);
    }

    protected void setImageMatrix(Bitmap bitmap){
        Matrix matrix = new Matrix();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();

		 float dx,dy,scale;
            if(width * viewHeight > viewWidth * height){//仅保证高度充满
                scale = (float)viewHeight/(float)height;
                dx = (viewWidth - scale * width) * 0.5f;
                dy = 0.0f;
            }else{
                scale =  (float)viewWidth/(float)width;
                double picRatio = (float) width / (float) height;
                // Example: 800x800 in a 1080x600 view takes this branch with scale 1.35 and ratio
                // 1.0, so dy = (600 - 1080) * 0.1 = -48; adding 0.5 and then truncating toward
                // zero gives -47.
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
