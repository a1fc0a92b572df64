package widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One round picture of the splash loading row. While it slides by its own diameter it rolls:
 * startAnimate turns it a full circle every 250 ms (the length of one slide), stopAnimate stops
 * it upright.
 */
public class ArticleLoadTask extends AppCompatImageView {

    private ObjectAnimator rollAnimator;

    public ArticleLoadTask(Context context) {
        super(context);
    }

    public ArticleLoadTask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSrc(int resId) {
        setImageResource(resId);
    }

    public void startAnimate() {
        if (rollAnimator == null) {
            rollAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rollAnimator.setDuration(250);
            rollAnimator.setInterpolator(new LinearInterpolator());
            rollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!rollAnimator.isRunning()) {
            rollAnimator.start();
        }
    }

    public void stopAnimate() {
        if (rollAnimator != null) {
            rollAnimator.cancel();
        }
        setRotation(0f);
    }
}
