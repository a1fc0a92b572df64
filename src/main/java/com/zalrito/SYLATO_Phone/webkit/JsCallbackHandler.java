/*
 * Base class for web command handlers. handleParams stores the web view, activity and callback
 * name from a command and then hands the command to handleProtocol. A later dispatch asks the
 * subclass for a statement and runs it in the stored web view. dispatch has no effect unless
 * handleParams has run first and dispose has not run since.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class JsCallbackHandler implements ZkCmdHandler {
	@Nullable
	private String jsCallbackName;
	@Nullable
	WebView webView;
	@Nullable
	Activity activity;

	@Nullable
	abstract String buildJsStatement(@NonNull String jsCallbackName, @NonNull String jsCallbackType, @Nullable Bundle startBundle);

	abstract boolean handleProtocol(@NonNull final ZkCmdProtocolParams p, @NonNull final Activity activity);

	/**
	 * Any exception thrown by evaluateJavascript is caught and printed, so a failing statement
	 * does not reach the caller. The result value is only handed to the empty callback.
	 */
	static void evaluateJs(@NonNull final WebView view, @NonNull final String jsStatement) {
		try {
			"runJsCallback jsStatement: ".concat(jsStatement);
			view.evaluateJavascript(jsStatement, new ValueCallback<String>() {
				@Override public void onReceiveValue(String val) {
					"runJsCallback ".concat(jsStatement).concat(" onReceiveValue: ").concat(String.valueOf(val));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without a callback name or a web view. When the subclass returns null or an
	 * empty string, the statement becomes "javascript:name({})"; for example, "cb" gives
	 * "javascript:cb({})".
	 */
	@Override
	public final void dispatch(@NonNull String jsCallbackType, @Nullable Bundle startBundle) {
		if (TextUtils.isEmpty(jsCallbackName) || webView == null) {
			jsCallbackType.concat(" callbackWebJs mJsCallbackName or other is null");
			return;
		}
		String jsStatement;
		String excuteJsStatement = buildJsStatement(jsCallbackName, jsCallbackType, startBundle);
		if (TextUtils.isEmpty(excuteJsStatement)) {
			String format = String.format("javascript:%s({})", jsCallbackName);
			jsStatement = format;
		} else {
			jsStatement = excuteJsStatement;
		}
		evaluateJs(webView, jsStatement);
	}


	@Override
	public final boolean handleParams(@NonNull final ZkCmdProtocolParams params, @NonNull WebView webView, @NonNull Activity activity) {
		// These fields are overwritten by each command, so dispatch always targets the web view
		// and callback of the most recent command.
		this.webView = webView;
		this.activity = activity;
		jsCallbackName = params.getJsCallbackName();
		return handleProtocol(params, activity);
	}

	/**
	 * Subclasses that override this must call super so these references are released.
	 */
	@Override
	@CallSuper
	public void dispose() {
		webView = null;
		jsCallbackName = null;
		activity = null;
	}
}
