/*
 * Keeps a process-wide list of image URL records with a running counter, and hands the list as
 * JSON to WebServiceClient once it reaches ten entries. recordImage adds entries and updates the
 * counter and its start time in SharedPreferences. uploadStatistics makes the request and then
 * clears the list. The constructor reloads pending records from the same preferences, which hold
 * them only after saveUrls has run.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CommonParams;
import app.http.WebServiceClient;

/**
 * 图片统计
 */
public class ImageStatistics {

    private volatile static ImageStatistics instance;

    // SharedPreferences
    private static final String PREFS_FILE_NAME = "image_statistics_sp_name";
    private static final String KEY_COUNT = "count_key";
    private static final String KEY_DATE = "date_key";
    private static final String KEY_URLS = "urls_key";

    @NonNull
    private final SharedPreferences prefs;
    @NonNull
    private volatile List<Map<String, String>> urls = new ArrayList<>();
    private Context context;

    private ImageStatistics(Context context) {
        this.prefs = PrefsCache.getPreferences(context,PREFS_FILE_NAME);
        urls.addAll(loadUrls());
        this.context = context;
    }

    private void clearUrls() {
        urls.clear();
        prefs.edit().remove(KEY_URLS).apply();
    }

    @WorkerThread
    private void uploadStatistics() {
        if(context==null){
            return;
        }
        String url = new GsonBuilder().create().toJson(urls);
        HashMap<String,String> params = CommonParams.buildBaseParams(context, true);
        params.put("imgs",url);
        AppCommonApiModel fetchInfo = SnsApi.getInstance().getCommonApi().getInfo();
        // Without the common API info nothing is requested and the list is kept. Each later
        // recordImage then tries again while the list grows past ten.
        if(fetchInfo==null){
            return;
        }
        WebServiceClient client = WebServiceClient.getInstance();
        params.put("whether_open_patch_client_key","ip_patch_close_client_value");
        client.requestWithParams(fetchInfo.getImg_check_url(), params);
        // Clearing and the date reset follow the request call directly, and the new date restarts
        // the 24-hour counter window.
        clearUrls();
        setDate(System.currentTimeMillis());
    }

    @NonNull
    public static ImageStatistics getInstance(@NonNull Context context) {
        if (ImageStatistics.instance == null) {
            synchronized(ImageStatistics.class) {
                if (instance == null) {
                    instance = new ImageStatistics(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    private List<Map<String, String>> loadUrls() {
        String string = prefs.getString(KEY_URLS, null);

        if (TextUtils.isEmpty(string)) {
            return new ArrayList<>();
        }

        Gson gson = new GsonBuilder().create();
        return gson.fromJson(string, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    /**
     * 记录图片
     * @param imgUrl String
     * @param imgIp String
     */
    @WorkerThread
    public synchronized void recordImage(String imgUrl,String imgIp) {
        Map<String,String> imageInfo = new HashMap<>();
        // A stored date of 0 counts as expired, so the very first record starts at 1. For example,
        // a stored count of 5 within a day gives this record "5" and stores 6. After more than 24
        // hours the record gets "1" and 2 is stored.
        int count = getCount();
        if(isExpired()){
            count = 1;
            setDate(System.currentTimeMillis());
        }
        imageInfo.put("img_url",imgUrl);
        if (!TextUtils.isEmpty(imgIp)) {
            imageInfo.put("httpdns",imgIp);
        }
        imageInfo.put("count",""+ (count++));

        urls.add(imageInfo);
        setCount(count);
        if(urls.size()>=10){
            uploadStatistics();
        }
    }

    /**
     * This is the only method that writes the pending list to preferences, so records kept only in
     * memory are lost with the process.
     */
    public void saveUrls() {
        Gson gson = new GsonBuilder().create();
        String string;
        synchronized (this) {
            string = gson.toJson(urls);
        }
        prefs.edit().putString(KEY_URLS, string).apply();
    }

    private boolean isExpired() {
        long date = getDate();
        long nowTimeMillis = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms, one day, well inside int range.
        return (nowTimeMillis - date) > (24 * 60 * 60 * 1000);
    }

    public int getCount() {
        return prefs.getInt(KEY_COUNT, 1);
    }

    public long getDate() {
        return prefs.getLong(KEY_DATE, 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt(KEY_COUNT, count).apply();
    }

    public void setDate(long date) {
        prefs.edit().putLong(KEY_DATE, date).apply();
    }
}
