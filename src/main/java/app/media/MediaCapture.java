/*
 * Launches the system camera for a photo or a video and turns the result URI handed back to the
 * Activity into an ImageBean or SelectVideoModel. One instance has to live across the round trip:
 * startImageCapture records the output file in capturePath and a MediaStore row in captureUri, and
 * getImageBeanFromUri later falls back to that file and clears captureUri. setRequestCode, when
 * used, must come before a start call, since both start methods read requestCode when launching.
 * Camera permission is checked first, and a missing permission only triggers a request without
 * launching anything.
 */
package app.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.nostra13.universalimageloader.utils.StorageUtils;

import provider.FileUriHelper;
import permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.DialogHelper;
import app.util.FileHelper;

public class MediaCapture {

    /**
     * Path of the last capture file; set by either start method, cleared when creating the photo's
     * temp file fails, and used by getImageBeanFromUri when the returned URI gives no usable row.
     */
    private String capturePath;

    /**
     * MediaStore row inserted for the last photo, or null; getImageBeanFromUri resets it.
     */
    private Uri captureUri;

    /**
     * Negative means unset; startImageCapture then uses 1133.
     */
    private int requestCode = -1;//默认无requestCode

    public void startImageCapture(Activity activity) {
        if (!PermissionHelper.hasCameraPermission(activity)) {
            // Returns without launching, so the caller has to start the capture again once
            // permission is granted.
            PermissionHelper.requestPermission(activity, 1);
            return;
        }
        Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String displayName = null;
        try {
            Locale currentLocale = activity.getResources().getConfiguration().locale;
            // The pattern yields a fourteen-digit prefix, well over the three characters
            // File.createTempFile requires.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", currentLocale);
            // 按规则生成图片名称
            Date date = new Date();
            displayName = sdf.format(date);
            Context appCtx = activity.getApplicationContext();
            File tempFile = null;
            File dir = StorageUtils.getCacheDirectory(appCtx);
            // createTempFile puts generated characters between the prefix and ".jpg", so two shots
            // in the same second still get separate files; an IOException here, such as from an
            // unwritable cache directory, ends in the catch below.
            tempFile = File.createTempFile(displayName, ".jpg", dir);
            capturePath = tempFile.getAbsolutePath();
            Uri uri = FileUriHelper.getUriForFile(activity, imageCapture, tempFile);
            // With EXTRA_OUTPUT set, the camera app writes the full-size image to this file rather
            // than returning only a small thumbnail in the result.
            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } catch (IOException e) {
            e.printStackTrace();
            // Cleared so a later getImageBeanFromUri does not fall back to this failed capture's
            // path.
            capturePath = null;
            DialogHelper.showToastOptional(activity.getString(R.string.cannot_show_camera), Gravity.BOTTOM, activity, false);
            return;
        }
        // The row is inserted before the camera opens, so it exists whether or not the user ends
        // up taking a photo.
        insertImageToMediaStore(activity, displayName, capturePath);
        try {
            // The result comes back to the Activity's onActivityResult with this code, so the
            // caller matches either its own code or 1133.
            if (requestCode >= 0) {
                activity.startActivityForResult(imageCapture, requestCode);
            } else {
                activity.startActivityForResult(imageCapture, 1133);
            }
        } catch (Exception e) {
            DialogHelper.showToastOptional(activity.getString(R.string.cannot_show_camera), Gravity.BOTTOM, activity, false);
        }
    }

    /**
     * 添加到android媒体库中
     */
    private void insertImageToMediaStore(Context context, String displayName, String capturePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Images.Media.DATA, capturePath);
            values.put("mime_type", "image/jpeg");
            ContentResolver contentResolver = context.getContentResolver();
            // Any exception is printed and swallowed, leaving captureUri at its previous value;
            // insert itself may also return null.
            captureUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageBean getImageBeanFromUri(Context context, Uri dataUri) {
        final String[] cols = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE};

