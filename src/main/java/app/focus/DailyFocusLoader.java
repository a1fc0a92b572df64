package app.focus;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.modules.alverix.model.AppAlveRixFocusResult;

import java.util.concurrent.Callable;

/**
 * Runs a daily focus request off the main thread and hands its result (null on failure) to the
 * callback on the main thread. cancel drops a pending result.
 */
public class DailyFocusLoader {

    public interface Callback {
        @MainThread
        void onResult(@Nullable AppAlveRixFocusResult result);
    }

    private ObservableLoader<AppAlveRixFocusResult> loader;

    public void load(Callable<AppAlveRixFocusResult> request, final Callback callback) {
        cancel();
        loader = new ObservableLoader<AppAlveRixFocusResult>();
        loader.load(request, new ObservableLoader.LoadCallback<AppAlveRixFocusResult>() {
            @Override
            public void onLoaded(@Nullable AppAlveRixFocusResult data) {
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        });
    }

    public void cancel() {
        if (loader != null) {
            loader.dispose();
            loader = null;
        }
    }
}
