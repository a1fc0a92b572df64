package com.zalrito.SYLATO_Phone.webkit;

/**
 * Adds no members of its own; all behaviour comes from the superclass.
 */
class DisposableWebObserver extends io.reactivex.observers.a_2
	 {
}
