/*
 * Holds the one shared AdBlockManager, which keeps the current ADBlockedModel of black and white
 * regex lists and a list of exact host entries. AdBlockController reads both through getInstance
 * during shouldBlock. reset drops both, and until a model is set again, every list check returns
 * false.
 */
package adblock;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ADBlockedModel;

import java.util.List;

public final class AdBlockManager {

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static final class InstanceHolder {
        private static AdBlockManager instance = new AdBlockManager();
    }

    private AdBlockManager() {

    }

    public static AdBlockManager getInstance() {
        return InstanceHolder.instance;
    }

    private ADBlockedModel model;

    private List<String> entries;

    public void reset() {
        if (model != null) {
            model = null;
        }
        if (entries != null) {
            entries.clear();
            entries = null;
        }
    }

    /**
     * Exact, case-sensitive comparison against whole hosts. A null or empty value, or no list,
     * gives false.
     */
    boolean containsEntry(String value) {
        return entries != null && !TextUtils.isEmpty(value) && entries.contains(value);
    }

    /**
     * Null is accepted and turns off the blacklist and whitelist checks in AdBlockController.
     */
    public void setModel(ADBlockedModel model) {
        this.model = model;
        if (model != null && model.getBlacklist() != null && model.getWhitelist() != null) {
            StringBuilder sb = new StringBuilder("AdBlockInstance update ");
            sb.append("getBlacklist size:").append(model.getBlacklist().size());
            sb.append(" getWhitelist size: ").append(model.getWhitelist().size());
        }
    }

    public ADBlockedModel getModel() {
        return model;
    }
}
