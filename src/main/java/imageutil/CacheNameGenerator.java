package imageutil;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import app.util.Md5Utils;

/**
 * Names a cached picture file after its URI: the MD5 of the URI without the app's URI prefix, so
 * a prefixed and a plain URI of one picture share the file.
 */
public class CacheNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return Md5Utils.md5(ImageLoaderHelper.stripUriPrefix(imageUri == null ? "" : imageUri));
    }
}
