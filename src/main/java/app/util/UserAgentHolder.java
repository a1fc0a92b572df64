/*
 * Keeps the WebView user agent in a static field and returns it either bare or with an app-version
 * suffix that is built once when the class loads. The field is filled either by initUserAgent,
 * which reads it from a temporary SylatoWebView on the main thread, or by appendUserAgent with a
 * string the caller supplies.
 */
package app.util;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import app.device.DeviceParams;

public class UserAgentHolder {
  private static String userAgent;
  private static final String USER_AGENT_SUFFIX = " NewsApp/" + DeviceParams.getInstance().appVersion;

  private static void saveUserAgent(@NonNull String agent) {
    if (userAgent == null || !userAgent.equals(agent)) {
      userAgent = agent;
    }
  }

  public static String appendUserAgent(@NonNull String agent) {
    saveUserAgent(agent);
    return agent + USER_AGENT_SUFFIX;
  }

  @MainThread
  public static void initUserAgent(@NonNull Activity activity) {
    // The WebView is created only while no agent is stored, so a value already set by
    // appendUserAgent is kept, and the view is destroyed right after its string is read; if this
    // fails, the field stays null.
    try {
      if (userAgent == null) {
        WebView webView = new SylatoWebView(activity);
        userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
      }
    } catch (Exception e) {
      StringBuilder feedBackThrow = new StringBuilder();
      feedBackThrow.append("initUserAgent Exception: ");
      feedBackThrow.append(e.getMessage());
    }
    StringBuilder sb = new StringBuilder();
    sb.append("\n http.agent: ").append(System.getProperty("http.agent"));
    sb.append("\n WebView getUserAgentString: ").append(userAgent);
  }

  public static String getFullUserAgent() {
    // Before any agent is stored, the result starts with the text null, because Java string
    // concatenation writes a null reference that way.
    return getBaseUserAgent() + (USER_AGENT_SUFFIX);
  }

  public static String getBaseUserAgent() {
    return userAgent;
  }
}
