/*
 * Shows one picked comment image full screen with zoom, and lets the user go back, pick a
 * replacement through ShowImageActivity, or delete it. The image URL and id arrive as string
 * extras. Every exit goes through onBackPressed, which hands the current URL and id back to the
 * caller. The result code tells the caller whether the image was kept (0) or deleted (9283). A
 * successful re-pick replaces the URL, shows it and exits at once.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.SettingsStore2;

import app.executor.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class CommentPicViewerActivity extends BaseActivity {

    SubsamplingScaleImageView imageView;
    /**
     * Tags the picker launch so that onActivityResult reacts only to that reply.
     */
    final int requestCode = 0x1256;

    private String imageUrl;
    /**
     * -1 stands for "no usable id". It is set when the extra is absent, empty or not a number, and
     * it is returned unchanged to the caller in that case.
     */
    private int imageId = -1;

    /**
     * Chooses the result code in onBackPressed. It becomes true once the image is set in onCreate
     * and false once deleteImage runs.
     */
    private boolean imageReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_pic_viewer);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("show_image_url");
            // The id arrives here as a String, while the picker result and onBackPressed use an
            // int extra under the same key.
            String strId = bundle.getString("show_image_id");
            // A null or empty URL becomes an empty string, so imageUrl is not null whenever extras
            // were present.
            imageUrl = TextUtils.isEmpty(url) ? "" : url;
            if (TextUtils.isEmpty(strId)) {
                imageId = -1;
            } else {
                try {
                    // For example, "42" gives 42, while "abc" throws and falls back to -1.
                    imageId = Integer.parseInt(strId);
                } catch (NumberFormatException e) {
                    imageId = -1;
                    e.printStackTrace();
                }
            }
        }


        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView repick = (TextView) findViewById(R.id.repick);
        repick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });

        ImageView delete = (ImageView) findViewById(R.id.delete_pic);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage();
            }
        });

        imageView = (SubsamplingScaleImageView) findViewById(R.id.selected_img);
        // Loads whatever URL is held, which is the empty string when the extra was missing or
        // empty.
        imageView.setImage(ImageSource.uri(imageUrl));
        imageReady = true;
    }

    /**
     * Clears imageReady before onBackPressed so the result goes out with 9283 instead of 0, then
     * releases the view's image.
     */
    private void deleteImage() {
        imageReady = false;
        onBackPressed();
        imageView.recycle();
    }

    private void openImagePicker() {
        int brightness = SettingsStore2.getInstance(CommentPicViewerActivity.this).getBrightness();
        // Brightness becomes the alpha of a black colour. For example, 128 gives 0x80000000.
        int aplpha = Color.argb(brightness, 0, 0, 0);

        Intent intent = new Intent(CommentPicViewerActivity.this, ShowImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        intent.putExtra("is_from_comment", true);
        intent.putExtra("KEY_ISNIGHTMODE", AppSettings.isNightModel(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", aplpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(AppThemeManager.currentThemeColor));

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker reply with code 1000 counts. Any other code keeps the current image and
        // leaves the viewer open.
        if (requestCode == this.requestCode && resultCode == 1000) {
            if (data != null) {
                String imgUrl = data.getStringExtra("show_image_url");
                if (imgUrl != null) {
                    imageUrl = imgUrl;
                    imageView.setImage(ImageSource.uri(imgUrl));
                }
                int imageId = data.getIntExtra("show_image_id", -1);
                // Ids of 0 or less, including the -1 default for a missing extra, keep the
                // previous id.
                if (imageId > 0) {
                    this.imageId = imageId;
                }
            }
            // Exits right after a successful pick. imageReady is still true, so the new URL and id
            // go back with code 0.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("show_image_url", imageUrl);
        intent.putExtra("show_image_id", imageId);


        // 0 means the image is kept and 9283 means it was deleted. Both results carry the URL and
        // id.
        if (imageReady) {
            setResult(0, intent);
        } else {
            setResult(9283, intent);
        }

        super.onBackPressed();

    }
}
