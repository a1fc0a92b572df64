/*
 * Holds a fixed copy of the header and toolbar look, built by chaining setters on the nested
 * builder and then calling build. Most buttons have a path and a colour. The constructor copies
 * several builder values into two fields each under different names, so fields read by different
 * callers stay equal. A setter never called leaves false, 0 or null.
 */
package skin.style;

/**
 * The skin of screen headers and toolbars: background, title and tab colours, and each header button's icon and tint. Built by ThemeManager from the theme settings.
 */
public class HeaderStyle {
    public final boolean enabled;
    /**
     * Same value as color; both come from the builder's backgroundColor.
     */
    public final int backgroundColor;
    /** The background colour, as the header image loader reads it. */
    public final int color;
    /**
     * Same value as titleColor; both come from textSelectedColor.
     */
    public final int textColor;
    public final int titleColor;
    /**
     * tabTitleColor and tabTextColor both hold the builder's blockTextColor.
     */
    public final int tabTitleColor;
    public final int tabTextColor;
    /**
     * tabSelectedColor and tabIndicatorColor both hold blockTextSelectedColor.
     */
    public final int tabSelectedColor;
    public final int tabIndicatorColor;
    public final String searchPath;
    public final int searchColor;
    /**
     * Same path as backButtonUrl; both are fed by backButtonPath.
     */
    public final String backPath;
    /**
     * Same value as backButtonSize; both come from backButtonColor.
     */
    public final int backColor;
    public final String backButtonUrl;
    /** The back icon's tint colour, as ToolbarThemer2 passes it to the image loader. */
    public final int backButtonSize;
    public final String closePath;
    public final int closeColor;
    /**
     * Fed by addButtonPath; addButtonSize holds that button's colour.
     */
    public final String addButtonUrl;
    /** The add icon's tint colour. */
    public final int addButtonSize;
    public final String morePath;
    public final int moreColor;
    /**
     * Fed by menuStateButtonPath, and its colour by menuStateButtonColor.
     */
    public final String menuStatePath;
    public final int menuStateColor;
    public final String addFriendPath;
    public final int addFriendColor;
    /**
     * The settings button's path, not a file path for settings data.
     */
    public final String settingPath;
    public final int settingColor;
    public final String refreshPath;
    public final int refreshColor;
    public final String sharePath;
    public final int shareColor;

    /**
     * Copies each builder value into its field or fields. The doubled fields are backgroundColor
     * and color, textColor and titleColor, tabTitleColor and tabTextColor, tabSelectedColor and
     * tabIndicatorColor, backPath and backButtonUrl, and backColor and backButtonSize. Changing
     * one mapping without its twin leaves the two fields unequal.
     */
    private HeaderStyle(HeaderStyleBuilder b) {
        enabled = b.themeActive;
        backgroundColor = b.backgroundColor;
        color = b.backgroundColor;
        textColor = b.textSelectedColor;
        titleColor = b.textSelectedColor;
        tabTitleColor = b.blockTextColor;
        tabTextColor = b.blockTextColor;
        tabSelectedColor = b.blockTextSelectedColor;
        tabIndicatorColor = b.blockTextSelectedColor;
        searchPath = b.searchButtonPath;
        searchColor = b.searchButtonColor;
        backPath = b.backButtonPath;
        backColor = b.backButtonColor;
        backButtonUrl = b.backButtonPath;
        backButtonSize = b.backButtonColor;
        closePath = b.closeButtonPath;
        closeColor = b.closeButtonColor;
        addButtonUrl = b.addButtonPath;
        addButtonSize = b.addButtonColor;
        morePath = b.moreButtonPath;
        moreColor = b.moreButtonColor;
        menuStatePath = b.menuStateButtonPath;
        menuStateColor = b.menuStateButtonColor;
        addFriendPath = b.addFriendButtonPath;
        addFriendColor = b.addFriendButtonColor;
        settingPath = b.settingButtonPath;
        settingColor = b.settingButtonColor;
        refreshPath = b.refreshButtonPath;
        refreshColor = b.refreshButtonColor;
        sharePath = b.shareButtonPath;
        shareColor = b.shareButtonColor;
    }

    /**
     * Unsynchronized setters, one per field. Each returns the builder for chaining, and a repeated
     * call keeps the last value.
     */
    public static class HeaderStyleBuilder {
        private boolean themeActive;
        private int backgroundColor;
        private int textSelectedColor;
        private int blockTextColor;
        private int blockTextSelectedColor;
        private int searchButtonColor;
        private String searchButtonPath;
        private int backButtonColor;
        private String backButtonPath;
        private int moreButtonColor;
        private String moreButtonPath;
        private int addButtonColor;
        private String addButtonPath;
        private int menuStateButtonColor;
        private String menuStateButtonPath;
        private int closeButtonColor;
        private String closeButtonPath;
        private int addFriendButtonColor;
        private String addFriendButtonPath;
        private int settingButtonColor;
        private String settingButtonPath;
        private int refreshButtonColor;
        private String refreshButtonPath;
        private int shareButtonColor;
        private String shareButtonPath;

