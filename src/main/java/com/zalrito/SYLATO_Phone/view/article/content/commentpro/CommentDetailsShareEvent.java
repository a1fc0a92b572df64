/*
 * Turns one comment into a shareable image and sends it to the app the user picks.
 * drawShareCommentPic inflates the share layout, fills it from mShareCommentModel, adds a QR code
 * of the web URL and loads the author avatar with Glide. Only when the avatar arrives does it
 * snapshot the view, downscale the snapshot into mShareBitmap and open the share menu with this
 * object as the listener. onItemMenuClickEvent then saves mShareBitmap to mPicFile and hands the
 * file to the chosen target, so it depends on the avatar load having finished first. destory drops
 * the activity, bitmap and model and deletes the saved file.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import webupload.UriPermissions;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import common.GlideHelper;

import permission.PermissionHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import app.util.NetworkUtils;
import app.util.DialogHelper;
import app.util.ShareFileHelper;
import app.util.SystemServices;
import app.util.QrCodeGenerator;

import imageutil.BitmapTarget;

import app.event.ArticleEntry;

import app.analytics.StatsManager;

public class CommentDetailsShareEvent implements ShareMenuView.OnMenuClickListener{
    @NonNull
    private Bitmap mShareBitmap;
    private ShareCommentModel mShareCommentModel;
    @NonNull
    private FragmentActivity mActivity ;
    /**
     * Rewritten on each menu click and deleted by destory.
     */
    private File mPicFile;

    public CommentDetailsShareEvent(FragmentActivity activity, ShareCommentModel shareCommentModel){
        this.mActivity = activity;
        this.mShareCommentModel = shareCommentModel;
    }

    /**
     * 这里压缩了两次，第一次按照质量压缩，第二次按照大小压缩
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100; //默认值为100,不压缩
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//质量压缩到baos中

        BitmapFactory.Options dcoder = new BitmapFactory.Options();
        dcoder.inPreferredConfig = Bitmap.Config.RGB_565;
        dcoder.inPurgeable = true;
        dcoder.inInputShareable = true;//设定解码图片方式
        dcoder.inSampleSize = 4;//缩放比例
        options = 80;//从80开始逐次降低质量
        // Size is compared in whole kilobytes using integer division, so 524,799 bytes counts as
        // 512 and ends the loop.
        while (baos.toByteArray().length / 1024 > 512){//循环判断如果压缩后图片是否大于512kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bit = BitmapFactory.decodeStream(bais, null, dcoder);//把ByteArrayInputStream数据生成图片
        return bit;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, reads only its bounds, then decodes it again with
     * a sample size based on the 1080 by 1920 limits.
     */
    public static  Bitmap compressScale(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100; //默认值为100,不压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        if (baos.toByteArray().length / 1024 > 1024) { // 判断压缩后图片是否大于1024kb
            baos.reset(); // 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 获取bitmap大小 是允许范围内的
        Bitmap bitmap2 = null;
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        BitmapFactory.Options options_bit = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and returns no
        // bitmap.
        options_bit.inJustDecodeBounds = true;
        bitmap2 = BitmapFactory.decodeStream(isBm, null, options_bit);// 此时返回bm为空
        options_bit.inJustDecodeBounds = false;
        // 计算缩放比
        int be = 1;	//这里必须设首值


        int w = options_bit.outWidth;
        int h = options_bit.outHeight;
        float hh = 1920f;//这里设置高度为1920f
        float ww = 1080f;//这里设置宽度为1080f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (w / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (h / hh);
        }else{
            be=1;
        }

        if (be <= 0){
            be = 1;
        }
        options_bit.inSampleSize = be;
        // 重新读入图片，注意此时已经把options_bit.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap2 = BitmapFactory.decodeStream(isBm, null, options_bit);
        return bitmap2;
    }

    /**
     * Scales to exactly 80x80 without keeping the aspect ratio: a 160x120 source gets factors 0.5
     * and about 0.667. With needRecycle, the source is recycled and must not be used afterwards.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycle ) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int newWidth  = 80;
        int newHeight = 80;
        float scaleWidth  = ((float) newWidth) /width;
        float scaleHeight = ((float) newHeight)/height;
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        if(needRecycle) {
            bitMap.recycle();
        }
        return bitmap;
    }

    /**
     * 获取分享View的图片
     */
    @SuppressWarnings("deprecation")
    private Bitmap getScreenShot(@NonNull View commentDetailsShareView) {
        // UNSPECIFIED specs let the detached view take its natural size, and the layout call
        // places it at the origin so the drawing cache has content to draw.
        int deviceWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int deviceHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        commentDetailsShareView.measure(deviceWidth, deviceHeight);
        commentDetailsShareView.layout(0, 0, commentDetailsShareView.getMeasuredWidth(), commentDetailsShareView.getMeasuredHeight());
        commentDetailsShareView.setDrawingCacheEnabled(true);
        commentDetailsShareView.buildDrawingCache();
        return commentDetailsShareView.getDrawingCache();
    }

    private void shareComment(){
        // Opens the common share menu tagged with the comment-share entry source; this object
        // receives the menu clicks.
        CommonShareMenuFragment commonShareMenuFragment = CommonShareMenuFragment.newInstance(ArticleEntry.EntrySource.commentShare.name());
        commonShareMenuFragment.setOnMenuClickListener(this);
        CommonShareMenuFragment.showMenu(mActivity.getSupportFragmentManager(),commonShareMenuFragment);
    }

    /**
     * 微博分享确认
     */
    private void shareWeibo(File picFile) {
        // Stops with a toast when the target app is not installed.
        boolean sinaPackage = JudgeInstallUtil.isInstallApp(mActivity,"com.sina.weibo");
        if (!sinaPackage) {
            DialogHelper.showResToast(R.string.weibo_apk_install_tip,Gravity.BOTTOM,mActivity);
            return;
        }
        ResolveInfo sinaResolveInfo = null;
        Intent sinaIntent = new Intent(Intent.ACTION_SEND);
        sinaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sinaIntent.setType("image/*");
        PackageManager pManager = mActivity.getPackageManager();
        // Chooses the target app's activity from those that accept an image ACTION_SEND, then
        // makes the intent explicit with that class.
        List<ResolveInfo> mApps = SystemServices.queryActivities(pManager,sinaIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : mApps) {
            if ("com.sina.weibo".equals(info.activityInfo.applicationInfo.packageName)) {
                sinaResolveInfo = info;
                break;
            }
        }

        sinaIntent.setClassName("com.sina.weibo", sinaResolveInfo.activityInfo.name);
        sinaIntent.putExtra(Intent.EXTRA_TEXT, "");
        Uri mUriForFile = null;
        // The stream extra is attached only when the file exists; otherwise the app opens with
        // empty text only.
        if(picFile != null && picFile.isFile() && picFile.exists()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mUriForFile = FileProvider.getUriForFile(mActivity, "cn.zalrito.future.provider", picFile);
            } else {
                mUriForFile = Uri.fromFile(picFile);
            }
            sinaIntent.putExtra(Intent.EXTRA_STREAM, mUriForFile);
            UriPermissions.grantUriPermissions(sinaIntent, mUriForFile, mActivity);
        }
        mActivity.startActivity(sinaIntent);
    }

    /**
     * 结束分享时
     * 1.释放activity 2.释放bitmap 3.释放分享model 4.删除分享图片文件
     */
    public void destory(){
        // Drops the activity, recycles the bitmap only if it is not already recycled, drops the
        // model, and then deletes the saved image file.
        if(mActivity != null){
            mActivity =null;
        }
        if(mShareBitmap != null && mShareBitmap.isRecycled() == false){
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
        if(mShareCommentModel != null){
            mShareCommentModel = null;
        }
        if (mPicFile != null && mPicFile.exists()) {
            ShareFileHelper.deleteFile(mPicFile);
        }
    }

    public void drawShareCommentPic() {
        // Without a model there is nothing to draw, and the share menu never opens.
        if(mShareCommentModel == null){
            return;
        }
        View view = mActivity.getLayoutInflater().inflate(R.layout.activity_share_comment, null);
        //获取布局中的控件
        final TextView authorTitleView = view.findViewById(R.id.auther_title);
        TextView authorNameView = view.findViewById(R.id.auther_name);
        final ImageView mCommentIcon = view.findViewById(R.id.auther_icon);
        TextView commentNameView = view.findViewById(R.id.comment_name);
        TextView likeNumView = view.findViewById(R.id.comment_likeNum);
        TextView contentView = view.findViewById(R.id.comment_content);
        ImageView webUrlView = view.findViewById(R.id.comment_webUrl);
        ImageView likePicView = view.findViewById(R.id.comment_like_pic);

        //设置内容
        String title = mShareCommentModel.getAutherTitle();
        authorTitleView.setText(title);
        String autherName = mShareCommentModel.getAutherName();
        authorNameView.setText(autherName);
        commentNameView.setText(mShareCommentModel.getCommentName());
        String commentLikeNum = mShareCommentModel.getCommentLikeNum();
        // A null or "0" count hides both the number and the like icon; INVISIBLE keeps their space
        // in the layout.
        if (commentLikeNum != null && !commentLikeNum.equals("0")) {
            // Counts above 9999 are shown in thousands using integer division: 123456 / 100 =
            // 1234, then / 10 = 123, displayed as "123k".
            if (Integer.valueOf(commentLikeNum) > 9999) {
                int numl = Math.round(Integer.valueOf(commentLikeNum)/100);
                int numf = numl/10;
                likeNumView.setText(numf + "k");
            } else {
                likeNumView.setText(mShareCommentModel.getCommentLikeNum());
            }
        } else {
            likeNumView.setVisibility(View.INVISIBLE);
            likePicView.setVisibility(View.INVISIBLE);
        }

        //处理表情
        CharSequence spannableString = CommentBuilder.setEmotionContent(contentView,mShareCommentModel.getCommentContent());
        contentView.setText(spannableString);
        // Draws a QR code of the comment's web URL at size 60 into the share image.
        Bitmap bm_webUrl = QrCodeGenerator.createSimpleQrCode(mShareCommentModel.getWebUrl(),60);
        webUrlView.setImageBitmap(bm_webUrl);

        GlideHelper.withFragmentActivity(mActivity)
                .asBitmap()
                .load(mShareCommentModel.getCommentIcon())
                .transform(new CircleCrop())
                .into(new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The avatar is set before the snapshot so it appears in the captured
                        // image, and the menu opens only after mShareBitmap exists.
                        mCommentIcon.setImageBitmap(createBitmapThumbnail(resource,false));
                        mShareBitmap = getScreenShot(view);
                        mShareBitmap = compressScale(mShareBitmap);
                        shareComment();
                    }
                });
    }

    @Override
    public void onItemMenuClickEvent(ShareMenuItem menuItem) {
        // When offline, the menu closes with a toast and nothing is saved.
        if (!NetworkUtils.isNetworkConnected(mActivity)) {
            DialogHelper.showResToast(R.string.net_error,Gravity.BOTTOM,mActivity);
            dismissShareDialog();
            return;
        }
        // The image is saved again on every click; mPicFile keeps the latest file for destory to
        // delete.
        mPicFile = ShareFileHelper.saveShareImage(mShareBitmap, mActivity);
        // Builds a second path string by replacing ".jpg" with ".+"; only the isTecentQQ branch
        // uses it.
        String mPicSavePath = mPicFile == null ? null : mPicFile.toString().replace(".jpg", ".+");
        switch (menuItem) {
            case isWeChat:
                // Each file-based target is skipped when saving failed and mPicFile is null, but
                // its stats event is still logged.
                if (mPicFile != null) {
                    ShareFileHelper.shareFileToPackage(mPicFile, "com.tencent.mm.ui.tools.ShareImgUI", mActivity);
                }
                StatsManager.getInstance().logEvent(mActivity, "CommentShareWay", "wechat");
                break;
            case isWeChatFriends:
                if (mPicFile != null) {
                    ShareFileHelper.shareFileToPackage(mPicFile, "com.tencent.mm.ui.tools.ShareToTimeLineUI", mActivity);
                }
                StatsManager.getInstance().logEvent(mActivity, "CommentShareWay", "moments");
                break;
            case isTecentQQ:
                if (JudgeInstallUtil.isInstallApp(mActivity, "com.tencent.mobileqq") || JudgeInstallUtil.isInstallApp(mActivity,"com.tencent.tim")) {
                    // If the permission check fails, the method returns here and leaves the share
                    // menu open.
                    if(!PermissionHelper.checkPermissions(mActivity, 1, -1, mActivity.getResources().getString(R.string.sylato_permission_external_tip))){
                        return;
                    }
                    if (mPicSavePath != null) {
                        ShareHelper.shareImageUrl(mActivity,mPicSavePath);
                    }
                } else {
                    DialogHelper.showResToast(R.string.uilistener_dialog_message,Gravity.BOTTOM,mActivity);
                }
                StatsManager.getInstance().logEvent(mActivity, "CommentShareWay", "qq/tim");
                break;
            case isSina:
                if (mPicFile != null) {
                    shareWeibo(mPicFile);
                }
                StatsManager.getInstance().logEvent(mActivity, "CommentShareWay", "weibo");
            // isSina falls through to the empty default, so it ends at dismissShareDialog like the
            // other cases.
            default:
        }
        dismissShareDialog();
    }

    private boolean dismissShareDialog() {
        return CommonShareMenuFragment.dismissMenu(mActivity.getSupportFragmentManager());
    }
}
