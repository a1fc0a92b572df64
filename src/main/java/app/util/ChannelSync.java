/*
 * Copies channel properties from the full channel list onto the channel of each BlockManager
 * block, then posts a BoxViewMarker event and saves the blocks. syncChannels is the entry point: a
 * static AtomicBoolean lets only one sync run at a time, and fetchAndApplyChannels gets the list
 * from ChannelService, falling back to its cache. Each pk match is turned into a BlockInfoModel by
 * toBlockInfo, serialized to JSON and written into the block's ChannelModel by reflection in
 * fillFromJson. mergeChannel separately combines two ChannelModel objects into a new one, with a
 * flag deciding which side wins.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.block.BlockManager;
import app.channel2.ChannelService;
import app.device.StoragePaths;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewMarker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import de.greenrobot.event.EventBus;

public class ChannelSync {

    /**
     * Shared by every caller of syncChannels and true while a sync runs, so overlapping calls are
     * dropped rather than queued.
     */
    private static final AtomicBoolean syncing = new AtomicBoolean(false);

    /**
     * Only checks that a file named NewAllChannel exists in the app's data directory; it does not
     * read it, so an empty or unreadable file still counts as a cache.
     */
    public static boolean hasChannelCache() {
        String path = FileStorage.getInstance().getFilesDirPath(
                StoragePaths.DATA_STR_DIR + File.separator + "NewAllChannel",
                SYLATOApplication.getInstance());
        return new File(path).exists();
    }

    @WorkerThread
    public static void syncChannels(@NonNull Context context) {
        // getAndSet is atomic, so when two threads arrive together exactly one sees false and
        // proceeds; the other returns at once without waiting for the running sync.
        if (syncing.getAndSet(true)) {
            return;
        }
        // The finally clears the flag even when the fetch throws; otherwise syncing would stay
        // true and every later call would return immediately.
        try {
            fetchAndApplyChannels(context);
        } finally {
            syncing.set(false);
        }
    }

    /**
     * Does network work, hence the worker thread. It returns without posting or persisting when
     * neither the fetch nor the cache yields a result, when the list is empty, or when
     * BlockManager has no block results.
     */
    @WorkerThread
    private static void fetchAndApplyChannels(@NonNull Context context) {
        ChannelService channelService = new ChannelService(context);
        AppGetChannelListResult result = channelService.fetchAllChannels(context, "");
        if (result == null) {
            result = channelService.loadCachedChannels();
        }
        if (result == null) {
            return;
        }
        List<ChannelListModel> allChannels = result.getChannelListModels();
        if (allChannels == null || allChannels.isEmpty()) {
            return;
        }

        if (BlockManager.getInstance().getBlockResults() == null) {
            return;
        }
        List<AppGetBlockResult> blocks = BlockManager.getInstance().getBlockResults();
        if (blocks.isEmpty()) {
            return;
        }
        // Blocks without a channel are skipped. For each other block, every top-level entry and
        // its direct sons (one level only) are compared by pk. A parent match does not stop the
        // search of its sons, and every match is applied, so when a pk occurs twice the later
        // entry overwrites the fields it has non-empty values for.
        for (AppGetBlockResult block : blocks) {
            ChannelModel blockChannel = block.getmChannel();
            if (blockChannel == null) {
                continue;
            }
            for (int i = 0; i < allChannels.size(); i++) {
                ChannelListModel listModel = allChannels.get(i);
                ChannelModel channel = listModel.getChannelModel();
                if (channel != null && channel.getPk().equals(blockChannel.getPk())) {
                    BlockInfoModel info = toBlockInfo(channel);
                    // Going through BlockInfoModel limits the copy to what toBlockInfo sets.
                    // fillFromJson writes only non-empty values that differ, so a blank in the
                    // list never clears a value the block already has.
                    fillFromJson(info.toJson(), blockChannel);
                }
                List<ChannelListModel> sons = listModel.getSons();
                if (sons == null) {
                    continue;
                }
                for (int j = 0; j < sons.size(); j++) {
                    ChannelModel son = sons.get(j).getChannelModel();
                    if (son != null && son.getPk().equals(blockChannel.getPk())) {
                        BlockInfoModel info = toBlockInfo(son);
                        fillFromJson(info.toJson(), blockChannel);
                    }
                }
            }
        }
        // The result of fillFromJson is not consulted, so the event is posted and the blocks
        // persisted whenever the loops finish, whether or not a field changed; the event goes out
        // before the save.
        EventBus.getDefault().post(new BoxViewMarker());
        BlockManager.getInstance().persistBlocks();
    }

    /**
     * Visits the fields declared directly on the runtime class of objectToSet, not inherited ones,
     * and reads the JSON value of the same name as a string, defaulting to empty. A field is set
     * only when that string is non-empty and not equal to the current value, and the result is
     * true if any field was set. Example: JSON {"title":"News"} on a model whose title is "Old"
     * sets title to "News" and returns true, while the absent key pk leaves pk as it was.
     */
    public static boolean fillFromJson(String jsonStr, ChannelModel objectToSet) {
        boolean changed = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Field[] declaredFields = objectToSet.getClass().getDeclaredFields();
            int len = declaredFields.length;
            for (int i = 0; i < len; i++) {
                Field field = declaredFields[i];
                // optString turns numbers and booleans into text, so the value assigned is always
                // a String, whatever the field's declared type.
                Object fieldValue = jsonObject.optString(field.getName(), "");
                field.setAccessible(true);
                Object oldValue = field.get(objectToSet);
                if (!TextUtils.isEmpty(fieldValue.toString()) && !fieldValue.equals(oldValue)) {
                    field.set(objectToSet, fieldValue);
                    changed = true;
                }
            }
        } catch (IllegalArgumentException e) {
            // The try wraps the parse and the whole loop. Invalid JSON returns false with nothing
            // touched. An exception on one field, such as IllegalArgumentException when a String
            // cannot go into a non-String field, ends the loop: later fields are skipped, while
            // earlier changes stay and are still reported.
            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
        return changed;
    }

    /**
     * Copies a fixed set of 17 properties into a new BlockInfoModel, so anything else on
     * channelModel does not reach the result. A null channel gives null; the caller in this class
     * passes only non-null ones.
     */
    public static BlockInfoModel toBlockInfo(ChannelModel channelModel) {
        if (channelModel == null) {
            return null;
        }
        BlockInfoModel blockInfoModel = new BlockInfoModel();
        blockInfoModel.setApi_url(channelModel.getApi_url());
        blockInfoModel.setCan_addtodesk(channelModel.getCan_addtodesk());
        blockInfoModel.setData_type(channelModel.getData_type());
        blockInfoModel.setTitle(channelModel.getTitle());
        blockInfoModel.setNeed_userinfo(channelModel.getNeed_userinfo());
        blockInfoModel.setPk(channelModel.getPk());
        blockInfoModel.setDisable_like(channelModel.getDisable_like());
        blockInfoModel.setHide_original_text_btn(channelModel.getHide_original_text_btn());
        blockInfoModel.setDesktop_color_number(channelModel.getDesktop_color_number());
        blockInfoModel.setUse_original_icon(channelModel.isUse_original_icon());
        blockInfoModel.setBlock_title(channelModel.getBlock_title());
        blockInfoModel.setBlock_color(channelModel.getBlock_color());
        blockInfoModel.setPic(channelModel.getPic());
        blockInfoModel.setStitle(channelModel.getStitle());
        blockInfoModel.setTemplate_group(channelModel.getTemplate_group());
        blockInfoModel.setLayout_style(channelModel.getLayout_style());
        blockInfoModel.setArticle_list_type(channelModel.getArticle_list_type());
        return blockInfoModel;
    }

    /**
     * Returns a new ChannelModel, except that when one argument is null the other is returned
     * itself, not a copy, and two nulls give null. Most text properties go through
     * VersionUtils.selectText with the overwrite flag. The booleans news and use_original_icon
     * take the second channel's value when overwrite is true and the first's otherwise.
     */
    public static ChannelModel mergeChannel(ChannelModel firstChannel, ChannelModel secondChannel, boolean overwrite) {
        if (firstChannel == null) {
            return secondChannel;
        }
        if (secondChannel == null) {
            return firstChannel;
        }
        WebShowInfoModelModel webShowArg;
        // The two object-valued properties fall back to the second channel's object whenever the
        // first's is null, even with overwrite false; only when the first has one does the flag
        // choose.
        if (firstChannel.getWeb_show_arg() == null) {
            webShowArg = secondChannel.getWeb_show_arg();
        } else {
            webShowArg = overwrite ? secondChannel.getWeb_show_arg() : firstChannel.getWeb_show_arg();
        }
        RecommendItemModel inOpenInfo;
        if (firstChannel.getInOpenInfo() == null) {
            inOpenInfo = secondChannel.getInOpenInfo();
        } else {
            inOpenInfo = overwrite ? secondChannel.getInOpenInfo() : firstChannel.getInOpenInfo();
        }
        ChannelModel channelModel = new ChannelModel();
        channelModel.setApi_type(VersionUtils.selectText(firstChannel.getApi_type(), secondChannel.getApi_type(), overwrite));
        channelModel.setApi_url(VersionUtils.selectText(firstChannel.getApi_url(), secondChannel.getApi_url(), overwrite));
        channelModel.setArticle_list_type(VersionUtils.selectText(firstChannel.getArticle_list_type(), secondChannel.getArticle_list_type(), overwrite));
        channelModel.setBlock_bg_key(VersionUtils.selectText(firstChannel.getBlock_bg_key(), secondChannel.getBlock_bg_key(), overwrite));
        channelModel.setBlock_color(VersionUtils.selectText(firstChannel.getBlock_color(), secondChannel.getBlock_color(), overwrite));
        channelModel.setBlock_title(VersionUtils.selectText(firstChannel.getBlock_title(), secondChannel.getBlock_title(), overwrite));
        channelModel.setCan_addtodesk(VersionUtils.selectText(firstChannel.getCan_addtodesk(), secondChannel.getCan_addtodesk(), overwrite));
        channelModel.setData_type(VersionUtils.selectText(firstChannel.getData_type(), secondChannel.getData_type(), overwrite));
        channelModel.setDesktop_color_number(VersionUtils.selectText(firstChannel.getDesktop_color_number(), secondChannel.getDesktop_color_number(), overwrite));
        channelModel.setDisable_like(VersionUtils.selectText(firstChannel.getDisable_like(), secondChannel.getDisable_like(), overwrite));
        channelModel.setGif_pic(VersionUtils.selectText(firstChannel.getGif_pic(), secondChannel.getGif_pic(), overwrite));
        channelModel.setHide_original_text_btn(VersionUtils.selectText(firstChannel.getHide_original_text_btn(), secondChannel.getHide_original_text_btn(), overwrite));
        channelModel.setIs_end(VersionUtils.selectText(firstChannel.getIs_end(), secondChannel.getIs_end(), overwrite));
        channelModel.setIs_sns(VersionUtils.selectText(firstChannel.getIs_sns(), secondChannel.getIs_sns(), overwrite));
        channelModel.setLarge_list_icon(VersionUtils.selectText(firstChannel.getLarge_list_icon(), secondChannel.getLarge_list_icon(), overwrite));
        channelModel.setLarge_pic(VersionUtils.selectText(firstChannel.getLarge_pic(), secondChannel.getLarge_pic(), overwrite));
        channelModel.setLayout_style(VersionUtils.selectText(firstChannel.getLayout_style(), secondChannel.getLayout_style(), overwrite));
        channelModel.setList_icon(VersionUtils.selectText(firstChannel.getList_icon(), secondChannel.getList_icon(), overwrite));
        channelModel.setList_stitle(VersionUtils.selectText(firstChannel.getList_stitle(), secondChannel.getList_stitle(), overwrite));
        channelModel.setNeed_userinfo(VersionUtils.selectText(firstChannel.getNeed_userinfo(), secondChannel.getNeed_userinfo(), overwrite));
        channelModel.setNews(overwrite ? secondChannel.isNews() : firstChannel.isNews());
        channelModel.setNo_offline_down(VersionUtils.selectText(firstChannel.getNo_offline_down(), secondChannel.getNo_offline_down(), overwrite));
        // p_pk, pk and sns_pk always pass false instead of overwrite, so these keys are picked the
        // same way whatever the caller asks.
        channelModel.setP_pk(VersionUtils.selectText(firstChannel.getP_pk(), secondChannel.getP_pk(), false));
        channelModel.setPic(VersionUtils.selectText(firstChannel.getPic(), secondChannel.getPic(), overwrite));
        channelModel.setPics(VersionUtils.selectText(firstChannel.getPics(), secondChannel.getPics(), overwrite));
        channelModel.setPk(VersionUtils.selectText(firstChannel.getPk(), secondChannel.getPk(), false));
        channelModel.setPromotion_img(VersionUtils.selectText(firstChannel.getPromotion_img(), secondChannel.getPromotion_img(), overwrite));
        channelModel.setRequestLogin(VersionUtils.selectText(firstChannel.getRequestLogin(), secondChannel.getRequestLogin(), overwrite));
        channelModel.setRequire_web(VersionUtils.selectText(firstChannel.getRequire_web(), secondChannel.getRequire_web(), overwrite));
        channelModel.setShow_type(VersionUtils.selectText(firstChannel.getShow_type(), secondChannel.getShow_type(), overwrite));
        channelModel.setSkey(VersionUtils.selectText(firstChannel.getSkey(), secondChannel.getSkey(), overwrite));
        channelModel.setSns_pk(VersionUtils.selectText(firstChannel.getSns_pk(), secondChannel.getSns_pk(), false));
        channelModel.setStitle(VersionUtils.selectText(firstChannel.getStitle(), secondChannel.getStitle(), overwrite));
        channelModel.setTabinfo_url(VersionUtils.selectText(firstChannel.getTabinfo_url(), secondChannel.getTabinfo_url(), overwrite));
        channelModel.setTemplate_group(VersionUtils.selectText(firstChannel.getTemplate_group(), secondChannel.getTemplate_group(), overwrite));
        channelModel.setTitle(VersionUtils.selectText(firstChannel.getTitle(), secondChannel.getTitle(), overwrite));
        channelModel.setToken(VersionUtils.selectText(firstChannel.getToken(), secondChannel.getToken(), overwrite));
        channelModel.setType(VersionUtils.selectText(firstChannel.getType(), secondChannel.getType(), overwrite));
        channelModel.setUse_original_icon(overwrite ? secondChannel.isUse_original_icon() : firstChannel.isUse_original_icon());
        channelModel.setWeb_show_arg(webShowArg);
        channelModel.setWeb_url(VersionUtils.selectText(firstChannel.getWeb_url(), secondChannel.getWeb_url(), overwrite));
        channelModel.setInOpenInfo(inOpenInfo);
        // The subscribe-button flag ignores overwrite. The second channel's value wins only if it
        // is exactly "Y" or "N"; otherwise the first's value, possibly null, is kept. Example:
        // first "Y" and second "" give "Y", while first "Y" and second "N" give "N".
        String flock = firstChannel.getFlockSubscribeBtnVisibilityFlag();
        String flock2 = secondChannel.getFlockSubscribeBtnVisibilityFlag();
        if (flock2 == null || (!"Y".equals(flock2) && !"N".equals(flock2))) {
            channelModel.setFlockSubscribeBtnVisibilityFlag(flock);
        } else {
            channelModel.setFlockSubscribeBtnVisibilityFlag(flock2);
        }
        return channelModel;
    }
}
