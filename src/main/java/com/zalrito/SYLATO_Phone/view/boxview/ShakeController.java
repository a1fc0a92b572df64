/*
 * Detects a phone shake for the current shake campaign item and acts on it. updateShakeInfo picks
 * the first item from the list given to setShakeInfoList that has a non-empty pk and a current
 * time window. startShaking then registers a motion sensor and shows an indefinite snackbar with
 * that item's text. The sensor listener counts readings whose magnitude reaches the threshold, and
 * the second one reports the shake URL, opens the item, vibrates and finishes through
 * onShakeTriggered. Closing the snackbar or its swipe action also reaches onShakeTriggered, which,
 * unless paused, drops the item from the list and saves it on a worker thread.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.executor.ThreadPoolManager;
import app.channel2.InteractionDataSource;
import app.stat.StatisticsScheduler;
import app.swipe.DismissCallback;
import app.swipe.SwipeAction;

import ads.ContentOpener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;

import java.util.List;

import snackbar.SnackbarBuilder;
import snackbar.SnackbarManager;

/**
 * 摇一摇控制器
 */
public class ShakeController {
    /**
     * Minimum magnitude, in the sensor's m/s² units, for a reading to count toward a shake.
     */
    private final int shakeThreshold = 20;
    /**
     * Only the reading that makes shakeCount exactly equal to this fires. Later readings keep
     * counting past it and do nothing until stopListening resets the count.
     */
    private final int requiredShakes = 2;
    private Context context;
    private SensorManager sensorManager;
    private ShakeInfoModel shakeInfo;
    private List<ShakeInfoModel> shakeInfoList;
    private SensorEventListener sensorListener;
    private Vibrator vibrator;
    private int shakeCount = 0;
    /**
     * Set by setPaused; when true, onShakeTriggered leaves the current item and the list untouched
     * and saves nothing.
     */
    private boolean paused = false;

