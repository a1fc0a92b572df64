/*
 * Opens the elder mode settings screen with a slide-in transition for every command, whatever its
 * type, and always returns true. It builds no statement of its own, so a dispatch sends
 * "javascript:name({})".
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class ElderModeJsHandler extends JsCallbackHandler {

	@Override
	boolean handleProtocol(@NonNull final ZkCmdProtocolParams p, @NonNull final Activity activity) {
		Intent intent = new Intent(activity, EldersModeSettingsActivity.class);
		activity.startActivity(intent);

		// The transition is applied right after startActivity so it affects the screen just
		// launched.
		ActivityTransitions.pushLeftIn(activity);
		return true;
	}

	@Nullable
	@Override
	String buildJsStatement(@NonNull String jsCallbackName, @NonNull String jsCallbackType, @Nullable Bundle startBundle) {
		return null;
	}
}
