/*
 * Lists installed apps that accept plain-text sends, shows them in a dialog, and shares an article
 * to the one the user picks. queryShareTargets asks the PackageManager for SEND activities with a
 * text type. showShareDialog feeds a copy of that list to ShareTargetAdapter. A tap on QQ or TIM
 * is routed through shareToWeChat; any other tap starts the picked activity with an explicit
 * intent. ShareTargetConfig decides whether the text extra carries HTML built from the full
 * content or the plain share text. Every tap drops the full content, so later shares from the same
 * panel no longer see it.
 */
package share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util.BitmapUtils;
import app.util.HtmlUtils;
import app.util.SystemServices;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class SharePanel {
    protected ArticleModel article;
    protected Context context;
    private ArticleFullContentModel fullContent;
    protected String shareText;
    private String sourceFrom;
    protected String subject;

    public SharePanel(Context context, String shareText, String title, String sourceFrom, ArticleModel ArticlemModel, ArticleFullContentModel articleFullContenModel) {
        this.context = context;
        this.shareText = shareText;
        this.sourceFrom = sourceFrom;
        this.subject = title;
        this.article = ArticlemModel;
        this.fullContent = articleFullContenModel;
    }

    /**
     * Shallow copy, so the dialog and adapter work on their own list rather than the one returned
     * by the query.
     */
    private List<ResolveInfo> copyList(List<ResolveInfo> srcList) {
        List<ResolveInfo> distList = new ArrayList<>();
        for (ResolveInfo info : srcList) {
            distList.add(info);
        }
        return distList;
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private List<ResolveInfo> queryShareTargets() {
        List<ResolveInfo> list = new ArrayList<>();
        PackageManager pm = this.context.getPackageManager();
        // Matches activities that accept SEND in the DEFAULT category with a text MIME type; flags
        // are 0.
        Intent queryIntent = new Intent("android.intent.action.SEND", (Uri) null);
        queryIntent.addCategory("android.intent.category.DEFAULT");
        queryIntent.setType("text/*");
        return SystemServices.queryActivities(pm, queryIntent, 0);
    }

    /**
     * The picture is the first media URL, else the video cover. The text is the content with HTML
     * stripped, else the header string resource. The article pk goes in the last argument.
     */
    private void shareToWeChat() {
        String picUrl = null;
        String content = null;
        String contentDetail = this.context.getResources().getString(R.string.weixin_content_header);
        if (this.fullContent != null) {
            List<ArticleMediaModel> articleMediaModels = this.fullContent.getMedias();
            if (articleMediaModels != null && articleMediaModels.size() > 0) {
                ArticleMediaModel mediaModel = articleMediaModels.get(0);
                if (mediaModel != null) {
                    picUrl = mediaModel.getUrl();
                }
            }
            if (TextUtils.isEmpty(picUrl) && this.fullContent.getVideoInfo() != null) {
                picUrl = this.fullContent.getVideoInfo().getPicUrl();
            }
            if (!TextUtils.isEmpty(this.fullContent.getContent())) {
                contentDetail = HtmlUtils.stripHtmlTags(this.fullContent.getContent(), false);
            }
        }
        if (this.article != null) {
            content = this.article.getPk();
        }
        ShareHelper.shareToWeChatDefault(this.context, this.subject, contentDetail, this.sourceFrom, picUrl, content);
    }

    /**
     * Runs the same query as showShareDialog, so the count equals the rows the dialog would show.
     */
    public int getShareTargetCount() {
        return copyList(queryShareTargets()).size();
    }

    public boolean showShareDialog() {
        final List<ResolveInfo> targets = copyList(queryShareTargets());
        // Returns false without any dialog when nothing matches, letting the caller choose another
        // route.
        if (targets.size() <= 0) {
            return false;
        }
        ShareTargetAdapter adpater = new ShareTargetAdapter(this.context, targets);
        ListView moreShareListView = new ListView(this.context);
        moreShareListView.setSelected(true);
        moreShareListView.setAdapter(adpater);
        AlertDialog moreShareDialog = new AlertDialog.Builder(this.context).setView(moreShareListView).create();
        moreShareDialog.show();
        // The size is set after show(), and 330 by 500 dp is converted to pixels for the current
        // density.
        if (moreShareDialog.getWindow() != null) {
            moreShareDialog.getWindow().setLayout(BitmapUtils.dpToPx(this.context, 330.0f), BitmapUtils.dpToPx(this.context, 500.0f));
        }
        final AlertDialog alertDialog = moreShareDialog;
        moreShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ShareTargetConfig config = new ShareTargetConfig();
                // The position indexes the same list the adapter renders, so the tapped row and
                // the target line up.
                ResolveInfo resolveInfo = targets.get(position);
                String packageName = resolveInfo.activityInfo.packageName;
                String name = resolveInfo.activityInfo.name;
                // QQ and TIM are not started directly; they go through the app's own share path
                if ("com.tencent.mobileqq".equals(packageName) || "com.tencent.tim".equals(packageName)) {
                    SharePanel.this.shareToWeChat();
                    SharePanel.this.dismissDialog(alertDialog);
                    // Dropping the full content means a second tap falls back to the header string
                    // and no picture.
                    if (SharePanel.this.fullContent != null) {
                        SharePanel.this.fullContent = null;
                        return;
                    }
                    return;
                }
                ComponentName componentName = new ComponentName(packageName, name);
                Intent targetIntent = new Intent();
                // NEW_TASK lets startActivity work when the stored context is not an Activity.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.setAction("android.intent.action.SEND");
                // Direct-share packages get HTML built from the full content; if that content is
                // null, no text extra is set at all.
                if (config.isDirectSharePackage(resolveInfo.activityInfo.packageName)) {
                    if (SharePanel.this.fullContent != null) {
                        targetIntent.putExtra("android.intent.extra.TEXT", ShareHelper.buildHtmlContent(SharePanel.this.fullContent, SharePanel.this.sourceFrom));
                    }
                } else {
                    targetIntent.putExtra("android.intent.extra.TEXT", SharePanel.this.shareText);
                }
                // The stream extra receives the same share text string as the plain text case.
                targetIntent.putExtra("android.intent.extra.STREAM", SharePanel.this.shareText);
                targetIntent.putExtra("android.intent.extra.SUBJECT", SharePanel.this.subject);
                targetIntent.setType("text/*");
                // An explicit component opens the chosen activity directly, without a system
                // chooser.
                targetIntent.setComponent(componentName);
                SharePanel.this.context.startActivity(targetIntent);
                SharePanel.this.dismissDialog(alertDialog);
                if (SharePanel.this.fullContent != null) {
                    SharePanel.this.fullContent = null;
                }
            }
        });
        return true;
    }
}
