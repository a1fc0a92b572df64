/*
 * Copies the DSP stat info from a recommend item's special info into the open info of an embedded
 * video's cover button, creating that open info and its special info when absent. embedVideoModel
 * is changed in place and the same instance is returned. It comes back unchanged when the
 * recommend item, the video, the special info, the stat or the button is null.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;

/**
 * 将推荐项的dsp统计信息合并到视频封面按钮的打开信息中
 */
public final class DspStatMerger {


    public static EmbedVideoModel mergeDspStat(@Nullable RecommendItemModel recommendItemModel, @Nullable EmbedVideoModel embedVideoModel) {
        if (recommendItemModel == null || embedVideoModel == null) {
            return embedVideoModel;
        }
        SpecialInfoModel special = recommendItemModel.getSpecialInfoModel();
        if (special == null) {
            return embedVideoModel;
        }
        DSPStatModel dspStatModel = special.getDspStatInfo();
        ButtonStatisticsModel button = embedVideoModel.getCoverButton();
        if (dspStatModel == null || button == null) {
            return embedVideoModel;
        }
        // An existing open info keeps its other fields; only the DSP stat is replaced, so
        // repeating the call with the same input changes nothing further.
        RecommendItemModel openInfo = button.getOpenInfo();
        if (openInfo == null) {
            openInfo = new RecommendItemModel();
        }
        SpecialInfoModel openInfoSpecial = openInfo.getSpecialInfoModel();
        if (openInfoSpecial == null) {
            openInfoSpecial = new SpecialInfoModel();
        }
        openInfoSpecial.setDspStatInfo(dspStatModel);
        openInfo.setSpecialInfoModel(openInfoSpecial);
        button.setOpenInfo(openInfo);
        return embedVideoModel;
    }
}
