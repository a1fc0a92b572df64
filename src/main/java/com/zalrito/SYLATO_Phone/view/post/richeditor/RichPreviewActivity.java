/*
 * Shows a preview of a rich-text article in a WebView, loaded from a local file. When the user
 * taps submit, it uploads the article's media and then posts the article to a topic.
 * prepareMediaUploads asks MediaUploadRequest for the media to upload; an empty list goes straight
 * to postArticle, otherwise uploadMedia starts one upload per file. Each finished upload is stored
 * in uploadResults and calls postArticleIfReady, which posts only once the stored count equals
 * mediaCount, after writing the results into the matching article items. One progress dialog spans
 * both phases, and its cancel button stops whichever tasks exist.
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.google.gson.JsonElement;
import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePostResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.ImageItem;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.zalrito.SYLATO_Phone.webkit.WebResourceLoader;

import app.analytics.StatsManager;
import app.flock.FlockPostHolder;
import app.richeditor.RichEditorUtils;

import request.MediaUploadRequest;
import request.RichArticlePostRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * 富文本编辑-预览
 */
public class RichPreviewActivity extends BaseToolbarActivity {
    /**
     * Destroyed and set to null in onDestroy.
     */
    private SylatoWebView webView;
    /**
     * Replaced by uploadMedia on each submit attempt, cancelled by the dialog's cancel button and
     * released in onDestroy.
     */
    private WebResourceLoader uploadManager;
    /**
     * Supplies the primary key that postArticle passes to RichArticlePostRequest.
     */
    private TopicModel topicModel;
    /**
     * Created once in onCreate and reused for every submit attempt; shown by prepareMediaUploads
     * and dismissed on success, on each error path and on cancel.
     */
    private ProgressDialog progressDialog;
    private BindingPhoneGuideHelper snsGuideHelper;

    // 正文结构化列表
    private List<RichEditArticleData> articleDataList;
    // 媒体文件（视频/图片）上传结果，key = 上传任务 id, value = 上传后的 url
    private Map<String, String> uploadResults;
    // 媒体文件（视频/图片）的总数量
    private int mediaCount;

    /**
     * Resolves which media need uploading; disposed at the end of its own callback, on cancel and
     * in onDestroy.
     */
    private ObservableLoader<List<ImageItem>> mediaUploadTask;
    /**
     * Posts the article JSON; disposed on cancel and in onDestroy.
     */
    private ObservableLoader<RichArticlePostResult> articlePostTask;


