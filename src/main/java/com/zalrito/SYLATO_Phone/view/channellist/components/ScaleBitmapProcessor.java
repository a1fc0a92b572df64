/*
 * Image-loader processor that resizes each decoded bitmap to fixed target sizes. Depending on
 * cropToFill, process either scales the image to the target width, keeping its aspect ratio, or
 * scales it to cover the target box and cuts the centre out. Both paths recycle the input bitmap
 * and any intermediate bitmap that is not returned, so callers must not use the input afterwards.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class ScaleBitmapProcessor implements BitmapProcessor {
	private int targetWidth;
	private int targetHeight;
	private boolean cropToFill;  //true：居中裁剪のみで使用   false:重新計算サイズのみで使用(幅に合わせる)

	public ScaleBitmapProcessor(int targetWidth, int targetHeight, boolean cropToFill){
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.cropToFill = cropToFill;
	}

	/**
	 *
	 * 重新计算大小
	 */
	public Bitmap scaleToWidth(Bitmap orginalBitmap, int targetWidth) {
		if (orginalBitmap == null) {
			return null;
		}
		Bitmap desBitmap  = null;
		try {
			// Uniform scale, so the height follows the width: a 200x100 image with target 100
			// becomes 100x50.
			float scaleRatio = targetWidth / (float)orginalBitmap.getWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleRatio, scaleRatio);
			desBitmap = Bitmap.createBitmap(orginalBitmap, 0, 0, orginalBitmap.getWidth(), orginalBitmap.getHeight(), matrix, true);
		} catch (Exception | Error e) {
			recycleBitmap(desBitmap);
			desBitmap = null;
		}finally {
			// The input bitmap is recycled on success or failure, unless it is itself the result.
			// On failure the result is null.
			if (desBitmap != orginalBitmap) {
				recycleBitmap(orginalBitmap);
			}
		}
		return desBitmap;
	}


	/**
	 *
	 * 居中裁剪(居中剪裁后可能內容会部分缺失)
	 */
	public Bitmap scaleCenterCrop(Bitmap orginalBitmap, int targetWidth, int targetHeight) {
		if ((orginalBitmap == null) || orginalBitmap.isRecycled()) {
			return null;
		}
		// A non-positive target leaves the bitmap unscaled and returns it without recycling it.
		if	(targetWidth < 1 || targetHeight < 1) {
			return orginalBitmap;
		}
		Bitmap convertBitmap = null;
		Bitmap zoomBitmap = null;
		try{
			// 按照图片的宽高比和目标宽高比，哪个变化得更大，来确定缩放系数。
			// 这样缩放完成之后，图片的一个边的长度达到了目标值，然后基于该边来剪裁。
			// 记算缩放比例
			// 原图的宽高比
			float originalRatio = orginalBitmap.getWidth() / (float) orginalBitmap.getHeight();
			// 目标宽高比
			float needRatio = targetWidth / (float) targetHeight;
			float scaleRatio;

			// Scales by the side that must shrink least, so the other side overshoots and is
			// cropped. For 400x200 into 100x100, ratio 2 >= 1 gives scale 0.5 and a 200x100 image.
			// Its height matches, so x = 50 and the 100x100 crop starts at (50, 0).
			if (originalRatio >= needRatio) {
				scaleRatio = targetHeight / (float) orginalBitmap.getHeight();
			} else {
				scaleRatio = targetWidth / (float) orginalBitmap.getWidth();
			}
			// 缩放图片到指定大小
			Matrix matrix = new Matrix();
			matrix.postScale(scaleRatio, scaleRatio);
			zoomBitmap = Bitmap.createBitmap(orginalBitmap, 0, 0, orginalBitmap.getWidth(), orginalBitmap.getHeight(), matrix, true);
			// 回收源图
			if (zoomBitmap != orginalBitmap) {
				orginalBitmap.recycle();
			}
			orginalBitmap = null;
			// 剪切出需要的大小
			int x = 0;
			int y = 0;
			// If rounding stops both sides from matching the target exactly, x and y stay 0 and
			// the crop starts at the top-left corner.
			if (zoomBitmap.getWidth() == targetWidth) {
				// 剪切高度
				y = (zoomBitmap.getHeight() - targetHeight) / 2;
			} else if (zoomBitmap.getHeight() == targetHeight) {
				// 剪切宽度
				x = (int) ((zoomBitmap.getWidth() - targetWidth) / 2.0f);
			}

			convertBitmap = Bitmap.createBitmap(zoomBitmap,  x, y,  targetWidth, targetHeight, null, true);
			if (convertBitmap != zoomBitmap) {
				zoomBitmap.recycle();
			}
			zoomBitmap = null;
		}catch (Exception e) {
			new StringBuilder().append("Exception==").append(e.getMessage());
			// On failure the partial result is recycled and the stack trace printed.
			recycleBitmap(convertBitmap);
			e.printStackTrace();
		}catch (Error e) {
			new StringBuilder().append("Error==").append(e.getMessage());
			recycleBitmap(convertBitmap);
			e.printStackTrace();
		}finally {
			// orginalBitmap and zoomBitmap are set to null once handed off, so this recycles only
			// what a failure left behind.
			recycleBitmap(orginalBitmap);
			recycleBitmap(zoomBitmap);
		}
		return convertBitmap;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		// cropToFill chooses between filling the whole target box and only matching the target
		// width; targetHeight matters only in the crop case.
		if(cropToFill){
			return scaleCenterCrop(bitmap, targetWidth, targetHeight);
		}else{
			return scaleToWidth(bitmap, targetWidth);
		}
	}

	/**
	 * Skips null references so the cleanup paths can pass bitmaps that were never created.
	 */
	private  void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
