/*
 * Load phases: initial (any, local or network), next page, update, other.
 */
package com.zalrito.SYLATO_Phone.view.sns;

public enum SnsLoadState {
    isLoadInit,
    isLoadInitFromLocal,
    isLoadInitFromNet,
    isLoadNext,
    isLoadUpdate,
    isOther
}
