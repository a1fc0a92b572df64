package push.timedad;

/**
 * 推送是否联通状态的枚举类
 *
 */

public enum PushConnectState {
    /**
     * 联通
     */
    isConnect,

    /**
     * 已订阅
     */
    isSubscribe,

    /**
     * 联通且是全部订阅
     */
    isConnectAndSubscribeAll,

    /**
     * 重新联通
     */
    isReconnect,

    /**
     * 断开联通
     */
    disReconnect,

    /**
     * 取消订阅
     */
    isUnsubscribe,
}
