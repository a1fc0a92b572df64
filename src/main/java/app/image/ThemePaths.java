/*
 * Builds the theme directory segment, "/theme/" on Android's separator.
 */
package app.image;

import java.io.File;

public class ThemePaths {

    public static final String THEME_DIR = File.separator + "theme" + File.separator;
}
