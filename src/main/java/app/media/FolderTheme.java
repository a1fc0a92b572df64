package app.media;

import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;

/**
 * Colours of the video folder list, from the loaded box style.
 */
public class FolderTheme {
    public final int selectedTextColor;
    public final int normalTextColor;
    public final int maskColor;
    public final int countTextColor;

    public FolderTheme() {
        selectedTextColor = BoxStyleAttrs.colorTabLayoutTextSelected;
        normalTextColor = BoxStyleAttrs.colorTitleText;
        maskColor = 0x33000000;
        countTextColor = BoxStyleAttrs.colorToolbarSubTitleText;
    }
}
