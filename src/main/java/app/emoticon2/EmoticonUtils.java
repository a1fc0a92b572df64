/*
 * Resolves emoticon images to paths the span and the image loader can use. The built-in sets "e3"
 * and "e4" map to bundled drawables by resource name. Every other set builds a URL from the set's
 * base path and the item's path, then uses a file already stored under the "emotion" directory if
 * one exists, and otherwise downloads it when the network is connected. In both cases the file
 * name comes from FileStorage.buildFileRegex applied to the URL, which is how a downloaded file is
 * found again later.
 */
package app.emoticon2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.http.WebRequest;
import app.util.FileStorage;
import app.util.NetworkUtils;
import emotionkeyboard.EmotionKeyboardConfig;
import imageutil.ImageLoaderHelper;
import provider.FileUriHelper;

public class EmoticonUtils {

    /**
     * 下载完毕然后rename文件
     */
    public static Uri downloadToUri(String url, Context context) {
        FileStorage fs = FileStorage.getInstance();
        // A null URL or a stream that cannot be opened returns null, and nothing is written.
        if (url == null) {
            return null;
        }
        WebRequest webRequest = new WebRequest(url);
        // The attempt count is set to 0 before the stream is opened.
        webRequest.setMaxAttempts(0);
        InputStream stream = webRequest.openStreamQuietly();
        if (stream == null) {
            return null;
        }
        long startMilliScons = System.currentTimeMillis();
        StringBuilder builder1 = new StringBuilder();
        builder1.append("start url: ");
        builder1.append(url);
        // The same encoded name is what getLocalUri searches for, so the file for tmpFile here is
        // the one a later lookup finds.
        String encodedUrl = fs.buildFileRegex(url, true);
        String tmpUrl = encodedUrl + ".zktmp";
        File tmpFile = fs.getOrCreateDirFile("emotion", encodedUrl, context);
        File outFile = fs.getOrCreateDirFile("emotion", tmpUrl, context);
        fs.writeTempThenRename(stream, tmpFile, outFile, false);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The returned Uri is built by FileUriHelper for tmpFile, with an ACTION_VIEW intent
        // passed along.
        Uri outUri = FileUriHelper.getUriForFile(context, intent, tmpFile);
        long endMilliScons = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("end used time : ");
        builder.append(endMilliScons - startMilliScons);
        builder.append(" url: ");
        builder.append(url);

        // The stream is closed only after the file has been written. A failure while closing is
        // printed, and the Uri is still returned.
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outUri;
    }

    /**
     * getCoverUrl
     */
    public static String getCoverUrl(@NonNull EmoticonSetModel emoticonSetModel, Context context) {
        String code = emoticonSetModel.getPk();
        // The built-in sets use their first bundled drawable as a cover, named code + "_1" (for
        // example "e3_1"). getIdentifier gives 0 when no such name exists.
        if ("e3".equals(code)
                || "e4".equals(code)) {
            if (context == null) {
                return "drawable://2131231182";
            }
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            int drawableId = resources.getIdentifier(code + "_" + 1, "drawable", packageName);
            return "drawable://" + drawableId;
        }
        // Other sets join the base path and the cover picture, then add the prefix that
        // ImageLoaderHelper expects.
        StringBuilder builder = new StringBuilder();
        builder.append(emoticonSetModel.getBasePath());
        builder.append(emoticonSetModel.getCoverPic());
        return ImageLoaderHelper.addUriPrefix(builder.toString());
    }

    /**
     * 根据字符串字段匹配资源
     */
    public static int getDrawableId(Context context, String code) {
        // The default cover is returned only for a null context, an empty code, null resources or
        // an empty package name. A name that is not found gives 0 from getIdentifier instead,
        // which EmoticonSpan treats as having no drawable.
        if (context == null || TextUtils.isEmpty(code)) {
            return R.drawable.emotion_cover_default;
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        if (resources == null || TextUtils.isEmpty(packageName)) {
            return R.drawable.emotion_cover_default;
        }
        return resources.getIdentifier(code, "drawable", packageName);
    }

    /**
     * getLocalUri
     */
    public static Uri getLocalUri(String url, Context context) {
        FileStorage fs = FileStorage.getInstance();
        String encodedUrl = fs.buildFileRegex(url, true);
        // Returns null when no file exists yet under the encoded name.
        File localFile = fs.findExistingFile("emotion", encodedUrl, context);
        if (localFile != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            return FileUriHelper.getUriForFile(context, intent, localFile);
        }
        return null;
    }

    public static String getEmotionPath(String url, Context context) {
        String defaultPath = EmotionKeyboardConfig.defaultPath;
        StringBuilder builder = new StringBuilder();
        builder.append("getEmotionPath == ");
        builder.append(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The local file is checked first. A download is tried only when no local file exists and
        // the network is connected, and the result is null if both fail.
        Uri outUri = EmoticonUtils.getLocalUri(url, context);
        if (outUri == null && NetworkUtils.isNetworkConnected(context)) {
            outUri = downloadToUri(url, context);
        }
        return outUri == null ? null : outUri.toString();
    }

    /**
     * 表情的绝对路径
     */
    @WorkerThread
    public static String getEmoticonPath(@NonNull EmoticonSetModel emoticonSetModel, @NonNull EmoticonModel model, Context context) {
        // Non-built-in sets may download here, so this has to run off the main thread, as the
        // preload task's background work does.
        String code = emoticonSetModel.getPk();
        if ("e3".equals(code)
                || "e4".equals(code)) {
            return "inner://" + model.getCode();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(emoticonSetModel.getBasePath());
            builder.append(model.getPath());
            return getEmotionPath(builder.toString(), context);
        }
    }

    /**
     * 点击编辑框，删除按钮code特判
     *
     * @param itemPosition itemView的位置
     */
    static boolean isDeleteCode(int itemPosition) {
        // Only position 25 counts as the delete cell; every other position inserts an emoticon.
        return itemPosition == 25;
    }

    public static void clearText(TextView commentView) {
        // A null view is ignored. Otherwise the text is set to null, which empties the view.
        if (commentView != null) {
            commentView.setText(null);
        }
    }
}
