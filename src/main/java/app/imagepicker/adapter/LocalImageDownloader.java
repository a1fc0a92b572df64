package app.imagepicker.adapter;

import in.srain.cube.image.ImageTask;
import in.srain.cube.image.iface.ImageDownloader;
import in.srain.cube.image.iface.ProgressUpdateHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Reads the picker's file:// pictures into cube's cache: cube-sdk 1.0.44's own downloader casts
 * every connection to HttpURLConnection, so a local picture never loaded.
 */
class LocalImageDownloader implements ImageDownloader {
	@Override
	public boolean downloadToStream(ImageTask task, String url, OutputStream out, ProgressUpdateHandler handler) {
		try (InputStream in = new URL(url).openStream(); OutputStream cache = out) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				cache.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
