/*
 * Holds a fixed copy of the bottom bar's look. A builder collects values through chained setters,
 * and build copies them into final fields, so a built style stays the same when the builder is
 * changed or reused. Each tab has a normal icon path, a selected icon path and a selected colour,
 * while the bar's text uses one normal colour and one selected colour for all tabs. A setter never
 * called leaves false, 0 or null.
 */
package skin.style;

/**
 * The skin of the home screen's bottom tab bar: background, text colours and each tab's icons. Built by ThemeManager from the theme settings.
 */
public class BottomBarStyle {
    /**
     * Copied from the builder's themeActive, so false unless setThemeActive(true) was called.
     */
    public final boolean enabled;
    /**
     * An int colour, 0 when the builder never set one.
     */
    public final int bgColor;
    /**
     * Stored as given; nothing here checks that the path exists or loads it.
     */
    public final String bgPath;
    /**
     * Copied as given from backgroundPosition, with no parsing.
     */
    public final String bgPosition;
    /**
     * The text colour of every unselected tab, taken from the builder's textColor.
     */
    public final int tabNormalColor;
    /**
     * Taken from textSelectedColor and shared by all tabs, beside each tab's own selected colour
     * below.
     */
    public final int tabSelectedColor;
    public final String infoPath;
    public final String infoSelectedPath;
    public final int infoSelectedColor;
    public final String videoPath;
    public final String videoSelectedPath;
    public final int videoSelectedColor;
    public final String localPath;
    public final String localSelectedPath;
    public final int localSelectedColor;
    /** The discussion tab's icon. */
    public final String topicPath;
    /**
     * Fed from the builder's discussSelectedPath, since the builder names this tab discuss.
     */
    public final String topicSelectedPath;
    /**
     * Fed from discussSelectedColor, 0 when unset.
     */
    public final int topicSelectedColor;
    /** The settings tab's icon. */
    public final String settingsPath;
    /**
     * Fed from the builder's settingSelectedPath; the builder uses the singular setting.
     */
    public final String settingsSelectedPath;
    /**
     * Fed from settingSelectedColor.
     */
    public final int settingsSelectedColor;
    public final String discoverPath;
    public final String discoverSelectedPath;
    public final int discoverSelectedColor;

    /**
     * Copies each builder field exactly once. Several values change names on the way: themeActive
     * to enabled, background* to bg*, textColor to tabNormalColor, textSelectedColor to
     * tabSelectedColor, discuss* to topic* and setting* to settings*. Any new field has to be
     * added both to the builder and here.
     */
    private BottomBarStyle(BottomBarStyleBuilder b) {
        enabled = b.themeActive;
        bgColor = b.backgroundColor;
        bgPath = b.backgroundPath;
        bgPosition = b.backgroundPosition;
        tabNormalColor = b.textColor;
        tabSelectedColor = b.textSelectedColor;
        infoPath = b.infoPath;
        infoSelectedPath = b.infoSelectedPath;
        infoSelectedColor = b.infoSelectedColor;
        videoPath = b.videoPath;
        videoSelectedPath = b.videoSelectedPath;
        videoSelectedColor = b.videoSelectedColor;
        localPath = b.localPath;
        localSelectedPath = b.localSelectedPath;
        localSelectedColor = b.localSelectedColor;
        topicPath = b.discussPath;
        topicSelectedPath = b.discussSelectedPath;
        topicSelectedColor = b.discussSelectedColor;
        settingsPath = b.settingPath;
        settingsSelectedPath = b.settingSelectedPath;
        settingsSelectedColor = b.settingSelectedColor;
        discoverPath = b.discoverPath;
        discoverSelectedPath = b.discoverSelectedPath;
        discoverSelectedColor = b.discoverSelectedColor;
    }

    /**
     * Plain fields with no locking, so one builder is meant for one thread. Each setter overwrites
     * one field and returns the same builder so calls chain, and setting a field twice keeps the
     * last value.
     */
    public static class BottomBarStyleBuilder {
        private boolean themeActive;
        private int backgroundColor;
        private String backgroundPath;
        private String backgroundPosition;
        private int textColor;
        private int textSelectedColor;
        private int infoSelectedColor;
        private String infoPath;
        private String infoSelectedPath;
        private int videoSelectedColor;
        private String videoPath;
        private String videoSelectedPath;
        private int localSelectedColor;
        private String localPath;
        private String localSelectedPath;
        private int discussSelectedColor;
        private String discussPath;
        private String discussSelectedPath;
        private int settingSelectedColor;
        private String settingPath;
        private String settingSelectedPath;
        private int discoverSelectedColor;
        private String discoverPath;
        private String discoverSelectedPath;

