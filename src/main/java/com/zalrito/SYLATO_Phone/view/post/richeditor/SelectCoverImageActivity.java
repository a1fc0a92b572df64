/*
 * Lets the user pick one image as a cover, checks that it can be decoded, and opens the crop
 * screen with request code 4097. When the crop screen returns result code 1100, the cropped file's
 * path goes back to the caller under "cover" with that same result code, and this screen closes.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage.CropImageActivity;

public class SelectCoverImageActivity extends ShowImageActivity {
    @Override
    protected void onImageSelected(@NonNull String selectImageData) {
        if (isValidImage(selectImageData)) {
            Intent intent = CropImageActivity.createIntent(selectImageData, this);
            startActivityForResult(intent, 4097);
        } else {
            showToastTip(getString(R.string.image_destroy_notice), Gravity.BOTTOM);
        }
    }

    /**
     * inJustDecodeBounds reads only the image header and allocates no pixels. A file that is
     * missing or cannot be decoded leaves outWidth and outHeight at -1, and any exception also
     * counts as invalid.
     */
    protected boolean isValidImage(String imagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            return !options.mCancel && options.outWidth != -1 && options.outHeight != -1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked here, not the request code.
        if (resultCode == 1100){
            // 裁剪成功，返回本地裁剪后的图片路径给 RichEditorActivity
            String cropImgPath = data.getStringExtra("crop_result_image_path_key");
            Intent intent = new Intent(this, RichEditorActivity.class);
            intent.putExtra("cover",cropImgPath);
            setResult(1100, intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees single selection while it
        // creates itself.
        this.singleSelect = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showToastTip(String msg, int gravity) {
        // Overrides the base toast so tips use ToastBuilder with the gravity the caller asks for.
        ToastBuilder builder = new ToastBuilder(this, msg);
        builder.setGravity(gravity);
        builder.show();
    }
}
