/*
 * Image picker for a head icon that passes only decodable files on to cropping. A selected path is
 * checked with a bounds-only decode. A decodable image opens CropImageActivity for a result, and
 * any other file shows a bottom toast. A returned result code of 1100 closes this picker as well.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.subscaleview.CropImageActivity;

public class SelectHeadIconImageActivity extends ShowImageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onImageSelected(String itemPath) {
        if(isImageDecodable(itemPath)){
            Intent intent = CropImageActivity.createIntent(itemPath,this);
            startActivityForResult(intent,0);
        }else{
            showToastTip(getString(R.string.image_destroy_notice),Gravity.BOTTOM);
        }
    }

    /**
     * Decodes only the file header through inJustDecodeBounds, so no pixel memory is allocated. An
     * unreadable file leaves outWidth and outHeight at -1 and gives false, and so does any
     * exception.
     */
    protected boolean isImageDecodable(String itemPath){
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(itemPath,options);
            return !options.mCancel && options.outWidth != -1 && options.outHeight != -1;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancel, keeps the picker open for another choice.
        if(resultCode == 1100){
            this.finish();
        }
    }

    /**
     * Shows tips through ToastBuilder with the requested gravity.
     */
    @Override
    protected void showToastTip(String tipMessage, int gravity){
        ToastBuilder toastBuilder = new ToastBuilder(this,tipMessage);
        toastBuilder.setGravity(gravity);
        toastBuilder.show();
    }
}
