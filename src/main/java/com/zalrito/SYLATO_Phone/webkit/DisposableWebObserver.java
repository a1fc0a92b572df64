/*
 * An abstract RxJava completable observer that adds nothing to its base.
 */
package com.zalrito.SYLATO_Phone.webkit;

abstract class DisposableWebObserver extends io.reactivex.observers.DisposableCompletableObserver
	 {
}
