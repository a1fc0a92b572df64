/*
 * Keeps per-app DSP addresses as a JSON list in SharedPreferences behind a process-wide singleton.
 * getUrlByBlock parses the stored JSON on first use, keeps the parsed list in memory and returns
 * the URL of the first entry with a matching appId. setSpecificDSPList replaces the in-memory list
 * and writes it back with apply. destroy drops the singleton, so the next getInstance builds a new
 * one that parses the preferences again.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecificDSPModel;

import java.lang.reflect.Type;
import java.util.List;

import app.device.PrefsCache;

/**
 * 按 appId 存储固定 DSP 的地址
 */

public class FixedDSPDataSources {

    private static final String SPECIFIC_DSP_KEY = "specific_dsp_key";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile FixedDSPDataSources mInstance;
    private List<SpecificDSPModel> mSpecificDSPModels;

    @NonNull
    private final SharedPreferences mDataPreferences;

    private FixedDSPDataSources(@NonNull Context context) {
        mDataPreferences = PrefsCache.getPreferences(context,"FixedDSPDataSourcesPreferences");
    }

    @NonNull
    public static FixedDSPDataSources getInstance(@NonNull Context context) {
        if (mInstance == null){
            synchronized (FixedDSPDataSources.class){
                if (mInstance == null ){
                    // The context is used only to open the preferences and is not stored. Later
                    // calls ignore their context argument.
                    mInstance = new FixedDSPDataSources(context);
                }
            }
        }
        return mInstance;
    }

    private List<SpecificDSPModel> getSpecificDSPList(){
        if (mSpecificDSPModels != null){
            return mSpecificDSPModels;
        }
        // An empty stored string returns null without caching anything, so each call reads the
        // preferences again until a list is set.
        String json = mDataPreferences.getString(SPECIFIC_DSP_KEY,"");
        if (TextUtils.isEmpty(json)){
            return null;
        }
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<List<SpecificDSPModel>>(){}.getType();
        mSpecificDSPModels = gson.fromJson(json,type);
        return mSpecificDSPModels;
    }

    @Nullable
    public String getUrlByBlock(String appId) {
        List<SpecificDSPModel> specificDSPList = getSpecificDSPList();
        if (specificDSPList == null || specificDSPList.isEmpty()){
            return null;
        }
        for (SpecificDSPModel specificDSPModel : specificDSPList){
            if (specificDSPModel == null || TextUtils.isEmpty(specificDSPModel.getAppId())){
                continue;
            }
            if (specificDSPModel.getAppId().equals(appId)){
                specificDSPModel.getUrl();
                return specificDSPModel.getUrl();
            }
        }
        return null;
    }

    public void setSpecificDSPList(List<SpecificDSPModel> mSpecificDSPModels) {
        // A null list is ignored, so it cannot clear the store. An empty list is stored.
        if (mSpecificDSPModels == null){
            return;
        }
        this.mSpecificDSPModels = mSpecificDSPModels;
        Gson gson = new GsonBuilder().create();
        // apply writes asynchronously, while the in-memory list above is already updated.
        mDataPreferences.edit().putString(SPECIFIC_DSP_KEY,gson.toJson(this.mSpecificDSPModels)).apply();
    }

    public static void destroy() {
        mInstance = null;
    }
}