    public ShakeController(@NonNull Context context) {
        this.context = context;
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float ax = event.values[0], ay = event.values[1], az = event.values[2];
                // Vector magnitude of the three axes. For example, (16, 12, 5) gives sqrt(425) ≈
                // 20.6 and counts, while (15, 12, 5) gives sqrt(394) ≈ 19.8 and is ignored. With
                // the plain accelerometer fallback, gravity is part of this value.
                double acceleration = Math.sqrt(ax * ax + ay * ay + az * az);
                if (acceleration < shakeThreshold) {
                    return; // 没达到阈值
                }

                shakeCount++;
                if (shakeCount == requiredShakes) {
                    // Local copy, because onShakeTriggered sets shakeInfo to null.
                    ShakeInfoModel tempShakeInfo = shakeInfo;
                    // Without a current item the trigger does nothing, and the count has already
                    // reached the trigger value, so no later reading fires either.
                    if (tempShakeInfo == null) {
                        return;
                    }

                    // 记录统计信息
                    String statShakeUrl = tempShakeInfo.getStat_shake_url();
                    if (!TextUtils.isEmpty(statShakeUrl)) {
                        Context appContext = ShakeController.this.context.getApplicationContext();
                        StatisticsScheduler.getInstance(appContext).scheduleImmediate(statShakeUrl);
                    }

                    // 打开摇一摇内容
                    ContentOpener.openShakeInfo(ShakeController.this.context, tempShakeInfo);

                    // 震动手机
                    long pattern[] = {0, 200, 300, 200};
                    if (vibrator == null) {
                        vibrator = (Vibrator) ShakeController.this.context.getSystemService(Context.VIBRATOR_SERVICE);
                    }
                    if (vibrator != null) {
                        // Repeat index -1 plays the pattern once: wait 0 ms, vibrate 200 ms, pause
                        // 300 ms, vibrate 200 ms.
                        vibrator.vibrate(pattern, -1);
                    }

                    // 操作收尾
                    onShakeTriggered();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // Do nothing.
            }
        };
    }

    /**
     * Ends a shake round, whether it comes from the sensor or from the snackbar callbacks. It
     * always clears the pending flag and the inactive counter, but it consumes the item only when
     * not paused.
     */
    private void onShakeTriggered() {
        BoxViewStateManager.getInstance().setPending(false);
        BoxViewStateManager.getInstance().updateInactiveCounter(false);
        // 暂停的时候不更新摇一摇状态
        if (paused) {
            return;
        }

        // 从集合中删除当前摇一摇信息
        if (shakeInfo != null) {
            // Removes every list entry with the same pk, so updateShakeInfo cannot select this
            // item again.
            removeShakeInfo(shakeInfo.getPk());
        }
        // 保存数据
        final ShakeInfoModel usedShakeInfo = shakeInfo;
        // With shakeInfo null, a later startShaking stops listening at once until updateShakeInfo
        // selects another item.
        shakeInfo = null;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The used item is captured and cleared before the task is queued.
                Context appContext = context.getApplicationContext();
                new InteractionDataSource(appContext).saveShake(usedShakeInfo);
            }
        });
    }

    /**
     * True only when start <= now <= end, with both times parsed as epoch seconds to match now,
     * and the item has a web value. A null or non-numeric time, or a null model, throws, is caught
     * and gives false. Example: start 1000, end 2000 and now 1500 give true; now 2001 gives false.
     */
    private boolean isInTimeWindow(ShakeInfoModel model) {
        boolean isInTimeWindow = false;

        try {
            long start = Long.parseLong(model.getStart_time());
            long end = Long.parseLong(model.getEnd_time());
            long now = System.currentTimeMillis() / 1000;
            if (start <= now && end >= now && model.getWeb() != null) {
                isInTimeWindow = true;
            }
        } catch (Exception ignored) {
        }

        return isInTimeWindow;
    }

    private void removeShakeInfo(String pk) {
        if (shakeInfoList == null || TextUtils.isEmpty(pk)) {
            return;
        }

        for (int i = 0; i < shakeInfoList.size(); i++) {
            ShakeInfoModel model = shakeInfoList.get(i);
            if (model != null && pk.equals(model.getPk())) {
                shakeInfoList.remove(i);
                // Steps back so the element shifted into index i by the removal is checked as
                // well; without this, adjacent entries with the same pk would survive.
                i--;
            }
        }
    }

    /**
     * Resets the count so the next registration starts from zero, and clears the ready flag that
     * startShaking sets.
     */
    public void stopListening() {
        BoxViewStateManager.getInstance().setReady(false);
        shakeCount = 0;

        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        // 关闭Snackbar
        SnackbarManager.dismiss();
        BoxViewStateManager.getInstance().updateInactiveCounter(false);
    }

    public void release() {
        context = null;
        sensorListener = null;
    }

    public ShakeInfoModel getShakeInfo() {
        return shakeInfo;
    }

    /**
     * Selects an item only while the current tab is itemSubAndHot. A null or empty list returns
     * early and leaves shakeInfo as it was. Otherwise the scan either sets the first in-window
     * item, marks it pending and optionally starts listening, or ends with shakeInfo null and
     * pending false.
     */
    public void updateShakeInfo(TabFragment tabFragment, boolean shouldStart) {
        BoxViewType currTab = tabFragment == null ? null : tabFragment.getCurrentTab();
        if (!BoxViewType.itemSubAndHot.equals(currTab)) {
            return; // 如果当前tab不是在包含“摇一摇”, 不需要刷新数据
        }

        if (shakeInfoList == null || shakeInfoList.isEmpty()) {
            return; // 如果摇一摇集合没值也不需要刷新数据
        }

        for (int i = 0; i < shakeInfoList.size(); i++) {
            ShakeInfoModel model = shakeInfoList.get(i);
            if (model == null) {
                shakeInfo = null;
                continue;
            }

            String pk = model.getPk();
            if(TextUtils.isEmpty(pk)) {
                shakeInfo = null;
                continue;
            }

            // 判断摇一摇是否在有效期内
            if (isInTimeWindow(model)) {
                shakeInfo = model;
                BoxViewStateManager.getInstance().setPending(true);
                if (shouldStart) {
                    startShaking(tabFragment);
                }
                return;
            }
        }

        shakeInfo = null;
        BoxViewStateManager.getInstance().setPending(false);
    }

    public void startShaking(TabFragment tabFragment) {
        // Proceeds only when the state manager reports inactive; otherwise nothing is registered
        // or shown.
        if (!BoxViewStateManager.getInstance().isInactive()) {
            return;
        }

        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager == null) {
            return; // 无法获取传感器服务
        }

        // 优先使用线性加速度传感器, 没有再使用加速度传感器
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // If registration fails, the ready flag and the inactive counter stay unchanged and no
        // snackbar appears.
        if (!sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
            return; // 无法注册传感器事件
        }

        BoxViewStateManager.getInstance().setReady(true);
        BoxViewStateManager.getInstance().updateInactiveCounter(true);
        // Listening has already started before this check, so with no item the listener is removed
        // right away through stopListening.
        if (shakeInfo == null) {
            stopListening();
            return; // 没有摇一摇事件
        }

        // 关闭Snackbar的回调方法
        DismissCallback dismissCallback = new DismissCallback() {
            @Override
            public void onDismiss() {
                onShakeTriggered();
            }
        };
        // 轻扫关闭Snackbar的事件
        SwipeAction swipeAction = new SwipeAction() {
            @Override
            public void onSwipe(SnackbarBuilder snackbarBuilder) {
                onShakeTriggered();
            }
        };
        SnackbarBuilder builder = SnackbarBuilder.make(context)
                .setPosition(SnackbarBuilder.Position.BOTTOM)
                .setMargins(context.getResources().getDimensionPixelSize(R.dimen.sb__margin_left), context.getResources().getDimensionPixelSize(R.dimen.sb__margin_top))
                .setBackground(R.drawable.shake_snackbar_shape)
                .setDuration(SnackbarBuilder.Duration.LENGTH_INDEFINITE)
                .setIcon(R.drawable.shake_icon)
                .setCloseIcon(R.drawable.shake_close)
                .setCloseable(true)
                .setSwipeable(false)
                .setDismissCallback(dismissCallback)
                .setSwipeAction(swipeAction);
        if (!TextUtils.isEmpty(shakeInfo.getText())) {
            builder = builder.setText(shakeInfo.getText());
        } else {
            builder = builder.setText(context.getString(R.string.shake_default_text));
        }

        if (tabFragment != null) {
            tabFragment.delayedRefreshTabs();
        }
        SnackbarManager.show(builder);

        // 统计“摇一摇”曝光数
        String stat_read_url = shakeInfo.getStat_read_url();
        if (!TextUtils.isEmpty(stat_read_url)) {
            Context appContext = context.getApplicationContext();
            StatisticsScheduler.getInstance(appContext).scheduleImmediate(stat_read_url);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setShakeInfoList(List<ShakeInfoModel> shakeInfoList) {
        this.shakeInfoList = shakeInfoList;
    }
}
