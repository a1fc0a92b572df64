/*
 * Keeps an in-memory map from badge key to the last refresh and show keys recorded for it. The map
 * is loaded once from MessageBubbleManager on first use and written back through it after each
 * update. Callers share one lazily created instance: getRecorder and matchesRefreshKey read,
 * updateKeys merges and persists, and reset drops both the cache and the shared instance.
 */
package app.bubble;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageItemRecorder;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageRecorder;

import java.util.HashMap;

/**
 * 推送记录帮助类，用于本地长效保存推送数据
 *
 * @see MessageBubbleManager
 */
public class MessageRecordHelper {

    //是否已从本地加载推送记录
    private boolean initialized = false;


    private MessageRecorder messageRecorder;

    private static volatile MessageRecordHelper instance = null;

    private MessageRecordHelper() {}

    //快捷获取实例
    public static MessageRecordHelper getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field, using MessageBubbleManager2.class as
            // the lock object.
            synchronized (MessageBubbleManager2.class) {
                if (instance == null) {
                    instance = new MessageRecordHelper();
                }
            }
        }
        return instance;
    }

    //保存record数据
    private boolean saveRecorder(MessageItemRecorder recorder) {

        if (isInvalid(recorder)) {
            return false;
        }

        //记录各刷新key
        String refresh_key = recorder.getRefresh_key();
        String show_key = recorder.getShow_key();

        if (messageRecorder == null) {
            messageRecorder = new MessageRecorder();
        }
        HashMap<String, MessageItemRecorder> recorders = messageRecorder.getItems();

        MessageItemRecorder oldRecorder = recorders.get(recorder.getType());

        if (oldRecorder == null) {
            recorders.put(recorder.getType(), recorder);
        } else {

            // Blank or whitespace-only keys never overwrite a stored one. For example, with a
            // stored refresh key "a" and show key "b", an update with refresh "c" and show "  "
            // leaves refresh "c" and show "b".
            if (refresh_key != null && !"".equals(refresh_key.trim())) {
                oldRecorder.setRefresh_key(refresh_key);
            }

            if (show_key != null && !"".equals(show_key.trim())) {
                oldRecorder.setShow_key(show_key);
            }

            recorders.put(recorder.getType(), oldRecorder);
        }

        messageRecorder.setItems(recorders);

        return true;

    }

    //清除内存缓存
    public void reset() {
        if (messageRecorder != null) {
            messageRecorder = null;
        }
        if (instance != null) {
            // After this, the next getInstance call builds a new helper that reloads from storage;
            // references already held keep this emptied object.
            instance = null;
        }
        initialized = false;
    }

    //根据类型取出单条record数据
    public MessageItemRecorder getRecorder(MessageBubbleType type, Context context) {

        // Loads at most once per helper. If storage yields null, initialized still becomes true,
        // and lookups return null until updateKeys creates a recorder or reset runs.
        if (!initialized) {
            messageRecorder = new MessageBubbleManager(context).getMessageRecorder();
            initialized = true;
        }

        MessageItemRecorder recorder = null;

        MessageBubbleType mType = MessageBubbleType.resolveBubbleType(type);
        if (messageRecorder != null) {
            recorder = messageRecorder.getItems().get(mType.getKey());
        }
        return recorder;
    }

    //检测无效recorder
    boolean isInvalid(MessageItemRecorder recorder) {

        // Rejects a missing record, the empty type that UNKNOWN carries, or a record with neither
        // key set; a record with just one key passes.
        return recorder == null || "".equals(recorder.getType()) || (recorder.getRefresh_key() == null && recorder.getShow_key() == null);

    }

    //判断模块的当前保存refresh key是否匹配当前key
    public boolean matchesRefreshKey(String newKey, MessageBubbleType mType, Context context) {
        boolean result = false;
        // A null or empty new key counts as a mismatch, as does a type with no stored record.
        if (!(newKey == null || "".equals(newKey))) {

            MessageItemRecorder recorder = getRecorder(mType, context);

            //如果本地recorder存在
            if (recorder != null) {
                //判断新旧key是否一致
                if (newKey.equals(recorder.getRefresh_key())) {
                    result = true;
                }
            }

        }
        return result;
    }

    /**
     * 保存数据
     *
     * @param bubbleType  角标类型
     * @param refreshKey  刷新的 key
     * @param showKey     展示 key
     * @param context     上下文环境对象
     */
    public boolean updateKeys(MessageBubbleType bubbleType, String refreshKey, String showKey, Context context) {

        if (bubbleType == MessageBubbleType.UNKNOWN) {
            return false;
        }

        // Entries without a companion API key resolve to UNKNOWN, whose empty key makes
        // saveRecorder reject the record, so TAB_HOT_DAILY, for example, is never saved.
        MessageBubbleType mType = MessageBubbleType.resolveBubbleType(bubbleType);

        MessageItemRecorder recorder = new MessageItemRecorder();
        recorder.setType(mType.getKey());
        recorder.setRefresh_key(refreshKey);
        recorder.setShow_key(showKey);

        // Loading before the merge makes the update land on top of the persisted records instead
        // of replacing them with a single-entry map.
        if (!initialized) {
            messageRecorder = new MessageBubbleManager(context).getMessageRecorder();
            initialized = true;
        }

        boolean flag = saveRecorder(recorder);
        if (flag) {
            return new MessageBubbleManager(context).saveMessageRecorder(messageRecorder);
        }
        return false;
    }

}
