/*
 * Collects a message, gravity and duration and shows them through a new CustomToast on each show
 * call; gravity defaults to BOTTOM and duration to Toast.LENGTH_SHORT.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastBuilder {
    private Context context;
    private String message;
    private int gravity = Gravity.BOTTOM;
    private int duration = Toast.LENGTH_SHORT;

    public ToastBuilder(Context context, View view, String message) {
        this.context = context;
        this.message = message;
    }

    public ToastBuilder(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public void show() {
        // A fresh CustomToast and view are inflated on every call, and no reference to them is
        // kept.
        CustomToast customToast = new CustomToast(context);
        customToast.show(message, duration, gravity);
    }

    public void dismiss() {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
