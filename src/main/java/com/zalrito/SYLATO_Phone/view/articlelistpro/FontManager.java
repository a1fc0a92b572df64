/*
 * Provides one shared pair of asset typefaces, regular and bold, chosen by a font key read from
 * settings. A key of "0" turns the custom fonts off: both typefaces are cleared and the bold and
 * regular getters return null. Any other key loads both fonts from assets. The lazily built
 * instance also records a screen level from the display size in a static field, and it can check
 * whether a downloaded font file exists in the font directory.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;

import app.device.StoragePaths;
import app.config.SettingsStore2;
import app.util.FileStorage;

public class FontManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FontManager instance;
    private final Context context;
    private Typeface regularTypeface;//常规
    private Typeface boldTypeface;//中黑
    /**
     * Initialised from the static screenLevel before the constructor body runs, then overwritten
     * by the stored setting.
     */
    private String fontKey = screenLevel;
    private boolean fontReady = false;
    public static String screenLevel = "1";

    private FontManager(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxScreenSize = Math.max(dm.widthPixels, dm.heightPixels);
        // Uses the longer side, so a 720x1280 display gives 1280 and level "1", while anything
        // below 1080 gives "0". The static value is set only when the single instance is built.
        screenLevel = maxScreenSize < 1080 ? "0" : "1";
        this.context = context;
        this.fontKey = SettingsStore2.getInstance(context).getNewFont();
        if (!TextUtils.equals(fontKey, "0")) {
            // If the regular asset fails, the bold one is not attempted. The exception is
            // swallowed, and any typeface not yet loaded stays null.
            try {
                this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTHK.ttf");
                this.boldTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTZHK.ttf");
            } catch (Exception ignored) {
            }
        } else {
            boldTypeface = null;
            regularTypeface = null;
        }
    }

    private boolean hasDownloadedFont() {
        if (context == null) {
            return false;
        }
        FileStorage fs = FileStorage.getInstance();
        boolean rs = false;
        // Without ready external storage, the downloaded file is treated as absent.
        if (FileStorage.isExternalStorageReady(context)) {
            String path = fs.getFilesDirPath(StoragePaths.FONT_DIR, context);
            File file = new File(path, "fangzhenglantinghei.ttf");
            rs = file.exists() && file.isFile();
        }
        return rs;

    }

    public static FontManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Typeface getBoldTypeface() {
        if (TextUtils.equals(fontKey, "0")) {
            return null;
        }
        return boldTypeface;
    }

    public Typeface getRegularTypeface() {
        if (TextUtils.equals(fontKey, "0")) {
            return null;
        }
        return regularTypeface;
    }

    /**
     * Decides on the key passed in rather than the stored key, and returns only the regular
     * typeface, which is null if it never loaded.
     */
    public Typeface getTypeface(String fontKey) {
        if (TextUtils.equals(fontKey, "0")) {
            return null;
        } else {
            return regularTypeface;
        }
    }

    public void setFontKey(String fontKey) {
        this.fontKey = fontKey;
        // 如果 fontKey 为 "0"，清除已加载的 Typeface
        if (TextUtils.equals(fontKey, "0")) {
            regularTypeface = null;
            boldTypeface = null;
        } else {
            // 否则重新加载
            try {
                regularTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTHK.ttf");
                boldTypeface = Typeface.createFromAsset(context.getAssets(), "FZLTZHK.ttf");
            } catch (Exception ignored) {
            }
        }
    }


    public String getFontKey() {
        return fontKey;
    }

    public boolean refreshFontState() {
        // The result is also kept in fontReady.
        boolean state = hasDownloadedFont();
        fontReady = state;
        return state;
    }

    public void setFontReady(boolean fontReady) {
        this.fontReady = fontReady;
    }
}
