/*
 * Builds a pressed-state background of solid rounded rectangles and sets it on a view.
 * setRoundBackground passes the radius and two colour resource ids to createStateDrawable, which
 * makes one rounded drawable per colour and registers each as a state.
 */
package app.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public class RoundBackgroundDrawables {
    private static Drawable createRoundRectDrawable(@NonNull Context context, float[] radii, int color) {
        // Null inset and inner radii give a filled shape; the colour argument is a resource id,
        // resolved through getColor3.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(getColor3(context, color));
        return shapeDrawable;
    }

    private static Drawable createStateDrawable(@NonNull Context context, float radius, int disableSolidColor, int activeSolidColor) {
        // The eight values are four corners, each with an x and a y radius, so every corner gets
        // the same rounding.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable disableDrawable = createRoundRectDrawable(context, radii, disableSolidColor);
        Drawable activeDrawable = createRoundRectDrawable(context, radii, activeSolidColor);
        // StateListDrawable uses the first matching entry: the resting colour when the view is
        // neither focused, selected nor pressed, and the active colour when pressed; a focused or
        // selected view that is not pressed matches neither.
        stateListDrawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, disableDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, activeDrawable);
        return stateListDrawable;
    }

    public static void setRoundBackground(@NonNull Context context, @NonNull View view, float radius, int disableSoidColor, int activeSoidColor) {
        Drawable drawable = createStateDrawable(context, radius, disableSoidColor, activeSoidColor);
        ViewCompat.setBackground(view, drawable);
    }

    private static int getColor3(@NonNull Context context, int color) {
        return context.getResources().getColor(color);
    }
}
