/*
 * Lets the user crop a picture to a centred square and upload it as the avatar. The source path
 * comes in an intent extra, and onCreate shows it in the CropImageView under a HighlightView. The
 * confirm button stays hidden behind a loading view until onImageLoaded. Confirming starts the
 * view's background CropTask, which crops, saves a temporary JPEG and calls submitAvatar on that
 * worker thread. onCropComplete then gets the upload's outcome on the UI thread and either returns
 * the picture as result code 1100 or shows an error.
 */
package com.zalrito.SYLATO_Phone.view.components.subscaleview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.SnsEditAvatarResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.setting.SelectHeadIconImageActivity;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.util.NetworkUtils;

public class CropImageActivity extends BaseActivity implements CropImageView.CropListener {

    private CropImageView cropImageView;
    private HighlightView highlightView;
    private View sureView;
    private SylatoLoading loadingView;
    private ImageView backView;

    /**
     * Path of the image to crop, from the launching intent; if null or empty, onCropImageEvent
     * does nothing.
     */
    private String srcImagePath;

    private void loadSourcePath() {
        srcImagePath = getIntent().getStringExtra("crop_source_image_path_key");
    }

    /**
     * The extra key must match the one loadSourcePath reads.
     */
    public static Intent createIntent(String srcImagePath, Context context) {

        Intent intent = new Intent(context, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("crop_source_image_path_key", srcImagePath);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Runs on the UI thread after CropTask ends; result and successType are submitAvatar's two
     * entries, or null when cropping, saving or caching failed, which falls to the network error
     * below. Only "1" counts as success; otherwise the String is the server's message.
     */
    @Override
    public void onCropComplete(Bitmap croppedImage,String fileName, Object result, Object successType) {
        sureView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if(result instanceof String){
            if("1".equals(successType)){
                Intent intent = new Intent(this,SelectHeadIconImageActivity.class);
                Bundle data = new Bundle();
                // result is the uploaded picture's URL from submitAvatar, not the local crop file.
                data.putString("crop_result_image_path_key",(String)result);
                intent.putExtras(data);
                this.setResult(1100, intent);

                // Tells local receivers of this action, with flag 3, that the avatar changed.
                Intent localIntent = new Intent();
                localIntent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
                localIntent.putExtra("intent_action_dlosedid_flag_key", 3);
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(CropImageActivity.this);
                manager.sendBroadcast(localIntent);
                Toast.makeText(this, getString(R.string.setting_user_icon_success), Toast.LENGTH_SHORT).show();
                this.finish();
            }else{
                this.showToastTip((String)result,Gravity.BOTTOM);
            }
        }else{
            this.showToastTip(R.string.net_error, Gravity.BOTTOM);
        }
    }

    /**
     * CropImageView posts this to the main looper, so touching views here is allowed.
     */
    @Override
    public void onImageLoaded() {
        sureView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs on CropTask's worker thread, so it may block on the network but must not touch views. A
     * normal result whose picture has no cached path leaves both entries null, which
     * onCropComplete reports as a network error.
     */
    @Override
    public Object[] submitAvatar(String fileName) {
        SnsEditAvatarResult result = SnsApi.getInstance().updateAvatar(fileName);
        // 如果成功
        Object objs[] = new Object[2];
        if (AppBasicProResult.isNormal(result)) {
            String picUrl = result.getIcon();
            String cachePicPath = AppService.getInstance().getPicPath_OL(picUrl);
            if (!TextUtils.isEmpty(cachePicPath)) {
                objs[0] = picUrl;
                objs[1] = "1";
            }
        } else {
            objs[0] = result.getMsg();
            objs[1] = "0";
        }
        return objs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        // Must run before setImageFile below reads srcImagePath.
        loadSourcePath();
        //切换主题
        BaseFragment.switchViewSkin(findViewById(R.id.crop_image_main_content));
        cropImageView = (CropImageView)findViewById(R.id.crop_imageview);
        highlightView = (HighlightView)findViewById(R.id.highlight_view);
        loadingView = (SylatoLoading)findViewById(R.id.crop_image_loadingv);
        sureView = findViewById(R.id.crop_image_sure_tv);
        // Confirm stays hidden until onImageLoaded, so no crop starts before the image is shown.
        sureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        cropImageView.setHighlightView(highlightView);
        cropImageView.setImageFile(srcImagePath);
        cropImageView.setOnCropListener(this);
        this.backView = (ImageView) findViewById(R.id.crop_back_iv);
        this.backView.setImageResource(BoxStyleAttrs.drawableToolbarNavigationIcon);
    }

    /**
     * Confirm is hidden while cropping and uploading so it cannot start twice; onCropComplete
     * shows it again.
     */
    public void onCropImageEvent(View view) {
        if(TextUtils.isEmpty(srcImagePath)){
            return;
        }
        if(NetworkUtils.isNetworkConnected(this)){
            sureView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            cropImageView.cropImage(srcImagePath);
        }else{
            this.showToastTip(R.string.net_error, Gravity.BOTTOM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.loadingView != null){
            loadingView.stopAnimation();
        }
        if (backView != null) {
            this.backView.setImageBitmap(null);
        }
        if(loadingView != null){
            loadingView.stopAnimation();
        }
    }

    public void onCropImageBackEvent(View view) {
        this.finish();
    }

}
