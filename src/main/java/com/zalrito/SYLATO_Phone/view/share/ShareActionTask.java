/*
 * Runs one-off network requests on a background task, choosing the request from the type that
 * ShareParams reads out of an intent's extras. The requests are article and post replies, SNS
 * comments, comment deletion, reports, complaints, feedback and statistics uploads. start wraps a
 * bundle in an intent and executes the task. doInBackground parses the type and hands the intent
 * to exactly one handler. Each handler builds a parameter map from the base request params plus
 * its own extras, sends it synchronously, and reports the outcome through a local broadcast, a
 * timed notification or a toast. The image reply path compresses the picked image into a cache
 * file and uploads it before the reply is sent. Toasts are posted through a Handler, and
 * releaseSubscription removes the last pending one.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPostCommentResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostArticleResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostPicUploadResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentRestorer;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleComplaintParams;
import com.zalrito.SYLATO_Phone.view.post.PostBroadcastSender;
import com.zalrito.SYLATO_Phone.view.post.PostCacheManager;
import com.zalrito.SYLATO_Phone.view.post.write.ReplyWithImageFragment;
import com.zalrito.SYLATO_Phone.view.recommend.ArticleShareParams;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.snspro.SnsCommentArgs;

import app.analytics.StatsManager;
import de.greenrobot.event.EventBus;
import app.event.NamedToggle;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.media.BitmapDecoder;
import app.stat.PvCacheManager;
import app.stat.PvStatBuilder;
import app.device.BackgroundTask;
import app.util.BitmapUtils;
import app.util.CommonParams;
import app.util.DialogHelper;
import app.util.FileStorage;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.RequestSigner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  以下操作都是单次的纯网络请求操作，如：转发，发送评论统计信息，举报评论和文章等
 */
public class ShareActionTask extends BackgroundTask<Intent,Void> {
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the task, which is the caller of start. Toasts posted from the background
     * handlers therefore run on that thread. It is set to null on release only when a toast
     * runnable exists, and showDelayedToast posts nothing after that.
     */
    private Handler toastHandler = new Handler();
    /**
     * The most recent toast runnable, kept so releaseSubscription can remove it if it has not run
     * yet. Each showDelayedToast call overwrites it, so only the latest one can be removed.
     */
    private Runnable pendingToastRunnable;
    /**
     * Assigned at the start of doInBackground, before dispatch, because handleDeleteComment and
     * handlePostReply broadcast through it.
     */
    private PostBroadcastSender postHelper;

    /**
     * Private, so instances come only from start, which passes a single intent.
     */
    private ShareActionTask(@NonNull Context context, @NonNull Intent... intents) {
        super(context, intents);
    }

    @Override
    protected void releaseSubscription() {
        super.releaseSubscription();
        if(toastHandler != null && pendingToastRunnable != null){
            toastHandler.removeCallbacks(pendingToastRunnable);
            toastHandler = null;
        }
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intents) {
        if (intents.length <= 0) {
            return null;
        }
        final Intent intent = intents[0];
        this.postHelper = new PostBroadcastSender(appContext.getApplicationContext());

        // 解析Params，获取参数类型
        final ShareParams params = new ShareParams();
        params.parse(intent.getExtras());
        // 不同的类型对应不同的操作
        final ShareParams.ShareParamsType type = params.getType();
        switch (type){
            case isReplyBuilder:{
                this.handleReply(intent);
                break;
            }
            case isSendHotFeedBackInfo:{
                this.handleHotFeedback(intent);
                break;
            }
            case isSendArticleExposureStatisticsBuilder:{
                this.sendExposureStatistics(intent);
                break;
            }
            case isSendLocalCachePV: {
                this.handleLocalCachePv(intent);
                break;
            }
            case isSendContentComplaint: {
                this.handleContentComplaint(intent);
                break;
            }
            case isSnsReplyBuilder: {
                this.handleSnsReply(intent);
                break;
            }
            case isPostReportBuilder: {
                this.handlePostReport(intent);
                break;
            }
            case isPostDeleteCommentBuilder: {
                this.handleDeleteComment(intent);
                break;
            }
            case isPostReplyBuilder: {
                this.handlePostReply(intent);
                break;
            }
            default: {
                break;
            }
        }
        return null;
    }


