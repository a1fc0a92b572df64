/*
 * Keeps article HTML templates as zip packages unpacked into app-internal storage, in a directory
 * per template named from the hash of its `pk`. `getArticleTemplateOnline` installs a template
 * when it is missing: it unzips the download, rewrites the placeholders in `tpl/index.html`, then
 * copies a loading image beside it. `getArticleTemplate` only reads, and returns a `file` URI for
 * the index page once the layout checks pass. Both methods run under one shared lock, so a read
 * never sees a template that is half written.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import app.util.Md5Utils;
import app.util.ZipUtils;
import app.util.FileStorage;

import app.device.StoragePaths;

import app.http.WebRequest;

public class ArticleTemplateUtil {
    private static final String ARTICLE_IMAGE_LOADING_ASSETS_FILENAME = "article_html_content_loading.png";
    private static final String ARTICLE_IMAGE_LOADING_ASSETS_DIR = "html/news_template_list/news_template_normal/" + ARTICLE_IMAGE_LOADING_ASSETS_FILENAME;
    /**
     * Regex patterns, not literal text: after Java unescaping this pattern matches the exact
     * marker `<!--{$defaultJs}-->` inside `index.html`, and the next one matches
     * `<!--{$defaultPath}-->`.
     */
    private static final String HTML_REPLACE_DEFAULT_JS_FLAG = "<!--\\{\\$defaultJs\\}-->";
    private static final String HTML_REPLACE_DEFAULT_PATH_FLAG = "<!--\\{\\$defaultPath\\}-->";
    /**
     * Tag that replaces the defaultJs marker; it loads the shared script from the app's bundled
     * assets.
     */
    private static final String defaultJs = "<script type=\"text/javascript\" id=\"jsPublic\" src=\"file:///android_asset/html/article_js_public.js\"></script>";
    /**
     * Lock shared by both instance methods, so a download and a lookup on the same directory never
     * overlap.
     */
    private final Object mLockObj = new Object();

    private static class SingleHolder {
        static final ArticleTemplateUtil mInstance = new ArticleTemplateUtil();
    }

    private ArticleTemplateUtil() {
    }

    public static ArticleTemplateUtil getInstance() {
        return SingleHolder.mInstance;
    }

    /**
     * Returns the `file` URI of `<template dir>/<tplDirParam>/tpl/index.html`, or null when the
     * `index.html`, `js`, `css` or `config` entry is absent; it never downloads.
     */
    @Nullable
    public String getArticleTemplate(@NonNull Context context, String pk, String tplDirParam) {
        synchronized (mLockObj) {
            String orignialTemplateUri;

            String templetPathExist = getArticleTemplateLocalPath(context, pk);
            if (isArticleTemplateExist(templetPathExist, tplDirParam)) {
                orignialTemplateUri = getArticleTempletFullPath(templetPathExist, tplDirParam);
            } else {
                orignialTemplateUri = null;
            }
            return orignialTemplateUri;
        }
    }

    /**
     * Returns true when the template is already complete on disk or when it was downloaded and
     * prepared now; the network and disk work runs on the calling thread while the lock is held.
     */
    public boolean getArticleTemplateOnline(@NonNull Context context, String pk, String tplDirParam) {
        synchronized (mLockObj) {
            if (TextUtils.isEmpty(pk)) {
                return false;
            }
            boolean isSuccess;

            String templateLocalPath = getArticleTemplateLocalPath(context, pk);

            if (isArticleTemplateExist(templateLocalPath, tplDirParam)) {
                isSuccess = true;
            } else {
                // Clears what is left of an earlier incomplete attempt before unzipping, so no
                // stale files mix with the new package.
                FileStorage.getInstance().deleteDirectory(templateLocalPath);
                // `pk` is passed to `WebRequest` as the source of the zip stream, and the stream
                // is unpacked straight into the template directory.
                final boolean download = ZipUtils.unzipStream(new WebRequest(pk).openStreamQuietly(), templateLocalPath);

                // prepare for loading.
                String defaultUri = Uri.fromFile(new File(templateLocalPath + "/" + tplDirParam)).toString();

                if (download) {
                    final String rPath = templateLocalPath + "/" + tplDirParam + "/tpl/index.html";
                    try {
                        final boolean isHandleSuccess = handleArticleTempletContentPath(defaultUri, rPath);
                        if (isHandleSuccess) {
                            // 处理完成后需要添加特定文件
                            final File file = new File(rPath);
                            // The loading image goes in the `tpl` directory, the same directory as
                            // `index.html`.
                            final boolean isEnsureSuccess = ensureOtherFile(context, file.getParent());
                            if (isEnsureSuccess) {
                                isSuccess = true;
                            } else {
                                isSuccess = false;
                            }
                        } else {
                            isSuccess = false;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }

                // On any failure the whole directory is removed. Otherwise an unzipped but
                // unprepared template would later pass `isArticleTemplateExist` and be served with
                // its markers still in place.
                if (!isSuccess) {
                    FileStorage.getInstance().deleteDirectory(templateLocalPath);
                }
            }
            return isSuccess;
        }
    }

    /**
     * Derives the directory the same way as `getArticleTemplateLocalPath`, so pass the same `pk`
     * that was used to download.
     */
    public static void deleteTemplateDir(String templetDir, @NonNull Context context) {
        final String fileRealPath = StoragePaths.ARTICLE_TEMPLET_DIR + File.separator + getArticleTemplateName(templetDir);
        FileStorage.getInstance().deleteDirectory(FileStorage.getInstance().joinInternalPath(fileRealPath, context));
    }

    /**
     * Only checks that the paths exist; it does not check file contents or whether the markers
     * were replaced.
     */
    private boolean isArticleTemplateExist(String templateLocalPath, String tplDirParam) {
        if (TextUtils.isEmpty(templateLocalPath)) {
            return false;
        }
        final File templetFile = new File(templateLocalPath + "/" + tplDirParam + "/tpl/index.html");
        final File templetJsFile = new File(templateLocalPath + "/" + tplDirParam + "/js/");
        final File templetCssFile = new File(templateLocalPath + "/" + tplDirParam + "/css/");
        final File templetConfigFile = new File(templateLocalPath + "/" + tplDirParam + "/config/");
        if (!templetFile.exists() || !templetJsFile.exists() || !templetCssFile.exists() || !templetConfigFile.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 确认模板文件需要的其它文件，确保文件存在
     *
     * @param context       上下文
     * @param articleIndexParentDir 当前模板index的父目录路径
     */
    private static boolean ensureOtherFile(@NonNull Context context, String articleIndexParentDir) {
        try {
            // The stream is opened from the APK assets, and `saveStream` writes it into the
            // template directory under the bare filename.
            InputStream loadingImage = context.getAssets().open(ARTICLE_IMAGE_LOADING_ASSETS_DIR);
            FileStorage.getInstance().saveStream(loadingImage, articleIndexParentDir, ARTICLE_IMAGE_LOADING_ASSETS_FILENAME);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getArticleTemplateLocalPath(@NonNull Context context, String pk) {
        final String templetLocalPath = StoragePaths.ARTICLE_TEMPLET_DIR + File.separator + getArticleTemplateName(pk);
        return FileStorage.getInstance().joinInternalPath(templetLocalPath, context);
    }

    /**
     * 作为文件名使用
     *
     * @param pk 以pk为特征作为文件保存的名称
     * @return String 得到文件名称
     */
    private static String getArticleTemplateName(String pk) {
        // An empty `pk` yields an empty name, so the path becomes the template root directory
        // itself.
        if (TextUtils.isEmpty(pk)) {
            return "";
        }
        return Md5Utils.md5Half(pk);
    }

    /**
     * 获取结构文件的全路径
     *
     * @param tempDir
     * @param randomDir
     * @return String
     */
    private static String getArticleTempletFullPath(String tempDir, String randomDir) {
        return Uri.fromFile(new File(tempDir + "/" + randomDir + "/tpl/index.html")).toString();
    }

    /**
     * Rewrites `index.html` line by line through a temp file and returns whether the final rename
     * succeeded. IOExceptions propagate to the caller.
     */
    private static boolean handleArticleTempletContentPath(String defaultPath, String indexFilePath) throws IOException {
        final File indexFile = new File(indexFilePath);
        // The temp file is created in the same directory, so the rename below stays inside one
        // filesystem.
        final File tempFile = File.createTempFile(indexFile.getName(), null, indexFile.getParentFile());

        final BufferedReader reader = new BufferedReader(new FileReader(indexFile));
        FileWriter writer = new FileWriter(tempFile);
        String line;
        while ((line = reader.readLine()) != null) {
            // The path marker is replaced first, then the JS marker; the replacement strings go
            // through `replaceAll`, so any `$` or `\` in them is read as group syntax.
            final String replaceDefaultPath = line.replaceAll(HTML_REPLACE_DEFAULT_PATH_FLAG, defaultPath);
            final String newReplacement = replaceDefaultPath.replaceAll(HTML_REPLACE_DEFAULT_JS_FLAG, defaultJs);
            writer.write(newReplacement);
        }
        reader.close();
        writer.flush();
        writer.close();
        // The original is deleted first so that `renameTo` can take its name.
        indexFile.delete();
        return tempFile.renameTo(indexFile);
    }
}
