/*
 * Holds the background settings of an animation description, an image path and a size, both kept
 * as strings and read back unchanged.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.INeverProguard;

public class AnimatorBackground implements INeverProguard {

    /**
     * Gson fills this from the JSON key "image", and the size below from the key "size".
     */
    @SerializedName("image")
    private String backgroundPath;

    @SerializedName("size")
    private String backgroundSize;

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public String getBackgroundSize() {
        return backgroundSize;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public void setBackgroundSize(String backgroundSize) {
        this.backgroundSize = backgroundSize;
    }
}