    /**
     * 对图片进行压缩，成功后将图片路径替换为压缩后的文件
     *
     * @param context appcontext
     * @param imageReplyBuilder     Reply参数
     */
    private  boolean compressImage(Context context,ReplyWithImageFragment.PostReplyBuilder imageReplyBuilder) {
        // Returns false, leaving the builder untouched, when the path is null or the file is
        // missing. On success the builder's image url is replaced by the path of the new file,
        // which uploadGroupImage later sends. The new file name is the source name with the
        // current time in milliseconds appended, so repeated replies with the same image do not
        // collide.
        String compressPath = imageReplyBuilder.getImageUrl();
        if (compressPath == null) {
            return false;
        }
        final File compressFile = new File(compressPath);
        if (!compressFile.exists()) {
            return false;
        }
        // The rotation read from the source file is handed to both save paths below.
        final int pictureDegree = BitmapDecoder.readPictureDegree(compressPath);
        final BitmapFactory.Options outBoption = new BitmapFactory.Options();
        // 首先需要decode源文件，获取文件的长和宽，然后求出压缩比例，根据压缩比例在对原图片进行解压缩
        outBoption.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight. The PNG
        // branch then uses them to choose the sample size and the scale matrix.
        BitmapFactory.decodeFile(compressPath, outBoption);
        // 生成临时文件路径
        String saveImagePath = FileStorage.getInstance().getBaseDir(context) + "/" + FileStorage.getInstance().getDirName(2) + "/" + compressFile.getName() + System.currentTimeMillis();
        // the media cache folder may not exist yet (a fresh install, a cleaned cache)
        new File(saveImagePath).getParentFile().mkdirs();
        // Stays 0 unless a saver returns 1, and 1 is the only value treated as success below.
        int saveSuccess = 0;
        try {
            // PNG格式的图片先解码、按需缩放后再保存
            if(compressPath != null && compressPath.contains(".png")){
                // 获取PNGbitmap，先记录bitmap的宽和高
                Matrix scaleMatrix = null;
                // PNGs are fitted to a 1600x1600 box. For example, a 4000x3000 image exceeds the
                // box, so a scale matrix is built from the computed sample size. An 800x600 image
                // gets no matrix and is decoded at the sample size alone.
                final int convertWidth = 1600;
                final int convertHeight = 1600;
                int inSampleSize = 1;
                final int width = outBoption.outWidth;
                final int height = outBoption.outHeight;

                inSampleSize = BitmapUtils.calculateInSampleSize(outBoption.outWidth, outBoption.outHeight, convertWidth, convertHeight);
                if (width > convertWidth || height > convertHeight) {
                    scaleMatrix = BitmapUtils.getScaleMatrix(outBoption.outWidth, outBoption.outHeight, convertWidth, convertHeight, inSampleSize);
                }
                // Switches the options from a bounds-only decode to a full decode at the chosen
                // sample size.
                outBoption.inSampleSize = inSampleSize;
                outBoption.inJustDecodeBounds = false;
                outBoption.inPreferredConfig = Bitmap.Config.ARGB_8888;
                outBoption.inPurgeable = true;

                // 解析bitmap
                Bitmap compressBitmap = BitmapFactory.decodeFile(compressPath, outBoption);
                if (scaleMatrix != null) {
                    // Replaces the decoded bitmap with a copy transformed by the scale matrix,
                    // with filtering turned on.
                    compressBitmap = Bitmap.createBitmap(compressBitmap, 0, 0, compressBitmap.getWidth(), compressBitmap.getHeight(), scaleMatrix, true);
                }
                // 保存压缩后的图片
                saveSuccess = BitmapUtils.getInstance().saveAsPng(compressBitmap,saveImagePath, pictureDegree, 42);
                // 压缩完成后回收bitmap
                if(compressBitmap != null){
                    compressBitmap.recycle();
                }
            }else{
                // Any path that does not contain ".png" is re-encoded as JPEG in a single step by
                // BitmapUtils.
                saveSuccess = BitmapUtils.getInstance().compressFileToJpeg(compressPath, saveImagePath, pictureDegree, 42);
            }
        }catch (Exception ex){
            // An exception while decoding or saving reports failure and leaves the builder's image
            // url unchanged.
            ex.printStackTrace();
            return false;
        }

        boolean result = false;
        if (saveSuccess ==  1) {
            // The builder now points at the compressed copy, not the original file.
            imageReplyBuilder.setImageUrl(saveImagePath);
            result =  true;
        }
        return result;
    }

