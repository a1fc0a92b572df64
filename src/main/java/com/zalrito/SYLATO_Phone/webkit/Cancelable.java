/*
 * Single-method contract for work that can be cancelled.
 */
package com.zalrito.SYLATO_Phone.webkit;

interface Cancelable {
    void cancel();
}
