/*
 * Groups a list of files with a total size given by the caller. The size is stored as passed, not
 * computed from the list, and neither field has a setter.
 */
package app.event;

import java.io.File;
import java.util.List;

public class FileBatch {
    private List<File> files;
    private long totalSize;

    public FileBatch(long totalSize, List<File> files) {
        this.totalSize = totalSize;
        this.files = files;
    }

    public List<File> getFiles() {
        return this.files;
    }

    public long getTotalSize() {
        return this.totalSize;
    }
}
