/*
 * Resolves an image path for each emoticon in a set in the background, stores it in EmoticonCache
 * and on the model, and advances a progress bar as it goes. The fragment is held weakly, so the
 * task does nothing further once the fragment is gone. When the task finishes, it tells the
 * fragment whether every model received a non-empty path.
 */
package app.emoticon2;

import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonSetModel;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.fragment.EmotionTemplateFragment;

import java.lang.ref.WeakReference;
import java.util.List;

public class EmoticonPreloadTask extends BaseAsyncTask<Void, Void, Boolean> {
    /**
     * A weak reference, so this task does not keep the fragment alive; each step checks it for
     * null.
     */
    private WeakReference<EmotionTemplateFragment> fragmentRef;
    String className = EmoticonPreloadTask.class.getName();
    @NonNull
    private EmoticonSetModel emoticonSet;
    @NonNull
    private ProgressBar progressBar;
    private int count;
    private long lastPublishTime;

    public EmoticonPreloadTask(EmotionTemplateFragment fragment, @NonNull EmoticonSetModel emoticonSet) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.emoticonSet = emoticonSet;
        // The progress bar is taken from the fragment once, at construction, and is used later in
        // onPreExecute and onProgressUpdate.
        progressBar = fragment.getProgressBar();
    }

    private static boolean isSetEmpty(EmoticonSetModel emoticonSet) {
        if (emoticonSet == null) {
            return true;
        }
        List<EmoticonModel> emoticonModels = emoticonSet.getEmoticonModels();
        return emoticonModels == null || emoticonModels.isEmpty();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        EmotionTemplateFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return null;
        }
        // An empty or null set returns null rather than true; onPostExecute repeats the same
        // check, so it does not depend on this value.
        if (isSetEmpty(emoticonSet)) {
            return null;
        }
        List<EmoticonModel> emoticonModels = emoticonSet.getEmoticonModels();
        for (EmoticonModel emoticonModel : emoticonModels) {
            if (emoticonModel == null) {
                continue;
            }
            String fullCode = emoticonModel.getFullCode();

            String emoticonPath = EmoticonUtils.getEmoticonPath(emoticonSet, emoticonModel, fragment.getActivity());
            // The entry is written even when the path is empty or null, so a later lookup for that
            // code returns no usable path and the click listener falls back to plain text.
            EmoticonCache.putCached(fullCode, emoticonPath);
            if (!TextUtils.isEmpty(emoticonPath)) {
                emoticonModel.setEmotionUrl(emoticonPath);
                // count includes only models whose path resolved, so skipped null models and
                // failed lookups keep it below the list size.
                count++;
                long currentTime = System.currentTimeMillis();
                // Progress updates are throttled to at most one every 600 ms, plus a final one
                // when count reaches the list size. Because lastPublishTime starts at 0, the first
                // success always publishes.
                if (currentTime - lastPublishTime > 600 || count == emoticonModels.size()) {
                    publishProgress();
                    lastPublishTime = currentTime;
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        EmotionTemplateFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (isSetEmpty(emoticonSet)) {
            return;
        }
        List<EmoticonModel> emoticonModels = emoticonSet.getEmoticonModels();
        StringBuilder builder = new StringBuilder();
        builder.append("onPostExecute mCount ");
        builder.append(count);
        builder.append(" size ");
        builder.append(emoticonModels.size());
        // Passes true only when every model got a non-empty path. For example, 24 resolved paths
        // in a 25-item set give false.
        fragment.onAuthChanged(count == emoticonModels.size());
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        progressBar.setProgress(count);
        StringBuilder builder = new StringBuilder();
        builder.append("onProgressUpdate ");
        builder.append(count);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isSetEmpty(emoticonSet)) {
            return;
        }
        List<EmoticonModel> emoticonModels = emoticonSet.getEmoticonModels();
        // The maximum equals the list size, so the bar is full only when every model resolves.
        progressBar.setMax(emoticonModels.size());
        progressBar.setProgress(0);
    }
}
