/*
 * Echoes a stat value back to the page. handleProtocol immediately dispatches the command's own
 * type with stat "0" and returns false. buildJsStatement turns every entry of the bundle into a
 * field of a JSON object and defaults to stat "-1" when there is no bundle.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.Set;

public final class StatJsCallbackHandler extends JsCallbackHandler {

	StatJsCallbackHandler() {
	}

	private static Bundle statBundle(@NonNull String stat) {
		Bundle bundle = new Bundle();
		bundle.putString("stat", stat);
		return bundle;
	}

	@Nullable
	@Override
	String buildJsStatement(@NonNull String jsCallbackName, @NonNull String jsCallbackType, @Nullable Bundle startBundle) {
		// For example, a null bundle and callback "cb" give "javascript:cb({"stat":"-1"})".
		if (startBundle == null) {
			startBundle = statBundle("-1");
		}
		org.json.JSONObject jsonObject = new JSONObject();
		Set<String> keys = startBundle.keySet();
		for (String key : keys) {
			// An entry that fails to convert is dropped, and the remaining keys are still
			// included.
			try {
				Object o = startBundle.get(key);
				jsonObject.put(key, JSONObject.wrap(o));
			} catch (Exception ignored) {
			}
		}
		String jsonParams = jsonObject.toString();
		return String.format("javascript:%s(%s)", jsCallbackName, jsonParams);
	}

	@Override
	boolean handleProtocol(@NonNull ZkCmdProtocolParams p, @NonNull Activity activity) {
		// The dispatch happens before returning, so the stat callback runs while this command is
		// being handled.
		dispatch(p.getType(), statBundle("0"));
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
