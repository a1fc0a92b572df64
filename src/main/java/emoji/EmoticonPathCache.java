package emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Where each downloaded emoticon lies, by its full code, for the life of the process. */
public final class EmoticonPathCache {

    private static final Map<String, String> PATHS = new ConcurrentHashMap<String, String>();

    private EmoticonPathCache() {
    }

    public static void put(String code, String path) {
        if (code != null && path != null) {
            PATHS.put(code, path);
        }
    }

    public static String get(String code) {
        return code == null ? null : PATHS.get(code);
    }
}
