/*
 * Immutable pair of horizontal and vertical scale factors; the no-argument form means no scaling
 * (1 by 1), and toString prints them as, for example, "2.0x3.0".
 */
package animation;

public class ScaleXY {
    private final float scaleX;
    private final float scaleY;

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public ScaleXY() {
        this(1.0F, 1.0F);
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    @Override
    public String toString() {
        return this.getScaleX() + "x" + this.getScaleY();
    }
}
