/*
 * Reports whether a context is a BaseActivity whose life state is anything other than 2; any other
 * context, null included, counts as not alive.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.BaseActivity;

public class ActivityLifeUtils {
    public static boolean isActivityAlive(Context context){
        if (context instanceof BaseActivity){
            int activityLifeState = ((BaseActivity) context).getActivityLifeState();
            //除生命周期状态2以外都视为存活
            return activityLifeState != 2;
        }
        return false;
    }
}
