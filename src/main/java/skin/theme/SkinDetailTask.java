/*
 * Looks up a skin's details on a worker thread and, on success, hands them to a SkinDownloadTask.
 * doInBackground accepts only states 2 and 3 with a non-empty pk, fetches the detail through
 * ThemeLoader and copies it into a SkinModel. onPostExecute then stamps the last update time and
 * starts the download, passing state on as the download mode.
 */
package skin.theme;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;

import app.channel2.ThemeLoader;
import app.image.ThemeManager;

public class SkinDetailTask extends BaseAsyncTask<Void, Void, SkinModel> {

    private Context context;
    private String skinPk;
    private int state;

    public SkinDetailTask(Context context, String skinPk, int state) {
        this.context = context;
        this.skinPk = skinPk;
        this.state = state;
    }

    @Override
    protected SkinModel doInBackground(Void... params) {
        // An empty pk or any state other than 2 or 3 yields null, so onPostExecute starts nothing.
        if (TextUtils.isEmpty(skinPk) || state != 3 && state != 2) {
            return null;
        }

        SkinModel skin = new SkinModel();
        skin.setPk(skinPk);

        final ThemeLoader themeHandler = new ThemeLoader(context);
        final SkinDetailResult skinDetailResult = themeHandler.fetchSkinDetail(skinPk);
        if (!AppBasicProResult.isNormal(skinDetailResult)) {
            return null;
        }
        new StringBuilder()
                .append("net pk:")
                .append(skinDetailResult.getPk())
                .append(" state:")
                .append(state)
                .append(" title:")
                .append(skinDetailResult.getTitle());

        // The pk returned by the detail call replaces the requested one.
        skin.setPk(skinDetailResult.getPk());
        skin.setTitle(skinDetailResult.getTitle());
        skin.setFileMd5(skinDetailResult.getFlieMD5());
        skin.setSkey(skinDetailResult.getSkey());
        // The exchange URL goes into url, and SkinDownloadTask later resolves it to the real zip
        // address.
        skin.setUrl(skinDetailResult.getExChangeUrl());

        return skin;
    }

    @Override
    protected void onPostExecute(SkinModel result) {
        super.onPostExecute(result);
        if (null == result){
            return;
        }
        ThemeManager.getInstance(this.context).setLastUpdateTime(System.currentTimeMillis());
        // state becomes the download mode, and position is fixed at 0.
        final SkinDownloadTask skinDownloadTask = new SkinDownloadTask(context, result, state, 0);
        skinDownloadTask.execute();
    }

}