    /**
     * Builds the shared horizontal dialog, whose max of 100 matches the percentage uploadMedia
     * sets. Back presses and outside touches cannot dismiss it, so the negative button is the
     * user's only way to stop a submit while it shows.
     */
    private ProgressDialog createProgressDialog(String message) {
        ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.flock_rich_progress_uploading_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Each task is null-checked because cancel can be pressed in either phase,
                        // before the upload or the post has been created.
                        if (mediaUploadTask != null) {
                            mediaUploadTask.dispose();
                        }
                        if (uploadManager != null) {
                            uploadManager.cancelAll();
                        }
                        if (articlePostTask != null) {
                            articlePostTask.dispose();
                        }
                    }
                });
        progress.setMessage(message);
        return progress;
    }


    /**
     * 媒体文件（视频/图片）已全部上传完毕
     */
    private void postArticleIfReady() {
        // 媒体文件上传数 与 正文结构化列表中需要上传的媒体文件数不一致，等待继续上传
        if (mediaCount != uploadResults.size()) {
            // With mediaCount 3 and two results stored, this returns; the third upload's
            // completion calls in again.
            return;
        }

        // 所有媒体上传完毕，将结果添加到正文结构化列表中,并提交
        try {
            // i walks every article item while j counts only media items, so the j-th media item
            // gets the value stored under "uploadTask-j", the id uploadMedia gave the j-th file.
            // The pairing holds only if MediaUploadRequest lists files in the same order as these
            // items. Example: items text, image, text, video take keys uploadTask-0 and
            // uploadTask-1.
            for (int i = 0, j = 0; i < articleDataList.size(); i++) {
                RichEditArticleData data = articleDataList.get(i);
                // main_header takes a slot in the upload numbering just like image and video.
                if (data.getType().equals("main_header") ||
                        data.getType().equals("image") ||
                        data.getType().equals("video")) {
                    String url = uploadResults.get(String.format("uploadTask-%s", j));
                    data.setUrl(url);
                    j++;
                }
            }

            // A null result and a JSONException both end in the same dismiss-and-toast outcome,
            // and the activity stays open for another try.
            JsonElement element = RichEditorUtils.toArticleJson(articleDataList);
            if (element != null) {
                postArticle(element.toString());
            }else{
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CustomToast toast = new CustomToast(this);
                toast.showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
            }
        } catch (JSONException e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            CustomToast toast = new CustomToast(this);
            toast.showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);

            e.printStackTrace();
        }
    }

    /**
     * 启动容器
     *
     * @param activity 上下文
     * @param data 话题数据
     * @param previewFilePath 模版文件路径
     * @param articleData 正文列表数据
     * @param imageCount 媒体文件总数量
     * @param requestCode 请求码
     */
    public static void start(Activity activity, TopicModel data, String previewFilePath, ArrayList<RichEditArticleData> articleData, int imageCount, int requestCode) {
        // The extra keys here must match those read in onCreate.
        Intent intent = new Intent(activity, RichPreviewActivity.class);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("KEY_BLOCK_INFO", (Parcelable) data);
        intent.putExtra("previewFilePath", previewFilePath);
        intent.putParcelableArrayListExtra("articleData", articleData);
        // This must equal the number of files that will be uploaded, since postArticleIfReady
        // posts only when the stored results reach exactly this count.
        intent.putExtra("mediaCount", imageCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_preview);
        this.mToolbar.setTitle(getResources().getString(R.string.flock_rich_preview_title));

        snsGuideHelper = new BindingPhoneGuideHelper();
        webView = findViewById(R.id.web_view_rich_preview);

        View submitBtn = findViewById(R.id.ll_rich_submit_floating_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the click, then either opens the phone-binding guide or starts the upload;
                // the guide branch starts no upload.
                StatsManager.getInstance().logEvent(RichPreviewActivity.this, "Preview_Send_Click", "");
                if (BindingPhoneGuideHelper.shouldShowGuide(RichPreviewActivity.this)) {
                    snsGuideHelper.start(RichPreviewActivity.this, null, null, "RichPreviewActivity");
                } else {
                    prepareMediaUploads();
                }
            }
        });

        // These reads use the same keys that start writes.
        topicModel = getIntent().getParcelableExtra("KEY_BLOCK_INFO");
        String previewFilePath = getIntent().getStringExtra("previewFilePath");
        articleDataList = getIntent().getParcelableArrayListExtra("articleData");
        mediaCount = getIntent().getIntExtra("mediaCount", 0);

        // 加载 Web
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources when present and fetches from the network
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl("file://" + previewFilePath);

        // Both are created here, before the submit button can run prepareMediaUploads, which uses
        // them. A ConcurrentHashMap lets upload callbacks put entries and read the size without
        // outside locking.
        progressDialog = createProgressDialog(getResources().getString(R.string.flock_rich_progress_msg));
        uploadResults = new ConcurrentHashMap<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        // Disposing both tasks and releasing the uploader mirrors the cancel button, with release
        // in place of cancelAll.
        if (mediaUploadTask != null) {
            mediaUploadTask.dispose();
        }

        if (articlePostTask != null) {
            articlePostTask.dispose();
        }

        if (uploadManager != null) {
            uploadManager.release();
        }
    }

    /**
     * Each call makes a new loader and replaces articlePostTask. The callback always dismisses the
     * dialog first. On a result carrying a flock item, it shows success, posts a FlockPostHolder
     * on EventBus so listeners can show the new post, and finishes. Otherwise it shows the
     * server's message if that is non-empty, or a generic failure text, and stays open.
     */
    private void postArticle(String articleJsonStr) {
        articlePostTask = new ObservableLoader<>();
        articlePostTask.load(new RichArticlePostRequest(RichPreviewActivity.this, topicModel.getPk(), articleJsonStr), new ObservableLoader.LoadCallback<RichArticlePostResult>() {
            @Override
            public void onLoaded(@Nullable RichArticlePostResult data) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CustomToast toast = new CustomToast(RichPreviewActivity.this);
                if(data != null && data.getFlockItemModel() != null){
                    // 提交成功
                    toast.show(RichPreviewActivity.this.getString(R.string.flock_rich_submit_tips_success), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    // 拼接提交后的正文到流中的结果
                    PostMenuHelper.PendingPostItem pendingPostItem = RichEditorUtils.buildSubmitResult(data.getFlockItemModel(), RichPreviewActivity.this);
                    // 消息通知分享页面，显示已提交的正文到流中
                    FlockPostHolder flockPostHolder = new FlockPostHolder(pendingPostItem);
                    EventBus.getDefault().post(flockPostHolder);
                    // 100 is the result code the caller of start receives along with its
                    // requestCode.
                    setResult(100, null);
                    RichPreviewActivity.this.finish();
                } else if(data != null && data.getMsg() != null && !TextUtils.isEmpty(data.getMsg())){
                    // 提交失败，使用服务器返回的字符串提示
                    toast.show(data.getMsg(), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                } else {
                    toast.show(RichPreviewActivity.this.getString(R.string.flock_rich_submit_tips_failure), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        });
    }

    /**
     * 逐个媒体文件（视频/图片）上传，统计媒体文件上传进度
     * @param mediaList 媒体列表
     */
    private void uploadMedia(final List<ImageItem> mediaList) {
        // An earlier attempt's uploader is cancelled and released before a new one is made,
        // because the new tasks reuse the ids uploadTask-0, uploadTask-1 and so on.
        if (uploadManager != null) {
            uploadManager.cancelAll();
            uploadManager.release();
        }
        uploadManager = new WebResourceLoader();

        for (int i = 0; i < mediaList.size(); i++) {
            final ImageItem imageItem = mediaList.get(i);
            String filePath = imageItem.getFilePath();
            String md5 = imageItem.getMd5();
            // Task ids follow list order: the file at index i gets "uploadTask-i".
            WebResourceLoader.LoadRequest request = WebResourceLoader.LoadRequest.create("uploadTask-" + i, filePath, md5);

            uploadManager.load(request, new WebResourceLoader.LoadCallback() {
                @Override
                public void onLoaded(@NonNull WebResourceLoader.LoadResult data) {

                    switch (data.status) {
                        case 0:
                            // 开始上传时调用的
                            new StringBuilder().append("TestUpload-------> BEGINNING progress: ").append(data.fallbackStatus).append(" isMain: ").append(Looper.myLooper() == Looper.getMainLooper());
                            break;
                        case 1:
                            // 该文件上传完成时调用的
                            new StringBuilder().append("TestUpload-------> COMPLETE : ").append(data.path).append(" isMain: ").append(Looper.myLooper() == Looper.getMainLooper());

                            // 收集上传完成的文件信息
                            uploadResults.put(data.url, data.path);

                            // 校准进度条
                            progressDialog.setMessage(getResources().getString(R.string.flock_rich_progress_uploading_msg));
                            // Example: with mediaCount 4 and three results stored, (int)(3 * 1.0 /
                            // 4 * 100) gives 75. The 1.0 forces floating-point division, since 3 /
                            // 4 in int would be 0.
                            progressDialog.setProgress((int) (uploadResults.size() * 1.0 / mediaCount * 100));

                            // Called after every completion; only the call that brings the count
                            // up to mediaCount goes on to post.
                            postArticleIfReady();
                            break;
                        case -2:
                        case -1:
                        case 2:
                            // 上传未成功结束
                        {
                            new StringBuilder().append("TestUpload-------> OVER : ").append(data.path).append(" isMain: ").append(Looper.myLooper() == Looper.getMainLooper());
                            // Dismissing the dialog also hides its cancel button; no result is
                            // stored for this file.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            CustomToast toast = new CustomToast(RichPreviewActivity.this);
                            toast.showAtBottom(getResources().getString(R.string.flock_rich_progress_uploading_err_msg), Gravity.BOTTOM);
                        }
                        break;
                    }
                }
            }, this);
        }
    }

    private void prepareMediaUploads() {
        // The dialog appears before any asynchronous work so the user sees progress and can
        // cancel. Clearing drops results from an earlier attempt, so the count checked in
        // postArticleIfReady starts again at zero.
        progressDialog.show();
        uploadResults.clear();

        mediaUploadTask = new ObservableLoader<>();
        // Three outcomes: a null list shows the parse error, an empty list posts the article at
        // once, and a non-empty list starts the uploads.
        mediaUploadTask.load(new MediaUploadRequest(articleDataList), new ObservableLoader.LoadCallback<List<ImageItem>>() {
            @Override
            public void onLoaded(@Nullable List<ImageItem> data) {
                if (data != null) {
                    if (data.size() > 0) {
                        // 有媒体需要上传
                        uploadMedia(data);
                    } else {
                        // 没有媒体需要上传，直接提交文章
                        try {
                            JsonElement element = RichEditorUtils.toArticleJson(articleDataList);
                            if(element != null){
                                postArticle(element.toString());
                            }else{
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                CustomToast toast = new CustomToast(RichPreviewActivity.this);
                                toast.showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                            }
                        } catch (JSONException e) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            CustomToast toast = new CustomToast(RichPreviewActivity.this);
                            toast.showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CustomToast toast = new CustomToast(RichPreviewActivity.this);
                    toast.showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                }
                // Disposed after every outcome, once its single result has been handled.
                mediaUploadTask.dispose();
            }
        });
    }
}
