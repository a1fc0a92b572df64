package app.bubble;

/**
 * Flags telling MessageBubbleTask which sources to read. All start false. cachedOnly overrides the
 * other source flags. defaultRefresh means nothing is due, so callers dispatch stored messages
 * without starting a task.
 */
public class TaskType {
    private boolean defaultRefresh;
    private boolean personalRefresh;
    private boolean poolRefresh;
    private boolean globalRefresh;
    private boolean cachedOnly;
    private boolean centerRefresh;
    private boolean discussionInteraction;

    public TaskType() {
    }

    public boolean getDefaultRefresh() {
        return defaultRefresh;
    }

    public boolean getCachedOnly() {
        return cachedOnly;
    }

    public boolean getCenterRefresh() {
        return centerRefresh;
    }

    public boolean getGlobalRefresh() {
        return globalRefresh;
    }

    public boolean getPoolRefresh() {
        return poolRefresh;
    }

    public boolean getPersonalRefresh() {
        return personalRefresh;
    }

    public void setDefaultRefresh(boolean enable) {
        defaultRefresh = enable;
    }

    public void setCachedOnly(boolean enable) {
        cachedOnly = enable;
    }

    public void setCenterRefresh(boolean enable) {
        centerRefresh = enable;
    }

    public void setDiscussionInteraction(boolean enable) {
        discussionInteraction = enable;
    }

    public void setGlobalRefresh(boolean enable) {
        globalRefresh = enable;
    }

    public void setPoolRefresh(boolean enable) {
        poolRefresh = enable;
    }

    public void setPersonalRefresh(boolean enable) {
        personalRefresh = enable;
    }
}
