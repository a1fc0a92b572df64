/*
 * Reads an encrypted configuration file from a fixed path under the etc directory, decrypts it
 * with AesCipherUtil, and keeps the last non-empty result in a static field that the two getters
 * expose.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;

import app.crypto.AesCipherUtil;

public final class ConfigFileUtils {
  private static final String CONFIG_PATH = File.separator + "etc" + File.separator + "SYLATOConfig.ini";
  private static String cachedConfig = "";


  public static String readConfigFile() {
    File file = new File(CONFIG_PATH);
    String encryptedConfig = FileStorage.getInstance().readFile(file);
    String readedConfig = AesCipherUtil.decryptChannelValue(encryptedConfig);
    // An empty or failed decrypt is still returned to the caller, but the cache keeps the previous
    // good value.
    if (!TextUtils.isEmpty(readedConfig)) {
      cachedConfig = readedConfig;
    }
    return readedConfig;
  }

  public static String getCachedConfig() {
    return cachedConfig;
  }

  public static boolean hasCachedConfig() {
    return !TextUtils.isEmpty(cachedConfig);
  }
}
