/*
 * Callers configure the task through setState, setMode and setKeys before execute, and
 * doInBackground reads those fields while ignoring its String params. The context is held weakly
 * as the application context, so the task does nothing once it has been collected.
 */
package skin.theme;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeConfigModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

import app.image.ThemeManager;
import app.image.ThemePaths;
import app.image.ThemeSettings;
import app.model.ItemInfo;
import app.util.FileStorage;
import de.greenrobot.event.EventBus;

/**
 * Stores the theme state. For states 2 and 3 it also stores the theme parsed from skin_define.json
 * under the pk/skey directory. In mode 0 it rebuilds all styles and posts an ItemInfo through the event bus.
 */
public class ThemeApplyTask extends BaseAsyncTask<String, Void, Void> {
    private String pk;
    private String skey;
    private String themeDir;
    /**
     * Both default to 0, so an unconfigured task exits early when the stored state is also 0.
     */
    private int state = 0;
    private int mode = 0;
    private WeakReference<Context> contextRef;

    public ThemeApplyTask(@NonNull Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    protected Void doInBackground(String... params) {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        int oldState = ThemeManager.getInstance(context).getThemeState();
        // Nothing happens only when both old and new state are 0. Any other pair, including an
        // unchanged non-zero state, is saved and applied again.
        if (state == oldState && state == 0) {
            return null;
        }

        final ThemeSettings themeConfigProcessor = new ThemeSettings(context);
        themeConfigProcessor.saveThemeState(state);
        if (state == 2 || state == 3) {
            // Reads skin_define.json from themeDir, which only setKeys assigns, so setKeys must
            // run before execute for these states.
            File themeFile = FileStorage.getInstance().findExistingFile(themeDir, "skin_define.json", context);
            String themeContent = FileStorage.getInstance().readFile(themeFile);
            ThemeConfigModel themeConfig = BasicProObject.convertFromJson(new ThemeConfigModel(), themeContent);
            themeConfigProcessor.saveTheme(themeConfig, pk, skey);
        }

        if (mode == 0) {
            ThemeManager.getInstance(context).buildAllStyles();
            ItemInfo itemInfo = new ItemInfo(state, mode, pk, skey);
            EventBus.getDefault().post(itemInfo);
        }

        return null;
    }

    /**
     * Builds themeDir as THEME_DIR, then pk and skey, each followed by a separator when non-empty.
     * For example, pk "a" and skey "b" give THEME_DIR + "a/b/" with a '/' separator.
     */
    public void setKeys(String pk, String skey) {
        this.pk = pk;
        this.skey = skey;
        themeDir = ThemePaths.THEME_DIR;
        if (!TextUtils.isEmpty(pk)) {
            themeDir += (pk + File.separator);
        }
        if (!TextUtils.isEmpty(skey)) {
            themeDir += (skey + File.separator);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setState(int state) {
        this.state = state;
    }
}
