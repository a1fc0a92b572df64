package app.util;

import java.io.IOException;

/** The picture format check of ImageFormatDetector under the name the verification screen uses. */
public class ImageTypeDetector extends ImageFormatDetector {

    public String detectType(String path) throws IOException {
        return detectFormat(path);
    }
}
