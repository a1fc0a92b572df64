/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

public class BoxViewMarker {
}