    // 获取提示的显示时长（毫秒）
    private int getShowTimes(@Nullable WebServiceResult result){
        // A value of -1 means the server gave no duration. Otherwise show_times is read in seconds
        // and converted to milliseconds: a show_times of 3 gives 3000, which showDelayedToast
        // treats as a long toast. A missing result, missing data, missing key or non-integer value
        // leaves -1.
        int showTimes = -1;
        if(result != null){
            JSONObject dataJson = result.getDataJson();
            if (dataJson != null) {
                try {
                    if(dataJson.has("show_times")){
                        showTimes = dataJson.getInt("show_times") * 1000;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return showTimes;
    }


    /**
     * 发送Exposure统计消息
     */
    private void sendExposureStatistics(@NonNull Intent intent) {
        // 构建信息
        HashMap<String, String> requestMap = CommonParams.buildBaseParams(this.appContext.getApplicationContext(), true);
        // The block key and the show and click counts arrive as strings in the intent and are sent
        // unchanged. The request is made only when a url was given, and its result is not read.
        String urlStr = intent.getStringExtra("url");
        requestMap.put("block_pk", intent.getStringExtra("block_pk"));
        requestMap.put("shows", intent.getStringExtra("shows"));
        requestMap.put("clicks",intent.getStringExtra("clicks"));
        if (!TextUtils.isEmpty(urlStr)) {
            WebServiceClient.getInstance().requestWithParams(urlStr, requestMap);
        }
    }


    /**
     * Deletes the comment or child comment through PostCacheManager. It then always broadcasts the
     * outcome with the server message, and shows a timed notification saying whether the deletion
     * succeeded. A null result counts as a failure with a null message.
     */
    private void handleDeleteComment(@NonNull Intent intent){
        final CommentDeleteParams commentDeleteParams = new CommentDeleteParams();
        commentDeleteParams.parse(intent.getExtras());

        String errMsg = null;
        final Context context = this.appContext.getApplicationContext();
        String showMsg = context.getResources().getString(R.string.post_deleting_tip);
        // 删除当前的评论,开始删除评论，进行网络请求删除评论
        PostCacheManager postCacheManager = new PostCacheManager(this.appContext.getApplicationContext());
        WebServiceResult deleteResult = postCacheManager.deleteComment(commentDeleteParams.getDiscussionId(),commentDeleteParams.getPostId(),commentDeleteParams.getCommentId(),commentDeleteParams.getChildCommentId());
        boolean checkResult = deleteResult != null && deleteResult.isSuccess();
        if(deleteResult != null){
            errMsg = deleteResult.getMessage();
        }
        // 取消删除状态，抛异步消息
        this.postHelper.sendDeleteCommentBroadcast(commentDeleteParams.getPostId(), commentDeleteParams.getCommentId(), commentDeleteParams.getChildCommentId(), checkResult ,errMsg);
        // The same notification id as handlePostReport.
        int notificationId = 1001;
        String text;
        if(checkResult){
            text = context.getResources().getString(R.string.post_success_deleted_tip);
        }else{
            text = context.getResources().getString(R.string.post_fail_deleted_tip);
        }
        String title = context.getResources().getString(R.string.sylato_notification_default_title);
        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, new Intent(""), 335544320);//PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        NotificationHelper.showTimedNotification(context, notificationId, text, title, text, pi, true);
    }


    /**
     * With an image, the image is compressed and then uploaded, and a failure in either step skips
     * the reply entirely. Without an image, the reply is sent directly. After a send, the result
     * is broadcast, carrying the newest comment on success. The toast then shows the success text,
     * the server message, or a fixed text when the image step failed.
     */
    private void handlePostReply(@NonNull Intent intent){
        final ReplyWithImageFragment.PostReplyBuilder postReplyBuilder = new ReplyWithImageFragment.PostReplyBuilder();
        postReplyBuilder.parse(intent.getExtras());

        String errMsg = null;
        final Context context = this.appContext.getApplicationContext();
        context.getResources().getString(R.string.post_commenting_tip);
        final String imagePath = postReplyBuilder.getImageUrl();
        boolean checkResult = false; // 请求是否成功
        boolean canContinueCheckResult;
        // A null image path means a text-only reply, with no compression or upload.
        if(imagePath == null){
            canContinueCheckResult = true;
        }else{
            if(this.compressImage(context,postReplyBuilder)){
                canContinueCheckResult = this.uploadGroupImage(context, postReplyBuilder);
            }else{
                canContinueCheckResult = false;
            }
        }

        GroupPostCommentModel newestComment  = null;

        // 发送评论
        PostCacheManager postCacheManager = new PostCacheManager(this.appContext.getApplicationContext());
        // The reply request is sent, and its result read and broadcast, only when the image step
        // passed.
        if(canContinueCheckResult){
            AppGetPostCommentResult replayResult = postCacheManager.sendReply(postReplyBuilder);
            // isNormal decides success, and the new comment is read only in that case, so a failed
            // reply broadcasts a null comment.
            checkResult = AppBasicProResult.isNormal(replayResult);
            if(replayResult != null){
                errMsg = replayResult.getMsg();
            }else{
                // With no result at all, the generic failure text is used so the toast still has a
                // message.
                errMsg = context.getResources().getString(R.string.post_fail_commented_tip);
            }
            if(checkResult){
                newestComment = replayResult.getGroupComment();
            }
            if(newestComment != null){
                // The detail url is stored on the result rather than on the comment, so it is
                // copied over before the broadcast.
                newestComment.setReplyDetailUrl(replayResult.getReplyDetailUrl());
            }
            this.postHelper.sendReplyBroadcast(postReplyBuilder.getPostId(), postReplyBuilder.getDiscussionId(), postReplyBuilder.getChildCommentId(), checkResult, errMsg,newestComment);
        }

        if(checkResult && canContinueCheckResult){
            errMsg = context.getResources().getString(R.string.post_success_commented_tip);
        }else{
            // This fallback text is used only when the image step failed; no reply was then sent.
            if(errMsg == null && !canContinueCheckResult) {
                errMsg = "图片发送失败";
            }
        }
        // A duration of -1 gives a short toast. An empty message shows nothing.
        this.showDelayedToast(context, errMsg, -1);
    }
    /**
     * Reports the post or comment and shows a timed notification. The text is the report
     * confirmation on success and the no-network text on a server failure. When the request
     * returns null, the text stays empty.
     */
    private void handlePostReport(@NonNull Intent intent){
        final ReportParams commentReportParams = new ReportParams();
        commentReportParams.parse(intent.getExtras());

        String sendMsg = "";
        PostCacheManager postCacheManager = new PostCacheManager(this.appContext.getApplicationContext());
        WebServiceResult reportResult = postCacheManager.reportPost(commentReportParams.getDiscussionId(),commentReportParams.getPostId(),commentReportParams.getCommentId(),commentReportParams.getChildCommentId());
        final Context context = this.appContext.getApplicationContext();
        if(reportResult != null){
            if(reportResult.isSuccess()){
                sendMsg = context.getResources().getString(R.string.post_report_tip_content);
            }else{
                sendMsg = context.getResources().getString(R.string.net_not_work);
            }
        }
        int notificationId = 1001;
        boolean playSound = true;
        String title = context.getResources().getString(R.string.sylato_notification_default_title);

        PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, new Intent(""), 335544320);//PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        NotificationHelper.showTimedNotification(context, notificationId, sendMsg, title, sendMsg, pi, playSound);
    }


    /**
     * Sends an article comment, or a reply to a comment. The url comes from the builder, or else
     * from the common API config, which gives the weekend variant when isWeekend is set. When the
     * result carries a pk, the stored draft is dropped, the source is logged, and a newest-comment
     * broadcast plus a NamedToggle event are sent. Otherwise the builder is stored back in
     * CommentRestorer. A null result returns without a toast.
     */
    private void handleReply(@NonNull Intent intent){
        final ReplyCommentDataBuilder replyCommentBuilder = new ReplyCommentDataBuilder();
        replyCommentBuilder.parse(intent.getExtras());

        final Context context = this.appContext.getApplicationContext();
        final AppService appService = AppService.getInstance();
        String replyUrl = replyCommentBuilder.getReplyUrl();
        if(TextUtils.isEmpty(replyUrl)){
            if(replyCommentBuilder.isWeekend()){
                replyUrl = SnsApi.getInstance().getCommonApi().getInfo().getWl_comment_reply_url();
            }else{
                replyUrl = SnsApi.getInstance().getCommonApi().getInfo().getComment_reply_url();
            }
        }

        // 评论文章信息
        Map<String, String> params = CommonParams.getBaseParams(context);

        params.put("pk", replyCommentBuilder.getArticlePk());
        params.put("cid",replyCommentBuilder.getReplyCommentPk());
        // The compat content is preferred, and getReplyContent is used when it is empty. The same
        // text is both sent and signed.
        String content = replyCommentBuilder.getCompatOldReplyContent();
        if(TextUtils.isEmpty(content)){
            content = replyCommentBuilder.getReplyContent();
        }
        params.put("content",content);

        // 对文章pk、评论pk与评论内容生成签名参数
        Map<String, String> tripleSign = RequestSigner.signTripleAlt(replyCommentBuilder.getArticlePk(), replyCommentBuilder.getReplyCommentPk(), content);
        // The signature fields are merged into params and overwrite any entry with the same key.
        params.putAll(tripleSign);

        // 判断是否登录
        if (SnsUserHelper.getSylatoInfo(context) == null) {
            // When no user info is available, the comment is sent as anonymous.
            params.put("anonymous", "1");
        }

        // forward is "1" when the builder's checked flag is set and "0" otherwise.
        if(replyCommentBuilder.isChecked()){
            params.put("forward","1");
        }else{
            params.put("forward","0");
        }

        // 添加第三方平台的申请key
        final Map<String, String> socialParamsByPk = SocialAccountUtils.getSocialParamsByPk(context, "100000");
        String showMsg;
        showMsg = context.getResources().getString(R.string.post_deleting_tip);
        // Each social account param is copied into the request, overwriting any earlier entry with
        // the same key.
        Set<String> keySet = socialParamsByPk.keySet();
        for(String key:keySet){
            params.put(key,socialParamsByPk.get(key));
        }
        // 发送评论请求
        params.put("read_progress", String.valueOf(replyCommentBuilder.getReadProgress()));
        WebServiceResult addCMTResult = appService.sendOutCommentMessage(replyUrl, params);
        if(addCMTResult == null){
            return;
        }
        String errMsg = addCMTResult.getMessage();
        AppPostArticleResult appCMTResult = new AppPostArticleResult();

        // The data is parsed only when the request succeeded and returned a data object. For any
        // failure the pk below therefore stays empty, and the draft is kept.
        boolean canParseResult = addCMTResult.isSuccess() && addCMTResult.getDataJson() != null;
        if(canParseResult){
            appCMTResult.fillWithJSONObject(addCMTResult.getDataJson());
        }

        if(!TextUtils.isEmpty(appCMTResult.getPk())){
            // 评论成功，移除暂存的评论内容
            String targetPk = replyCommentBuilder.getReplyCommentPk();
            // The draft key is the replied comment's pk, or the article pk for a top-level
            // comment.
            if(TextUtils.isEmpty(targetPk)){
                targetPk = replyCommentBuilder.getArticlePk();
            }
            CommentRestorer.getInstance().pop(targetPk);

            // 统计评论信息的来源
            if (TextUtils.isEmpty(replyCommentBuilder.getReplyCommentPk())) {
                // A top-level comment is logged as Comment. A reply is logged under replyComeFrom
                // and is not logged when that value is empty.
                StatsManager.getInstance().logEvent(context, "Comment", "Comment");
            }else {
                String comeFrom = replyCommentBuilder.replyComeFrom();
                if(!TextUtils.isEmpty(comeFrom)){
                    StatsManager.getInstance().logEvent(context, comeFrom, comeFrom);
                }
            }

            // Must come after the pop and the logging above, which read the old reply target pk.
            // From here on the builder carries the new comment's pk for buildNewestCommentData.
            replyCommentBuilder.setReplyCommentPk(appCMTResult.getPk());
            // 生成一条最新的评论信息，刷新视图,然后发送刷新内容的广播
            Intent commentIntent = replyCommentBuilder.buildNewestCommentData(replyCommentBuilder.getReplyContent(), context);
            final Intent newIntent = commentIntent.setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
            LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
            EventBus.getDefault().post(new NamedToggle(true, targetPk));
        } else {
            // On failure the builder is kept so the unsent text can be restored.
            CommentRestorer.put(replyCommentBuilder);
        }
        // errMsg is the server message in both branches, and the server's show_times chooses the
        // toast length.
        this.showDelayedToast(context, errMsg, getShowTimes(addCMTResult));
    }

    /**
     * Sends the complaint fields together with the base params. It then broadcasts
     * feedback_submit, which is true only when the request returned a successful result.
     */
    private void handleContentComplaint(@NonNull Intent intent){
        final ArticleComplaintParams articleComplaintParams = new ArticleComplaintParams();
        articleComplaintParams.parse(intent.getExtras());

        final Context context = this.appContext.getApplicationContext();
        HashMap<String, String> params = CommonParams.buildBaseParams(context, true);
        articleComplaintParams.putParams(params);

        final String url = "http://app-carapi.example/report/submit.php";
        if(TextUtils.isEmpty(url)){
            return;
        }
        WebServiceResult result = WebServiceClient.getInstance().requestWithParams(url, params);
        Intent i = new Intent();
        i.putExtra("feedback_submit", result==null?false:result.isSuccess());
        i.setAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
        LocalBroadcastManager.getInstance(this.appContext.getApplicationContext()).sendBroadcast(i);
    }

    /**
     * 反馈反馈文章或其tags给后台
     */
    private void handleHotFeedback(@NonNull Intent intent) {
        // Sends the article pk and tags to the feedback url from the common API config. Nothing is
        // sent when that url is empty, and the result is not read.
        final ArticleShareParams articleShareParams = new ArticleShareParams();
        articleShareParams.parse(intent.getExtras());
        HashMap<String, String> params = CommonParams.buildBaseParams(this.appContext.getApplicationContext(), true);
        params.put("pk", articleShareParams.getArticlePk());
        params.put("tags", articleShareParams.getTags());
        // 获取反馈的URL
        String hotUrl = SnsApi.getInstance().getCommonApi().getInfo().getTj_article_feedback_url();
        if (!TextUtils.isEmpty(hotUrl)) {
            WebServiceClient.getInstance().requestWithParams(hotUrl, params);
        }
    }

    /**
     * 处理本地缓存的PV统计：上传缓存或加入缓存
     */
    private void handleLocalCachePv(@NonNull Intent intent) {
        // A pv type of "1" flushes the cached page views. Any other value, null included, adds
        // this model to the cache. An exception from the cache manager is printed and dropped, so
        // it does not end the task.
        PvStatBuilder builder = new PvStatBuilder();
        builder.parse(intent.getExtras());
        try {
            PvCacheManager manager = new PvCacheManager(this.appContext.getApplicationContext());
            String isUpload = builder.getPvType();
            if("1".equals(isUpload)){
                manager.flushCache();
            }else{
                manager.addPv(builder.getPvCacheModel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an SNS feed comment, optionally as a reply to another comment. When the result carries
     * a pk, the toast text becomes the generic success text and the new comment, built from that
     * pk and the content, is broadcast. Otherwise the server message is shown. A null result
     * returns without a toast.
     */
    private void handleSnsReply(@NonNull Intent intent){
        final SnsCommentArgs snsCommentArgs = new SnsCommentArgs();
        snsCommentArgs.parse(intent.getExtras());

        final Context context = this.appContext.getApplicationContext();
        final AppService appService = AppService.getInstance();
        Map<String, String> params = CommonParams.getBaseParams(context);

        params.put("feed_id", snsCommentArgs.getFeedId());
        params.put("feed_uid",snsCommentArgs.getFeedUid());
        params.put("content",snsCommentArgs.getContent());

        //如果有回复的评论，则记录回复评论的ID
        String replyCommentId = snsCommentArgs.getReplyCommentId();
        if (!TextUtils.isEmpty(replyCommentId)) {
            // reply_comment_id is sent only for replies, so a top-level feed comment omits the
            // key.
            params.put("reply_comment_id",replyCommentId);
        }

        String showMsg = context.getResources().getString(R.string.post_deleting_tip);

        // The url is read from the common API config on each call.
        WebServiceResult addCMTResult = appService.sendOutCommentMessage(SnsApi.getInstance().getCommonApi().getInfo().getSns_add_comment(), params);
        if(addCMTResult == null){
            return;
        }
        String errMsg = addCMTResult.getMessage();
        AppPostArticleResult appCMTResult = new AppPostArticleResult();

        // As in handleReply, the data is parsed only on a success that has data, so any failure
        // leaves the pk empty.
        boolean canParseResult = addCMTResult.isSuccess() && addCMTResult.getDataJson() != null;
        if(canParseResult){
            appCMTResult.fillWithJSONObject(addCMTResult.getDataJson());
        }

        if(!TextUtils.isEmpty(appCMTResult.getPk())){
            errMsg = context.getResources().getString(R.string.global_commond_state_success);
            Intent commentIntent = new Intent().setAction("com.zalrito.SYLATO_Phone.Views.sns.comment");
            commentIntent.putExtras(snsCommentArgs.buildIntent(appCMTResult.getPk(),snsCommentArgs.getContent(),context));
            LocalBroadcastManager.getInstance(context).sendBroadcast(commentIntent);
        }
        this.showDelayedToast(context, errMsg, getShowTimes(addCMTResult));
    }
    /**
     * Posts the toast instead of showing it directly, because the handlers run on the background
     * thread; the runnable runs on toastHandler's looper. A duration above 2000 ms selects a long
     * toast: 3000 gives a long toast, while 2000 or -1 gives a short one. An empty message is
     * dropped when the runnable runs.
     */
    private void showDelayedToast(final Context context, final String toastStr, long showTimes) {
        final boolean isLongToast = showTimes > 2000L;
        if (this.toastHandler != null) {
            this.pendingToastRunnable = new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(toastStr)) {
                        return;
                    }
                    DialogHelper.showToastOptional(toastStr, Gravity.BOTTOM,context,isLongToast);
                }
            };
            this.toastHandler.post(this.pendingToastRunnable);
        }
    }


    /**
     * The intent targets this class only as a carrier for the bundle's extras. The task parses
     * them in the background once executed.
     */
    public static void start(@NonNull Context context,@NonNull Bundle bundle){
        Intent intent = new Intent(context,ShareActionTask.class);
        intent.putExtras(bundle);
        ShareActionTask myTask =new ShareActionTask(context,intent);
        myTask.execute();
    }

    /**
     * Sends the uid, and the image path under pic, to the group image upload url. On a normal
     * result the returned id is stored as both the image id and the media id, and the return value
     * then also requires a network connection. A null, failed or abnormal result returns false and
     * leaves the ids unset.
     */
    protected boolean uploadGroupImage(Context context,ReplyWithImageFragment.PostReplyBuilder postReplyBuilder){
        String img_upload_url = SnsApi.getInstance().getCommonApi().getInfo().getGroup_img_one_upload_url();
        Map<String, String> params = CommonParams.getBaseParams(context);

        params.put("_uid",postReplyBuilder.getUid());

        // 将图片增加到参数中
        params.put("pic", postReplyBuilder.getImageUrl());

        AppService appService = AppService.getInstance();
        WebServiceResult result = appService.forwardTwitter(img_upload_url, params);
        if (result != null && result.isSuccess()) {
            AppPostPicUploadResult resultObj = AppBasicProResult.convertFromWebResult(new AppPostPicUploadResult(), result);
            if (AppBasicProResult.isNormal(resultObj)) {
                postReplyBuilder.setImageId(resultObj.getId());
                postReplyBuilder.setMediaIds(resultObj.getId());
                return NetworkUtils.isNetworkConnected(context);
            }
        }
        return false;
    }

}
