package anim;

/**
 * One point of an ArcPathBuilder path: where the moved thing is at this point, and, for a curve
 * segment, the two control points that lead to it from the point before.
 */
public class TranslationPoint {

    public final float x;
    public final float y;
    final boolean curve;
    final float control0X;
    final float control0Y;
    final float control1X;
    final float control1Y;

    TranslationPoint(float x, float y) {
        this(x, y, false, 0, 0, 0, 0);
    }

    TranslationPoint(float c0x, float c0y, float c1x, float c1y, float x, float y) {
        this(x, y, true, c0x, c0y, c1x, c1y);
    }

    private TranslationPoint(float x, float y, boolean curve, float c0x, float c0y, float c1x, float c1y) {
        this.x = x;
        this.y = y;
        this.curve = curve;
        this.control0X = c0x;
        this.control0Y = c0y;
        this.control1X = c1x;
        this.control1Y = c1y;
    }
}
