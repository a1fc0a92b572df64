/*
 * Chooses which image fits the screen best for one cover ad: the main media or one of its extra
 * images. For each candidate it builds a FitParams from the screen size and minimum logo strip
 * height, queues them with the main media first, and lets IntelligentCutter compute a FitResult
 * for each. The results are ranked by FitResult ordering, and the winner's index is mapped back to
 * an extra image, which is written into the media model through setPicImage. Static viewWidth and
 * viewHeight hold the last size passed to getOptimalExtraImage or setCoverSize.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdExtraImageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.util.AppUtils;

public final class CoverFitter {
    private static int viewWidth;
    private static int viewHeight;

    /**
     * Parses comma-separated numbers in top, right, bottom, left order into a RectF of margins:
     * "10, 20, 30, 40" yields left 40, top 10, right 20, bottom 30. Fewer than four pieces, an
     * empty piece, or any piece Float.valueOf rejects gives null; pieces after the fourth must
     * still parse but go unused.
     */
    @Nullable
    public static RectF parseCuttableArea(@Nullable String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        } else {
            try {
                String[] split = src.split(",");
                if (split.length < 4) {
                    return null;
                } else {
                    float[] nums = new float[split.length];

                    for(int i = 0; i < split.length; ++i) {
                        String s = split[i];
                        if (TextUtils.isEmpty(s)) {
                            return null;
                        }

                        nums[i] = Float.valueOf(s.trim());
                    }

                    return new RectF(nums[3], nums[0], nums[1], nums[2]);
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Always returns a selection. When no extra image wins, including when the main media ranks
     * first, the model is left unchanged, and the fit result is null if no fit could be computed.
     * AppUtils.getScreenSize supplies the width at [0] and the height at [1].
     */
    @NonNull
    public static CoverAdSelection getOptimalCoverAdMedia(@NonNull CoverAdMediaModel mediaModel, int minLogoAreaHeight, @NonNull Context context) {
        ArrayList<CoverAdExtraImageModel> extraImages = mediaModel.getExtraImages();
        int mediaWidth = mediaModel.getW();
        int mediaHeight = mediaModel.getH();
        String mediaCuttableArea = mediaModel.getCuttableArea();
        int[] screenSize = AppUtils.getScreenSize(context);
        Pair<CoverAdExtraImageModel, FitResult> pair = getOptimalExtraImage(extraImages, mediaWidth, mediaHeight, minLogoAreaHeight, mediaCuttableArea, screenSize[0], screenSize[1]);
        StringBuilder sb = new StringBuilder();
        sb.append(" getOptimalCoverAdMedia selectedResult is null : ").append(pair == null);
        FitResult selectedResult = null;
        CoverAdExtraImageModel selectedExtraImage = null;
        if (pair != null) {
            selectedExtraImage = pair.first;
            selectedResult = pair.second;
        }

        if (selectedExtraImage != null) {
            sb.setLength(0);
            sb.append("getOptimalCoverAdMedia selected extraImage: ").append(selectedExtraImage.getUrl());
            mediaModel.setPicImage(selectedExtraImage);
        } else {
            sb.setLength(0);
            sb.append("getOptimalCoverAdMedia selected defaultImage: ").append(mediaModel.getUrl());
        }

        return new CoverAdSelection(mediaModel, selectedResult);
    }

    @Nullable
    private static Pair<CoverAdExtraImageModel, FitResult> getOptimalExtraImage(List<CoverAdExtraImageModel> extraImages, int mediaWidth, int mediaHeight, int minLogoAreaHeight, @Nullable String mediaCuttableArea, int viewWidth, int viewHeight) {
        CoverFitter.viewWidth = viewWidth;
        CoverFitter.viewHeight = viewHeight;
        StringBuilder sb = new StringBuilder();
        // A zero view height or a media area below 1 gives no usable fit, so null is returned and
        // the caller keeps the main media.
        if (viewHeight != 0 && mediaHeight * mediaWidth >= 1) {
            ConcurrentLinkedQueue<FitParams> fitParamsList = new ConcurrentLinkedQueue();
            FitParams defaultFitParams = (new FitParams.Builder()).setCuttableArea(parseCuttableArea(mediaCuttableArea)).setDrawableHeight(mediaHeight).setDrawableWidth(mediaWidth).setMinLogoAreaHeight(minLogoAreaHeight).setTotalViewHeight(viewHeight).setViewWidth(viewWidth).build();
            // The main media always goes in first, so its fit index is 0 and extra image k in
            // candidateImages gets index k + 1.
            fitParamsList.add(defaultFitParams);
            sb.append(mediaWidth).append("x").append(mediaHeight).append(" - cuttable: ").append(mediaCuttableArea).append("\n");

            List<CoverAdExtraImageModel> candidateImages = new ArrayList<>();
            for(int i = 0; extraImages != null && i < extraImages.size(); ++i) {
                CoverAdExtraImageModel extraImage = extraImages.get(i);
                // Null entries are skipped in both the queue and candidateImages, which keeps the
                // two aligned: extras [A, null, B] give queue [main, A, B] and candidates [A, B].
                if (extraImage != null) {
                    FitParams params = (new FitParams.Builder()).setCuttableArea(parseCuttableArea(extraImage.getCuttableArea())).setDrawableHeight(extraImage.getH()).setDrawableWidth(extraImage.getW()).setMinLogoAreaHeight(minLogoAreaHeight).setTotalViewHeight(viewHeight).setViewWidth(viewWidth).build();
                    fitParamsList.add(params);
                    candidateImages.add(extraImage);
                    sb.append(extraImage.getW()).append("x").append(extraImage.getH()).append(" - cuttable: ").append(extraImage.getCuttableArea()).append("\n");
                }
            }

            // Counts queued candidates, main media included, not successful fits.
            int validFitResultCount = fitParamsList.size();
            FitResult optResult = getOptimalFitResult(fitParamsList);
            if (optResult == null) {
                return null;
            } else {
                new StringBuilder().append("getOptimalExtraImage viewHeight: ").append(viewHeight).append(" viewWidth: ").append(viewWidth).append(" optResult index: ").append(optResult.index).append(" flag: ").append(optResult.flag);
                // index 0 is the main media, extra images follow it
                int optimalIndex = optResult.index - 1;
                CoverAdExtraImageModel optimalExtraImage = null;
                // Index 0 gives -1 and so no extra image; in the example above, index 2 maps to
                // candidates[1], which is B.
                if (optimalIndex < candidateImages.size() && optimalIndex >= 0) {
                    optimalExtraImage = candidateImages.get(optimalIndex);
                }

                Context context = SYLATOApplication.getInstance();
                // The info text combines the candidate count with one size-and-cuttable line per
                // candidate collected in sb.
                optResult.info = context.getString(R.string.cover_api_pic_info, String.valueOf(validFitResultCount), sb.toString());
                return Pair.create(optimalExtraImage, optResult);
            }
        } else {
            sb.append("getOptimalExtraImage params is error -- viewHeight: ").append(viewHeight);
            return null;
        }
    }

    /**
     * Drains the queue with poll and runs one IntelligentCutter per entry. Each index is the queue
     * position, so it stays aligned with the candidates even when an entry fails and is skipped.
     * The sort reverses the comparison, putting the highest flag first and, among flag 0 results,
     * the smallest cutY. Collections.sort is stable, so on ties the earlier index, the main media
     * first, wins. Returns null only when every fit failed.
     */
    @Nullable
    private static synchronized FitResult getOptimalFitResult(@NonNull ConcurrentLinkedQueue<FitParams> fitParamsList) {
        int fitParamsCount = fitParamsList.size();
        List<FitResult> fitResults = new ArrayList();
        int i = 0;
        StringBuilder sb = new StringBuilder();

        while(true) {
            while(i < fitParamsCount) {
                sb.setLength(0);
                sb.append("getOptimalFitParams flowing i: ").append(i);
                FitParams fitParams = fitParamsList.poll();
                FitResult fitTemp;
                if (fitParams != null) {
                    IntelligentCutter cutter = new IntelligentCutter(fitParams);
                    fitTemp = cutter.computeFit();
                    if (fitTemp == null) {
                        logFitFailure(i, "current compute is error", fitParams, (FitResult)null);
                    } else {
                        fitTemp.index = i;
                        fitResults.add(fitTemp);
                    }
                }

                ++i;
            }

            Collections.sort(fitResults, new Comparator<FitResult>() {
                @Override
                public int compare(FitResult fitResult, FitResult anotherFitResult) {
                    return anotherFitResult.compareTo(fitResult);
                }
            });
            return !fitResults.isEmpty() ? fitResults.get(0) : null;
        }
    }

    /**
     * Formats the index, reason and drawable size of a failed fit, and adds the result's flag when
     * a result is given.
     */
    private static void logFitFailure(int index, String logInfo, @NonNull FitParams cause, @Nullable FitResult fitResult) {
        StringBuilder sb = new StringBuilder();
        if (fitResult != null) {
            sb.append("index: ").append(index).append(" info: ").append(logInfo).append(" \nfitParams height: ").append(cause.drawableHeight).append(" width: ").append(cause.drawableWidth).append(" fitResult flag: ").append(fitResult.flag);
        } else {
            sb.append("index: ").append(index).append(" info: ").append(logInfo).append(" fitParams height: ").append(cause.drawableHeight).append(" width: ").append(cause.drawableWidth);
        }

    }

    /**
     * Records a new cover size; if either width or height is zero, both are ignored and the
     * previous size is kept.
     */
    public static void setCoverSize(int width, int height, @Nullable String from) {
        StringBuilder sb = new StringBuilder();
        sb.append("setCoverWH width: ").append(width).append(" height: ").append(height).append(" fromWhere: ").append(from);
        if (width != 0 && height != 0) {
            viewWidth = width;
            viewHeight = height;
        }

    }
}
