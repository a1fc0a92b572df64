/*
 * Glide bitmap transformation that rescales a bitmap to a fixed target width while taking its
 * height from the aspect ratio of the requested output size rather than the source. The disk cache
 * key mixes a constant id with the target width, so loads using different widths are cached
 * separately.
 */
package app.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ScaleTransformation extends BitmapTransformation {

	private static final String ID = "com.zalrito.SYLATO_Phone.view.post.richeditor.utils.ScaleTransformation";
	private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
	private int targetWidth;

	public ScaleTransformation(Context context, int targetWidth) {
		super();
		this.targetWidth = targetWidth;
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		int srcWidth = toTransform.getWidth();
		int srcHeight = toTransform.getHeight();
		// Any zero size or a recycled bitmap returns the input unchanged.
		if (outWidth > 0 && outHeight > 0 &&
				srcWidth > 0 && srcHeight > 0 && !toTransform.isRecycled()) {
			// keep aspect ratio of the requested output size
			int newHeight = targetWidth * outHeight / outWidth;
			// With targetWidth 1080 and a 400x300 request, newHeight is 1080*300/400 = 810, so a
			// 2000x1000 source is scaled by 0.54 horizontally and 0.81 vertically.
			Matrix matrix = new Matrix();
			matrix.postScale((float) targetWidth / srcWidth, (float) newHeight / srcHeight);
			return Bitmap.createBitmap(toTransform, 0, 0, srcWidth, srcHeight, matrix, true);
		} else {
			return toTransform;
		}
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		// The width is added as four big-endian bytes, ByteBuffer's default order, after the id
		// bytes.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.putInt(targetWidth);
		byte[] result = buffer.array();
		messageDigest.update(result);
	}


}
