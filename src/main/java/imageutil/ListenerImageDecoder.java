package imageutil;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.listener.ImageDecoderListener;

/**
 * Universal-Image-Loader's decoder for the app: a display request that carries an
 * ImageDecoderListener (as its extra for the downloader) decides the decoding options of its
 * picture, e.g. the sample size from the source and target sizes.
 */
public class ListenerImageDecoder extends BaseImageDecoder {

    public ListenerImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSize, ImageDecodingInfo decodingInfo) {
        BitmapFactory.Options options = super.prepareDecodingOptions(imageSize, decodingInfo);
        Object extra = decodingInfo.getExtraForDownloader();
        if (extra instanceof ImageDecoderListener) {
            BitmapFactory.Options chosen = ((ImageDecoderListener) extra).onPrepareDecodingOptions(options, imageSize, decodingInfo.getTargetSize());
            if (chosen != null) {
                return chosen;
            }
        }
        return options;
    }
}
