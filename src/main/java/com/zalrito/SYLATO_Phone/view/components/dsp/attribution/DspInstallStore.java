/*
 * Persists a single DSP install record as Gson JSON under one key in one SharedPreferences file,
 * so each save replaces the earlier record. Reads return null when nothing is stored or the JSON
 * cannot be parsed. Passing null to saveInstallModel stores JSON null, which reads back as null.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import app.device.PrefsCache;

public class DspInstallStore {
    @NonNull
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private DspInstallStore(@NonNull Context context) {
        preferences = PrefsCache.getPreferences(context, "dsp_sp_name");
    }

    @Nullable
    public DspInstallModel getInstallModel() {
        String json = preferences.getString("key_dps_install_model", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, DspInstallModel.class);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static DspInstallStore create(@NonNull Context context) {
        return new DspInstallStore(context);
    }

    public void saveInstallModel(DspInstallModel dspInstallModel) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString("key_dps_install_model", gson.toJson(dspInstallModel)).apply();
    }
}
