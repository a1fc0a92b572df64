/*
 * Creates background drawables: ripple drawables over a rounded rectangle, pressed-state
 * StateListDrawables, and RoundRectShape-based ShapeDrawables with a chosen color, style and
 * optional alpha. The two ripple helpers read colors from resources and pass them to
 * createRippleDrawable. That method draws the ripple color over a rounded rectangle filled with
 * the background color, with no mask layer. The state-list helpers register one image for the
 * state that is unfocused, unselected and unpressed, and a second image for the pressed state.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import java.util.Arrays;

/**
 * 生成Drawable的工厂类
 */
public class DrawableFactory {

    /**
     * 第一种方式：使用RippleDrawable生成，API >= 21
     *
     * @param color     背景色
     * @param rippleColor 点击色
     * @param mask 　　　覆盖色
     */
    public static Drawable createRippleDrawable(Context context, int color, int rippleColor, int mask, int defaultColor) {
        // A null context gives null. Otherwise the ripple, colored with rippleColor, is drawn over
        // a 3-px-corner rectangle filled with color; with a null mask the ripple is clipped to
        // that content layer.
        if (context == null) {
            return null;
        } else {
            //API >= 21，RippleDrawable(@NonNull ColorStateList color, @Nullable Drawable content, @Nullable Drawable mask)
            RippleDrawable drawable = new RippleDrawable(ColorStateList.valueOf(rippleColor),
                    createRoundRectDrawable(color),
                    null);
            return drawable;
        }
    }

    /**
     * 创建默认的RippleDrawable
     */
    public static Drawable createDefaultRipple(Context context) {
        if (context == null) {
            return null;
        } else {
            // White is used both as the fill color and as the mask argument.
            int drawableColor = context.getResources().getColor(R.color.white);
            int rippleColor = context.getResources().getColor(R.color.rippleview_pressed_color);
            int defaultColor = context.getResources().getColor(R.color.none_rippleview_pressed_color);
            return createRippleDrawable(context, drawableColor, rippleColor, drawableColor, defaultColor);
        }
    }

    /**
     * 创建自己定义的RippleDrawable，背景色参数
     */
    public static Drawable createRipple(Context context, int defaultPondResId) {
        if (context == null) {
            return null;
        } else {
            // defaultPondResId must be a color resource id; that color becomes the
            // rounded-rectangle fill.
            int defaultColor = context.getResources().getColor(defaultPondResId);
            int rippleColor = context.getResources().getColor(R.color.rippleview_pressed_color);
            int mask = 0;
            int back = context.getResources().getColor(R.color.none_rippleview_pressed_color);
            return createRippleDrawable(context, defaultColor, rippleColor, mask, back);
        }
    }

    /**
     * 第二种方式：StateListDrawable
     */
    public static Drawable createStateListDrawable(final Context context, int normalDrawableID, int pressedDrawableID) {
        // StateListDrawable picks the first entry whose state set matches, so the normal image
        // shows only when none of focused, selected or pressed is set, and the pressed image shows
        // whenever pressed is set. A view that is focused or selected but not pressed matches
        // neither entry.
        StateListDrawable drawable = new StateListDrawable();
        Drawable normalDrawable = context.getResources().getDrawable(normalDrawableID);
        Drawable pressedDrawable = context.getResources().getDrawable(pressedDrawableID);
        drawable.addState(new int[]{
                        -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, normalDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);


        return drawable;
    }

    /**
     * 创建带圆角矩形RoundRectShape
     */
    private static Drawable createRoundRectDrawable(int color) {
        // Eight radii make one x/y pair per corner, all 3 px, so every corner gets the same 3-px
        // rounding.
        float[] outerRadii = new float[8];
        Arrays.fill(outerRadii, 3);
        RoundRectShape roundRect = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * 生成带RoundRectShape的ShapeDrawable
     *
     * @param outerRadii 圆角大小设置, 8个值. 每两个值表示一个圆角[{0,0},{0,0},{1,1},{1,1},{0,0},{0,0},{1,1},{1,1}],从左上角开始顺时针
     */
    public static Drawable createShapeDrawable(float[] outerRadii, int color, int alpha, Paint.Style style) {
        // outerRadii may be null for square corners; a non-null array shorter than eight values
        // makes RoundRectShape throw ArrayIndexOutOfBoundsException.
        RoundRectShape roundRect = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(style);
        // setAlpha after setColor replaces the alpha byte of color; for example, color 0x80FF0000
        // with alpha 255 draws fully opaque.
        shapeDrawable.getPaint().setAlpha(alpha);
        return shapeDrawable;
    }


    /**
     * 生成带RoundRectShape的ShapeDrawable, 不带透明度
     *
     * @param outerRadii 圆角大小设置, 8个值. 每两个值表示一个圆角[{0,0},{0,0},{1,1},{1,1},{0,0},{0,0},{1,1},{1,1}],从左上角开始顺时针
     */
    public static Drawable createShapeDrawableWithoutAlpha(float[] outerRadii, int color, Paint.Style style) {
        RoundRectShape roundRect = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRect);
        // Without setAlpha, the paint keeps whatever alpha the color value carries.
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(style);
        return shapeDrawable;
    }

    /**
     * 生成带有click状态的drawable
     */
    public static Drawable createStateDrawable(@NonNull Drawable drawable, @NonNull Drawable clickDrawable) {
        // Uses the same two-entry state rule as createStateListDrawable, but takes ready drawables
        // instead of resource ids.
        StateListDrawable stateListDrawable = new StateListDrawable();
        //设置非press状态下显示的图片
        stateListDrawable.addState(new int[]{
                        -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed},
                drawable);

        //设置press状态下显示的图片
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, clickDrawable);

        return stateListDrawable;
    }
}
