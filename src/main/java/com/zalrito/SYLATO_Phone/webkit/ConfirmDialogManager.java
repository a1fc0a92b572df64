/*
 * Holds a process-wide singleton with a dialog listener and an optional pending RxJava disposable.
 * reset disposes pending work if needed, drops the listener and clears the click flag shared by
 * all DialogClickHandler instances. DialogClickHandler turns dialog button presses into a boolean
 * passed to its ConfirmListener.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfirmDialogManager {
	private DialogListener listener;
	@Nullable
	private io.reactivex.disposables.Disposable pending;


	/**
	 * Pending work is disposed only if it is not already disposed, and the field is always
	 * cleared.
	 */
	public void reset() {
		if (pending != null) {
			if (!pending.isDisposed()) {
				pending.dispose();
			}
			pending = null;
		}
		listener = null;
		DialogClickHandler.clicked = false;
	}

	private ConfirmDialogManager() {
	}

	public static ConfirmDialogManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void setListener(@NonNull DialogListener listener) {
		this.listener = listener;
	}


	/**
	 * The holder class defers creating the instance until the first getInstance call, relying on
	 * class initialisation.
	 */
	private static class SingletonHolder {
		@NonNull
		static final ConfirmDialogManager INSTANCE = new ConfirmDialogManager();
	}


	interface DialogListener {

	}

	static class DialogClickHandler implements DialogListener, DialogInterface.OnClickListener {

		private Context context;
		private Dialog dialog;
		/**
		 * Static, so one flag is shared by every handler; a click sets it, and only
		 * ConfirmDialogManager.reset clears it.
		 */
		private static boolean clicked;
		@Nullable
		private ConfirmListener callback;

		DialogClickHandler(@NonNull Context activity) {
			context = activity;
		}

		void dismissDialog() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (context != null) {
				context = null;
			}
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			boolean b;
			if (i == DialogInterface.BUTTON_NEGATIVE) {
				b = false;
			} else {
				b = i == DialogInterface.BUTTON_POSITIVE;
			}
			clicked = true;
			if (callback != null) {
				callback.onConfirm(b);
			}
		}


	}

	interface ConfirmListener {
		@MainThread
		void onConfirm(boolean ok);
	}

}
