/*
 * Static helpers for the video picker: naming a new camera recording, reading a file's metadata
 * into a SelectVideoModel, finding or creating a cached thumbnail, opening a video in a viewer,
 * and checking duration and size limits. getThumbnailPath joins buildThumbnailName and
 * saveThumbnail: the cache name comes from the modified date and a hash of the path, so a file
 * already in the thumbnails directory skips decoding a frame. Camera and thumbnail paths both come
 * from FileStorage's files directory.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import provider.FileUriHelper;
import app.util.FileHelper;
import app.util.FileStorage;

public class SelectVideoUtils {

    public static String buildCameraVideoPath(@NonNull Context context) {
        // Name has the form yyyyMMdd_HHmmss.mp4, taken from a single Date so date and time agree;
        // two calls in the same second give the same path.
        StringBuilder builder = new StringBuilder(FileStorage.getInstance().getFilesDirPath("/DCIM/Camera/", context));
        Date nowDate = new Date();
        builder.append(new SimpleDateFormat("yyyyMMdd").format(nowDate));
        builder.append("_").append(new SimpleDateFormat("HHmmss").format(nowDate));
        builder.append(".mp4");
        return builder.toString();
    }

    /**
     * 获取到视频的相关信息
     *
     * @param path 路径
     * @return 文件的详细信息
     */
    @TargetApi(17)
    public static SelectVideoModel createVideoModel(@NonNull String path) {
        // The model is created before setDataSource, so an IllegalArgumentException from it still
        // returns a non-null model with only the fields set so far.
        SelectVideoModel model = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            try {
                //新建model 避免空指针
                model = new SelectVideoModel();
                mediaMetadataRetriever.setDataSource(path);
                File file = new File(path);
                model.setFileName(file.getName());
                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration makes parseLong throw NumberFormatException, which is caught
                // and leaves the duration at its default.
                try {
                    model.setmVideoDuration(Long.parseLong(duration)); //视频的时长
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                model.setmVideoSize(String.valueOf(FileHelper.getFileSize(path)));// 视频的大小
                model.setFilePath(path); //视频的路径
                // Rotation, width and height are stored as the raw metadata strings and may be
                // null.
                model.setmRotate(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                model.setmWidth(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)); //视频的宽高
                model.setmHeight(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                String dataModifity = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);

                // An empty container date falls back to the file's modified time, matching what
                // the load task does for the cache name.
                if (TextUtils.isEmpty(dataModifity)) {
                    dataModifity = FileHelper.getFileModifiedTime(path);
                }
                model.setmDateModified(dataModifity);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                // Runs whether or not reading failed, so the native retriever is freed; a failure
                // while releasing is only printed.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String detail = "getVideoDetail-> " + model;
        if (model != null)
            detail += model.toString();
        return model;
    }

    public static String buildThumbnailName(String videoPath, String DateModified) {
        // String.valueOf turns a null date into "null"; for date "1700000000" the name is
        // "1700000000+" plus the path hash plus ".jpg", the hash possibly negative, and an empty
        // path gives "1700000000+.jpg".
        StringBuilder fileName = new StringBuilder(String.valueOf(DateModified));
        fileName.append("+");
        if (!TextUtils.isEmpty(videoPath)) {
            fileName.append(videoPath.hashCode());
        }
        fileName.append(".jpg");
        return fileName.toString();
    }

    public static String getThumbnailPath(@NonNull Context context, String videoPath, String dateModified) {
        String fileName = SelectVideoUtils.buildThumbnailName(videoPath, dateModified);
        File file = new File(FileStorage.getInstance().getFilesDirPath("/DCIM/.thumbnails/", context), fileName);
        // A cache hit returns at once without decoding any video frame.
        if (file.exists()) {
            return file.getPath();
        } else {
            // createVideoThumbnail returns null when no frame can be read, and saveThumbnail then
            // returns null too.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            return saveThumbnail(context, bitmap, fileName);
        }
    }

    private static String saveThumbnail(@NonNull Context context, Bitmap bitmap, String thumbnailName) {
        if (bitmap == null) {
            return null;
        }
        String thumbnailDir = FileStorage.getInstance().getFilesDirPath("/DCIM/.thumbnails/", context); //视频的封面
        File dir = new File(thumbnailDir);
        // Creates the thumbnail directory on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = thumbnailDir + thumbnailName;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled in every case, so the bitmap cannot be used after this method returns.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return path;
    }

    public static void openVideo(Context context, @NonNull String path) {

        Intent listVideoIntent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);

        // The Uri comes from FileUriHelper, which is also handed the intent before the data and
        // type are set.
        Uri data = FileUriHelper.getUri(context, listVideoIntent, file);

        listVideoIntent.setDataAndType(data, "video/*");
        context.startActivity(listVideoIntent);
    }

    public static boolean isDurationValid(long duration) {
        // Limits are in milliseconds and inclusive: 2999 fails, 3000 passes, 600000 passes, 600001
        // fails.
        if (duration > 10 * 60 * 1000L) {
            return false;
        }
        if (duration < 3 * 1000L) {
            return false;
        }
        return true;
    }

    public static boolean isSizeValid(@NonNull String path) {
        long size = FileHelper.getFileSize(path);
        // Accepts 1 byte up to one byte under 20 MiB (20971520 bytes); zero or negative sizes are
        // rejected.
        if (size <= 0 || size >= 20 * 1024 * 1024) {
            return false;
        }
        return true;
    }
}
