/*
 * Download-picture share parameters of the isDonwloadPicBuilder type, holding a picture URL and a
 * GIF flag. build appends them to the base bundle, parse reads them back, and the setters return
 * this for chaining.
 */
package solvarix;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.view.share.ShareParams;

public final class PicDownloadSolvaRix extends ShareParams {
    private String picUrl;
    private boolean isGif;

    public PicDownloadSolvaRix() {
        super(ShareParamsType.isDonwloadPicBuilder);
    }

    @Override
    public Bundle build() {
        Bundle baseBundleData = super.build();
        baseBundleData.putString("picUrl",picUrl);
        baseBundleData.putBoolean("isGif",isGif);
        return baseBundleData;
    }

    @Override
    public void parse(Bundle data) {
        if (data==null)
            return;
        picUrl=data.getString("picUrl");
        // An absent isGif key reads as false, which matches the default of a new instance.
        isGif=data.getBoolean("isGif");
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isGif() {
        return isGif;
    }

    public PicDownloadSolvaRix setGif(boolean gif) {
        isGif = gif;
        return this;
    }

    public PicDownloadSolvaRix setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }
}
