/*
 * Carries one post through three stages: processPendingFiles turns each queued image or video into
 * a cache file and records it as a key in mediaMap, uploadPendingMedia uploads each recorded entry
 * and replaces its value with the server media id, and submitPost sends the title, content and
 * joined ids to the post endpoint. The stages must run in that order, since each reads what the
 * one before it wrote into mediaMap, and files shrinks from the front as items are handled.
 * Progress reaches listeners through local broadcasts, driven partly by a main-looper handler that
 * ticks simulated progress and partly by transcoder callbacks. During video transcoding the
 * calling thread waits on waitLock until a transcoder callback moves compressState away from
 * RESULT_NONE.
 */
package app.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostPicUploadResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppUpVideoResult;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.http.UploadFieldKeys;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.media.BitmapDecoder;
import app.util.BitmapUtils;
import app.util.CommonParams;
import app.util.FileHelper;
import app.util.FileStorage;
import app.util.ImageFormatDetector;
import app.util.Md5Utils;
import app.util.NetworkUtils;
import app.util.RequestSigner;
import transcoder.VideoTranscoder;
import send.SendQueueDao;
import media.transcode.DefaultFormatConverter;

/**
 * 描述：投稿发送任务，封装一个投稿发送的整个过程
 */
public class PostSendTask {
    /**
     * Each value is broadcast by its name() string under the task_state extra; create starts a
     * task in STATE_WAIT, and the progress broadcasts in this class always carry STATE_RUNNING.
     */
    public enum TaskState {
        STATE_FLOW_WAIT, STATE_WAIT, STATE_PAUSE, STATE_RUNNING, STATE_SUCCESS, STATE_FAIL, STATE_DONE, STATE_FAIL_SENSITIVE_WORDS_OR_DUPLICATE_CONTENT, STATE_FAIL_SILENTED, STATE_FAIL_SEND_TOO_MUCH,STATE_FAIL_PIC_BROKEN
    }
    /**
     * Created on the main looper by the first startProgress call, which happens only when an image
     * is processed; until then sendStartProgress and sendFinalProgress return without doing
     * anything.
     */
    private Handler progressHandler;
    /**
     * Upper bound of the compression phase on a 0 to 100 scale: simulated picture ticks stop here,
     * transcoder progress is scaled to it, and the upload phase's ticks start just above it.
     */
    private final int PROGRESS_COMPRESS_END = 40;//进度最多到40
    private final int PROGRESS_UPLOAD_END = 60;
    private int retryCount = 0;
    /**
     * Monitor shared by awaitCompress and signalCompress; the thread running compressVideo waits
     * on it while the transcoder callback notifies it.
     */
    private final Object waitLock = new Object();
    private Context context;
    /**
     * 投稿地址
     */
    private String postUrl;

    /**
     * 文章id
     */
    private String articleId;

    /**
     * 所属群组ID
     */
    private String groupId;
    /**
     * 文本内容
     */
    private String content;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 讨论id
     */
    private String discussionId;
    /**
     * 图片等文件列表
     */
    private List<FileItem> files;

    /**
     * 任务id
     */
    private String taskId;
    /**
     * 标题
     */
    private String title;

    /**
     * 发送状态
     */
    private TaskState state;

    /**
     * 媒体键值对，存放不同文件类型的引用地址
     */
    private LinkedHashMap<String, String> mediaMap;
    /**
     * 用户id
     */
    private String userId;

    private String sourceKey;
    /**
     * 出错信息
     */
    private String errorMessage;

    /**
     * Outcome of the current transcode, one of RESULT_NONE, STATE_OK or RESULT_FAILED; written
     * from transcoder callbacks and read by the waiting thread, which keeps waiting while it is
     * RESULT_NONE.
     */
    private int compressState = 0;

    /**
     * 投稿发送模式
     */
    private int sendMode = 0;

    private final int MODE_IMAGE = 1;
    private final int MODE_VIDEO = 2;
    //进度框刷新一个进度的延迟时间
    private final int PROGRESS_STEP = 20;
    /**
     * These three values serve both as compressState outcomes and as the arg2 result code of
     * progress messages.
     */
    private final int STATE_OK = 1;
    private final int RESULT_NONE = 0;
    private final int RESULT_FAILED = -1;

    /**
     * Reads each message as follows: what is the phase (MSG_COMPRESS_PIC or MSG_COMPRESS_VIDEO),
     * arg1 a delay multiplier, arg2 the result code and obj the last progress value.
     */
    private class ProgressHandler extends Handler {

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || progressHandler == null) {
                return;
            }

