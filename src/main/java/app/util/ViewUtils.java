/*
 * Turns off the overscroll effect on a view and ignores a null view.
 */
package app.util;

import android.view.View;

import androidx.annotation.Nullable;

public class ViewUtils {

  public static void disableOverScroll(@Nullable View view) {
    if(view == null) {
      return;
    }

    view.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }
}
