/*
 * A loading dialog with a spinning icon and a message line. onCreate inflates the views and then
 * builds the rotation, so both exist only after the first show. showAndSpin shows first and then
 * spins, while calling startSpin or stopSpin before any show would hit a null icon. The message
 * setters instead skip silently when the view is not there yet.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.executor.AppSettings;

public class LoadingDialog extends AlertDialog {
    private ImageView iconView = null;
    private RotateAnimation spinAnimation = null;
    private TextView messageView = null;

    public LoadingDialog(Context context) {
        this(context, 1);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, R.style.Theme_OutDateDialog);
        if (themeResId == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.style.Theme_OutDateDialog, typedValue, true);
        }
    }

    private void createSpinAnimation() {
        // The pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5, so the icon turns about its own
        // centre. It makes one full turn every 800 ms at a constant rate and repeats without end.
        this.spinAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        this.spinAnimation.setInterpolator(new LinearInterpolator());
        this.spinAnimation.setDuration(800);
        this.spinAnimation.setFillAfter(true);
        this.spinAnimation.setRepeatCount(Animation.INFINITE);
        this.iconView.setAnimation(this.spinAnimation);
    }

    private void initViews() {
        this.setContentView(R.layout.sylato_loading_dialog);
        this.iconView = this.findViewById(R.id.sylato_loading_image);
        this.messageView = this.findViewById(R.id.sylato_loading_text);
        if (AppSettings.isNightModel(getContext())) {
            this.findViewById(R.id.mask).setVisibility(View.VISIBLE);
        }
    }

    public void setMessageResId(int resId) {
        if (this.messageView != null) {
            this.messageView.setText(resId);
        }
    }

    public void setMessageText(CharSequence msg) {
        if (this.messageView != null) {
            this.messageView.setText(msg);
        }
    }

    @Override
    public void setTitle(int i) {
    }

    @Override
    public void setTitle(CharSequence charSequence) {
    }

    public void showAndSpin() {
        super.show();
        this.startSpin();
    }

    public void startSpin() {
        // Clearing first restarts the rotation from 0 degrees instead of stacking a second run.
        this.iconView.clearAnimation();
        this.iconView.startAnimation(this.spinAnimation);
    }

    public void stopSpin() {
        this.iconView.clearAnimation();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.initViews();
        // Built after initViews because it attaches the animation to iconView, which must already
        // be found.
        this.createSpinAnimation();
    }
}