            int resultState = msg.arg2;
            switch (resultState) {
                // A success code clears pending ticks and jumps straight to 100.
                case STATE_OK:
                    removeProgressMessages();
                    broadcastProgress(taskId, TaskState.STATE_RUNNING, 100);
                    break;
                case RESULT_NONE:
                // Each tick advances by 2 from the previous value carried in obj; with no Integer
                // in obj it starts at 1.
                int progress = 1;
                    if (msg.obj instanceof Integer) {
                        progress = (Integer) msg.obj + 2;
                    }
                    // Picture compression ticks stop at 40, while the upload phase may tick up to
                    // 90, leaving 100 to the success message.
                    int maxProgress;
                    if (msg.what == MSG_COMPRESS_PIC) {
                        maxProgress = PROGRESS_COMPRESS_END;
                    } else {
                        maxProgress = 90;
                    }
                    new StringBuilder().append("pic- progress ").append(progress).append(" || ").append(maxProgress);
                    // While under the cap, the message is cloned with the new value and reposted
                    // to this handler, so one message keeps the ticks going until the cap, a
                    // removal or a result message.
                    if (progress <= maxProgress) {
                        Message newMsg = progressHandler.obtainMessage();
                        newMsg.copyFrom(msg);
                        newMsg.obj = progress;
                        // The delay is PROGRESS_STEP times arg1 ms: startProgress passes the file
                        // count, so with 3 files each step of 2 waits 60 ms and the picture phase
                        // climbs from 2 to 40 in 20 steps, about 1.2 s; upload-phase messages
                        // carry arg1 0 and repost at once.
                        progressHandler.sendMessageDelayed(newMsg, PROGRESS_STEP * msg.arg1);
                        broadcastProgress(taskId, TaskState.STATE_RUNNING, progress);
                    }
                    break;
                // Failure only removes pending ticks and broadcasts nothing.
                case RESULT_FAILED:
                    removeProgressMessages();
                    break;
                default:
                    break;
            }
        }
    }

    private static final int MSG_COMPRESS_PIC = 1;

    public PostSendTask(Context context) {
        this.context = context;
    }

    /**
     * 创建发送投稿任务
     */
    public static PostSendTask create(Context context, String discussionId, String userId, String title, String content, List<FileItem> files, int sendMode, String postUrl, String sourceKey, String groupId, String articleId) {
        PostSendTask postSendTask = new PostSendTask(context);
        postSendTask.setState(TaskState.STATE_WAIT);
        postSendTask.setTitle(title);
        postSendTask.setContent(content);
        postSendTask.sourceKey = sourceKey;
        postSendTask.setDiscussionId(discussionId);
        postSendTask.groupId = groupId;
        postSendTask.setUserId(userId);
        postSendTask.articleId = articleId;
        // The media map keeps insertion order, so ids are later joined in the order their entries
        // were added.
        postSendTask.setMediaMap(new LinkedHashMap<String, String>());
        // Copies the caller's list, because processing removes items from the front of files as
        // they are handled.
        List<FileItem> imageLists = new ArrayList<FileItem>(files);
        postSendTask.setFiles(imageLists);
        postSendTask.setPostUrl(postUrl);
        postSendTask.setSendMode(sendMode);
        return postSendTask;
    }

    /**
     * Returns a path whose extension matches the detected type: type is the detected format, and
     * the third argument is what compressImage passes as the file-name extension. An empty image
     * path gives "", and an empty extension or one equal to the type ignoring case returns the
     * path unchanged.
     */
    private String resolveCachedImage(String type, String image, String mimeType, Context context) {
        if (TextUtils.isEmpty(image)) {
            return "";
        }

        if (!TextUtils.isEmpty(mimeType) && !type.equalsIgnoreCase(mimeType)) {
            FileStorage fileStorage = FileStorage.getInstance();
            String baseDir = fileStorage.getFilesDirPath(fileStorage.getDirName(2), context) + File.separator;
            // The copy is named by Md5Utils.md5Half of the source path plus the detected type, so
            // the same source always maps to the same cache file; e.g. a file ending in .png but
            // detected as jpg is copied to <dir>/<hash>.jpg.
            String outputName = Md5Utils.md5Half(image) + "." + type;
            String outputPath = baseDir + outputName;
            File tempFile = new File(outputPath);
            // An existing copy from an earlier attempt is reused rather than copied again.
            if (!tempFile.exists()) {
                FileStorage.getInstance().copyFileTo(image, baseDir, outputPath);
            }

            if (tempFile.exists()) {
                return outputPath;
            }
        }
        // When copying left no file, the original path is returned and decoding goes on from it.
        return image;
    }

    /**
     * 广播发送状态
     *
     * @param paramState 状态值
     */
    public void broadcastState(TaskState paramState) {
        new StringBuilder().append("sendBroadcastOfTaskState-> ").append(taskId).append(" - ").append(paramState.name());
        // Sent through LocalBroadcastManager, so only receivers registered in this app process see
        // it; extras are task_id and the enum name under task_state.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("android.intent.action.sendtaskstate.changed");
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("task_state", paramState.name());
        broadcastIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * 广播发送进度
     *
     * @param taskId   任务ID
     * @param paramState 状态值
     * @param progress   进度值
     */
    public void broadcastProgress(String taskId, TaskState paramState, int progress) {
        new StringBuilder().append("sendBroadcastOfTaskProgress-> ").append(taskId).append(" - ").append(paramState).append(" - ").append(progress);
        Intent broadcastIntent = new Intent();
        // Same extras as the state broadcast plus task_progress, an int on the 0 to 100 scale used
        // by the progress methods.
        broadcastIntent.setAction("android.intent.action.sendtaskprogress.changed");
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("task_state", paramState.name());
        bundle.putInt("task_progress", progress);
        broadcastIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * 提交文本内容
     */
    public WebServiceResult submitPost() {
        // Builds the post from the task fields plus a comma-joined media_ids list taken from
        // mediaMap values, and returns the server result, or null when there is no network.
        LinkedHashMap<String, String> mediaMap = this.mediaMap;
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("_uid", userId);
        params.put("discussion_id", discussionId);
        params.put("title", title);
        params.put("content", content);
        if(!TextUtils.isEmpty(articleId)){
            params.put("article_id", articleId);
        }
        String media_ids;
        StringBuilder media_ids_buffer = new StringBuilder();
        if (mediaMap.size() > 0) {
            Iterator<String> iter = mediaMap.keySet().iterator();
            int includeIndex = 0;
            int mapSize = mediaMap.size();
            while (iter.hasNext()) {
                String content_path = iter.next();
                String media_id;
                if (mediaMap.get(content_path) != null) {
                    String content_array[] = (mediaMap.get(content_path)).split("_");
                    // Only the part before the first underscore is taken, so an image value
                    // "null_pic" and a bare video "null" both yield "null" and are skipped; an
                    // uploaded id stored alone is used as is.
                    media_id = content_array != null && content_array.length >= 1 ? content_array[0] : "null";
                } else {
                    media_id = "null";
                }
                if (!"null".equals(media_id)) {
                    includeIndex++;
                    // A comma follows each included id until the running count reaches the map
                    // size; with values "123" and "456" the first gets a comma at count 1 of 2 and
                    // the result is "123,456".
                    if (includeIndex < mapSize) {
                        media_ids_buffer.append(media_id + ",");
                    } else {
                        media_ids_buffer.append(media_id);
                    }
                }
            }
            media_ids = media_ids_buffer.toString();
            params.put("media_ids", media_ids);
        }
        boolean hasNet = NetworkUtils.isNetworkConnected(context);
        WebServiceResult webServiceResult = null;
        // Without a connection no request is made and null is returned, so callers must handle a
        // null result.
        if (hasNet) {
            String postUrl = this.postUrl;
            if (TextUtils.isEmpty(postUrl)) {
                // An empty postUrl falls back to the group post address from the common API info.
                postUrl = SnsApi.getInstance().getCommonApi().getInfo().getGroup_add_post_url();
            }

            // Signs the discussion id, content and the exact media id string sent above, which is
            // empty when mediaMap has no entries.
            HashMap<String,String> signParams = RequestSigner.signTripleAlt2(discussionId, content, media_ids_buffer.toString());
            params.putAll(signParams);
            webServiceResult = WebServiceClient.getInstance().requestWithDefaults(postUrl, params);
        }
        return webServiceResult;
    }

    /**
     * 步骤2：上传有着图片或者文件，
     */
    public boolean uploadPendingMedia() {
        // Step two: starts upload-phase ticks, uploads every mediaMap entry and returns false on
        // the first failure with errorMessage set; a lost connection at the end also fails the
        // step.
        sendStartProgress(true);
        int containSize = mediaMap.size();
        if (containSize >= 0) {
            // Iterates over a copy of the keys because uploads change mediaMap during the loop;
            // sendVideo may remove a key and insert a new one, which would break a live key
            // iterator.
            Iterator<String> iter = new ArrayList<String>(mediaMap.keySet()).iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                // Each key is a URL-style parameter string built by UrlParamUtils, carrying the
                // file type, the path and, for videos, the compression flag, compressed path, md5
                // and media id.
                SimpleArrayMap<String, String> params = UrlParamUtils.parseParams(key);
                String filetype = params.get("filetype");
                String contentPath = params.get("content_path");
                if (filetype == null){
                    filetype = "filetype_image";
                }
                switch (filetype){
                    // The default label sits on the image case, so any unrecognized file type is
                    // handled as an image.
                    default:
                    case "filetype_image":
                        if (mediaMap.get(key) != null) {
                            // Image values have the form id_type as written by putMediaRecord,
                            // e.g. "null_jpg"; a value without an underscore keeps the defaults
                            // "null" and "pic".
                            String result_array[] = (mediaMap.get(key)).split("_");
                            String mImageId = "null";
                            String mImageType = "pic";
                            if (result_array != null && result_array.length >= 2) {
                                mImageId = result_array[0];
                                mImageType = result_array[1];
                            }
                            // Only an id of "null" triggers an upload; any other id makes
                            // uploadGroupImage return false, which fails the whole step.
                            if (!uploadGroupImage(key, contentPath, mImageType, mImageId)) {
                                errorMessage = context.getString(R.string.post_up_image_error_text);
                                sendFinalProgress(false);
                                return false;
                            }
                        }
                        break;
                    case "filetype_video":
                        // The video model is rebuilt from the key's parameters rather than from
                        // files, from which processed items were removed.
                        String compressPath = params.get("video_compresspath_key");
                        SelectVideoModel videoModel = SelectVideoUtils.createVideoModel(compressPath);
                        videoModel.setFilePath(contentPath);
                        videoModel.setmCompressFilePath(compressPath);
                        videoModel.setmCompress(params.get("video_compress_key"));
                        videoModel.setmMediaId(params.get("video_mediaid_key"));
                        String filemd5 = params.get("video_uploadfilemd5_key");
                        boolean result;
                        result = sendVideo(key, filemd5, videoModel);
                        if (!result) {
                            errorMessage = context.getString(R.string.post_up_video_error_text);
                            return false;
                        }
                        break;
                }
            }
        }

        boolean hasNet = NetworkUtils.isNetworkConnected(context);
        if (!hasNet){
            sendFinalProgress(false);
            return false;
        }
        sendFinalProgress(true);
        return true;
    }

    /**
     * 步骤1：处理上传引用的图片或者视频，压缩视频，压缩图片,并生成对应的mediaMap
     *
     * @return 返回 false，则上传中断
     */
    public boolean processPendingFiles() {
        // Step one: consumes files from the front, compressing images into the cache and
        // transcoding or reusing videos, and records one mediaMap entry per item. Returns false as
        // soon as an item fails, leaving it at the head of files; an empty list succeeds at once.
        int containSize = files.size();
        if (containSize == 0) {
            return true;
        }

        // The loop runs a fixed count but always reads index 0, because every successful branch
        // removes the head item and a failed branch returns before anything is removed.
        for (int i = 0; i < containSize; i++) {
            FileItem fileItem = files.get(0);
            if (fileItem instanceof ImageBean) {
                //压缩图片前先让进度条走起来
                startProgress(containSize);
                if (compressImage((ImageBean) fileItem)) {
                } else {
                    return false;
                }
            } else if (fileItem instanceof SelectVideoModel) {
                if (compressVideo((SelectVideoModel) fileItem)) {
                } else {
                    return false;
                }
            } else {
                // Items that are neither images nor videos are dropped without a media entry.
                files.remove(0);
            }
        }
        // Saves the updated mediaMap to the stored task through SendQueueDao.
        SendQueueDao.updateTask(context, taskId, null, null, null, mediaMap, null);
        // Any item still in files means one was not handled, so the step reports failure.
        if (files.size() != 0) {
            return false;
        }
        return true;
    }

    /**
     * 上传视频
     */
    private static AppUpVideoResult uploadVideo(Context context, String discussionId,
                                                        String media_id, String duration, String width, String height, String size, String rotate,
                                                        String rawSize, String rawMd5, String isCompress) {
        // Registers a video with the pre-upload endpoint, sending its metadata, raw size and md5,
        // and converts the reply into an AppUpVideoResult whose key, token, id and uploaded flag
        // sendVideo reads.
        String up_video_url = SnsApi.getInstance().getCommonApi().getInfo().getVideo_upload_pre();
        WebServiceClient client = WebServiceClient.getInstance();
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("duration", duration);
        params.put("discussion_id", discussionId);
        params.put("width", width);
        params.put("height", height);
        params.put("size", size);
        params.put("rotate", rotate);
        params.put("raw_size", rawSize);
        params.put("raw_md5", rawMd5);
        // is_compress is sent as "0" when needsCompress is true and "1" otherwise; e.g. a flag of
        // "0" sends "0", while "1", null or "" send "1".
        params.put("is_compress", needsCompress(isCompress) ? "0" : "1");
        if (!TextUtils.isEmpty(media_id)) {
            params.put("media_id", media_id);
        }
        WebServiceResult webServiceResult = client.requestWithParams(up_video_url, params);
        return AppBasicProResult.convertFromWebResult(new AppUpVideoResult(), webServiceResult);
    }

    /**
     * Records a processed image under a key built from its cache path, with value "null_" plus the
     * format until upload replaces it with the server id.
     */
    private void putMediaRecord(String filePath, String imageType) {
        String tagKey = UrlParamUtils.appendImageParams(filePath);
        // An existing key is left as is, so a repeated path keeps whatever value it already holds.
        if (!mediaMap.containsKey(tagKey)) {
            mediaMap.put(tagKey, "null_" + imageType);
        }
    }

    /**
     * 压缩视频
     */
    private boolean compressVideo(SelectVideoModel videoModel) {
        // Records a video in mediaMap by one of three routes and removes it from files: the
        // original when its flag says so, an earlier compressed file whose md5 still matches, or a
        // fresh transcode; a failed transcode falls back to the original when it passes the size
        // check.
        if (videoModel == null) {
            return false;
        }
        if (needsCompress(videoModel.getmCompress())) {
            new StringBuilder().append("compress-video-> 使用原画 ").append(videoModel.getFilePath());
            recordMedia(videoModel.getFilePath(), videoModel.getmCompress(), videoModel.getFilePath(), videoModel.getmMediaId());
            files.remove(0);
        } else {
            if (FileHelper.isFileCorrect(videoModel.getmCompressFilePath(),videoModel.getmFileMd5())){
                new StringBuilder().append("compress-video-> 上一次已经压缩过").append(videoModel.getFilePath());
                recordMedia(videoModel.getFilePath(), videoModel.getmCompress(), videoModel.getmCompressFilePath(), videoModel.getmMediaId());
                files.remove(0);
            } else {
                new StringBuilder().append("compress-video-> 压缩 ").append(videoModel.getFilePath());
                // Reset before starting, so awaitCompress blocks until a callback sets a final
                // state.
                compressState = RESULT_NONE;
                // Output goes to the media cache folder under the current time in milliseconds, so
                // each attempt writes a new file.
                String videoCompressPath = FileStorage.getInstance().getBaseDir(context) + "/" + FileStorage.getInstance().getDirName(2) + "/" + System.currentTimeMillis();
                try {
                    VideoTranscoder.getInstance().transcode(videoModel.getFilePath(), videoCompressPath, new DefaultFormatConverter(), new VideoTranscoder.TranscodeListener() {
                        @Override
                        public void onSuccess() {
                            compressState = STATE_OK;
                            signalCompress();
                        }

                        @Override
                        public void onCancel() {
                            compressState = RESULT_FAILED;
                            signalCompress();
                        }

                        @Override
                        public void onError(Exception e) {
                            compressState = RESULT_FAILED;
                            signalCompress();
                        }

                        @Override
                        public void onProgress(double progress) {
                            onCompressProgress(progress);
                        }
                    });
                    // Blocks the calling thread until onSuccess, onCancel or onError, or the
                    // IOException path below, changes compressState.
                    awaitCompress();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A transcoder that fails to start counts as a failed compression and leads to
                    // the fallback below.
                    compressState = RESULT_FAILED;
                    signalCompress();
                }

                new StringBuilder().append("mVideoCompressState-> ").append(compressState);

                //压缩失败时，若原视频可用则改为上传原视频
                if (compressState != STATE_OK && SelectVideoUtils.isSizeValid(videoModel.getFilePath())) {
                    // Fallback: flag "0" makes needsCompress true, so recordMedia hashes the
                    // original file and the later pre-upload sends is_compress "0"; the media id
                    // is null so a fresh one is requested.
                    videoModel.setmCompress("0");
                    String filePath = videoModel.getFilePath();
                    recordMedia(filePath, videoModel.getmCompress(), filePath, null);
                    if (!files.isEmpty()) {
                        files.remove(0);
                    }
                } else if (compressState == STATE_OK) {
                    // Success records the transcoded file as the upload path with no prepared
                    // media id.
                    recordMedia(videoModel.getFilePath(), videoModel.getmCompress(), videoCompressPath, null);
                    if (!files.isEmpty()) {
                        files.remove(0);
                    }
                } else {
                    // Neither the transcode nor the original is usable, so the item stays in files
                    // and the error text is set.
                    errorMessage = context.getResources().getString(R.string.send_post_video_compress_error);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 记录压缩源文件的媒体信息
     */
    private void recordMedia(String videoPath, String isCompress, String videoCompressFilePath, String prepareMediaId) {
        // Hashes the file that will be uploaded: the original when the flag means no compression,
        // otherwise the compressed file; e.g. flag "0" hashes videoPath and flag "1" hashes
        // videoCompressFilePath.
        String sourceMd5 = needsCompress(isCompress) ? FileHelper.getFileMd5(videoPath) : FileHelper.getFileMd5(videoCompressFilePath);
        String tagKey = UrlParamUtils.appendVideoParams(videoPath, isCompress, videoCompressFilePath, sourceMd5, prepareMediaId);
        // A bare "null" value marks a video not yet uploaded; sendVideo later stores the media id
        // here, and submitPost skips the entry until then.
        mediaMap.put(tagKey, "null");
    }

    private void awaitCompress() {
        //等待视频压缩完成再继续执行
        synchronized (waitLock) {
            try {
                // Waits in a loop so a callback that arrived before the wait began, or a spurious
                // wakeup, is handled; an interrupt ends the wait with compressState unchanged,
                // which the caller then treats as not successful.
                while (compressState == RESULT_NONE) {
                    waitLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void signalCompress() {
        //压缩完成之后。唤起继续执行
        synchronized (waitLock) {
            try {
                // notify wakes the single waiting thread and must run while holding waitLock,
                // which is why the lock is taken here.
                waitLock.notify();
            } catch (Error e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 压缩图片
     */
    private boolean compressImage(ImageBean imageBean) {
        // Converts one image into an upload-ready cache file and records it: gif is used as is,
        // png is decoded, downscaled when over 1600 and re-saved, jpg is recompressed; any other
        // detected format leaves ret false and fails without an error text.
        if (imageBean == null) {
            return false;
        }
        String filePath = imageBean.getFilePath();
        ImageFormatDetector formatDetector = new ImageFormatDetector();
        String format = null;

        String ext = null;
        // The extension is everything after the last dot of the whole path, taken only when that
        // dot is past index 0.
        if (!TextUtils.isEmpty(filePath) && filePath.lastIndexOf(".") > 0) {
            ext = filePath.substring(filePath.lastIndexOf(".") + 1);
        }
        try {
            // The format comes from the file content; when it differs from the extension,
            // resolveCachedImage swaps in a copy whose extension matches.
            format = formatDetector.detectFormat(filePath);
            if (!TextUtils.isEmpty(format)) {
                filePath = resolveCachedImage(format, filePath, ext, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With a non-null context, an unreadable or unknown format fails the item with an error
        // text.
        if (TextUtils.isEmpty(format)){
            if (context != null) {
                errorMessage = context.getString(R.string.send_post_image_error);
                return false;
            }
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        // The rotation read from the file is passed to both the png and jpg savers below.
        int degree = BitmapDecoder.getRotation(filePath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the png
        // branch needs them for sizing.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        // The output name is the source file name plus the current time in milliseconds, with no
        // extension, so repeated attempts never overwrite each other.
        String destImagePath = FileStorage.getInstance().getBaseDir(context) + "/" + FileStorage.getInstance().getDirName(2) + "/" + file.getName() + System.currentTimeMillis();
        // the media cache folder may not exist yet (a fresh install, a cleaned cache)
        new File(destImagePath).getParentFile().mkdirs();
        boolean ret=false;
        try {
            // Gifs are not re-encoded; the source path, possibly the copy from resolveCachedImage,
            // becomes the recorded path.
            if ("gif".equalsIgnoreCase(format)) {
                destImagePath = filePath;
                ret = true;
            }else if ("png".equalsIgnoreCase(format)) {
                // inSampleSize shrinks the decode toward a 1600 by 1600 bound; when either side
                // exceeds 1600, a scale matrix built from the same sample size finishes the resize
                // after decoding.
                int inSampleSize = BitmapUtils.calculateInSampleSize(opts.outWidth, opts.outHeight, 1600, 1600);
                Matrix matrix = null;
                if(opts.outWidth > 1600 || opts.outHeight > 1600){
                    matrix = BitmapUtils.getScaleMatrix(opts.outWidth, opts.outHeight,
                            1600, 1600, inSampleSize);
                }
                int width = opts.outWidth, height = opts.outHeight;
                opts.inSampleSize = inSampleSize;
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inPurgeable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath,opts);
                if (matrix != null){
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                // saveAsPng reports success as 1; it gets the rotation and a quality of 50, and
                // the bitmap is recycled afterwards to free its pixels.
                ret =  1 == BitmapUtils.getInstance().saveAsPng(bitmap, destImagePath, degree, 50);

                if (bitmap != null)
                    bitmap.recycle();
            } else if("jpg".equalsIgnoreCase(format)){
                // compressFileToJpeg likewise returns 1 on success, reading the source file
                // directly.
                ret = 1 == BitmapUtils.getInstance().compressFileToJpeg(filePath, destImagePath, degree, 50);
            }

            // Only a saved output is recorded and removed from files; a failed save keeps the item
            // at the head.
            if (ret){
                putMediaRecord(destImagePath, format);
                files.remove(0);
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while decoding or saving fails the item with the generic image error
            // text.
            errorMessage = context.getString(R.string.send_post_image_error);
            return false;
        }
        return true;
    }

    //===========================================================
    // Getter & Setter
    //===========================================================

    public long getCreateTime() {
        return createTime;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public String getGroupId(){
        return groupId;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public TaskState getState() {
        return state;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public List<FileItem> getFiles() {
        return files;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void setState(TaskState state) {
        this.state = state;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaMap(LinkedHashMap<String, String> mediaMap) {
        this.mediaMap = mediaMap;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFiles(List<FileItem> files) {
        this.files = files;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    /**
     * True only when Wi-Fi is not connected and the task is in video mode; sendMode is the value
     * given to create.
     */
    public boolean canSendNow() {
        boolean wifiConnected = NetworkUtils.isWifiConnected(context);
        return !wifiConnected && sendMode == MODE_VIDEO;
    }

    

    private static final int MSG_COMPRESS_VIDEO = 2;
    /**
     * Clears both message kinds, which stops any self-reposting tick chain before a new phase or a
     * result.
     */
    private void removeProgressMessages(){

        progressHandler.removeMessages(MSG_COMPRESS_PIC);
        progressHandler.removeMessages(MSG_COMPRESS_VIDEO);
    }
    private void onCompressProgress(double progress){
        // Scales transcoder progress from 0..1 into 0..40, cutting fractions toward zero; e.g. 0.5
        // broadcasts 20.
        int currentProgress = (int) (PROGRESS_COMPRESS_END * progress);
        broadcastProgress(taskId, TaskState.STATE_RUNNING, currentProgress);
    }

    /**
     * Creates the handler once and sends the first picture tick with the file count as delay
     * multiplier and 0 as starting value.
     */
    private void startProgress(int totalSize){
        if (progressHandler == null) {
            progressHandler = new ProgressHandler(context.getMainLooper());
            Message msg = progressHandler.obtainMessage(MSG_COMPRESS_PIC, totalSize, RESULT_NONE, 0);
            progressHandler.sendMessage(msg);
        }
    }
    /**
     * Switches to the upload phase: clears picture ticks and starts upload ticks from 40 with arg1
     * 0, so they repost without delay up to 90; a false argument sends a failure message that only
     * clears ticks.
     */
    private void sendStartProgress(boolean isSuccess){

        if (progressHandler == null) {
            return;
        }
        removeProgressMessages();
        Message msg = progressHandler.obtainMessage(MSG_COMPRESS_VIDEO, 0, isSuccess?RESULT_NONE:RESULT_FAILED, PROGRESS_COMPRESS_END);
        progressHandler.sendMessage(msg);
    }
    /**
     * Ends the progress: true sends a success message that broadcasts 100, false one that just
     * clears pending ticks.
     */
    private void sendFinalProgress(boolean isSuccess){

        if (progressHandler == null) {
            return;
        }
        removeProgressMessages();
        Message msg = progressHandler.obtainMessage(MSG_COMPRESS_VIDEO, 0, isSuccess?STATE_OK:RESULT_FAILED,100);
        progressHandler.sendMessage(msg);
    }

    private boolean sendVideo(String key, String fileMd5, SelectVideoModel videoModel) {
        if (videoModel == null || context == null) {
            return false;
        }
        // Duration goes in as whole seconds from the millisecond value, e.g. 65432 becomes "65";
        // raw size and md5 always come from the original file, whichever file is uploaded.
        AppUpVideoResult upVideoResult = uploadVideo(context, discussionId, videoModel.getmMediaId(), "" + videoModel.getmVideoDuration() / 1000L, videoModel.getmWidth(),
                videoModel.getmHeight(), videoModel.getmVideoSize(), videoModel.getmRotate(), String.valueOf(FileHelper.getFileSize(videoModel.getFilePath())), FileHelper.getFileMd5(videoModel.getFilePath()), videoModel.getmCompress());
        boolean ret = AppBasicProResult.isNormal(upVideoResult);
        if (ret) {
            String mVideoKey = upVideoResult.getKey();
            String mUploadVideoToken = upVideoResult.getToken();
            String mediaId = upVideoResult.getId();//视频的id
            String uploadParamKey = key;
            // When the server returns a different id than the key holds, the entry is re-keyed
            // with that id and the task saved, so a later run reads the new id from the key and
            // sends it as media_id.
            if (!TextUtils.equals(mediaId,videoModel.getmMediaId())){
                //返回的视频id与记录的不同时，更新记录的键
                mediaMap.remove(key);
                uploadParamKey = UrlParamUtils.appendVideoParams(videoModel.getFilePath(),videoModel.getmCompress(),videoModel.getmCompressFilePath(),fileMd5,mediaId);
                mediaMap.put(uploadParamKey, "null");
                SendQueueDao.updateTask(context, taskId, null, null, null, mediaMap,null);
            }
            new StringBuilder().append("sendVideo-> ").append(mUploadVideoToken).append(" || ").append(mVideoKey)
                    .append(" || ").append(mediaId).append(" || ").append(videoModel.getmMediaId())
                    .append(" || ").append(upVideoResult.hasBeenUploaded());
            // When hasBeenUploaded is false the value stays "null" and the step fails.
            if (!upVideoResult.hasBeenUploaded()) {
                return false;
            }
            // Stores the media id as the value so submitPost includes it.
            mediaMap.put(uploadParamKey, mediaId);
            return true;
        }
        return ret;
    }

    /**
     * 上传圈子图片
     */
    private boolean uploadGroupImage(String key, String imageToUpload, String mImageType, String mImageId) {
        boolean isSuccess = false;
        // Uploads one image with the user id and its path under a field key chosen for gif or pic,
        // then stores the returned id as the entry's value; any failure leaves the entry untouched
        // and returns false.
        if ("null".equals(mImageId)) {
            // 进行上传步骤
            String groupAddPostPicMulUrl = SnsApi.getInstance().getCommonApi().getInfo().getGroup_img_one_upload_url();
            HashMap<String, String> params = CommonParams.getBaseParams(context);
            params.put("_uid", userId);
            String tagForPic = "gif".equalsIgnoreCase(mImageType) ? "gif" : "pic";
            params.put(UploadFieldKeys.keyFor(tagForPic), imageToUpload);
            WebServiceResult webServiceResult = AppService.getInstance().forwardTwitter(groupAddPostPicMulUrl, params);
            if (webServiceResult != null && webServiceResult.isSuccess()) {
                AppPostPicUploadResult uploadResult = AppBasicProResult.convertFromWebResult(new AppPostPicUploadResult(), webServiceResult);
                if (AppBasicProResult.isNormal(uploadResult)) {
                    String mediaId = uploadResult.getId();
                    mediaMap.put(key, mediaId);
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /**
     * 压缩标记非空且不为"1"时不压缩，使用原视频
     */
    private static boolean needsCompress(String isCompress) {
        // Examples: null or "" gives false, "1" gives false, "0" or any other text gives true.
        return !TextUtils.isEmpty(isCompress) && !"1".equals(isCompress);
    }
}
