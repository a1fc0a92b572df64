/*
 * Builder-style holder that writes one immersive colour into a Bundle under "key_immersive_color";
 * the default -4 is written if setImmersiveColor is never called.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.os.Bundle;

public class ImmersiveOptions {

    private int immersiveColor = -4;

    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putInt("key_immersive_color",immersiveColor);
        return bundle;
    }

    /**
     * Returns this so the setter can be chained before toBundle.
     */
    public final ImmersiveOptions setImmersiveColor(int immersiveColor){
        this.immersiveColor = immersiveColor;
        return this;
    }

}
