/*
 * Pairs a channel with its optional intro info and reads display values from them, returning an
 * empty string when the needed part is null.
 */
package app.flock;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;

public class FlockChannelInfo {
    private ChannelModel channel;
    private FlockIntroInfoModel introInfo;

    public FlockChannelInfo(ChannelModel channel, FlockIntroInfoModel intro){
        this.channel = channel;
        this.introInfo = intro;
    }

    /**
     * Whenever intro info is present, its logo is returned whatever its value; the channel picture
     * is used only when there is no intro info.
     */
    public String getLogoUrl(){
        return introInfo != null ? introInfo.getLogo() : (channel != null ? channel.getPic() : "");
    }

    public ChannelModel getChannel() {
        return channel;
    }

    public FlockIntroInfoModel getIntroInfo() {
        return introInfo;
    }

    public String getChannelPk(){
        return (channel != null ? channel.getPk() : "");
    }

    public String getQuitToast(){
        return (introInfo != null ? introInfo.getQuitToastTxt() : "");
    }
    public String getChannelTitle(){
        return  ( channel != null ? channel.getTitle():"");
    }
}