        /**
         * Feeds enabled; without this call a built style is disabled.
         */
        public HeaderStyleBuilder setThemeActive(boolean themeActive) {
            this.themeActive = themeActive;
            return this;
        }

        public HeaderStyleBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Feeds both textColor and titleColor.
         */
        public HeaderStyleBuilder setTextSelectedColor(int textSelectedColor) {
            this.textSelectedColor = textSelectedColor;
            return this;
        }

        /**
         * Feeds both tab text fields.
         */
        public HeaderStyleBuilder setBlockTextColor(int blockTextColor) {
            this.blockTextColor = blockTextColor;
            return this;
        }

        /**
         * Feeds both tabSelectedColor and tabIndicatorColor.
         */
        public HeaderStyleBuilder setBlockTextSelectedColor(int blockTextSelectedColor) {
            this.blockTextSelectedColor = blockTextSelectedColor;
            return this;
        }

        public HeaderStyleBuilder setSearchButtonColor(int searchButtonColor) {
            this.searchButtonColor = searchButtonColor;
            return this;
        }

        public HeaderStyleBuilder setSearchButtonPath(String searchButtonPath) {
            this.searchButtonPath = searchButtonPath;
            return this;
        }

        /**
         * Feeds both backColor and backButtonSize.
         */
        public HeaderStyleBuilder setBackButtonColor(int backButtonColor) {
            this.backButtonColor = backButtonColor;
            return this;
        }

        /**
         * Feeds both backPath and backButtonUrl.
         */
        public HeaderStyleBuilder setBackButtonPath(String backButtonPath) {
            this.backButtonPath = backButtonPath;
            return this;
        }

        public HeaderStyleBuilder setMoreButtonColor(int moreButtonColor) {
            this.moreButtonColor = moreButtonColor;
            return this;
        }

        public HeaderStyleBuilder setMoreButtonPath(String moreButtonPath) {
            this.moreButtonPath = moreButtonPath;
            return this;
        }

        /**
         * Feeds addButtonSize.
         */
        public HeaderStyleBuilder setAddButtonColor(int addButtonColor) {
            this.addButtonColor = addButtonColor;
            return this;
        }

        public HeaderStyleBuilder setAddButtonPath(String addButtonPath) {
            this.addButtonPath = addButtonPath;
            return this;
        }

        public HeaderStyleBuilder setMenuStateButtonColor(int menuStateButtonColor) {
            this.menuStateButtonColor = menuStateButtonColor;
            return this;
        }

        public HeaderStyleBuilder setMenuStateButtonPath(String menuStateButtonPath) {
            this.menuStateButtonPath = menuStateButtonPath;
            return this;
        }

        public HeaderStyleBuilder setCloseButtonColor(int closeButtonColor) {
            this.closeButtonColor = closeButtonColor;
            return this;
        }

        public HeaderStyleBuilder setCloseButtonPath(String closeButtonPath) {
            this.closeButtonPath = closeButtonPath;
            return this;
        }

        public HeaderStyleBuilder setAddFriendButtonColor(int addFriendButtonColor) {
            this.addFriendButtonColor = addFriendButtonColor;
            return this;
        }

        public HeaderStyleBuilder setAddFriendButtonPath(String addFriendButtonPath) {
            this.addFriendButtonPath = addFriendButtonPath;
            return this;
        }

        public HeaderStyleBuilder setSettingButtonColor(int settingButtonColor) {
            this.settingButtonColor = settingButtonColor;
            return this;
        }

        public HeaderStyleBuilder setSettingButtonPath(String settingButtonPath) {
            this.settingButtonPath = settingButtonPath;
            return this;
        }

        public HeaderStyleBuilder setRefreshButtonColor(int refreshButtonColor) {
            this.refreshButtonColor = refreshButtonColor;
            return this;
        }

        public HeaderStyleBuilder setRefreshButtonPath(String refreshButtonPath) {
            this.refreshButtonPath = refreshButtonPath;
            return this;
        }

        public HeaderStyleBuilder setShareButtonColor(int shareButtonColor) {
            this.shareButtonColor = shareButtonColor;
            return this;
        }

        public HeaderStyleBuilder setShareButtonPath(String shareButtonPath) {
            this.shareButtonPath = shareButtonPath;
            return this;
        }

        /**
         * Each call makes a new style from the values set so far, and later setter calls do not
         * change styles already built.
         */
        public HeaderStyle build() {
            return new HeaderStyle(this);
        }
    }
}