        /**
         * Feeds enabled; a style built without this call is disabled.
         */
        public BottomBarStyleBuilder setThemeActive(boolean themeActive) {
            this.themeActive = themeActive;
            return this;
        }

        /**
         * Feeds bgColor.
         */
        public BottomBarStyleBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public BottomBarStyleBuilder setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
            return this;
        }

        /**
         * Feeds bgPosition.
         */
        public BottomBarStyleBuilder setBackgroundPosition(String backgroundPosition) {
            this.backgroundPosition = backgroundPosition;
            return this;
        }

        /**
         * Feeds tabNormalColor.
         */
        public BottomBarStyleBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Feeds tabSelectedColor.
         */
        public BottomBarStyleBuilder setTextSelectedColor(int textSelectedColor) {
            this.textSelectedColor = textSelectedColor;
            return this;
        }

        public BottomBarStyleBuilder setInfoSelectedColor(int infoSelectedColor) {
            this.infoSelectedColor = infoSelectedColor;
            return this;
        }

        public BottomBarStyleBuilder setInfoPath(String infoPath) {
            this.infoPath = infoPath;
            return this;
        }

        public BottomBarStyleBuilder setInfoSelectedPath(String infoSelectedPath) {
            this.infoSelectedPath = infoSelectedPath;
            return this;
        }

        public BottomBarStyleBuilder setVideoSelectedColor(int videoSelectedColor) {
            this.videoSelectedColor = videoSelectedColor;
            return this;
        }

        public BottomBarStyleBuilder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public BottomBarStyleBuilder setVideoSelectedPath(String videoSelectedPath) {
            this.videoSelectedPath = videoSelectedPath;
            return this;
        }

        public BottomBarStyleBuilder setLocalSelectedColor(int localSelectedColor) {
            this.localSelectedColor = localSelectedColor;
            return this;
        }

        public BottomBarStyleBuilder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public BottomBarStyleBuilder setLocalSelectedPath(String localSelectedPath) {
            this.localSelectedPath = localSelectedPath;
            return this;
        }

        /**
         * Feeds topicSelectedColor of the built style.
         */
        public BottomBarStyleBuilder setDiscussSelectedColor(int discussSelectedColor) {
            this.discussSelectedColor = discussSelectedColor;
            return this;
        }

        /**
         * Feeds topicPath.
         */
        public BottomBarStyleBuilder setDiscussPath(String discussPath) {
            this.discussPath = discussPath;
            return this;
        }

        public BottomBarStyleBuilder setDiscussSelectedPath(String discussSelectedPath) {
            this.discussSelectedPath = discussSelectedPath;
            return this;
        }

        /**
         * Feeds settingsSelectedColor.
         */
        public BottomBarStyleBuilder setSettingSelectedColor(int settingSelectedColor) {
            this.settingSelectedColor = settingSelectedColor;
            return this;
        }

        /**
         * Feeds settingsPath.
         */
        public BottomBarStyleBuilder setSettingPath(String settingPath) {
            this.settingPath = settingPath;
            return this;
        }

        public BottomBarStyleBuilder setSettingSelectedPath(String settingSelectedPath) {
            this.settingSelectedPath = settingSelectedPath;
            return this;
        }

        public BottomBarStyleBuilder setDiscoverSelectedColor(int discoverSelectedColor) {
            this.discoverSelectedColor = discoverSelectedColor;
            return this;
        }

        public BottomBarStyleBuilder setDiscoverPath(String discoverPath) {
            this.discoverPath = discoverPath;
            return this;
        }

        public BottomBarStyleBuilder setDiscoverSelectedPath(String discoverSelectedPath) {
            this.discoverSelectedPath = discoverSelectedPath;
            return this;
        }

        /**
         * Can be called again: each call makes a new style from the builder's values at that
         * moment, and values set later do not reach styles already built.
         */
        public BottomBarStyle build() {
            return new BottomBarStyle(this);
        }
    }
}
