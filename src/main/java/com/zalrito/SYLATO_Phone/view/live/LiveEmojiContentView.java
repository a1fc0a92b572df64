/*
 * A full-size layer that plays batches of floating emojis and separate emoji head views. Callers
 * queue a list of emoji counts. On every two-second handler tick, the queue moves into the active
 * list, the counts are scaled down, and one play message is posted per emoji, spaced evenly across
 * the next two seconds. Each play message takes a pooled or new LiveEmojiAnimotionView, gives it
 * the drawable registered for its key and starts it. Finished emoji views and heads return to
 * their pools through the listener callbacks. Drawables are kept by emoji type and filled by
 * registerEmoji and registerBitmap, for example from LiveEmojiBottomView.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.live.vertical.LiveEmojiManager;

import app.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class LiveEmojiContentView extends FrameLayout implements LiveEmojiAnimotionView.EmojiAnimationListener, LiveEmojiHeadView.OnFinishListener {

    /**
     * These are the two message kinds the handler understands: play one emoji, and run the
     * scheduler.
     */
    private static final int MESSAGE_KEY_SCHEDULER = 0x10101;
    private static final int MESSAGE_KEY_PLAY = 0x10102;

    private EmojiHandler handler;
    /**
     * Holds every floating emoji view. Heads are added to this view itself after the layer, so
     * they draw on top of it.
     */
    private FrameLayout animationLayer;
    /**
     * Pool of emoji views whose run has ended; they stay children of animationLayer while pooled.
     */
    private ArrayList<LiveEmojiAnimotionView> recycledAnimations;
    // k- emoji type v-drawable
    private ConcurrentHashMap<String, Drawable> drawables;
    // 总数量的分段阈值，与displayCounts中的显示数量一一对应
    private int[] serverLimits;
    /**
     * Amounts shown at the three thresholds. Totals at or above the last threshold show a fixed 20
     * instead.
     */
    private int[] displayCounts;
    /**
     * Delay in milliseconds between consecutive plays in a batch; scaleEmojiCounts recomputes it,
     * and otherwise it keeps the value from the last batch.
     */
    private int emojiInterval = 400;
    private Random random;
    private ArrayList<LiveEmojiHeadView> recycledHeads;
    private int width;
    private int height;
    private SnsUserModel snsUser;
    /**
     * Latest list from queueEmojis, waiting for the next scheduler tick.
     */
    private ArrayList<LiveEmojiInfoModel> pendingModels;
    /**
     * The batch being scheduled; its counts are scaled and then drawn down by getRandomEmojiType.
     */
    private ArrayList<LiveEmojiInfoModel> emojiModels;

    public LiveEmojiContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Turns the raw total into the number of emojis to show, then scales each model's count to
     * match. With the default limits 20, 100 and 200 and display counts 5, 5 and 10: a total of 10
     * gives round(10 x 5 / 20) = 3, a total of 150 gives ceil(5 + 50 x 5 / 100) = 8, and a total
     * of 250 gives 20.
     */
    private void scaleEmojiCounts() {

        int totalNum = countTotalEmojis(emojiModels);
        if (totalNum == 0) {
            return;
        }
        int realShowNum = 0;
        int serverTotal = 0;

        if (totalNum < serverLimits[0]) {
            serverTotal = serverLimits[0];
            realShowNum = Math.round(totalNum * (displayCounts[0] * 1.0F / serverTotal));
        } else if (totalNum >= serverLimits[0] && totalNum < serverLimits[1]) {
            // 线性插值
            // y=y0+(x-x0)((y1-y0)/(x1-x0)))
            realShowNum = (int) Math.ceil(displayCounts[0] + (totalNum - serverLimits[0]) * ((displayCounts[1] - displayCounts[0]) * 1.0F / (serverLimits[1] - serverLimits[0])));

        } else if (totalNum >= serverLimits[1] && totalNum < serverLimits[2]) {

            realShowNum = (int) Math.ceil(displayCounts[1] + (totalNum - serverLimits[1]) * ((displayCounts[2] - displayCounts[1]) * 1.0F / (serverLimits[2] - serverLimits[1])));

        } else if (totalNum >= serverLimits[2]) {

            realShowNum = 20;
        }

        // Zero happens when a tiny total rounds down; for example, 1 gives round(0.25) = 0. The
        // counts and interval then stay unchanged, so the batch plays at its raw counts.
        if (realShowNum == 0) {
            return;
        }
        new StringBuilder().append("totalNum->").append(totalNum).append(";realShowNum:").append(realShowNum);
        // 平均出现帧的间隔,两秒里平均分布这些动画
        emojiInterval = 2000 / realShowNum;
        // 重新矫正每个动画的数量
        for (int i = 0; i < emojiModels.size(); i++) {
            // Each count becomes ceil(realShowNum x num / total), so the scaled counts can add up
            // to more than realShowNum. For example, counts 6 and 4 with realShowNum 3 become 2
            // and 2, and the fourth play then starts at 1998 ms.
            LiveEmojiInfoModel infoModel = emojiModels.get(i);
            infoModel.setNum((int) Math.ceil(realShowNum * (infoModel.getNum() * 1.0F) / totalNum));
        }
    }

    /**
     * Draws one key for the batch. The index is uniform over the models still listed, so a model's
     * count limits how often its key can come out but does not weight any single draw. The chosen
     * model is decremented and dropped at zero. An empty list gives an empty string, which
     * sendEmoji ignores.
     */
    private String getRandomEmojiType() {

        if (emojiModels.size() <= 0) {
            return "";
        }
        int index = random.nextInt(emojiModels.size());
        LiveEmojiInfoModel infoModel = emojiModels.get(index);
        String emojiType = infoModel.getKey();
        infoModel.setNum(infoModel.getNum() - 1);
        if (infoModel.getNum() <= 0) {
            emojiModels.remove(infoModel);
        }
        return emojiType;
    }

    /**
     * Sums the counts and skips null entries; a null or empty list gives 0.
     */
    private int countTotalEmojis(ArrayList<LiveEmojiInfoModel> emojis) {

        if (emojis == null || emojis.size() == 0) {
            return 0;
        }

        int num = 0;
        for (int i = 0; i < emojis.size(); i++) {
            LiveEmojiInfoModel model = emojis.get(i);
            if (model != null) {
                num += model.getNum();
            }
        }
        return num;
    }

    /**
     * Reuses the oldest pooled view, which already sits in animationLayer with its size and
     * listener, or else creates one. New views copy the width and height now, so both must be set
     * before the first emoji plays.
     */
    private LiveEmojiAnimotionView obtainEmojiView(String emojiType) {

        LiveEmojiAnimotionView animotionView = null;
        if (recycledAnimations != null && recycledAnimations.size() > 0) {
            new StringBuilder().append("recycle LiveEmojiAnimotionView:").append(recycledAnimations.size()).append("");
            animotionView = recycledAnimations.get(0);
            recycledAnimations.remove(0);
        }
        if (animotionView == null) {
            animotionView = new LiveEmojiAnimotionView(getContext());
            animotionView.setContentWidth(width);
            animotionView.setContentHeight(height);
            animotionView.setListener(this);
            animationLayer.addView(animotionView);
        }
        // Set on every use, because a pooled view had its image released when it was recycled.
        animotionView.setImageDrawable(drawables.get(emojiType));
        return animotionView;
    }

    private void init(Context context) {

        recycledAnimations = new ArrayList<>();
        drawables = new ConcurrentHashMap<>();
        random = new Random();
        serverLimits = new int[]{20, 100, 200};
        displayCounts = new int[]{5, 5, 10};
        recycledHeads = new ArrayList<>();
        pendingModels = new ArrayList<>();
        emojiModels = new ArrayList<>();

        // The scheduling loop starts two seconds after construction and keeps reposting itself
        // from scheduleEmojis.
        handler = new EmojiHandler(this);
        handler.sendEmptyMessageDelayed(MESSAGE_KEY_SCHEDULER, 2000);

        animationLayer = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(animationLayer, layoutParams);

        // The six built-in emojis can be drawn from the start, matching the bottom row's defaults.
        registerEmoji("like", R.drawable.live_emoji_like);
        registerEmoji("happy", R.drawable.live_emoji_happy);
        registerEmoji("doge", R.drawable.live_emoji_doge);
        registerEmoji("joy", R.drawable.live_emoji_joy);
        registerEmoji("scream", R.drawable.live_emoji_scream);
        registerEmoji("angry", R.drawable.live_emoji_angry);
    }

    // 取出对应的表情并播放动画
    private void sendEmoji(String emojiType) {
        // Empty keys come from an exhausted batch and are skipped.
        if (TextUtils.isEmpty(emojiType) || getContext() == null) {
            return;
        }
        LiveEmojiAnimotionView view = obtainEmojiView(emojiType);
        view.playAnimation();
    }

    /**
     * Only views whose run has really completed go back to the pool; obtainEmojiView assigns the
     * image again on reuse.
     */
    @Override
    public void onAnimationFinished(LiveEmojiAnimotionView emojiAnimotionView) {
        // recycle
        if (recycledAnimations == null
                || emojiAnimotionView == null
                || !emojiAnimotionView.isFinished()) {
            return;
        }

        // 回收bitmap
        BitmapUtils.releaseImageView(emojiAnimotionView, false);
        recycledAnimations.add(emojiAnimotionView);
    }

    /**
     * Heads are pooled only once they report themselves finished.
     */
    @Override
    public void onFinished(LiveEmojiHeadView liveEmojiHeadView) {
        if (recycledHeads == null
                || liveEmojiHeadView == null
                || !liveEmojiHeadView.isFinished()) {
            return;
        }
        recycledHeads.add(liveEmojiHeadView);
    }

    /**
     * Replaces any drawable already stored for the key.
     */
    public void registerEmoji(String emojiType, int resourceId) {
        LiveEmojiInfoModel emojiInfoModel = new LiveEmojiInfoModel();
        emojiInfoModel.setKey(emojiType);
        drawables.put(emojiType, ContextCompat.getDrawable(getContext(), resourceId));
    }

    /**
     * Wraps a downloaded bitmap; an empty key or a null bitmap is ignored.
     */
    public void registerBitmap(String type, Bitmap bitmap) {
        if (TextUtils.isEmpty(type) || bitmap == null) {
            return;
        }
        drawables.put(type, new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * The handler is stopped and set to null first, which ends the two-second loop, since
     * scheduleEmojis reposts only while the handler is set. The lists and the map are null
     * afterwards, so this must be the last call.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(MESSAGE_KEY_PLAY);
            handler.removeMessages(MESSAGE_KEY_SCHEDULER);
            handler = null;
        }

        if (recycledHeads != null && recycledHeads.size() > 0) {
            for (int i = 0; i < recycledHeads.size(); i++) {
                LiveEmojiHeadView headView = recycledHeads.get(i);
                if (headView != null) {
                    // Pooled heads are released here; heads still on screen are only detached by
                    // removeAllViews.
                    headView.release();
                }
            }
            recycledHeads.clear();
        }

        if (animationLayer != null) {
            animationLayer.removeAllViews();
            animationLayer = null;
        }

        if (recycledAnimations != null) {
            recycledAnimations.clear();
            recycledAnimations = null;
        }

        removeAllViews();
        recycledHeads = null;

        random = null;
        snsUser = null;
        pendingModels = null;
        emojiModels = null;
        if (drawables != null) {
            drawables.clear();
            drawables = null;
        }
    }

    /**
     * Runs on every tick. When a batch is pending, it cancels plays still queued from the previous
     * batch, makes the pending list active, scales it and posts one play per emoji at
     * emojiInterval x i ms. Example: 4 emojis at 500 ms go out at 0, 500, 1000 and 1500 ms.
     */
    public void scheduleEmojis() {
        if (handler != null && pendingModels != null && emojiModels != null && pendingModels.size() > 0) {

            handler.removeMessages(MESSAGE_KEY_PLAY);
            emojiModels.clear();
            // The same model objects move across, so the scaling below changes the counts inside
            // the list the caller queued.
            emojiModels.addAll(pendingModels);
            pendingModels.clear();
            scaleEmojiCounts();
            // Counted once up front, because each getRandomEmojiType call shrinks the list.
            int totalNum = countTotalEmojis(emojiModels);
            for (int i = 0; i < totalNum; i++) {
                String emojiType = getRandomEmojiType();
                Message message = handler.obtainMessage();
                Bundle data = message.getData();
                if (data == null) {
                    data = new Bundle();
                }
                message.what = MESSAGE_KEY_PLAY;
                data.putString("send_emoji_type", emojiType);
                handler.sendMessageDelayed(message, emojiInterval * i);
            }
        }

        // 两秒后再次调度
        if (handler != null) {
            // Reposted even after an empty tick, so emojis queued later are picked up within two
            // seconds.
            handler.sendEmptyMessageDelayed(MESSAGE_KEY_SCHEDULER, 2000);
        }
    }

    /**
     * Chooses a registered key by the index LiveEmojiManager returns, shows a head for it and
     * returns the key, or returns null when no drawable is registered.
     */
    @Nullable
    public String showRandomEmojiHead() {

        if (drawables == null || drawables.isEmpty()) {
            return null;
        }
        ArrayList<String> itemsArray = new ArrayList<>(drawables.keySet());
        String key = itemsArray.get(LiveEmojiManager.randomEmojiIndex(itemsArray.size()));
        showHead(key);
        return key;
    }

    /**
     * Reuses a pooled head, or creates one with the current size and user and adds it above the
     * animation layer.
     */
    public void showHead(String key) {
        LiveEmojiHeadView headView = null;
        if (recycledHeads != null && recycledHeads.size() > 0) {
            new StringBuilder().append("recycle LiveEmojiHeadView:").append(recycledHeads.size());
            headView = recycledHeads.get(0);
            recycledHeads.remove(headView);
        }

        if (headView == null) {
            headView = new LiveEmojiHeadView(getContext());
            headView.setContentHeight(height);
            headView.setContentWidth(width);
            headView.setSnsUserInfo(snsUser);
            addView(headView);
            headView.setListener(this);
        }

        LayoutParams layoutParams = (LayoutParams) headView.getLayoutParams();
        // A random right margin in [0, |width - head width|) sets the head's horizontal place; for
        // example, width 1080 and head width 200 give a margin from 0 to 879.
        layoutParams.setMargins(0, 0, new Random().nextInt(Math.abs(width - layoutParams.width)), 0);
        headView.show(drawables.get(key), height);
    }

    /**
     * Replaces anything still pending, so only the last list queued before a tick plays.
     */
    public void queueEmojis(ArrayList<LiveEmojiInfoModel> emojiList) {
        pendingModels.clear();
        pendingModels.addAll(emojiList);
    }

    /**
     * Only the first positive height is kept; later calls are ignored, and setWidth follows the
     * same rule.
     */
    public void setHeight(int height) {
        if (this.height > 0) {
            return;
        }
        this.height = height;
        new StringBuilder().append(this.height).append("");
    }

    /**
     * Accepts exactly three thresholds; any other input keeps the current ones.
     */
    public void setServerLimitation(int[] serverLimitation) {
        if (serverLimitation == null || serverLimitation.length != 3) {
            return;
        }
        serverLimits = serverLimitation;
    }

    public void setWidth(int width) {
        if (this.width > 0) {
            return;
        }
        this.width = width;
    }

    /**
     * Afterwards no key has a drawable until it is registered again, and showRandomEmojiHead
     * returns null in the meantime.
     */
    public void clearDrawables() {
        drawables.clear();
    }

    public void setSnsUserInfo(SnsUserModel snsUser) {
        this.snsUser = snsUser;
    }

    /**
     * Holds the view weakly so that delayed messages do not keep it alive; messages for a view
     * that has been collected are dropped.
     */
    static class EmojiHandler extends Handler {

        WeakReference<LiveEmojiContentView> viewRef;

        public EmojiHandler(LiveEmojiContentView view) {
            // Binds to the looper of the thread that builds the view.
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveEmojiContentView view = viewRef.get();
            if (view == null || msg == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_KEY_PLAY:
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    String emojiType = data.getString("send_emoji_type");
                    view.sendEmoji(emojiType);
                    break;
                // The scheduler reposts itself, which keeps the loop going.
                case MESSAGE_KEY_SCHEDULER:
                    view.scheduleEmojis();
                    break;
                default:
                    break;
            }
        }
    }
}
