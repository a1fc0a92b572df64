package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

/**
 * Asks the stack layout items to go back to their first card.
 */
public class StackLayoutResetEvent {
}
