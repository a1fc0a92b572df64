/*
 * Reads an animation description from a downloaded resource folder and drives per-image effects
 * from a scroll position. start() resets everything and runs MetadataLoadTask, which finds and
 * parses metadata.json. The task then fills the image-path-keyed maps with draw bounds, bitmaps,
 * scroll-driven CellParams and timed ObjectAnimators, and sets hasLoaded. After that, setFactor
 * stores the factor, view size and pixel offset in atomics and calls applyScrollAnimate, which
 * interpolates alpha, matrix and frame index for each image. Both paths notify frameListener so
 * the view can redraw. reset() clears all of this under the same lock the load task uses while
 * filling.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.collection.LruCache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdHtmlFileUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import app.event.IntentAction;
import app.util.NetworkUtils;
import de.greenrobot.event.EventBus;
import com.zalrito.SYLATO_Phone.view.parallax.AnimationFinishListener;
import animation.AnimatorMetaDataDeserializer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallaxAnimator {

    /**
     * Used to locate the resource files and to build BitmapDrawables; getDrawables returns null
     * while it is null.
     */
    private Context context;

    // 图片路径 -> 属性动画目标
    final Map<String, PropertyAnimatorTarget> propertyTargets = new LinkedHashMap<>(8);
    // 图片路径 -> 滚动动画参数
    final Map<String, CellParams> cellParamsMap = new LinkedHashMap<>(8);
    // 图片路径 -> 绘制参数
    final Map<String, ScrollingAnimateView.DrawBounds> drawableParamsMap = new LinkedHashMap<>(8);
    // drawables
    final Map<String, Drawable[]> drawablesMap = new LinkedHashMap<>(8);

    /**
     * Holds the current scroll factor as raw float bits so it can be read and written atomically;
     * -1 means no factor yet, and applyScrollAnimate does nothing while it is negative.
     */
    private final AtomicInteger factorBits = new AtomicInteger(Float.floatToIntBits(-1.0f));
    /**
     * View width last passed to setFactor; the per-cell factor calculations return -1 while this
     * or the height is zero or less.
     */
    private final AtomicInteger viewWidth = new AtomicInteger(0);
    private final AtomicInteger viewHeight = new AtomicInteger(0);
    /**
     * Scroll offset in pixels, stored as float bits, computed as width - factor * width; for width
     * 1000 and factor 0.25 it is 750.
     */
    private final AtomicInteger offsetBits = new AtomicInteger(0);

    /**
     * Set to true only by the load task, after metadata has been applied; it gates scroll updates
     * and the auto animators.
     */
    final AtomicBoolean hasLoaded = new AtomicBoolean(false);
    /**
     * Timed animators built from cells with a positive duration. They start after loading, end
     * while the scroll state is 2, and are cancelled and dropped by reset.
     */
    private final ArrayList<ObjectAnimator> autoAnimators = new ArrayList<>();

    /**
     * Background size parsed from the "width,height" string; the width is the base for scaling
     * cell offsets, and 0 turns off per-cell factors.
     */
    int backgroundWidth;
    int backgroundHeight;
    /**
     * First drawable found at the background path; the matrix is created by applyBackground and
     * set to null by reset.
     */
    Drawable backgroundDrawable;
    Matrix matrix;

    /**
     * Called after every scroll update and every auto animator tick.
     */
    private FrameListener frameListener;
    /**
     * Folder key used for file lookup and for the metadata cache; set by start, null after reset.
     */
    private String resourcePath;
    private MetadataLoadTask loadTask;
    private AnimationFinishListener finishListener;

    /* 控制动画参数 */

    static class CellParams extends ScrollingAnimateView.AnimateParams{

        /**
         * Translation is used only when a valid end point was parsed. When no start point was
         * given, the start is taken from the draw bounds on every frame.
         */
        public boolean translateValid = false;
        public boolean translateFromValid = false;
        public int translateStartX = 0;
        public int translateStartY = 0;
        public int translateEndX = 0;
        public int translateEndY = 0;

        /**
         * Alpha start and end use the 0-255 scale produced by toAlphaInt and parseAlphaValue.
         */
        public boolean alphaValid = false;
        //默认不透明
        public float alphaStart = 255;
        public float alphaEnd = 255;

        /**
         * Scale values pass through clampScale, so a negative input becomes 1.
         */
        public boolean scaleValid = false;
        public float scaleStart = 1f;
        public float scaleEnd = 1f;

        /**
         * Angles in degrees, applied around the centre of the image's draw bounds.
         */
        public boolean rotateValid = false;
        public float rotateStart = 0;
        public float rotateEnd = 0;

        /**
         * How many times the frame sequence runs while the factor goes from 0 to 1; taken from the
         * repeat count of an imageFrames cell.
         */
        public int frameRepeat = 1;
        public boolean frameFlag = false;

        /**
         * Offsets are in background-image pixels and are scaled in recountFactor. A nonzero offset
         * takes priority over the matching percent.
         */
        public int beginOffset = 0;

        public int endOffset = 0;

        /**
         * A fraction of the view width; used only when the matching offset is 0 and the value is
         * strictly between 0 and 1.
         */
        public float beginPercent = 0.0f;

        public float endPercent = 0.0f;

        /**
         * Linear interpolation, floored, into the inherited alpha; start 0, end 255 and factor 0.5
         * give floor(127.5) = 127.
         */
        void controlAlpha(float factor) {
            alpha = (int) Math.floor(alphaStart + (alphaEnd - alphaStart) * factor);
        }

        /**
         * Rebuilds the matrix from scratch each frame. Start (0,0), end (100,40) and factor 0.25
         * give a translation of (25,10). The rotation is pre-concatenated after the translation,
         * so it turns the image about its own centre in local coordinates.
         */
        void controlTranslate(float factor, @NonNull ScrollingAnimateView.DrawBounds drawBounds, String key) {
            resetMatrix();
            if (translateValid) {
                if (!translateFromValid) {
                    translateStartX = drawBounds.left;
                    translateStartY = drawBounds.top;
                }
                float translateX = translateStartX + (translateEndX - translateStartX) * factor;
                float translateY = translateStartY + (translateEndY - translateStartY) * factor;
                if (TextUtils.equals(key, "t_car.png") || TextUtils.equals(key, "wheel-test.asset")) {
                    new StringBuilder().append("special logKey: ").append(key).append(" translateY: ").append(translateY);
                }
                drawableMatrix.preTranslate(translateX, translateY);
            } else {
                drawableMatrix.preTranslate(drawBounds.left, drawBounds.top);
            }
            if (rotateValid) {
                float adjustX = drawBounds.width / 2.0f;
                float adjustY = drawBounds.height / 2.0f;
                float curAngle = rotateStart + (rotateEnd - rotateStart) * factor;
                drawableMatrix.preRotate(curAngle, adjustX, adjustY);
            }
        }

        /**
         * Frame size 10, repeat 2 and factor 0.75 give floor(9 * 0.75 * 2) = 13, and 13 % 10 = 3.
         * With repeat 1, factor 1 lands on the last frame, index 9.
         */
        void controlIndex(float factor, int frameSize) {
            if (frameSize < 2) {
                frameIndex = 0;
            } else {
                frameIndex = (int)((Math.floor((frameSize - 1) * factor * frameRepeat)) % frameSize);
            }
        }
    }

    /**
     * No loading happens until start is called.
     */
    public ParallaxAnimator(Context context){
        this.context = context;
    }

    /**
     * 根据位移百分比对图片进行动画
     */
    private void applyScrollAnimate(){

        // Skips work until the load task has finished and a factor has been set, which keeps the
        // -1 sentinel from reaching the interpolation.
        float curFactor = Float.intBitsToFloat(factorBits.get());
        if (!hasLoaded.get() || curFactor < 0) {
            return;
        }
        // Only images that have scroll-driven cells are visited; an image without draw bounds is
        // skipped.
        for (Map.Entry<String, CellParams> entry: cellParamsMap.entrySet()) {
            String key = entry.getKey();
            CellParams controllerAnimateParams = entry.getValue();
            ScrollingAnimateView.DrawBounds drawBounds = drawableParamsMap.get(key);
            if (drawBounds == null) {
                continue;
            }
            // 可能存在不一样的offset
            float recountFactor = recountFactor(controllerAnimateParams);
            // A cell with its own begin/end offset or percent uses its own factor for this cell
            // only. Entries without their own range use the shared factor. A result of -1 keeps
            // the current factor.
            float cellFactor = recountFactor != -1 ? recountFactor : curFactor;
            controllerAnimateParams.controlTranslate(cellFactor, drawBounds, key);
            controllerAnimateParams.controlAlpha(cellFactor);
            // The frame index changes only for multi-image assets; a single drawable keeps its
            // index.
            final Drawable[] animateDrawables = drawablesMap.get(entry.getKey());
            if (animateDrawables != null &&  animateDrawables.length > 1) {
                controllerAnimateParams.controlIndex(cellFactor, animateDrawables.length);
            }
        }
        // Notified once after all cells are updated, even when no cell exists.
        if (frameListener != null ) {
            frameListener.onFrameUpdate();
        }
    }


    /**
     *
     * @param beginOffset 指定begin offset
     * @param endOffset 指定end offset
     * @param offset 当前滚动偏移
     * @return 重新计算后的factor，未指定offset或尺寸无效时返回-1
     */
    private float recountFactorByOffset(float beginOffset, float endOffset, float offset) {
        // startOffset = width - beginOffset, and the result is (startOffset - offset) /
        // (startOffset - endOffset) clamped to 0..1. With width 1000, begin 200, end 300 and
        // offset 500: (800 - 500) / (800 - 300) = 0.6. The factor rises from 0 to 1 as the offset
        // falls from startOffset to endOffset.
        int bgDrawWidth = viewWidth.get();
        int bgDrawHeight = viewHeight.get();
        if (bgDrawWidth <= 0 || bgDrawHeight <= 0 || backgroundWidth <= 0) {
            return -1f;
        }
        float recountFactor = -1f;
        // When neither offset is set, -1 is returned so the caller keeps the shared factor.
        if (beginOffset != 0 || endOffset != 0) {
            float startOffset = bgDrawWidth - beginOffset;
            float factorOffset = startOffset - offset;
            float factorTotal = startOffset - endOffset;
            recountFactor = Math.max(0, Math.min(1f, factorOffset / factorTotal));
        }
        return recountFactor;
    }

    /**
     * Turns the cell's begin and end settings into view pixels and hands them to
     * recountFactorByOffset together with the current scroll offset.
     */
    private float recountFactor(CellParams cellParams) {
        int bgDrawWidth = viewWidth.get();
        int bgDrawHeight = viewHeight.get();
        if (bgDrawWidth <= 0 || bgDrawHeight <= 0 || backgroundWidth <= 0) {
            return -1f;
        }
        // A view height of 600 over a background width of 1200 gives 0.5, so an offset of 400
        // becomes 200 pixels.
        float factor = bgDrawHeight / (1f * backgroundWidth);
        int beginOffset = 0;
        if (cellParams.beginOffset != 0) {
            beginOffset = (int) Math.floor(cellParams.beginOffset * factor);
        } else {
            if (cellParams.beginPercent > 0 && cellParams.beginPercent < 1) {
                // A percent of 0.25 with a view width of 1000 gives 250 pixels.
                beginOffset = (int) (cellParams.beginPercent * viewWidth.get());
            }
        }
        int endOffset = 0;
        if (cellParams.endOffset != 0) {
            endOffset = (int) Math.floor(cellParams.endOffset * factor);
        } else {
            if (cellParams.endPercent > 0 && cellParams.endPercent < 1) {
                endOffset = (int) (cellParams.endPercent * viewWidth.get());
            }
        }
        return recountFactorByOffset(beginOffset, endOffset, Float.intBitsToFloat(offsetBits.get()));
    }

    /**
     * Turns a fraction string into 0-255: "0.5" gives 127. Empty or unparsable text gives 255, and
     * values outside 0..1 also give 255 through toAlphaInt.
     */
    static int parseAlphaValue(String alphaValue){
        int alpha = 255;
        try {
            if (!TextUtils.isEmpty(alphaValue)) {
                alpha = toAlphaInt(Float.valueOf(alphaValue));
            }
        }catch (NumberFormatException e){

        }
        return alpha;
    }

    /**
     * Empty or non-integer text such as "1.5" gives 0.
     */
    static int parseIntValue(String intValue){
        int value = 0;
        try {
            if (!TextUtils.isEmpty(intValue)) {
                value = Integer.valueOf(intValue);
            }
        }catch (NumberFormatException e){

        }
        return value;
    }

    /**
     * Empty or unparsable text gives 1, and negative values give 1.
     */
    static float parseScaleValue(String scaleValue){
        float scale = 1f;
        try {
            if (!TextUtils.isEmpty(scaleValue)) {
                scale = clampScale(Float.valueOf(scaleValue));
            }
        }catch (NumberFormatException e){

        }
        return scale;
    }

    /**
     * 动画元素处理
     * 1.加载动画资源， 添加动画动画
     * @param animatorEntries 动画实体
     */
    private void ensureAnimateElements(AnimatorEntry[] animatorEntries){
        // For each entry, a parsable frame is required. The draw bounds are registered before
        // images load, so an entry whose images fail keeps its bounds but gets no drawables or
        // cells. Entries are keyed by image path, so a repeated path replaces the earlier one.
        if (animatorEntries == null) {
            return;
        }
        PropertyAnimatorTarget objectAnimatorTarget;
        CellParams controllerAnimateParams;
        for (AnimatorEntry entry : animatorEntries){
            objectAnimatorTarget = null;
            controllerAnimateParams = null;
            String imagePath = entry.getImagePath();
            Rect frame = parseRect(entry.getFrame());
            if (frame == null) {
                continue;
            }
            int alphaValue = toAlphaInt(entry.getAlpha());
            int angle = entry.getAngle();
            float scale = entry.getScale();

            ScrollingAnimateView.DrawBounds drawBounds = new ScrollingAnimateView.DrawBounds();
            drawBounds.left = frame.left;
            drawBounds.top = frame.top;
            // parseRect stores width and height in the Rect's right and bottom slots, so these
            // read the size, not the corner.
            drawBounds.width = frame.right;
            drawBounds.height = frame.bottom;
            drawBounds.alpha = alphaValue;
            // The entry's angle is kept in the padding field.
            drawBounds.padding = angle;
            drawBounds.scale = scale;

            drawableParamsMap.put(imagePath, drawBounds);
            Drawable[] animateDrawables = getDrawables(resourcePath, imagePath);
            if (animateDrawables == null || animateDrawables.length < 1) {
                new StringBuilder().append("ensureAnimateElement animateDrawables is error : ").append(imagePath);
                continue;
            }
            drawablesMap.put(imagePath, animateDrawables);

            AnimatorCell[] animatorCells = entry.getAnimations();
            // A positive duration makes a timed animator on the entry's one shared target. Any
            // other duration merges into the entry's one CellParams.
            for (AnimatorCell animatorCell : animatorCells){
                if (animatorCell.getDuration() > 0.0f){
                    if (objectAnimatorTarget == null) {
                        objectAnimatorTarget = new PropertyAnimatorTarget(drawBounds.width, drawBounds.height);
                    }
                    addObjectAnimator(animatorCell, objectAnimatorTarget);
                }else{
                    if (controllerAnimateParams == null) {
                        controllerAnimateParams = new CellParams();
                    }
                    // fillCellParams overwrites the offsets and percents on each call, so the last
                    // such cell sets the range for the whole entry.
                    fillCellParams(animatorCell, controllerAnimateParams);
                }
            }
            if (controllerAnimateParams != null) {
                cellParamsMap.put(imagePath, controllerAnimateParams);
            }
            if (objectAnimatorTarget != null) {
                propertyTargets.put(imagePath, objectAnimatorTarget);
            }
        }
    }

    /**
     * 动画背景处理
     * @param background 动画背景实体
     */
    private void applyBackground(AnimatorBackground background){
        // A missing background or empty size returns early, leaving the matrix null.
        if (background == null) {
            return;
        }
        try {
            String backgroundSize = background.getBackgroundSize();
            if (TextUtils.isEmpty(backgroundSize)) {
                return;
            }
            String[] sizeSplit = backgroundSize.split(",");
            // A size with fewer than two parts leaves the fields unchanged; "1200, 800" gives 1200
            // and 800.
            if (sizeSplit.length > 1) {
                backgroundWidth = Integer.valueOf(sizeSplit[0].trim());
                backgroundHeight = Integer.valueOf(sizeSplit[1].trim());
            }
        }catch (NumberFormatException e){
            // A parse failure sets both sizes to 0, which turns off per-cell factors, but the
            // background image is still loaded.
            backgroundHeight = backgroundWidth = 0;
        }

        Drawable[] animateDrawable = getDrawables(resourcePath, background.getBackgroundPath());
        if (animateDrawable != null && animateDrawable.length > 0) {
            this.backgroundDrawable = animateDrawable[0];
        }
        matrix = new Matrix();
    }

    /**
     * 获取CellParam参数
     * @param controllerAnimateParams cellParam
     * @param fromValue 开始值
     * @param toValue 结束值
     * @return 是否有效
     */
    private boolean fillAlphaParams(CellParams controllerAnimateParams, String fromValue, String toValue){
        // toValue is required. A missing fromValue defaults to fully opaque, and an unparsable
        // toValue marks alpha invalid.
        try {
            if (TextUtils.isEmpty(toValue)) {
                controllerAnimateParams.alphaValid = false;
                return false;
            }
            controllerAnimateParams.alphaStart = parseAlphaValue(fromValue);
            controllerAnimateParams.alphaEnd = toAlphaInt(Float.valueOf(toValue));
        }catch (NumberFormatException e){
            controllerAnimateParams.alphaValid = false;
            return false;
        }
        controllerAnimateParams.alphaValid = true;
        return true;
    }


    /**
     * 添加PropertyValuesHolder
     * @param animatorCell 动画描述
     * @param objectAnimatorTarget PropertyAnimatorTarget
     */
    private void addObjectAnimator(AnimatorCell animatorCell, PropertyAnimatorTarget objectAnimatorTarget) {
        // Each cell gets its own ObjectAnimator, but all cells of one entry share the same target.
        // The property names make ObjectAnimator call the target's setScale, setAlpha or setRotate
        // setters. Unknown types and unparsable values add nothing.
        String animationType = animatorCell.getAnimationType();
        String fromValue = animatorCell.getFromValue();
        String toValue = animatorCell.getToValue();
        if (TextUtils.isEmpty(toValue)) {
            return;
        }
        ArrayList<PropertyValuesHolder> propertyValuesHolderList = new ArrayList<>();
        switch (animationType){
            case "scale":
                try {
                    propertyValuesHolderList.add(PropertyValuesHolder.ofFloat("scale", parseScaleValue(fromValue), clampScale(Float.valueOf(toValue))));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                break;

            case "opacity":
                try {
                    propertyValuesHolderList.add(PropertyValuesHolder.ofInt("alpha", parseAlphaValue(fromValue), toAlphaInt(Float.valueOf(toValue))));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                break;

            case "rotate":
                try {
                    propertyValuesHolderList.add(PropertyValuesHolder.ofInt("rotate", parseIntValue(fromValue), Integer.valueOf(toValue)));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        if (propertyValuesHolderList.isEmpty()) {
            return;
        }
        PropertyValuesHolder[] values = new PropertyValuesHolder[propertyValuesHolderList.size()];
        propertyValuesHolderList.toArray(values);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(objectAnimatorTarget, values);
        objectAnimator.setRepeatCount(animatorCell.getRepeatCount());
        // Duration is given in seconds and has a floor of 500 ms: 0.2 becomes 500 ms, and 1.5
        // becomes 1500 ms.
        objectAnimator.setDuration(Math.max(500, (long) (animatorCell.getDuration() * 1000)));
        // With REVERSE, each repeat plays backwards after the forward pass.
        if(animatorCell.isAutoReverses()){
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        // Each animation tick asks the listener to redraw, since the target only holds values.
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (frameListener != null) {
                    frameListener.onFrameUpdate();
                }
            }
        });
        // Only collected here; controlAutoAnimators starts them once loading is complete.
        autoAnimators.add(objectAnimator);
    }

    /**
     * 填充RotateParams
     * @param controllerAnimateParams CellParams
     * @param fromValue String
     * @param toValue String
     * @return boolean
     */
    private boolean fillRotateParams(CellParams controllerAnimateParams, String fromValue, String toValue){
        // The start angle goes through parseIntValue, so a fractional start such as "10.5" becomes
        // 0, while the end angle is parsed as a float.
        try {
            if (TextUtils.isEmpty(toValue)) {
                controllerAnimateParams.rotateValid = false;
                return false;
            }
            controllerAnimateParams.rotateStart = parseIntValue(fromValue);
            controllerAnimateParams.rotateEnd = Float.valueOf(toValue);
        }catch (NumberFormatException e){
            controllerAnimateParams.rotateValid = false;
            return false;
        }
        controllerAnimateParams.rotateValid = true;
        return true;
    }

    /**
     * 填充ScaleParam
     * @param controllerAnimateParams CellParams
     * @param fromValue String
     * @param toValue String
     * @return boolean
     */
    private boolean fillScaleParams(CellParams controllerAnimateParams, String fromValue, String toValue){
        // toValue is required; a missing or negative start gives 1.
        try {
            if (TextUtils.isEmpty(toValue)) {
                controllerAnimateParams.scaleValid = false;
                return false;
            }
            controllerAnimateParams.scaleStart = parseScaleValue(fromValue);
            controllerAnimateParams.scaleEnd = clampScale(Float.valueOf(toValue));
        }catch (NumberFormatException e){
            controllerAnimateParams.scaleValid = false;
            return false;
        }
        controllerAnimateParams.scaleValid = true;
        return true;
    }

    /**
     * 设置ContollerParams
     * @param animatorCell 动画描述
     * @param controllerAnimateParams controllerAnimateParams
     */
    private void fillCellParams(AnimatorCell animatorCell, CellParams controllerAnimateParams){
        // Offsets and percents are copied from every cell, whatever its type, before the
        // type-specific values are filled.
        String animationType = animatorCell.getAnimationType();
        String fromValue = animatorCell.getFromValue();
        String toValue = animatorCell.getToValue();
        int beginOffset = animatorCell.getBeginOffset();
        int endOffset = animatorCell.getEndOffset();
        controllerAnimateParams.beginOffset = beginOffset;
        controllerAnimateParams.endOffset = endOffset;
        controllerAnimateParams.beginPercent = animatorCell.getBeginPercent();
        controllerAnimateParams.endPercent = animatorCell.getEndPercent();
        switch (animationType){
            case "imageFrames":
                // For image frames, the repeat count sets how many passes through the frames one
                // full scroll makes.
                controllerAnimateParams.frameRepeat = animatorCell.getRepeatCount();
                break;

            case "translate":
                fillTranslateParams(controllerAnimateParams, fromValue, toValue);
                break;

            case "scale":
                fillScaleParams(controllerAnimateParams, fromValue, toValue);
                break;

            case "opacity":
                fillAlphaParams(controllerAnimateParams, fromValue, toValue);
                break;

            case "rotate":
                fillRotateParams(controllerAnimateParams, fromValue, toValue);
                break;

            default:
                break;
        }
    }

    /**
     * One array is reused for both points; "10, 20" fills it with 10 and 20.
     */
    private boolean fillTranslateParams( CellParams controllerAnimateParams, String fromValue, String toValue){
        int[] point =  new int[2];
        // toValue 必选
        if (!parsePoint(toValue, point)) {
            controllerAnimateParams.translateValid = false;
            return false;
        }
        controllerAnimateParams.translateEndX = point[0];
        controllerAnimateParams.translateEndY = point[1];

        // fromValue可选
        if (parsePoint(fromValue, point)) {
            controllerAnimateParams.translateStartX = point[0];
            controllerAnimateParams.translateStartY = point[1];
            controllerAnimateParams.translateFromValid = true;
        } else {
            controllerAnimateParams.translateFromValid = false;
        }
        controllerAnimateParams.translateValid = true;
        return true;
    }

    /**
     * Holds the animator weakly, so a pending load does not keep it alive.
     */
    private static class MetadataLoadTask extends BaseAsyncTask<Void, Void, Void> {
        private final WeakReference<ParallaxAnimator> animatorRef;
        private MetadataLoadTask(ParallaxAnimator animator) {
            animatorRef = new WeakReference<>(animator);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ParallaxAnimator animator = animatorRef.get();
            if (animator == null) {
                return null;
            }
            String resourcePath = animator.resourcePath;
            Context context = animator.context;
            // When metadata.json is missing and the network is up, one redownload is tried,
            // followed by one more lookup.
            File htmlFile = AdHtmlFileUtils.getHtmlFile(context, resourcePath, "metadata.json");
            if (htmlFile == null
                    && NetworkUtils.isNetworkConnected(context)
                    && AdHtmlFileUtils.redownloadHtmlAd(context, resourcePath)) {
                htmlFile = AdHtmlFileUtils.getHtmlFile(context, resourcePath, "metadata.json");
            }
            if (htmlFile == null) {
                return null;
            }
            BufferedInputStream inStream = null;
            try {
                inStream = new BufferedInputStream(new FileInputStream(htmlFile));
            } catch (FileNotFoundException e) {
                e.getMessage();
            }
            if (inStream == null) {
                return null;
            }
            /* load success */
            Intent resultIntent = new Intent();
            // The completion event is posted as soon as the file opens, before the JSON is parsed.
            resultIntent.setAction("com.zalrito.SYLATO_PHONE.scroll_animation_complete");
            resultIntent.putExtra("url", animator.resourcePath);
            IntentAction action = new IntentAction("com.zalrito.SYLATO_PHONE.scroll_animation_complete", resultIntent);
            EventBus.getDefault().post(action);
            new StringBuilder().append("zsa_complete ").append(animator.resourcePath);

            // Parsed metadata is shared across instances by resource path; a cache hit skips
            // parsing, though the stream is still opened and closed.
            LruCache<String, AnimatorMetaData> metaDataCache = ParallaxCache.metaDataCache;
            AnimatorMetaData metaData = metaDataCache.get(resourcePath);
            if (metaData == null) {
                try {
                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(AnimatorMetaData.class, new AnimatorMetaDataDeserializer());
                    Gson gson = builder.create();
                    // The registered deserializer builds AnimatorMetaData from the stream; syntax
                    // or IO errors leave metaData null, so nothing is applied.
                    metaData = gson.fromJson(new InputStreamReader(inStream), AnimatorMetaData.class);
                    if (metaDataCache != null && metaData != null) {
                        metaDataCache.put(resourcePath, metaData);
                    }
                } catch (JsonSyntaxException | JsonIOException e) {
                    e.printStackTrace();
                }
            }
            IoUtils.closeSilently(inStream);
            // Read again because the animator may have been collected while the file was parsed.
            ParallaxAnimator animatorCurrent = animatorRef.get();

            if (animatorCurrent == null) {
                return null;
            }
            // Filled under the animator's lock, which reset holds while clearing: a load that reset
            // or start cancelled leaves the cleared animator as it is.
            synchronized (animatorCurrent) {
                // hasLoaded becomes true only when metadata exists and the task was not cancelled.
                if (metaData != null && !isCancelled()) {
                    animatorCurrent.applyBackground(metaData.getBackground());
                    animatorCurrent.ensureAnimateElements(metaData.getEntries());
                    animatorCurrent.hasLoaded.set(true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Applies the factor that may have been stored during loading, starts the timed
            // animators, then reports completion; nothing happens when loading produced no
            // metadata.
            ParallaxAnimator animator = animatorRef.get();
            if (animator != null && animator.hasLoaded.get()) {
                animator.applyScrollAnimate();
                animator.controlAutoAnimators(true);
                if (animator.finishListener != null) {
                    animator.finishListener.onAnimationFinish();
                }
            }
        }
    }


    /**
     * Starting skips animators that are already running. Stopping uses end(), which jumps each
     * animator to its final values.
     */
    void controlAutoAnimators(boolean isStart) {
        if (!hasLoaded.get()) {
            return;
        }

        new StringBuilder().append("loadAutoAnimator is in run isStart: ").append(isStart);
        for (ObjectAnimator objectAnimator : autoAnimators){
            if (isStart && !objectAnimator.isRunning()) {
                objectAnimator.start();
            } else if (!isStart) {
                objectAnimator.end();
            }
        }
    }

    /**
     * Scroll state 2 stops the auto animators; any other state starts them.
     */
    void setFactor(float factor, int scrollState, int width, int height) {
        // 滚动状态为2时停止自动动画
        if (scrollState == 2) {
            controlAutoAnimators(false);
        }else {
            controlAutoAnimators(true);
        }
        // Factors above 1 are clamped to 1; no lower bound is applied here.
        if (factor > 1.0f) {
            factor = 1.0f;
        }
        float curFactor = Float.intBitsToFloat(factorBits.get());
        // An unchanged factor returns before the view size is stored.
        if (factor == curFactor) {
            return;
        }
        boolean isIllegalFactor = false;
        if (curFactor > 0) {
            isIllegalFactor = Math.abs(factor - curFactor) < 0;
        }
        if (isIllegalFactor) {
            return;
        }
        viewWidth.set(width);
        viewHeight.set(height);
        // Width 1080 and factor 0.5 give an offset of 540.
        float offset = (width - factor * width);
        offsetBits.set(Float.floatToIntBits(offset));
        factorBits.set(Float.floatToIntBits(factor));
        applyScrollAnimate();
    }



    /**
     * A reset always comes first, so an empty URL leaves the animator empty.
     */
    public void start(String downloadUrl) {
        reset();
        this.resourcePath = downloadUrl;
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        loadTask = new MetadataLoadTask(this);
        loadTask.execute();
    }

    /**
     * Synchronized on the same object that the load task locks while filling, so clearing and
     * filling never overlap. The task is cancelled with interruption.
     */
    public synchronized void reset() {
        hasLoaded.set(false);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        resourcePath = null;
        factorBits.set(Float.floatToIntBits(-1.0f));
        drawablesMap.clear();
        drawableParamsMap.clear();
        cellParamsMap.clear();
        backgroundDrawable = null;
        matrix = null;
        factorBits.set(Float.floatToIntBits(-1.0f));
        // Listeners are removed before cancel, so cancelling does not call back into the frame
        // listener.
        for (ObjectAnimator objectAnimator : autoAnimators){
            if (objectAnimator != null) {
                objectAnimator.removeAllUpdateListeners();
                objectAnimator.removeAllListeners();
                objectAnimator.cancel();
            }
        }
        autoAnimators.clear();
        propertyTargets.clear();
    }


    /**
     * 根据动画资源地址，和目标文件名, 返回Drawable
     * 动画资源地址路径， metadata.json所在的目录
     * 目标文件名，即需要获取的目标动画资源文件
     * @param resourceUrl 动画资源地址
     * @param fileName 需要的文件名
     * @return 目标文件的Drawable合集
     */
    private Drawable[] getDrawables(String resourceUrl, String fileName) {
        // A name ending in ".asset" must be a directory, and its files become frames. Any other
        // name must be a single file. A missing path, or an empty directory, returns null.
        if (context == null) {
            return null;
        }
        Drawable[] animateDrawables = null;
        File drawablesFile = AdHtmlFileUtils.getHtmlFile(context, resourceUrl, fileName);
        if (drawablesFile == null || !drawablesFile.exists()) {
            new StringBuilder().append(" getDrawables ").append(fileName).append(" is null");
            return null;
        }
        new StringBuilder().append("getDrawables start read fileName: ").append(fileName);
        if (fileName.endsWith(".asset")) {
            // 读取的是目录，加载目录下的所有文件
            if (!drawablesFile.isDirectory()) {
                new StringBuilder().append("getDrawables fileName: ").append(fileName).append(" is error!");
                return null;
            }
            File[] fileList = drawablesFile.listFiles();
            if (fileList != null && fileList.length >= 1) {
                new StringBuilder().append("getDrawables try read drawable for file: ").append(fileName);
                // Frames are ordered by path name, compared as text, so the file names set the
                // playback order.
                Arrays.sort(fileList);
                animateDrawables = new Drawable[fileList.length];
                for (int i = 0; i < fileList.length; i++) {
                    new StringBuilder().append("getDrawables get path: ").append(fileName).append("fileListPath[").append(i).append("] : ").append(fileList[i]);
                    // Entries that are not files leave null slots in the array.
                    if (fileList[i].isFile()) {
                        animateDrawables[i] = loadDrawable(fileList[i]);
                    }
                }
                new StringBuilder().append("getDrawables get path: ").append(fileName).append(" drawable length: ").append(animateDrawables.length);
            }
        } else {
            // 单个文件资源
            new StringBuilder().append("getDrawables get path: ").append(fileName).append(" drawablesFile: ").append(drawablesFile);
            if(drawablesFile.isFile()){
                new StringBuilder().append("getDrawables try read drawable for file: ").append(fileName);
                animateDrawables = new Drawable[1];
                animateDrawables[0] = loadDrawable(drawablesFile);
            }
        }
        return animateDrawables;
    }

    /**
     * 优先从内存缓存中获取
     * @param drawableFile file
     * @return Drawable
     */
    @WorkerThread
    private Drawable loadDrawable(@NonNull File drawableFile) {
        // Bitmaps are cached by file path across instances; a hit wraps the cached bitmap in a new
        // drawable.
        BufferedInputStream inputStream;
        Bitmap bitmap;
        Drawable drawable = null;
        new StringBuilder().append(" ParallaxAnimatorCache.sDrawableCache.size: ").append(ParallaxCache.bitmapCache.size());
        try {
            bitmap = ParallaxCache.bitmapCache.get(drawableFile.toString());
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                return drawable;
            }
            new StringBuilder().append("getDrawable try to use BitmapFactory load drawable - drawableFile: ").append(drawableFile);
            try {
                inputStream = new BufferedInputStream(new FileInputStream(drawableFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                inputStream = null;
            }
            if (inputStream == null) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                IoUtils.closeSilently(inputStream);
            }
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            ParallaxCache.bitmapCache.put(drawableFile.toString(),bitmap);
        } catch (Exception | OutOfMemoryError e) {
            ParallaxCache.bitmapCache.evictAll();
            new StringBuilder().append("getDrawable try to use BitmapFactory fail: ").append(e.getMessage());
        }
        return drawable;
    }

    /**
     * Reads "x, y" into point and ignores extra parts. If the second number fails, point[0] may
     * already have been overwritten.
     */
    static boolean parsePoint(String value, int[] point) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            String[] pointValues = value.split(",");
            if (pointValues.length > 1) {
                point[0] = Integer.parseInt(pointValues[0].trim());
                point[1] = Integer.parseInt(pointValues[1].trim());
            } else {
                return false;
            }
        }catch (NumberFormatException e){
            e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Reads "left, top, width, height" and ignores extra parts; fewer than four parts, or any bad
     * number, gives null.
     */
    private static Rect parseRect(String value){
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            String[] frameValue = value.split(",");
            if (frameValue.length > 3) {
                int left = Integer.valueOf(frameValue[0].trim());
                int top = Integer.valueOf(frameValue[1].trim());
                int width = Integer.valueOf(frameValue[2].trim());
                int height = Integer.valueOf(frameValue[3].trim());
                return new Rect(left, top, width, height);
            }
        }catch (NumberFormatException e){

        }
        return null;
    }

    /**
     * Maps 0..1 to 0..255 by truncation, so 0.5 gives 127; values outside the range count as 1 and
     * give 255.
     */
    private static int toAlphaInt(float curAlpha){
        if (curAlpha < 0.0f || curAlpha > 1.0f) {
            curAlpha = 1.0f;
        }
        return (int)(255 * curAlpha);
    }

    /**
     * Only negative values are replaced with 1; zero is kept.
     */
    private static float clampScale(float scale) {
        return scale < 0f ? 1f : scale;
    }

    /**
     * Called only after a load that set hasLoaded.
     */
    void setFinishListener(AnimationFinishListener finishListener){
        this.finishListener = finishListener;
    }

    void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    /**
     * Null after reset, or before the first start.
     */
    public final String getResourcePath() {
        return resourcePath;
    }

    /**
     * Callers redraw here; both scroll updates and auto animator ticks fire it.
     */
    interface FrameListener {
        void onFrameUpdate();
    }
}
