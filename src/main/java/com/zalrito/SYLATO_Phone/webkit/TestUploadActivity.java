/*
 * Test screen whose button opens the video picker. When a result comes back, it reads the first
 * selected item from SelectedImageManager. If that item is a video, it starts a WebResourceLoader
 * load of the file and has the load status reported to a callback. Control runs from
 * onTestUploadClick to startVideoPicker, then to onActivityResult, then to the load. The selection
 * comes from the shared manager, not from the result Intent.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class TestUploadActivity extends AppCompatActivity {

    /**
     * Starts the picker for a result with request code 13, then applies the custom enter and exit
     * animations right after the start call, which is where overridePendingTransition must be
     * called.
     */
    private void startVideoPicker(@NonNull Activity activity) {
        Intent intent = ShowVideoActivity.createIntentWithSelected(activity, null, 1, 0);
        activity.startActivityForResult(intent, 13);
        activity.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<FileItem> selectedFile = new ArrayList<>(SelectedImageManager.getSelectedItems());
        if (selectedFile.isEmpty()) {
            return;
        }

        // Only the first selected item is used.
        FileItem fileItem = selectedFile.get(0);
        if (fileItem instanceof ImageBean) {
            int fileDegree = ((ImageBean) fileItem).getDegree();
            new StringBuilder().append("createSelectJsCallbackStatement image fileDegree: ").append(fileDegree);
        }
        if (fileItem instanceof SelectVideoModel) {
            new StringBuilder().append("createSelectJsCallbackStatement video: ").append(fileItem.toString());
            SelectVideoModel item = (SelectVideoModel) fileItem;
            String cover = item.getmVideoCover();
            String fileMd5 = item.getmFileMd5();
            String mediaId = item.getmMediaId();
        }
        String path = fileItem.getFilePath();
        String filename = fileItem.getFileName();
        // Only video items are loaded; an image item stops after its degree is read.
        if (fileItem instanceof SelectVideoModel) {
            String fullPath = fileItem.getFilePath();
            SelectVideoModel item = (SelectVideoModel) fileItem;
            String fileMD5 = item.getmFileMd5();
            String fileName = item.getFileName();
            String count = String.valueOf(item.getmVideoDuration());
            String height = item.getmHeight();
            String width = item.getmWidth();
            String size = item.getmVideoSize();
            String angle = item.getmRotate();

            // Loads with "taskOne" as the task id, the item's file path, and the video model's
            // file name, and passes this activity as the third argument.
            new WebResourceLoader().load(WebResourceLoader.LoadRequest.create("taskOne", path, fileName), new WebResourceLoader.LoadCallback() {
                @Override
                public void onLoaded(@NonNull WebResourceLoader.LoadResult result) {
                    // Statuses are grouped as the code labels them: 0 as BEGINNING with its
                    // fallbackStatus, -2, -1 and 2 as OVER, and 1 as COMPLETE. Any other value
                    // does nothing. Each branch also checks whether the callback runs on the main
                    // looper.
                    switch (result.status) {
                        case 0:
                            new StringBuilder().append("TestUpload-------> BEGINNING progress: ").append(result.fallbackStatus)
                                    .append(" isMain: ").append(Looper.myLooper() == Looper.getMainLooper());
                            break;
                        case -2:
                        case -1:
                        case 2:
                            new StringBuilder().append("TestUpload-------> OVER : ").append(result.path)
                                    .append(" isMain: ").append(Looper.myLooper() == Looper.getMainLooper());
                            break;
                        case 1:
                            new StringBuilder().append("TestUpload-------> COMPLETE : ").append(result.path)
                                    .append(" isMain: ").append(Looper.myLooper() == Looper.getMainLooper());
                            break;
                    }
                }
            }, TestUploadActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_upload);
    }

    /**
     * A public method taking a View is the shape Android requires of a handler named in a layout's
     * android:onClick.
     */
    public void onTestUploadClick(View view) {
        startVideoPicker(this);
        new StringBuilder().append("onTestUploadClick ----- : ").append(System.currentTimeMillis());
    }
}
