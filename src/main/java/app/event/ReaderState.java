/*
 * Holds how the reader was opened and an optional title. The mode is fixed at construction, while
 * the title stays null until setTitle is called.
 */
package app.event;

public class ReaderState {
    public enum OpenMode {
        READ_START,
        ORDER_STAT
    }

    private OpenMode mode;
    private String title;

    public ReaderState(OpenMode mode) {
        this.mode = mode;
    }

    public OpenMode getMode() {
        return this.mode;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