        ContentResolver cr = context.getContentResolver();
        ImageBean imageBean = null;
        Cursor cursor = cr.query(dataUri, cols, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Indexes 0 and 1 follow the order of cols, giving _ID and DATA.
            int imageId = cursor.getInt(0);
            String imagePath = cursor.getString(1);
            File imageFile = new File(imagePath);
            int degree = BitmapDecoder.readDegree(imagePath);

            // A bean is built only when the path exists on disk; otherwise the fallback below may
            // still supply one.
            if (imageFile.exists()) {
                imageBean = new ImageBean();
                imageBean.setFileId(imageId);
                imageBean.setFilePath(imagePath);
                imageBean.setDegree(degree);
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        // This fallback applies when the query gave no row or pointed at a missing file: the
        // recorded capture path is used, and that bean carries only the path, with no id or
        // degree.
        if (imageBean == null && !TextUtils.isEmpty(capturePath)) {
            File imageFile = new File(capturePath);
            if (imageFile.exists()) {
                imageBean = new ImageBean();
                imageBean.setFilePath(capturePath);
            }
        }
        // captureUri is cleared here, but capturePath is kept.
        captureUri = null;
        return imageBean;
    }

    /**
     * 从uri里面获取videoBean
     *
     * @param context the application context
     * @param dataUri the uri
     * @return video bean if availabe, or null
     */
    public SelectVideoModel getVideoModelFromUri(Context context, Uri dataUri) {
        if (dataUri == null) return null;
        final String[] cols = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DATE_MODIFIED,
        };
        String scheme = dataUri.getScheme();
        // A file URI has no MediaStore row to query, so the model is built from the path and then
        // registered in MediaStore.
        if ("file".equals(scheme)) {
            final SelectVideoModel bean = com.zalrito.SYLATO_Phone.selectvideo.SelectVideoUtils.createVideoModel(dataUri.getPath());
            bean.setmVideoCover(com.zalrito.SYLATO_Phone.selectvideo.SelectVideoUtils.getThumbnailPath(context, bean.getFilePath(), bean.getmDateModified()));
            insertVideoToMediaStore(context, bean);
            return bean;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(dataUri, cols, null, null, null);
        // On a fresh cursor, moveToNext lands on the first row; only that row is read.
        if (cursor != null && cursor.moveToNext()) {
            //_id
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            //文件路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // 获取视频的时长
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            // 获取视频的大小
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            // 分辨率
            String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
            // 文件名
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            // 文件修改时间
            String date_modified = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
            // When MediaStore has no modification time, FileHelper supplies one from the file
            // path.
            if (TextUtils.isEmpty(date_modified)) {
                date_modified = FileHelper.getFileModifiedTime(path);
            }

            final StringBuilder builder = new StringBuilder();
            builder.append("_id-> ").append(id)
                    .append(" video_path-> ").append(path)
                    .append(" durtion-> ").append(duration)
                    .append(" size-> ").append(size)
                    .append(" resolution-> ").append(resolution)
                    .append(" dateModitify-》").append(date_modified);

            SelectVideoModel bean = new SelectVideoModel();
            bean.setFileId(id);
            bean.setmVideoCover(com.zalrito.SYLATO_Phone.selectvideo.SelectVideoUtils.getThumbnailPath(context, path, date_modified));
            bean.setFilePath(path);
            bean.setFileName(displayName);
            // The size is kept as a decimal string, for example "1048576" for one mebibyte.
            bean.setmVideoSize(String.valueOf(size));
            bean.setmVideoDuration(duration);
            bean.setmDateModified(date_modified);
            cursor.close();
            return bean;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * 添加Video到MediaStore里面
     */
    private void insertVideoToMediaStore(Context context, SelectVideoModel demoModel) {
        if (demoModel == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, demoModel.getFilePath());//视频文件路径
        values.put(MediaStore.Video.Media.DURATION, demoModel.getmVideoDuration());//视频时长
        values.put(MediaStore.Video.Media.SIZE, demoModel.getmVideoSize());//视频大小
        // Resolution is written as width x height; for example, 1920 and 1080 give "1920x1080".
        values.put(MediaStore.Video.Media.RESOLUTION, demoModel.getmWidth() + "x" + demoModel.getmHeight());//分辨率
        values.put(MediaStore.Video.Media.DISPLAY_NAME, demoModel.getFileName());//文件名
        values.put(MediaStore.Video.Media.DATE_MODIFIED, demoModel.getmDateModified());//文件修改时间

        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }


    /*
     * 开启一个录像
     */
    public void startVideoCapture(Activity activity) {
        if (!PermissionHelper.hasCameraPermission(activity)) {
            PermissionHelper.requestPermission(activity, 1);
            return;
        }
        capturePath = com.zalrito.SYLATO_Phone.selectvideo.SelectVideoUtils.buildCameraVideoPath(activity);
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        try {
            // Passes the stored requestCode as is, with no 1133 fallback, so the caller matches
            // the value given to setRequestCode.
            activity.startActivityForResult(videoIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            DialogHelper.showToastOptional(activity.getString(R.string.cannot_show_camera), Gravity.BOTTOM, activity, false);
        }
    }

    public Uri getCaptureUri() {
        // Null until a photo capture's MediaStore insert succeeds, and null again after
        // getImageBeanFromUri.
        return captureUri;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
