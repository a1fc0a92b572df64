/*
 * Static helpers that turn server-side ArticleMediaModel records into the FileItem types used for
 * media selection and sending. They also build the dialog shown before a video is sent without
 * wifi. toFileItems maps each record to an ImageBean or, through toSelectVideoModel, to a
 * SelectVideoModel. The dialog's buttons pause or resume the matching task on the
 * PostSendController singleton.
 */
package app.social;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;

import java.util.ArrayList;
import java.util.List;

import app.event.TextValue;
import app.util.FileHelper;
import de.greenrobot.event.EventBus;

public class PostMediaConverter {



    /**
     * ArticleMediaModel -> SelectVideoModel
     * @param media ArticleMediaModel
     * @return SelectVideoModel
     */
    public static SelectVideoModel toSelectVideoModel(ArticleMediaModel media){
        // A null media gives an empty model rather than null, so callers always receive an object.
        SelectVideoModel v = new SelectVideoModel();
        if (media != null) {
            v.setFilePath(media.getVideo_url());
            // The video URL supplies both file path and file name, while the cover comes from the
            // media's plain URL.
            v.setFileName(FileHelper.getFileName(media.getVideo_url()));
            v.setmVideoCover(media.getUrl());
            v.setmCompress(media.getIsCompress());
            v.setmCompressFilePath(media.getmCompressPath());
            v.setmFileMd5(media.getmFileMd5());
            v.setmMediaId(media.getmMediaId());
        }
        return v;
    }

    /**
     * List<ArticleMediaModel> -> List<FileItem>
     * @param medias List<ArticleMediaModel>
     * @param isSelected boolean
     * @return  List<FileItem>
     */
    public static ArrayList<FileItem> toFileItems(List<ArticleMediaModel> medias,boolean isSelected) {
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if (medias == null || medias.isEmpty()) {
            return null;
        }

        ArrayList<FileItem> fileItems = new ArrayList<>(medias.size());
        for (ArticleMediaModel media : medias) {
            FileItem item = null;
            // Records that are neither image nor video produce no item and are skipped, so the
            // result can be shorter than the input.
            if (media.isImage()) {
                item = new ImageBean();
                item.setFilePath(media.getUrl());
                item.setFileName(FileHelper.getFileName(media.getUrl()));
            } else if (media.isVideo()) {
                item = toSelectVideoModel(media);
            }
            if (item != null) {
                // Every kept item gets the same selected flag.
                item.setSelect(isSelected);
                fileItems.add(item);
            }
        }
        return fileItems;
    }

    /**
     * 创建当检测到在非wifi情况下显示的dialog
     *
     * @param taskId  String
     * @param context Context
     * @param postUrl String
     * @param text 轻提示
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder createNoWifiDialog(@NonNull String taskId, @NonNull final Context context, @NonNull final String postUrl, final String text) {
        // Despite the annotations, an empty task id or a null context returns null instead of a
        // builder.
        if (TextUtils.isEmpty(taskId) || context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.write_post_send_video_no_wifi_title);
        builder.setMessage(R.string.write_post_send_video_no_wifi_tip);
        builder.setNegativeButton(R.string.write_post_send_video_no_wifi_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel pauses the task, and PostSendController stores the cancel label as the
                // task's message.
                PostSendController.getInstance(context).pauseTask(taskId);

            }
        });
        builder.setPositiveButton(R.string.write_post_send_video_no_wifi_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm resumes the task with the given post URL and semiAuto false, then posts
                // the text on the default EventBus as a TextValue event.
                PostSendController.getInstance(context).resumeTask(taskId, postUrl, false);
                EventBus.getDefault().post(new TextValue(text));
            }
        });
        // The dialog cannot be cancelled, so it only closes through one of the two buttons, and
        // the task is always either paused or resumed.
        builder.setCancelable(false);
        return builder;
    }
}
