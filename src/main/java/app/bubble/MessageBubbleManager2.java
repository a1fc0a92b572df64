package app.bubble;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import app.config.AppSettings;
import app.config.SettingsModel;
import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.MessageItemRecorder;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.zalrito.SYLATO_Phone.view.snspro.FeedLogEntry;
import com.zalrito.SYLATO_Phone.view.snspro.FeedTraceWriter;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single process-wide holder of badge messages, keyed by message type, one message per type. It
 * decides when remote, local and cached sources are due and dispatches per-tab winners to
 * listeners.
 */
public class MessageBubbleManager2 {
    private static volatile MessageBubbleManager2 instance;
    private Context context;
    private MessageBubbleManager fetcher;
    private CopyOnWriteArrayList<MessageBubbleFilter> listeners = new CopyOnWriteArrayList<>();
    private AppSettings userSession;
    private SettingsStore2 storage;
    private boolean initialized = false; // 初始化成功标记
    private ConcurrentHashMap<String, MessageBubbleModel> messagePools;
    private boolean refreshing = false;
    private boolean firstLaunch = true;
    /**
     * 构造方法，初始化参数
     *
     * @param context 上下文
     */
    private MessageBubbleManager2(Context context) {
        // Only the application context is kept, so a caller's Activity is not retained by the
        // singleton.
        this.context = context.getApplicationContext();
        this.storage = SettingsStore2.getInstance(this.context);
        this.userSession = AppSettings.getInstance(this.context);
        // 初始化Task请求助手
        this.fetcher = new MessageBubbleManager(context);
        // 初始化角标消息构成的数据缓存结构
        messagePools = new ConcurrentHashMap<>();
        initialized = false;
    }

    /**
     * Each call changes state: it consumes firstLaunch and may advance the global and personal try
     * counters, so two calls in a row can return different task types.
     */
    private TaskType createTaskType() {
        boolean shouldRefreshGlobalMessage = shouldRefreshGlobal();
        boolean shouldRefreshPersonalMessage = shouldRefreshPersonal();
        //讨论帖中心Y/N
        boolean shouldRefreshCenter = shouldRefreshCenter();

        boolean shouldRefreshPool = shouldRefreshPool();
        //组成任务类型
        TaskType taskType = new TaskType();
        if (shouldRefreshGlobalMessage) {
            taskType.setGlobalRefresh(true);
        }
        // In the main process the personal source is always requested, even when its interval has
        // not elapsed.
        if (SYLATOApplication.isMainProcess || shouldRefreshPersonalMessage) {
            taskType.setPersonalRefresh(true);
        }
        if (shouldRefreshCenter) {
            taskType.setCenterRefresh(true);
        }
        if (shouldRefreshPool) {
            taskType.setPoolRefresh(true);
        }

        // 如果都不需要刷新
        if (!shouldRefreshGlobalMessage && !shouldRefreshPersonalMessage && !shouldRefreshCenter && !shouldRefreshPool) {
            // 未曾初始化或者缓存为空
            if (!initialized || messagePools.isEmpty()) {
                // 创建一个读取缓存的任务
                taskType.setCachedOnly(true);
            } else {
                // 所有类型均是默认刷新
                taskType.setDefaultRefresh(true);
            }
        }
        return taskType;
    }

    private TaskType createTaskTypeFor(MessageBubbleType type) {
        // 为特定消息类型创建刷新类型
        TaskType specificTaskType = new TaskType();
        // 特定类型的消息刷新
        if (type == MessageBubbleType.PT_DISCUSSION_INTERACTION) {
            specificTaskType.setDiscussionInteraction(true);
            specificTaskType.setCenterRefresh(true);
        }
        return specificTaskType;
    }

    /**
     * 获取MessageBubbleManager2的实例
     *
     * @param context 需要唯一Context,申请Application级的Context
     * @return MessageBubbleManager2实例
     */
    public static MessageBubbleManager2 getInstance(Context context) {
        // Double-checked locking on a volatile field. Only the first caller's context is used;
        // later contexts are ignored.
        if (instance == null) {
            synchronized (MessageBubbleManager2.class) {
                if (instance == null) {
                    instance = new MessageBubbleManager2(context);
                }
            }
        }
        return instance;
    }

