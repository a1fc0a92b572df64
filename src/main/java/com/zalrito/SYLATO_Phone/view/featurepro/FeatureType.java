/*
 * The seven feature variants a screen can distinguish. The constants carry no data.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

public enum FeatureType {
    isNewFeature,
    isSponsorFeature,
    isOldFeature,
    isEmpty,
    isChangeFeature,
    isRevisionFeature,
    isDailyFeature
}
