/*
 * Gets bubble message results from a web service or a bundled asset, merges them into a result
 * cached on device storage, and writes the merged result back. Both paths run through
 * mergeWithCachedResult, which reads the cache, merges or picks a result, and saves it.
 * Separately, it fetches a block-command list, storing the returned key in settings for the next
 * request, and reads and writes a message recorder file. The cache and recorder read and write
 * methods are synchronized, so on one instance they do not overlap.
 */
package app.bubble;

import app.util.FileUtils;
import android.content.Context;

import app.channel2.BaseService;
import app.config.AppSettings;
import app.device.StoragePaths;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockMsgCommandListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRecorder;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLogEntry;
import com.zalrito.SYLATO_Phone.view.snspro.FeedTraceWriter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MessageBubbleManager
  extends BaseService
{
  // A missing key on either side counts as a match.
  boolean isSameKey(String key, String otherKey)
  {
    if ((key != null) && (otherKey != null)) {
      return key.equals(otherKey);
    }
    return true;
  }
  
  /**
   * A null result counts as invalid, so callers can pass an absent result straight in.
   */
  boolean isValidResult(AppMessageBubbleResult result)
  {
    return (result != null) && (result.isNormal());
  }
  
  /**
   * Parses the asset as JSON and fills the result from its "data" object. An exception thrown
   * before the result exists yields null. One thrown while filling returns the partly filled
   * result without the state set.
   */
  private AppMessageBubbleResult loadAssetResult(String assetPath)
  {
    AppMessageBubbleResult result = null;
    try
    {
      InputStream stream = this.context.getAssets().open(assetPath);
      String content = FileUtils.readStream(stream);
      JSONObject json = new JSONObject(content);
      result = new AppMessageBubbleResult();
      result.fillWithJSONObject(json.getJSONObject("data"));
      result.setState(1);
      return result;
    }
    catch (Exception e) {}
    return result;
  }
  
  /**
   * The JSON body is applied only when the web result marks the response as normal, and any other
   * response keeps only the status filled from the web result.
   */
  private AppMessageBubbleResult fetchMessages(String url, HashMap<String, String> params)
  {
    AppMessageBubbleResult result = new AppMessageBubbleResult();
    WebServiceResult webResult = this.requestHelper.requestWithParams(url, params);
    if ((url != null) && (url.contains("personal"))) {
      FeedTraceWriter.getInstance(this.context).writeLog(new FeedLogEntry.Builder(FeedLogEntry.FeedLogType.isArrived, this.context).withDetail(webResult.getData()).getEntry());
    }
    result.fillWithWebServiceResult(webResult);
    if (result.isNormal()) {
      result.fillWithJSONObject(webResult.getDataJson());
    }
    return result;
  }
  
  /**
   * Parses the new time first: if it is not a number, the cached message is kept (false). If only
   * the old time fails, the new one wins. For example, old "100" and new "200" give true, old
   * "abc" and new "5" give true, and new "x" gives false.
   */
  private boolean isNewerMessage(String oldSendTime, String newSendTime)
  {
    long newTime;
    try
    {
      newTime = Long.valueOf(newSendTime);
    }
    catch (Exception e)
    {
      new StringBuilder().append("AppMessageService isNewerMessege Exception: ").append(e.getMessage());
      return false;
    }
    try
    {
      return newTime > Long.valueOf(oldSendTime).longValue();
    }
    catch (Exception e)
    {
      return true;
    }
  }
  
  private AppMessageBubbleResult loadMergedAssetResult(String assetPath)
  {
    return mergeWithCachedResult(loadAssetResult(assetPath));
  }
  
  // Updates cached messages of the same type with newer ones and appends messages not cached yet.
  private AppMessageBubbleResult mergeMessages(AppMessageBubbleResult newResult, AppMessageBubbleResult cachedResult)
  {
    ArrayList<MessageBubbleModel> newMessages = newResult.getMessages();
    ArrayList<MessageBubbleModel> cachedMessages = cachedResult.getMessages();
    if (cachedMessages == null) {
      cachedMessages = new ArrayList<>();
    }
    ArrayList<MessageBubbleModel> addedMessages = new ArrayList<>();
    for (int i = 0; (newMessages != null) && (i < newMessages.size()); i++)
    {
      MessageBubbleModel message = newMessages.get(i);
      boolean isNew = true;
      for (int k = 0; k < cachedMessages.size(); k++)
      {
        MessageBubbleModel cachedMessage = cachedMessages.get(k);
        // Since isSameKey treats a null pk as a match, a new message with no pk stops at the first
        // cached message and is dropped unchanged.
        if (isSameKey(cachedMessage.getPk(), message.getPk()))
        {
          new StringBuilder().append("the same pk: ").append(cachedMessage.getPk());
        }
        else
        {
          // A cached message with a different pk and a different type is skipped. The first one of
          // the same type takes the new content if it is newer. For example, cached type t at time
          // 100 and new type t at time 200 give a copy.
          if (!cachedMessage.getType().equals(message.getType())) {
            continue;
          }
          if (isNewerMessage(cachedMessage.getSend_time(), message.getSend_time())) {
            cachedMessage.copy(message);
          }
        }
        // Reached on a pk match or a type match, so either way the new message is not appended.
        isNew = false;
        break;
      }
      if (isNew) {
        addedMessages.add(message);
      }
    }
    cachedMessages.addAll(addedMessages);
    cachedResult.setMessages(cachedMessages);
    return cachedResult;
  }
  
  /**
   * Both valid gives the merge. Only the cache valid gives the cache, dropping the fresh result.
   * Only the fresh result valid keeps it, and neither gives null. saveBubbleResult skips invalid
   * results, so a null result leaves the stored cache as it is.
   */
  private AppMessageBubbleResult mergeWithCachedResult(AppMessageBubbleResult result)
  {
    AppMessageBubbleResult cachedResult = loadCachedResult();
    if ((isValidResult(result)) && (isValidResult(cachedResult))) {
      result = mergeMessages(result, cachedResult);
    } else if (isValidResult(cachedResult)) {
      result = cachedResult;
    } else if (!isValidResult(result)) {
      result = null;
    }
    saveBubbleResult(result);
    return result;
  }
  
  public MessageBubbleManager(Context context)
  {
    super(context);
  }
  
  /**
   * Sends the stored "BlockDolist" key as msg_key. A normal reply replaces that key and saves the
   * result's JSON to the recorder file. A null web result returns an empty result.
   */
  public AppGetBlockMsgCommandListResult fetchBlockMsgCommandList(String url)
  {
    AppGetBlockMsgCommandListResult result = new AppGetBlockMsgCommandListResult();
    HashMap<String, String> params = CommonParams.getBaseParams(this.context);
    if (params == null) {
      params = new HashMap<>();
    }
    params.put("msg_key", AppSettings.getInstance(this.context).getStringPref("BlockDolist"));
    WebServiceResult webResult = this.requestHelper.requestWithParams(url, params);
    if (webResult == null) {
      return result;
    }
    if (webResult.isSuccess())
    {
      result = AppBasicProResult.convertFromWebResult(result, webResult);
      if (AppBasicProResult.isNormal(result))
      {
        AppSettings.getInstance(this.context).setStringValue("BlockDolist", result.getMsg_key());
        File file = FileUtils.createFile(StoragePaths.BLOCK_MSG_COMMAND_LIST_RECORDER_DIR, "msg_command_list_recorder.zk", this.context);
        FileUtils.writeFile(result.toJson(), file, false);
      }
    }
    return result;
  }
  
  public AppMessageBubbleResult loadLocalMessages()
  {
    return loadMergedAssetResult("localMessage" + File.separator + "localmessage.txt");
  }
  
  public synchronized MessageRecorder getMessageRecorder()
  {
    File file = FileUtils.findFile(StoragePaths.DATA_STR_DIR, "message_avoid_repetition_recorder", this.context);
    return GsonUtils.change2MessageRecorder(FileUtils.readFile(file));
  }
  
  public synchronized AppMessageBubbleResult loadCachedResult()
  {
    File file = FileUtils.findFile(StoragePaths.DATA_STR_DIR, "message_bunbble_result", this.context);
    AppMessageBubbleResult result = GsonUtils.change2MessageBubbleResult(FileUtils.readFile(file));
    if (result != null) {
      // The state is set only on a successful read, so a missing or unreadable cache still gives
      // null.
      result.setState(1);
    }
    return result;
  }
  
  public AppMessageBubbleResult fetchMessageBubbles(String url, boolean useCommonParams)
  {
    new HashMap<>();
    // With no network connection, null is passed on, so the caller gets the cached result if one
    // is valid.
    HashMap<String, String> params = useCommonParams ? CommonParams.getCommonParams(this.context) : CommonParams.getAdParams(this.context);
    return mergeWithCachedResult(NetworkUtils.isNetworkConnected(this.context) ? fetchMessages(url, params) : null);
  }
  
  /**
   * Writes only valid results and returns false otherwise, leaving any existing cache file
   * untouched.
   */
  synchronized boolean saveBubbleResult(AppMessageBubbleResult result)
  {
    if (isValidResult(result))
    {
      String json = GsonUtils.chage2Json(result);
      new StringBuilder().append("MessageBubbleManager messageBubbleData: ").append(json);
      File file = FileUtils.createFile(StoragePaths.DATA_STR_DIR, "message_bunbble_result", this.context);
      return FileUtils.writeFile(json, file, false);
    }
    return false;
  }
  
  public synchronized boolean saveMessageRecorder(MessageRecorder recorder)
  {
    // A null or empty recorder is not written, so the file from an earlier save stays in place.
    if ((recorder != null) && (!recorder.getItems().isEmpty()))
    {
      String json = GsonUtils.change2Json(recorder);
      File file = FileUtils.createFile(StoragePaths.DATA_STR_DIR, "message_avoid_repetition_recorder", this.context);
      return FileUtils.writeFile(json, file, false);
    }
    return false;
  }
}
