/*
 * A controller bar for stacked video that handles its own taps: on each finger lift it hit-tests
 * the play button and then the volume area, each enlarged by a margin, and toggles play or volume.
 * The volume state is kept in volumeOn2, shown by the icon and forwarded to
 * playVideoInnerCallbacks. The bar is never faded in: show always passes -1, fadeOut hides it and
 * fadeIn does nothing.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.video.PlayControllerView;

/**
 * 堆叠场景的播放控制栏
 */
public class StackPlayControllerView extends PlayControllerView {

    private ImageView volumeIcon;
    private View volumeArea;

    private boolean volumeOn2 = true;
    /**
     * Pixel slop added on every side of a hit rect. It stays 0 until initViews loads it from the
     * dimension resource.
     */
    private int volumeMargin = 0;

    public StackPlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isHitWithinMargin(Rect rect, int x, int y) {
        if (rect == null) {
            return false;
        }
        // Grows the passed rect in place, so a caller must refill it before reuse. With rect
        // (10,10,50,50) and margin 8 it becomes (2,2,58,58), and a lift at (55,5) counts as a hit.
        rect.left = rect.left - volumeMargin;
        rect.right = rect.right + volumeMargin;
        rect.top = rect.top - volumeMargin;
        rect.bottom = rect.bottom + volumeMargin;
        return rect.contains(x, y);
    }

    private void handleTouch(int x, int y) {
        Rect rect = new Rect();
        // 如果有播放按钮
        if (playImage != null) {
            // The play button is tested first and returns, so a tap inside both enlarged areas
            // only toggles play.
            playImage.getHitRect(rect);
            if (isHitWithinMargin(rect, x, y)) {
                togglePlay();
                return;
            }
        }
        // 音量
        if (volumeArea != null) {
            // getHitRect overwrites the rect that the play test enlarged, so the shared instance
            // is safe to reuse.
            volumeArea.getHitRect(rect);
            if (isHitWithinMargin(rect, x, y)) {
                toggleVolume();
            }
        }
    }

    private void updateVolumeIcon() {
        if (volumeIcon == null) {
            return;
        }
        if (volumeOn2) {
            volumeIcon.setImageResource(R.drawable.stack_vido_volume_on);
        } else {
            volumeIcon.setImageResource(R.drawable.stack_vido_volume_off);
        }
    }

    public void setVolume(boolean isOn) {
        volumeOn2 = isOn;
        // Callbacks are told before the icon changes; the flag is stored even when no callback is
        // set.
        if (playVideoInnerCallbacks != null) {
            playVideoInnerCallbacks.onVolumeClicked(isOn);
        }
        updateVolumeIcon();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Taps are handled on ACTION_UP before the event is passed on, so the normal dispatch
            // still takes place.
            handleTouch((int) event.getX(), (int) event.getY());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.stack_play_controller_layout, this);
        volumeIcon = (ImageView) findViewById(R.id.stack_controller_volume_iv);
        volumeArea = findViewById(R.id.stack_controller_volume_area);
        handler = new ControllerHandler(this);
        // 判断初始化状态
        updateVolumeIcon();
        volumeMargin = getResources().getDimensionPixelOffset(R.dimen.stack_layout_volume_margin);
        // 设置空的点击事件，消费点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理空置事件
            }
        });
    }

    private void toggleVolume() {
        setVolume(!volumeOn2);
    }


    @Override
    public void show(int timeout) {
        // The caller's timeout is ignored.
        super.show(-1);
    }

    @Override
    protected void fadeOut() {
        // Hides at once, with no animation.
        setVisibility(GONE);
    }

    @Override
    protected void fadeIn() {
    }
}
