/*
 * Helpers for the offline download flow: fetching a channel's raw response, pulling picture URLs
 * either from JSON text or from parsed article models, deciding per URL whether a picture counts
 * for download, splitting lists into batches, and loading a channel's top tab info. All methods
 * are static and share no state; the picture checks go through AppService path lookups.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import app.article.feed.ArticleCacheLoader;
import app.http.WebServiceClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDownloadHelper {

    /**
     * Partition collection with specified size to each collection.
     *
     * @param collection Collection of the uncertain element
     * @param size       Element count of each partition
     */
    public static <T> List<List<T>> partition(List<T> collection, int size) {
        List<List<T>> ret = new ArrayList<List<T>>();

        // A null collection yields an empty list rather than an exception.
        if (collection != null) {
            int cSize = collection.size();

            // size must be positive, since i advances by size; for 5 items and size 2 the pages
            // hold indexes [0,1], [2,3] and [4].
            for (int i = 0; i < cSize; i += size) {
                int end = Math.min(cSize, i + size);
                List<T> page = collection.subList(i, end);

                // partition subset of a list, the subset refers to the
                // origin. We need to copy every elements to new list.
                ret.add(new ArrayList<T>(page));
            }

        }

        return ret;
    }

    /**
     * Returns true when a cached path exists, otherwise true only if getPicPath_OL gives a
     * non-empty path for the URL.
     */
    public static boolean shouldDownloadPic(String url, boolean ignoreCache) {
        boolean hasCache = false;
        // With ignoreCache true, hasCache stays false and only the offline path lookup decides.
        if (!ignoreCache) {
            hasCache = hasCachedPic(url);
        }

        // without a cached copy, fall back to the offline picture path
        boolean shouldDownload = hasCache;
        if (!hasCache) {
            shouldDownload = !TextUtils.isEmpty(AppService.getInstance().getPicPath_OL(url));
        }

        OfflineLog.trace("downloadPic->ignoreCache=" + ignoreCache + ", hasCache=" + hasCache + ", url=" + url);

        return shouldDownload;
    }

    public static void downloadTopTab(ChannelModel channelModel, String data, Context context) {
        OfflineLog.trace("downloadTopTabUrl->pk=" + channelModel.getPk());
        try {
            ArticleCacheLoader acl = new ArticleCacheLoader(context);
            // Expects a "data" object holding top_tab_info_url; if that object is missing,
            // dataObject is null and the resulting exception, like any JSON error, is caught and
            // ignored, so nothing is loaded.
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            String topTabInfoUrl = dataObject.optString("top_tab_info_url");
            acl.getTopTabInfo(channelModel, topTabInfoUrl);
        } catch (Exception ex) {
        }
    }

    public static boolean hasCachedPic(String url) {
        // String concatenation turns a null url into the text "null" before the lookup.
        String path = AppService.getInstance().getPicPath("" + url);
        return (path != null && path.length() > 0);
    }

    public static List<String> collectPicUrls(AppGetCacheArticlesResult appGetCacheArticlesResult) {
        List<String> pics = new ArrayList<>();

        // A null result gives an empty list; the article list and each media list must be
        // non-null.
        if (appGetCacheArticlesResult == null) {
            return pics;
        }

        List<ArticleModel> articleModels = appGetCacheArticlesResult.getArticles();
        for (int i = 0; i < articleModels.size(); i++) {
            ArticleModel article = articleModels.get(i);
            String thumbnailPic = article.getThumbnail_pic();
            String thumbnailGifPic = article.getThumbnail_gif_pic();
            // The GIF thumbnail wins over the static one; an article with neither adds no
            // thumbnail.
            if (TextUtils.isEmpty(thumbnailGifPic)) {
                if (!TextUtils.isEmpty(thumbnailPic)) {
                    pics.add(thumbnailPic);
                }
            } else {
                pics.add(thumbnailGifPic);
            }

            List<ArticleMediaModel> articleMediaList = article.getMedia_list();
            for (int k = 0; k < articleMediaList.size(); k++) {
                ArticleMediaModel articleMedia = articleMediaList.get(k);
                // Each media entry adds exactly one URL, the GIF one when present, else the plain
                // one even if it is empty or null; duplicates are kept.
                if (TextUtils.isEmpty(articleMedia.getGif_url())) {
                    pics.add(articleMedia.getUrl());
                } else {
                    pics.add(articleMedia.getGif_url());
                }
            }
        }
        return pics;
    }

    public static List<String> parsePicUrls(String data) {
        List<String> pics = new ArrayList<>();
        if (data == null || data.length() == 0) {
            return pics;
        }

        // Applies the same selection rules as collectPicUrls, but to raw JSON.
        try {
            JSONObject rootObject = new JSONObject(data);
            JSONObject dataObject = rootObject.getJSONObject("data");
            JSONArray articles = dataObject.getJSONArray("articles");
            int count = articles.length();
            for (int i = 0; i < count; i++) {
                JSONObject articleObject = articles.getJSONObject(i);
                String thumbnailPic = articleObject.optString("thumbnail_pic", "");
                String thumbnailGifPic = articleObject.optString("thumbnail_gif_pic", "");
                if (TextUtils.isEmpty(thumbnailGifPic)) {
                    if (!TextUtils.isEmpty(thumbnailPic)) {
                        pics.add(thumbnailPic);
                    }
                } else {
                    pics.add(thumbnailGifPic);
                }

                // media is required: a missing array throws JSONException, which ends parsing and
                // returns the URLs gathered so far.
                JSONArray media = articleObject.getJSONArray("media");
                for (int k = 0; k < media.length(); k++) {
                    JSONObject picObject = media.getJSONObject(k);
                    // optString without a default gives a blank value for a missing key, so such
                    // an entry still adds a blank URL.
                    String url = picObject.optString("url");
                    String gifUrl = picObject.optString("gif_url");
                    if (TextUtils.isEmpty(gifUrl)) {
                        pics.add(url);
                    } else {
                        pics.add(gifUrl);
                    }
                }
            }
        } catch (JSONException e) {
            new StringBuilder().append("JSONException:").append(e.getMessage());
        }

        return pics;
    }

    /**
     * Reads the channel stream from WebServiceClient fully into memory and decodes it as UTF-8.
     */
    public static String requestOffDownloadResult(ChannelModel color, @NonNull Context context) {
        OfflineLog.trace("requestOffDownloadResult...pk=" + color.getPk());
        String data = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = null;
            byte[] b = new byte[10240];
            in = WebServiceClient.getInstance().openDefaultChannelStream(color, context);
            // A null stream skips the read loop, so the decode still runs on no bytes and the
            // result is non-null but holds no characters.
            if (in != null) {
                int i;
                // Copies in 10240-byte chunks until read returns -1 at end of stream.
                while ((i = in.read(b)) != -1) {
                    bo.write(b, 0, i);
                }
            }
            if (in != null) {
                in.close();
                in = null;
            }
            data = new String(bo.toByteArray(), "utf-8");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing here also covers the error paths; failures while closing are ignored.
            try {
                bo.flush();
                bo.close();
                if (in != null) {
                    in.close();
                    in = null;
                }
            } catch (IOException e) {
            }
        }
        return data;
    }
}
