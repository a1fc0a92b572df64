/*
 * Holds a fixed copy of the personal menu's icon paths and whether the theme is on. The nested
 * builder gathers the values through chained setters, and build copies them into final fields.
 */
package skin.style;

/**
 * The skin of the personal menu's icons. Built by ThemeManager from the theme settings.
 */
public class IconThemeData {
    /**
     * False unless setThemeActive(true) was called on the builder.
     */
    public final boolean enabled;
    public final String favPath;
    public final String offlineDownloadPath;
    public final String nightPath;
    public final String myMessagePath;

    /**
     * Copies the five builder values once, each under the same name except themeActive, which
     * becomes enabled.
     */
    private IconThemeData(MenuStyleBuilder b) {
        enabled = b.themeActive;
        favPath = b.favPath;
        offlineDownloadPath = b.offlineDownloadPath;
        nightPath = b.nightPath;
        myMessagePath = b.myMessagePath;
    }

    /**
     * Setters overwrite one field each and return the builder, and a path never set stays null.
     */
    public static class MenuStyleBuilder {
        private boolean themeActive;
        private String favPath;
        private String offlineDownloadPath;
        private String nightPath;
        private String myMessagePath;

        public MenuStyleBuilder setThemeActive(boolean themeActive) {
            this.themeActive = themeActive;
            return this;
        }

        public MenuStyleBuilder setFavPath(String favPath) {
            this.favPath = favPath;
            return this;
        }

        public MenuStyleBuilder setOfflineDownloadPath(String offlineDownloadPath) {
            this.offlineDownloadPath = offlineDownloadPath;
            return this;
        }

        public MenuStyleBuilder setNightPath(String nightPath) {
            this.nightPath = nightPath;
            return this;
        }

        public MenuStyleBuilder setMyMessagePath(String myMessagePath) {
            this.myMessagePath = myMessagePath;
            return this;
        }

        /**
         * Every call gives a new object from the builder's values at that moment.
         */
        public IconThemeData build() {
            return new IconThemeData(this);
        }
    }
}
