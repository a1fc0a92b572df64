/*
 * Loads the device's mp4 and 3gpp videos from the external media store in the background, newest
 * modified first, and turns each row into a SelectVideoModel with a cached or freshly made
 * thumbnail. Each model is filed in SelectedImageManager under the name of its parent folder.
 * Videos whose path matches an entry of the list given at construction are marked selected, keep
 * that entry's compress flag and are registered by id in the manager's selection map. The callback
 * set through setCallback hears onStart2 from onPreExecute, onFinish from onPostExecute, or
 * onCancel from onCancelled.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;
import java.util.List;

import app.util.FileHelper;

/**
 * 查询本地视频 ， 1、获取视频缩略图， 2、取出对应目录下的截图，3，判断是否选中
 */
public class SelectVideoLoadTask extends BaseAsyncTask<Void, Void, Void> {

    /**
     * May be null, in which case findSelectedItem returns null for every video and nothing is
     * marked selected.
     */
    private List<FileItem> items; //外部已经选取的视频的数据

    private Context context;

    /**
     * Optional; every lifecycle hook checks it for null, so it must be set before the task runs to
     * hear onStart2.
     */
    private LoadCallback listener;

    public SelectVideoLoadTask(Context context, List<FileItem> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null)
            listener.onFinish();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null)
            listener.onCancel();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onStart2();
    }


    @Override
    protected Void doInBackground(Void... params) {
        // Returns nothing, so callers see the results only through the shared state in
        // SelectedImageManager.
        queryVideos();
        return null;
    }


    /**
     * 查找选中的数据，没有返回null
     *
     * @param model
     * @return 选中的数据
     */
    private FileItem findSelectedItem(SelectVideoModel model) {
        if (items != null && model != null) {
            for (FileItem item : items) {
                // Match is exact path string equality and the first match wins, so a later
                // duplicate path in the list is ignored.
                if (item.getFilePath().equals(model.getFilePath())) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * 查询出全部可用的video
     * 查询出全部的video信息，放在selectvideomodel中，
     * 然后设置目录和对应目录的缩略图
     */
    private void queryVideos() {
        ContentResolver resolver = context.getContentResolver();
        String[] projections = new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_MODIFIED};

        // The two values fill the two "?" placeholders in order, and the DESC sort on modified
        // date means newer videos are added to their folders first.
        String[] mParam = {"video/mp4","video/3gpp"};
        Cursor mCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projections, MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=? ", mParam,  MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // If the query returns a null cursor the loop is skipped, but folder counts are still
        // updated below.
        while (mCursor != null && mCursor.moveToNext()) {
            int videoID = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            long durtion = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            String resoluton = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
            String displayName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String dateModitify = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
            // The date feeds the thumbnail cache name, so an empty value falls back to the file's
            // own modified time.
            if (TextUtils.isEmpty(dateModitify)) {
                dateModitify = FileHelper.getFileModifiedTime(path);
            }
            String videoDetail = "_id-> " + videoID + " video_path-> " + path + " durtion-> " + durtion + " size-> " + size + " resolution-> " + resoluton + " dateModitify-》" + dateModitify;
            String mimeTypeDetail = "mime_type->  " + mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

            File videoFile = new File(path);
            SelectVideoModel model = new SelectVideoModel();
            // For a path such as /storage/emulated/0/DCIM/Camera/a.mp4 the folder label is
            // "Camera".
            String folderName = videoFile.getParentFile().getName();//文件夹的名字，作为标签，来到文件显示文件夹的名字
            model.setFileId(videoID);

            // May be null when no frame can be decoded; the model and folder still receive it.
            String thumbnail = SelectVideoUtils.getThumbnailPath(context, path, dateModitify);
            model.setmVideoCover(thumbnail);
            model.setFilePath(path); //文件的路径
            model.setFileName(displayName); //可以为空，或者是名字
            model.setmVideoSize(String.valueOf(size)); //视频的大小
            model.setmVideoDuration(durtion); //视频的时长
            model.setmDateModified(dateModitify);

            FileItem fileItem = findSelectedItem(model);
            // instanceof also rejects null, so unselected videos skip this block; only a
            // SelectVideoModel entry carries a compress flag.
            if (fileItem instanceof SelectVideoModel) {
                model.setSelect(true);
                //仅仅取出了是否压缩的选中状态
                model.setmCompress(((SelectVideoModel) fileItem).getmCompress());
                // Keyed by the media-store id set on the model above.
                SelectedImageManager.getSelectedById().put(model.getFileId(), model);
            }
            SelectedImageManager.addImageToFolder(folderName, thumbnail, model);
        }
        // Runs once after every row has been added, not per video.
        SelectedImageManager.updateFolderCounts();
        if (mCursor != null) {
            mCursor.close();
        }

    }

    public void setCallback(LoadCallback listener) {
        this.listener = listener;
    }

    public interface LoadCallback {
        void onFinish();

        void onCancel();

        void onStart2();
    }
}
