/*
 * Each public load/save pair reads and writes one file under DIR, named after its set. Loading
 * trims each line, skips blank ones and collects the rest into a TreeSet, so the result is sorted
 * and free of duplicates. Saving joins the set with newlines. The calls share no state: each one
 * gets the file through FileStorage again.
 */
package app.executor;

import android.content.Context;
import android.text.TextUtils;

import app.util.FileStorage;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps sets of article pks (favourites, read marks, recommended reads, feedback) as text files
 * in the app's "readinfo" folder, one pk per line.
 */
public class ArticleStore {

    private static final String DIR = "readinfo";

    public Set<String> loadCollection(Context context) {
        return load("collection", context);
    }

    public boolean saveCollection(Set<String> pks, Context context) {
        return save(pks, "collection", context);
    }

    public Set<String> loadByType(int type, Context context) {
        // Each type has its own file: type 3 reads and writes "read_3".
        return load("read_" + type, context);
    }

    public boolean saveByType(Set<String> pks, int type, Context context) {
        return save(pks, "read_" + type, context);
    }

    public Set<String> loadRecommend(Context context) {
        return load("recommend", context);
    }

    public boolean saveRecommend(Set<String> pks, Context context) {
        return save(pks, "recommend", context);
    }

    public Set<String> loadFeedback(Context context) {
        return load("feedback", context);
    }

    public boolean saveFeedback(Set<String> pks, Context context) {
        return save(pks, "feedback", context);
    }

    /**
     * Null when nothing was saved under the name yet.
     */
    private Set<String> load(String name, Context context) {
        FileStorage storage = FileStorage.getInstance();
        File file = storage.getOrCreateFile(DIR, name, context);
        // A missing or non-regular file gives null, not an empty set.
        if (file == null || !file.isFile()) {
            return null;
        }
        String text = storage.readFile(file);
        if (text == null) {
            return null;
        }
        Set<String> pks = new TreeSet<>();
        // Example: the text " b\na\n\nb" gives the set {a, b}, since lines are trimmed, the blank
        // one is dropped and the second b merges.
        for (String line : text.split("\n")) {
            String pk = line.trim();
            if (!pk.isEmpty()) {
                pks.add(pk);
            }
        }
        return pks;
    }

    private boolean save(Set<String> pks, String name, Context context) {
        if (pks == null) {
            return false;
        }
        String text;
        // The join iterates the set while holding its monitor, so code that changes the set under
        // the same lock cannot change it during the join.
        synchronized (pks) {
            text = TextUtils.join("\n", pks);
        }
        FileStorage storage = FileStorage.getInstance();
        File file = storage.getOrCreateFile(DIR, name, context);
        // False when no file is obtained or the write does not succeed.
        return file != null && storage.writeText(text, file, false);
    }
}
