/*
 * Copies text to the system clipboard for an activity and reports the result with a toast at the
 * bottom of the screen. If the text is empty or the clipboard service cannot be obtained, it shows
 * the clip-failed string; otherwise it shows the string the caller passes as resId.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

public class ClipboardUtils {

  /**
   * 将内容复制到剪贴板
   *
   * @param activity Activity
   * @param label    复制的内容标签
   * @param text     复制的内容
   */
  public static void copyToClipboard(@NonNull Activity activity, @NonNull String label, @NonNull CharSequence text, int resId) {
    // Empty or null text gets the fixed clip-failed message, and the resId argument is used only
    // for the success toast.
    if (activity == null || TextUtils.isEmpty(text)) {
      DialogHelper.showToast(getActivityString(activity, R.string.clipboard_clip_failed), Gravity.BOTTOM, activity);
    } else {
      ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard == null) {
        DialogHelper.showToast(getActivityString(activity, R.string.clipboard_clip_failed), Gravity.BOTTOM, activity);
      } else {
        // The label is the user-visible description of the clip and is kept apart from the copied
        // text itself.
        ClipData clip = ClipData.newPlainText(label, text);
        SystemServices.setPrimaryClip(clipboard, clip);
        DialogHelper.showToast(getActivityString(activity, resId), Gravity.BOTTOM, activity);
      }
    }
  }

  private static String getActivityString(@NonNull Activity activity, int resId) {
    return activity.getResources().getString(resId);
  }

}
