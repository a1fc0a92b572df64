/*
 * Holds a fixed copy of the top bar's look, built by chaining setters on the nested builder and
 * then calling build. The constructor copies some builder values into more than one field, and it
 * stores the three model objects by reference. useAltImage tells readers which background image to
 * use.
 */
package skin.style;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ThemeButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThemeSearchBarModel;

/**
 * The skin of the home screen's top bar: background colour and images, title and tab text
 * colours, the search button and the top icons. Built by ThemeManager from the theme settings.
 */
public class BoxViewThemeData {
    /**
     * Copied from the builder's themePk; null when it was never set.
     */
    public final String skinPk;
    public final boolean enabled;
    /**
     * An int colour, 0 when unset.
     */
    public final int backgroundColor;
    public final String imageUrl;
    /** Where the background image is placed, as stored with the theme. */
    public final String scaleMode;
    /** The large background image, shown instead of the normal one when the theme has it. */
    public final String altImageUrl;
    /** Title colour; the selected tab's text takes it too. */
    public final int textColor;
    /**
     * Holds the builder's textColor, the same value as tabTextColor.
     */
    public final int tabNormalColor;
    public final int tabTextColor;
    /**
     * Same value as textColor: both come from textSelectedColor.
     */
    public final int tabSelectedTextColor;
    public final int searchColor;
    public final String searchPath;
    /**
     * Stored by reference, so this style and the builder share the same model object.
     */
    public final ThemeButtonModel localIcon;
    public final ThemeButtonModel scanIcon;
    public final ThemeSearchBarModel searchBar;

    /**
     * Copies each builder field once. textColor is fed from textSelectedColor, and textColor feeds
     * two fields at once, so a change to these mappings moves several fields together.
     */
    private BoxViewThemeData(TopBarStyleBuilder b) {
        skinPk = b.themePk;
        enabled = b.themeActive;
        backgroundColor = b.backgroundColor;
        imageUrl = b.backgroundPath;
        scaleMode = b.backgroundPosition;
        altImageUrl = b.largeBackgroundPath;
        textColor = b.textSelectedColor;
        tabNormalColor = b.textColor;
        tabTextColor = b.textColor;
        tabSelectedTextColor = b.textSelectedColor;
        searchColor = b.searchButtonColor;
        searchPath = b.searchButtonPath;
        localIcon = b.localIcon;
        scanIcon = b.scanIcon;
        searchBar = b.searchBar;
    }

    /**
     * True only for a non-empty path. Both null and "" give false, so the normal imageUrl is used.
     */
    public boolean useAltImage() {
        return !TextUtils.isEmpty(altImageUrl);
    }

    /**
     * Plain unsynchronized setters that return the builder for chaining, and a repeated call keeps
     * its last value.
     */
    public static class TopBarStyleBuilder {
        private String themePk;
        private boolean themeActive;
        private int backgroundColor;
        private String backgroundPath;
        private String backgroundPosition;
        private int textColor;
        private int textSelectedColor;
        private int searchButtonColor;
        private String searchButtonPath;
        private String largeBackgroundPath;
        private ThemeButtonModel localIcon;
        private ThemeButtonModel scanIcon;
        private ThemeSearchBarModel searchBar;

        public TopBarStyleBuilder setThemePk(String themePk) {
            this.themePk = themePk;
            return this;
        }

        public TopBarStyleBuilder setThemeActive(boolean themeActive) {
            this.themeActive = themeActive;
            return this;
        }

        public TopBarStyleBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public TopBarStyleBuilder setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
            return this;
        }

        public TopBarStyleBuilder setBackgroundPosition(String backgroundPosition) {
            this.backgroundPosition = backgroundPosition;
            return this;
        }

        public TopBarStyleBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TopBarStyleBuilder setTextSelectedColor(int textSelectedColor) {
            this.textSelectedColor = textSelectedColor;
            return this;
        }

        public TopBarStyleBuilder setSearchButtonColor(int searchButtonColor) {
            this.searchButtonColor = searchButtonColor;
            return this;
        }

        public TopBarStyleBuilder setSearchButtonPath(String searchButtonPath) {
            this.searchButtonPath = searchButtonPath;
            return this;
        }

        /**
         * Feeds altImageUrl, which switches useAltImage on when the value is not empty.
         */
        public TopBarStyleBuilder setLargeBackgroundPath(String largeBackgroundPath) {
            this.largeBackgroundPath = largeBackgroundPath;
            return this;
        }

        public TopBarStyleBuilder setLocalIcon(ThemeButtonModel localIcon) {
            this.localIcon = localIcon;
            return this;
        }

        public TopBarStyleBuilder setScanIcon(ThemeButtonModel scanIcon) {
            this.scanIcon = scanIcon;
            return this;
        }

        /**
         * The object passed is kept as is, not copied.
         */
        public TopBarStyleBuilder setSearchBar(ThemeSearchBarModel searchBar) {
            this.searchBar = searchBar;
            return this;
        }

        /**
         * Each call makes a new, separate style from the builder's values at that moment.
         */
        public BoxViewThemeData build() {
            return new BoxViewThemeData(this);
        }
    }
}
