/*
 * Gathers per-URL log text and publishes it on the default EventBus as TaggedText keyed by the
 * URL. Callers chain append2 then flush, which posts the accumulated text and drops the buffer.
 * One lazily created instance is shared, and the static enabled flag makes every call a no-op.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import net.TaggedText;
import de.greenrobot.event.EventBus;

public final class DnsPodLog {
	/**
	 * The tracker clears this when destroyed and the debug scheme sets it again.
	 */
	static boolean enabled = true;
	private final static String[] presetUrls = new String[]{
			"https://app-api.example/article/detail.php?app_id=YOUR_APP_ID&m=1495597001&pk=0000000000000000000000000&style_v=4",
			"http://res.example/201705/sample_320.jpg"
	};
	private final ConcurrentHashMap<String,StringBuffer> buffers = new ConcurrentHashMap<>();
	private final ArrayList<String> urls = new ArrayList<>();

	public DnsPodLog append2(String url,String logString) {
		if(!enabled) {
			return this;
		}
		if(TextUtils.isEmpty(url))
			return this;
		StringBuffer buffer = buffers.get(url);
		if(buffer == null) {
			buffer = new StringBuffer();
		}

		buffer = buffer.append(logString);
		buffers.put(url,buffer);
		return this;
	}

	public DnsPodLog flush(String url) {
		if (!enabled) {
			return this;
		}

		if(TextUtils.isEmpty(url))
			return this;
		StringBuffer buffer = buffers.get(url);

		// A URL with nothing buffered still posts an event, with empty text.
		String logString = "";
		if(buffer != null) {
			logString = buffer.toString();
		}

		EventBus.getDefault().post(new TaggedText(url, logString, false));
		buffers.remove(url);
		return this;
	}

	private DnsPodLog() {
		urls.addAll(Arrays.asList(presetUrls));
	}

	/**
	 * The instance is built on the first getInstance call; JVM class initialisation makes that
	 * thread-safe.
	 */
	private static final class InstanceHolder {
		private static final DnsPodLog INSTANCE = new DnsPodLog();
	}

	public static DnsPodLog getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public ArrayList<String> getUrls() {
		// The live list is returned, so callers see the preset URLs the constructor added.
		return urls;
	}
}