    /**
     * 缓存消息的请求结果
     *
     * @param result Task异步请求到的消息结果
     * @return 是否成功
     */
    private boolean cacheResult(AppMessageBubbleResult result) {
        // Runs on the AsyncTask worker thread as well as on callers of getActiveBubble, which is
        // why the pool is a ConcurrentHashMap.
        if (messagePools == null || context == null) return false;

        // 标记初始化成功
        initialized = true;

        // 获取渠道角标接口的返回值Model，如果为空，返回
        if (result == null || !result.isNormal()) return false;
        // 获取附加属性列表
        ArrayList<MessageBubbleModel> itemMessages = result.getMessages();
        for (int i = 0; itemMessages != null && i < itemMessages.size(); i++) {
            MessageBubbleModel itemMessage = itemMessages.get(i);
            // Messages without a type cannot be keyed. They are logged as filtered and dropped.
            if (TextUtils.isEmpty(itemMessage.getType())) {
                FeedTraceWriter.getInstance(context).writeLogWithModel(new FeedLogEntry.Builder(FeedLogEntry.FeedLogType.isFilter, context)
                        .withDetail(context.getString(R.string.feed_log_filtered) + itemMessage).getEntry(), itemMessage);
                continue;
            }
            // 获取对应的Type类型
            String pk = itemMessage.getType();
            // 当前缓存数据集合中的消息
            MessageBubbleModel lastItemMessage = messagePools.get(pk);
            // 如果无效或者要设置的消息不是同一个消息，设置到缓存中
            if (lastItemMessage == null || !lastItemMessage.getPk().equals(itemMessage.getPk())) {
                // 更新到缓存集合中
                messagePools.put(pk, itemMessage);
                // 处理频道关注的消息属性
                if (MessageBubbleType.SC_CATEGORY_API.getKey().equals(pk) && !itemMessage.isReaded()) {
                    // 未读取过且未过期，则需要更新Tab顺序
                    if (!isExpired(itemMessage.getExpired_time())) {
                        storage.setRefreshForceChannelList(true);
                    }
                }
            }
        }

        return true;
    }

