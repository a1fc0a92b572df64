/*
 * Holds ad view controllers by string id. release destroys and clears every stored controller but
 * leaves the registry usable; destroy does the same and then sets destroyed, after which register
 * destroys each incoming controller at once and get returns null.
 */
package app.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

import java.util.Map;

public class AdViewRegistry {
    /**
     * volatile so a destroy on one thread is seen by register and get on another.
     */
    volatile boolean destroyed = false;
    private final Map<String, AppViewAdController> controllers = new ArrayMap();

    private void destroyAll() {
        for (Map.Entry<String, AppViewAdController> entry : this.controllers.entrySet()) {
            entry.getValue().destroy();
        }
        this.controllers.clear();
    }

    public void register(@NonNull String id, @NonNull AppViewAdController controller) {
        if (this.destroyed) {
            controller.destroy();
            return;
        }
        String.format("add: key[%s] adController[%s]", new Object[]{id, controller});
        // Registering an id already present replaces the old controller without destroying it.
        this.controllers.put(id, controller);
    }

    public void release() {
        if (!this.destroyed) {
            // Iterates before clearing, so each controller gets destroy exactly once here.
            destroyAll();
        }
    }

    public void destroy() {
        if (!this.destroyed) {
            destroyAll();
            this.destroyed = true;
        }
    }

    @Nullable
    public AppViewAdController get(@NonNull String id) {
        if (this.destroyed) {
            return null;
        }
        AppViewAdController adController = this.controllers.get(id);
        String.format("get: key[%s] adController[%s]", new Object[]{id, adController});
        return adController;
    }
}
