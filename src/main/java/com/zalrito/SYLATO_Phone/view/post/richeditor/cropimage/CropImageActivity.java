/*
 * Lets the user pick a centred, full-width horizontal band of a local image and returns the path
 * of the cropped copy to the caller. The caller passes the image path through createIntent.
 * onCreate loads it into CropImageView under the HighlightView overlay and hides the confirm view
 * behind a spinner until onCropReset reports the image ready. Meanwhile ObservableLoader stores
 * the path that RichEditorUtils.rotateImageAndGetPath returns, or the source path if it returns
 * nothing. Confirming crops that file; the view then calls getCropArgs and later onCropFinished,
 * which on success sets result 1100 and finishes.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor.cropimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.post.richeditor.SelectCoverImageActivity;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import cn.zalrito.future.R;
import com.davemorrissey.labs.subscaleview.ImageSource;

import app.richeditor.RichEditorUtils;

import java.util.concurrent.Callable;

public class CropImageActivity extends BaseActivity implements CropImageView.CropListener {
    private CropImageView cropImageView;
    private HighlightView highlightView;
    private String resultPath;
    private String sourcePath;
    private View sureView;
    private ImageView backIcon;
    private SylatoLoading loadingView;

    /**
     * Builds the launch intent; the extra key must match the one readSourcePath reads.
     */
    public static Intent createIntent(String localImagePath, Context context) {
        Intent intent = new Intent(context, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("crop_source_image_path_key", localImagePath);
        intent.putExtras(bundle);
        return intent;
    }

    private void readSourcePath() {
        this.sourcePath = getIntent().getStringExtra("crop_source_image_path_key");
    }

    /**
     * Receives the crop task's results on the main thread. A message that is not a String, as when
     * the crop or the save failed and left it null, shows the network error toast. A String with
     * result code "1" hands the temp JPEG path to the caller under result code 1100, and any other
     * String is shown as a toast. With getCropArgs below, every successful save takes the return
     * branch.
     */
    @Override
    public void onCropFinished(Bitmap croppedImage, String tempImagePath, Object showImage, Object cancel) {
        // Restores the confirm view that onCropImageEvent hid, whatever the outcome.
        this.sureView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        if (showImage instanceof String) {
            boolean show = "1".equals(cancel);
            if (show) {
                Intent returnIntent = new Intent(this, SelectCoverImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("crop_result_image_path_key", tempImagePath);
                returnIntent.putExtras(bundle);
                setResult(1100, returnIntent);
                finish();
                return;
            }
            showToastTip((String) showImage, Gravity.BOTTOM);
            return;
        }
        showToastTip(R.string.net_error, Gravity.BOTTOM);
    }

    /**
     * Posted by the view once the image is loaded and its zoom limits are set; only then may the
     * user confirm.
     */
    @Override
    public void onCropReset() {
        this.sureView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // Must run before setImage below, which loads sourcePath.
        readSourcePath();
        BaseFragment.switchViewSkin(findViewById(R.id.crop_image_main_content));
        this.cropImageView = (CropImageView) findViewById(R.id.crop_imageview);
        this.highlightView = (HighlightView) findViewById(R.id.highlight_view);
        this.loadingView = (SylatoLoading) findViewById(R.id.crop_image_loadingv);
        this.sureView = findViewById(R.id.crop_image_sure_tv);
        // Confirm stays hidden until onCropReset, so a crop cannot start before the image is
        // ready.
        this.sureView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.cropImageView.setHighlightView(this.highlightView);
        this.cropImageView.setImage(ImageSource.uri(this.sourcePath));
        this.cropImageView.setOnCropListener(this);
        this.backIcon = (ImageView) findViewById(R.id.crop_back_iv);
        this.backIcon.setImageResource(BoxStyleAttrs.drawableToolbarNavigationIcon);
        // Until onLoaded stores resultPath, onCropImageEvent ignores taps.
        new ObservableLoader<String>().load(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return RichEditorUtils.rotateImageAndGetPath(CropImageActivity.this.sourcePath, CropImageActivity.this);
            }
        }, new ObservableLoader.LoadCallback<String>() {
            @Override
            public void onLoaded(@Nullable String result) {
                // An empty result falls back to cropping the original file.
                if (result == null || TextUtils.isEmpty(result)) {
                    CropImageActivity.this.resultPath = CropImageActivity.this.sourcePath;
                } else {
                    CropImageActivity.this.resultPath = result;
                }
            }
        });
    }

    /**
     * Swaps the confirm view for the spinner and crops resultPath, the file the band is decoded
     * from; onCropFinished swaps them back.
     */
    public void onCropImageEvent(View view) {
        if (!TextUtils.isEmpty(this.resultPath)) {
            this.sureView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.cropImageView.startCrop(this.resultPath);
        }
    }

    /**
     * Called on CropSaveTask's background thread after the temp file is written. The two values
     * arrive in onCropFinished as message and result code, so "" and "1" select the
     * return-to-caller branch.
     */
    @Override
    public Object[] getCropArgs(String croppedImagePath) {
        return new Object[]{"", "1"};
    }

    public void onCropImageBackEvent(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the spinner animation and drops the back icon's image when the screen is
        // destroyed.
        if (this.loadingView != null) {
            this.loadingView.stopAnimation();
        }
        if (this.backIcon != null) {
            this.backIcon.setImageBitmap(null);
        }
        if (this.loadingView != null) {
            this.loadingView.stopAnimation();
        }
    }
}