    /**
     * 标记消息已展示并已读，刷新对应Tab的角标
     *
     * @param msgType 消息类型Key
     */
    public void ensureShown(final String msgType) {
        if (messagePools == null) {
            return;
        }
        if (TextUtils.isEmpty(msgType)) return;
        // 获取该类型的角标消息
        final MessageBubbleModel item = messagePools.get(msgType);
        // Runs only once per message: after setReaded the isReaded check stops any repeat.
        if (item != null && !item.isReaded()) {
            // 如果有消息，则进行Tab初始化后的首次展示
            item.setShown();
            // 更新到缓存中
            item.setReaded();
            messagePools.put(msgType, item);

            final BoxViewType tab = BoxViewType.fromTabId(item.getType());
            // Tab redispatch is posted to the main looper because listeners update tab views.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatchTabMessages(tab);
                }
            });
        }
    }

    public void ensureItemShown(MessageBubbleType msgType) {
        if (messagePools == null) {
            return;
        }
        msgType.getPriority();
        final MessageBubbleModel item = messagePools.get(msgType.getKey());
        if (item == null) return;
        ensureShown(item.getType());
    }

    public void setTabShown(BoxViewType tabType) {
        if (messagePools == null) {
            return;
        }
        // A tab with no message types is a no-op.
        MessageBubbleType[] msgTypes = tabType.getTabs();
        if (msgTypes == null) return;
        for (MessageBubbleType type : msgTypes) {
            markTabShown(type);
        }
    }

    public void markTabShown(MessageBubbleType type) {
        if (messagePools == null) {
            return;
        }
        final MessageBubbleModel item = messagePools.get(type.getKey());
        if (item != null) {
            item.setTabShown();
            // 更新Pool
            messagePools.put(type.getKey(), item);
        }
    }

    /**
     * 讨论中心的本地的消息数据过期,需要刷新
     *
     * @return Y/N
     */
    boolean shouldRefreshCenter() {
        if (context == null || storage == null) return false;
        // Forced refresh bypasses the interval. Otherwise the center is stale once the last
        // success is older than 180000 ms.
        if (SettingsModel.getInstance(context).isMessageInterval()) {
            return true;
        } else {
            // 上次成功记录时间，如果超过3分钟（180秒），则重新刷新
            return storage.getDiscussionAccessTime() < System.currentTimeMillis() - 1000 * 180;
        }
    }

    /**
     * 当前是否需要刷新全局数据
     *
     * @return 全局数据过期或为空 refresh所有类型,需要刷新
     */
    boolean shouldRefreshGlobal() {
        // The first call after construction or clear() always requests a global refresh.
        if (firstLaunch) {
            firstLaunch = false;
            this.storage.countGlobalTryAccess(false);
            return true;
        }
        // 本轮是否需要请求数据,如果需要就准备开始
        if (this.storage.countGlobalTryAccess(false) < 1)
            return true;
        final long globalTimerMills = this.storage.getGlobalAccessTime();
        // 两分钟内刷新过，不再刷新
        if (globalTimerMills >= System.currentTimeMillis() - 1000 * 120 && globalTimerMills <= System.currentTimeMillis()) {
            return false;
        }
        // 否则，主动获取消息
        this.storage.countGlobalTryAccess(true);
        return true;
    }

    /**
     * 当前本地消息池是否需要刷新
     *
     * @return 是当前本地消息池是否需要刷新 Y/N
     */
    boolean shouldRefreshPool() {
        if (context == null || storage == null) return false;
        if (SettingsModel.getInstance(context).isMessageInterval()) {
            return true;
        } else {
            // 上次成功记录时间，如果超过600秒，则重新刷新
            return storage.getLocalAccessTime() < System.currentTimeMillis() - 600 * 1000;
        }
    }

    /**
     * 当前个人角标消息是否需要刷新
     *
     * @return 是否需要刷新个人角标消息 Y/N
     */
    boolean shouldRefreshPersonal() {
        if (context == null || storage == null) return false;
        if (SettingsModel.getInstance(context).isMessageInterval()) {
            return true;
        } else {
            // On the first check the personal timer is only started and no fetch is made, so the
            // first personal fetch waits a full interval.
            if (storage.countPersonalTryAccess(false) < 1) {
                storage.markPersonalAccessTime();
                return false;
            }
            final long personalTimeMills = storage.getPersonalAccessTime();
            // 如果是刚刚启动，主动刷新间隔是5分钟，否则是14分钟
            final long personalRollTimer = storage.countPersonalTryAccess(false) == 1 ? 1000 * 60 * 5 : 1000 * 60 * 14;
            if (personalTimeMills < System.currentTimeMillis() - personalRollTimer) {
                // 主动拉取次数+1
                storage.countPersonalTryAccess(true);
                return true;
            }
            return false;
        }
    }

    /**
     * 把本地消息池的数据保存下来
     */
    public void syncPools() {
        // An empty pool is never written, so an earlier saved result stays as it was.
        if (messagePools == null || messagePools.size() == 0 || fetcher == null) {
            return;
        }
        AppMessageBubbleResult poolResult = new AppMessageBubbleResult();
        poolResult.setState(1);
        poolResult.setMessages(new ArrayList<>(messagePools.values()));
        fetcher.saveBubbleResult(poolResult);
    }

    /**
     * 解析消息项的优先级
     *
     * @param itemPriority MessageItem的优先级字符串priority
     * @return 优先级整型数字
     */
    int parsePriority(String itemPriority) {
        // Null, empty or non-numeric input gives -1, the lowest rank. For example "5" outranks
        // "abc".
        int msgPriority = -1;
        if (itemPriority != null && !"".equals(itemPriority)) {
            try {
                msgPriority = Integer.valueOf(itemPriority);
            } catch (NumberFormatException e) {
            }
        }
        return msgPriority;
    }

    public void clear() {
        // 标记为待初始化
        if (messagePools != null) {
            messagePools.clear();
        }
        // Resetting firstLaunch makes the next createTaskType request a global refresh. Clearing
        // initialized makes getActiveBubble reload the cache.
        initialized = false;
        firstLaunch = true;
    }

    /**
     * Synchronized with dispatchTabMessages so the two winner scans do not interleave.
     */
    synchronized void dispatchAllMessages() {
        if (messagePools == null) {
            return;
        }
        // 存储优先级高的角标消息
        HashMap<BoxViewType, MessageBubbleModel> winnerMessagePools = new HashMap<>();
        // 循环所有角标消息
        Iterator<Map.Entry<String, MessageBubbleModel>> poolsEntryIterator = messagePools.entrySet().iterator();
        BoxViewType currentTabItem = BoxViewType.unknown;
        while (poolsEntryIterator.hasNext()) {
            Map.Entry<String, MessageBubbleModel> poolsMessageItem = poolsEntryIterator.next();
            MessageBubbleModel itemMessage = poolsMessageItem.getValue();
            if (MessageBubbleType.UNKNOWN.getKey().equals(poolsMessageItem.getKey())) {
                continue;
            }
            // Per-type callbacks fire here for every dispatchable message, not only for the tab
            // winner.
            if (!dispatchMessage(itemMessage)) {
                continue;
            }
            currentTabItem = BoxViewType.fromTabId(itemMessage.getType());
            if (currentTabItem == BoxViewType.unknown) {
                continue;
            }
            // 取一个标签中优先级最高的的消息展示
            MessageBubbleModel lastWinner = winnerMessagePools.get(currentTabItem);
            // 设置必要增加的角标消息项
            if (lastWinner == null) {
                winnerMessagePools.put(currentTabItem, itemMessage);
            } else if (parsePriority(itemMessage.getPriority()) > parsePriority(lastWinner.getPriority())) {
                // 替换
                winnerMessagePools.put(currentTabItem, itemMessage);
            }
        }
        // Listeners get the map only when at least one tab has a winner.
        if (!winnerMessagePools.isEmpty()) {
            for (MessageBubbleFilter listener : listeners) {
                listener.matchesTypeMap(winnerMessagePools);
            }
        }
    }

    public void dispatchItemMessage(MessageBubbleType itemType) {
        if (messagePools == null) {
            return;
        }
        final MessageBubbleModel itemMessage = messagePools.get(itemType.getKey());
        if (itemMessage != null) {
            // 转发消息
            dispatchMessage(itemMessage);
        }
    }

    synchronized void dispatchTabMessages(BoxViewType TabItemType) {
        if (messagePools == null || TabItemType == BoxViewType.unknown) {
            return;
        }
        // 存储优先级高的角标消息
        HashMap<BoxViewType, MessageBubbleModel> winnerMessagePools = new HashMap<>();
        Iterator<Map.Entry<String, MessageBubbleModel>> poolsEntryIterator = messagePools.entrySet().iterator();
        while (poolsEntryIterator.hasNext()) {
            Map.Entry<String, MessageBubbleModel> poolsMessageItem = poolsEntryIterator.next();
            MessageBubbleModel tabCandidateMessage = poolsMessageItem.getValue();
            // 综合消息不处理
            if (Objects.equals(poolsMessageItem.getKey(), MessageBubbleType.UNKNOWN.getKey())) {
                continue;
            }
            if (tabCandidateMessage == null) {
                continue;
            }
            if (isCannotDispatch(tabCandidateMessage)) {
                continue;
            }

            final BoxViewType poolsTabItem = BoxViewType.fromTabId(tabCandidateMessage.getType());
            // 不满足当前Tab
            if (poolsTabItem != TabItemType) {
                continue;
            }
            MessageBubbleModel currentWinnerMessage = winnerMessagePools.get(poolsTabItem);

            // 设置必要增加的角标消息项
            if (currentWinnerMessage == null) {
                winnerMessagePools.put(poolsTabItem, tabCandidateMessage);
            } else if (parsePriority(tabCandidateMessage.getPriority()) > parsePriority(currentWinnerMessage.getPriority())) {
                // 替换
                winnerMessagePools.put(poolsTabItem, tabCandidateMessage);
            }
        }
        // Listeners are always called, with null when the tab has no dispatchable message, so a
        // stale badge can be cleared.
        for (MessageBubbleFilter listener : listeners) {
            listener.canShowWithView(TabItemType, winnerMessagePools.get(TabItemType));
        }
    }

    private boolean dispatchMessage(MessageBubbleModel itemMessage) {
        if (itemMessage == null || isCannotDispatch(itemMessage)) {
            return false;
        }
        if (context == null) return false;
        MessageBubbleType currentItemType = MessageBubbleType.fromModel(itemMessage);
        // Every listener gets isRead for every dispatched message before the type-specific
        // callback.
        for (MessageBubbleFilter listener : listeners) {
            listener.isRead(itemMessage);
        }
        switch (currentItemType) {
            case HD_RECOMMEND:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isCollapsed(itemMessage);
                }
                break;
            case SC_FIND:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isPersonal(itemMessage);
                }
                break;
            case SC_PROMOTION:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isHidden(itemMessage);
                }
                break;
            case MS_PROMOTION:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isRemovable(itemMessage);
                }
                break;
            case SC_CATEGORY:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isForwardable(itemMessage);
                }
                break;
            case PC_CREDIT_MALL:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isExported(itemMessage);
                }
                break;
            case PC_PROMOTION:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isLocal(itemMessage);
                }
                break;
            case PC_RECOMMENDATION:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isMuted(itemMessage);
                }
                break;
            case PC_SYLATO_CLUB:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isEditable(itemMessage);
                }
                break;
            case PC_ACCOUNT_NAME_CHANGE:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isSelectable(itemMessage);
                }
                break;
            case PC_FRIEND_MESSAGE:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isArchived(itemMessage);
                }
                break;
            case PC_DISCUSSION_FEED:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isPinned(itemMessage);
                }
                break;
            case PC_FRIEND_FEED:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isSticky(itemMessage);
                }
                break;
            case PC_FRIEND_GROUP:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isReplyable(itemMessage);
                    // One log entry is written per listener, not per message.
                    FeedTraceWriter.getInstance(context).writeLogWithModel(new FeedLogEntry.Builder(FeedLogEntry.FeedLogType.isListener, context).getEntry(), itemMessage);
                }
                break;
            case PT_DISCUSSION_CENTER:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isExpired(itemMessage);
                }
                break;
            case PT_DISCUSSION_INTERACTION:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isDeleted(itemMessage);

                }
                break;
            case PT_DISCUSSION_FOLLOWING:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isBlocked(itemMessage);
                }
                break;
            // The video tab shares the isBlocked callback with discussion-following.
            case PT_VIDEO_TAB:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isBlocked(itemMessage);
                }
                break;
            case PC_FEEDBACK:
                for (MessageBubbleFilter listener : listeners) {
                    listener.isSynced(itemMessage);
                }
                break;
            default:
                break;
        }
        // Returns true for types without a case too; only the checks above reject a message.
        return true;
    }

    /**
     * 分发当前已存储的角标消息，需要时异步刷新角标消息数据
     */
    public void refreshMessages() {
        refreshMessages(createTaskType());
    }

    private void refreshMessages(final TaskType task) {
        if (task.getDefaultRefresh()) {
            // 分发当前的已存储的角标消息
            dispatchAllMessages();
            return;
        } else {
            // Stored messages are shown at once; the background task dispatches again when it
            // finishes.
            dispatchAllMessages();
            // Allows at most one task at a time. AsyncTask must be started on the main thread, and
            // onPostExecute also runs there, so setting the flag after execute cannot race the
            // reset.
            if (!refreshing) {
                new MessageBubbleTask(task).execute();
                refreshing = true;
            }
        }
    }

    public void refreshMessagesAndDispatch(boolean shouldDispatchAll) {
        final TaskType task = createTaskType();
        if (shouldDispatchAll && !task.getDefaultRefresh()) {
            // 把当前数据全部进行UI刷新后，再进行异步的刷新
            dispatchAllMessages();
        }
        refreshMessages(task);
    }

    public void refreshForItem(MessageBubbleType itemBubbleType) {
        final TaskType task = createTaskType();
        if (task.getDefaultRefresh()) {
            // 分发当前的已存储的角标消息
            dispatchAllMessages();
            return;
        }
        // While a task is running the request is dropped: this item type is not fetched and not
        // dispatched.
        if (!refreshing) {
            MessageBubbleTask taskInstance = new MessageBubbleTask(task);
            taskInstance.setDispatchType(itemBubbleType);
            taskInstance.execute();
            refreshing = true;
        }
    }

    /**
     * 为特定消息类型刷新消息（不会触发全局刷新）
     */
    public void refreshForType(MessageBubbleType specificType) {
        // Built without the due checks, so defaultRefresh is never set and a task starts whenever
        // none is running.
        final TaskType specificTask = createTaskTypeFor(specificType);
        if (specificTask.getDefaultRefresh()) {
            // 分发当前的已存储的角标消息
            dispatchAllMessages();
            return;
        }
        if (!refreshing) {
            MessageBubbleTask taskInstance = new MessageBubbleTask(specificTask);
            taskInstance.setDispatchType(specificType);
            taskInstance.execute();
            refreshing = true;
        }
    }

    /**
     * 获取激活的气泡信息
     *
     * @param itemType 角标展示的消息类型
     * @return 角标数据
     */
    public MessageBubbleModel getActiveBubble(MessageBubbleType itemType) {
        if (!initialized) {
            // Loads the saved cache synchronously on the caller's thread the first time.
            cacheResult(fetcher.loadCachedResult());
        }
        return messagePools.get(itemType.getKey());
    }

    /**
     * 是否不能分发该消息
     *
     * @return Y/N
     */
    public boolean isCannotDispatch(MessageBubbleModel itemMessage) {
        // Without a context or session the message is treated as dispatchable.
        if (context == null || userSession == null) return false;
        MessageBubbleType popType = MessageBubbleType.fromModel(itemMessage);
        if (itemMessage == null) {
            return true;
        }
        if (SettingsStore2.getInstance(context).isFeatureDisabled()) {
            return true;
        }
        // Account-bound types are suppressed while logged out.
        if ((popType == MessageBubbleType.PC_FRIEND_FEED ||
                popType == MessageBubbleType.PC_FRIEND_GROUP ||
                popType == MessageBubbleType.PC_FRIEND_MESSAGE ||
                popType == MessageBubbleType.PT_DISCUSSION_FOLLOWING ||
                popType == MessageBubbleType.PT_DISCUSSION_INTERACTION ||
                popType == MessageBubbleType.PC_ACCOUNT_NAME_CHANGE) && !userSession.isLoggedIn()) {
            //这些类型在未登录时都无效
            return true;
        }
        // 查询是否记录的更新历史
        MessageItemRecorder recorder = MessageRecordHelper.getInstance().getRecorder(popType, context);
        if (recorder != null) {
            String show_key = itemMessage.getShow_key();
            // A show key equal to the recorded one means this message was already popped, so it is
            // not shown again.
            if (show_key != null && !"".equals(show_key) && show_key.equals(recorder.getShow_key())) {
                // 存在历史角标显示数据的操作，设置同样的ShowKey可以忽略
                // showKey的作用是防止重复弹出所需的
                return true;
            }
        }
        // 判断有效期
        return isExpired(itemMessage.getExpired_time()) || itemMessage.isReaded();
    }

    /**
     * 判断当前的消息是否已过有效期
     *
     * @param expired_time 有效期
     * @return 是否失效 true 已经失效了 false 未失效
     */
    boolean isExpired(String expired_time) {
        boolean isExpired = false;
        if (expired_time != null && !"".equals(expired_time)) {
            long adEndTime = 0;
            try {
                // The value is in seconds. For example "120" gives 120000 ms, long past, so the
                // message is expired. Non-numeric text leaves 0, so it also counts as expired.
                // Null or empty text never expires.
                adEndTime = Long.valueOf(expired_time) * 1000;
            } catch (NumberFormatException e) {
            }
            if (System.currentTimeMillis() > adEndTime) {
                isExpired = true;
            }
        }
        return isExpired;
    }

    /**
     * 将某个未读消息设置为已读
     *
     * @param msgType 某个消息的唯一标示
     */
    public void markReaded(final String msgType) {
        if (messagePools == null) {
            return;
        }
        if (TextUtils.isEmpty(msgType)) return;
        // 获取消息信息属性
        final MessageBubbleModel poolsMessageItem = messagePools.get(msgType);
        if (poolsMessageItem != null && !poolsMessageItem.isReaded()) {
            // 确保TAB的点应该显示(内部有处理防止两次显示的)
            ensureShown(msgType);
            // 更新到缓存中
            poolsMessageItem.setReaded();
            messagePools.put(msgType, poolsMessageItem);
        }
    }

    public void markParentReaded(MessageBubbleType itemType) {
        if (messagePools == null) {
            return;
        }
        itemType.getPriority();
        // Marks the type that resolveBubbleType maps this type to.
        markReaded(MessageBubbleType.resolveBubbleType(itemType).getKey());
    }

    public void markReadedByPk(MessageBubbleType msgType, String msgPk) {
        if (messagePools == null) {
            return;
        }
        boolean isInvalid = true;
        final MessageBubbleModel poolsMessageItem = messagePools.get(msgType.getKey());
        if (poolsMessageItem != null && !poolsMessageItem.isReaded() && msgPk != null && msgPk.equals(poolsMessageItem.getPk())) { //如果该类型的消息没标记为已读并且PK值等于当前的消息，更新
            isInvalid = false;
            // 更新到缓存中
            poolsMessageItem.setReaded();
            messagePools.put(msgType.getKey(), poolsMessageItem);
        }

        // When the pk does not match, the message is missing or it is already read, the mapped
        // type is marked read instead.
        if (isInvalid) {
            markParentReaded(msgType);
        }
    }

    /**
     * 加入监听对象
     *
     * @param onListener 监听对象
     * @return 角标信息助手
     */
    public MessageBubbleManager2 addListener(MessageBubbleFilter onListener) {
        if (onListener != null) {
            listeners.add(onListener);
        }
        return this;
    }

    /**
     * 删除监听对象
     *
     * @param onListener 监听对象
     * @return 角标信息助手
     */
    public MessageBubbleManager2 removeListener(MessageBubbleFilter onListener) {
        if (onListener != null) {
            listeners.remove(onListener);
        }
        return this;
    }

    public interface ResultListener {
        void onResult(boolean result);
    }

    /**
     * 后台消息获取线程，根据任务类型依次获取数据
     * 服务端消息接口、本地资源消息
     */
    class MessageBubbleTask extends AsyncTask<Void, Void, Boolean> {
        MessageBubbleType dispatchType = MessageBubbleType.UNKNOWN;
        private ResultListener listener;
        TaskType taskType;

        public MessageBubbleTask(TaskType taskType) {
            this.taskType = taskType;
        }

        public void setDispatchType(MessageBubbleType type) {
            dispatchType = type;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean isSuccess = false;
            // Returns false, so onPostExecute skips dispatching.
            if (taskType == null || fetcher == null || storage == null) {
                return false;
            }
            // A cache-only task ignores every other source flag.
            if (taskType.getCachedOnly()) {
                AppMessageBubbleResult cachedResult = fetcher.loadCachedResult();
                isSuccess = cacheResult(cachedResult);
            } else {
                // Read once and shared by all three remote URLs.
                final AppCommonApiModel commonApiModel = SnsApi.getInstance().getCommonApi().getInfo();
                if (taskType.getGlobalRefresh()) {
                    AppMessageBubbleResult remoteResult = fetcher.fetchMessageBubbles(commonApiModel.getGlobal_message_url(), false);
                    if (remoteResult != null && remoteResult.isNormal()) {
                        // Access times are saved only for normal results, so a failed fetch is
                        // retried on the next check.
                        storage.saveGlobalAccessTime();
                    }
                    // Each step overwrites isSuccess, so the task result reflects only the last
                    // step that ran.
                    isSuccess = cacheResult(remoteResult);
                }

                if (taskType.getPersonalRefresh()) {
                    AppMessageBubbleResult remoteResult = fetcher.fetchMessageBubbles(commonApiModel.getPersonal_message_url(), true);
                    if (remoteResult != null && remoteResult.isNormal()) {
                        storage.markPersonalAccessTime();
                    }
                    isSuccess = cacheResult(remoteResult);
                }
                //讨论中心消息
                if (taskType.getCenterRefresh()) {
                    AppMessageBubbleResult remoteResult = fetcher.fetchMessageBubbles(commonApiModel.getCenter_message_url(), true);
                    if (remoteResult != null && remoteResult.isNormal()) {
                        storage.saveDiscussionAccessTime();
                    }
                    isSuccess = cacheResult(remoteResult);
                }
                // 刷新本地消息
                if (taskType.getPoolRefresh()) {
                    AppMessageBubbleResult localMessageResult = fetcher.loadLocalMessages();
                    // The local timestamp is saved whether or not loading succeeded.
                    storage.saveLocalAccessTime();
                    isSuccess = cacheResult(localMessageResult);
                }
            }
            return isSuccess;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cleared so that later refresh calls can start a new task.
            refreshing = false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            refreshing = false;
            if (aBoolean) {
                // With a dispatch type, only that type is dispatched and the result listener is
                // not notified.
                if (dispatchType != MessageBubbleType.UNKNOWN) {
                    // 只分发指定类型的角标
                    dispatchItemMessage(dispatchType);
                    return;
                } else {
                    // 分发所有角标
                    dispatchAllMessages();
                }
            }
            if (listener != null) {
                listener.onResult(aBoolean);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
