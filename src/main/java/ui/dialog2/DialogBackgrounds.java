/*
 * Styling helpers for dialogs: one clears a DialogFragment's window background, the other gives a
 * view a filled rounded background colored for day or night mode.
 */
package ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.DrawableFactory;

public class DialogBackgrounds {
    public static void makeDialogTransparent(DialogFragment fragment) {
        Dialog dialog;
        // Does nothing unless the fragment, its dialog and the dialog's window all exist, for
        // example before the dialog has been created.
        if (fragment != null && (dialog = fragment.getDialog()) != null && dialog.getWindow() != null) {
            // Color 0 is fully transparent, so only the dialog's own content stays visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public static void setRoundedBackground(Context context, View view, int radius) {
        if (context != null && view != null) {
            boolean isNight = AppSettings.isNightModel(context);
            float[] radiusArray = new float[8];
            // All eight entries of the radius array get the same value.
            for (int i = 0; i < 8; i++) {
                radiusArray[i] = radius;
            }
            // The fill color is the night or the light card background resource, chosen by
            // AppSettings.isNightModel.
            ViewCompat.setBackground(
                    view,
                    DrawableFactory.createShapeDrawableWithoutAlpha(
                            radiusArray,
                            ContextCompat.getColor(
                                    context,
                                    isNight
                                            ? R.color.cardview_night_background
                                            : R.color.cardview_light_background
                            ),
                            Paint.Style.FILL
                    )
            );
        }
    }
}
