/*
 * Moves a progress bar in two timed phases. The slow phase climbs from 0 to basePercent over
 * duration. The fast phase starts at basePercent plus secondaryPercent, climbs to 1 and then posts
 * onComplete through the Handler. startFastProgress ends a running slow phase first. cancel nulls
 * both timers, after which both start methods return at once, so the helper cannot be restarted
 * after cancel.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.os.Handler;

import app.util.NetworkUtils;
import imageutil.RepeatingTimer;

public class LoadingProgressHelper {

    public interface ProgressListener {}

    public interface ProgressCallback {
        void onComplete();
    }

    private float basePercent = .2f;
    private int duration = 3000;
    private float secondaryPercent = .6f;
    private int steps = 100;
    private int interval = 100;

    private RepeatingTimer slowTimer = new RepeatingTimer();
    private RepeatingTimer fastTimer = new RepeatingTimer();

    private boolean slowRunning = false;
    private boolean fastRunning = false;

    private Handler handler = null;
    private SYLATOProgressBar progressBar;
    ProgressListener listener;
    ProgressCallback callback;


    public LoadingProgressHelper(SYLATOProgressBar progressBar){
        this.progressBar = progressBar;
        // Handler() binds to the constructing thread's looper, and onComplete is posted there, so
        // the helper must be built on a thread with a looper.
        handler = new Handler();

    }

    private void completeFast(){
        if(!fastRunning || fastTimer == null){
            return;
        }
        fastTimer.cancelTimer();
        progressBar.setPercent(1.f);
        fastRunning = false;
    }

    private void completeSlow() {

        // Does not check slowRunning, so when called it sets the bar to basePercent whether or not
        // the slow phase is running.
        if(slowTimer == null){
            return;
        }
        slowTimer.cancelTimer();
        progressBar.setPercent(basePercent);
        slowRunning = false;
    }

    public void cancel(){
        if(fastTimer != null){
            fastTimer.cancelTimer();
            fastTimer = null;
        }

        if(slowTimer != null){
            slowTimer.cancelTimer();
            slowTimer = null;
        }

    }

    public void configure(Context context){

        // Configured values: the slow phase climbs to 80% over 15 s on a mobile network or 30 s
        // otherwise, the fast phase starts at 90%, and ticks come every 500 ms.
        basePercent = .8f;

        if(NetworkUtils.isMobileNetwork(context)){
            duration = 15000;
        }else{
            duration = 30000;
        }

        secondaryPercent = .1f;
        interval = 500;
        steps = 100;
    }

    float progress = 0.f;
    public void startFastProgress(){

        if(steps == 0 || fastTimer == null){
            return;
        }

        if(slowRunning){
            completeSlow();
        }

        // Per-tick increment. With configured values, (1-0.8-0.1)/100*500 gives about 0.5, so the
        // first tick reaches about 1.4 and completes.
        final float stepSize = (1.f-basePercent-secondaryPercent)/steps*interval;

        fastTimer.setTickListener(new RepeatingTimer.TickListener() {
            int step = 0;
            @Override
            public void onTick() {
                if(!fastRunning){
                    return;
                }
                float add = stepSize*(++step);
                float value = basePercent + secondaryPercent + add;
                if(value < 1.f) {
                    progressBar.setPercent(value);
                }else if(value >= 1.f){
                    completeFast();
                    // Posted to the Handler, so onComplete runs on its looper thread whatever
                    // thread the tick runs on.
                    if(callback != null) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();

                        }
                    });
                }
            }
        });

        fastTimer.setInitialDelay(0L);
        fastTimer.setPeriod(interval);
        fastTimer.startTimer();
        fastRunning = true;
    }

    public void startSlowProgress(){

        if(duration == 0 || slowTimer == null){
            return;
        }

        progressBar.setMax(100L);

        // Per-tick increment. Defaults give 0.2/3000*100 ≈ 0.0067, reaching 0.2 after 30 ticks (3
        // s). Mobile config gives 0.8/15000*500 ≈ 0.027, reaching 0.8 after 30 ticks of 500 ms (15
        // s).
        final float stepSize = basePercent/((float) duration)*interval;
        slowTimer.setTickListener(new RepeatingTimer.TickListener() {
            int step = 0;

            @Override
            public void onTick() {
                if(!slowRunning){
                    return;
                }
                // Once the bar reaches basePercent, completeSlow cancels the timer and pins the
                // bar exactly at basePercent.
                if (progressBar.getPercent() >= basePercent){
                    completeSlow();
                }else {
                    float add = stepSize*(++step);
                    // Sets the bar to an absolute value of step*stepSize, not an increment on the
                    // bar's current value.
                    progressBar.setPercent(add);
                }
            }
        });

        slowTimer.setInitialDelay(0L);
        slowTimer.setPeriod(interval);
        slowTimer.startTimer();
        slowRunning = true;
    }

    public void setCallback(ProgressCallback callback){
        this.callback = callback;
    }

    public void setDuration(int i) {
        duration = i;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

}
