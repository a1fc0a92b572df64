/*
 * Keeps a live-room websocket connection open and passes emoji messages to the UI. A LiveWebSocket
 * forwards its callbacks here; onOpen starts a repeating ping, onClosed schedules reconnect
 * attempts, and both timers run as delayed messages on HeartbeatHandler. The connected flag is
 * shared by these paths: pings and emoji sends happen only while it is true, and reconnect keeps
 * rescheduling itself until it becomes true. Incoming JSON is parsed into LiveEmojiMsgModel;
 * system and open messages adjust the reconnect delay and session id, and emoji messages are
 * posted to the handler set by setHandler. release stops the timers and must be the last call.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class LiveSocketClient implements LiveWebSocket.LiveSocketListener {
    private WebSocketClient socketClient = null;
    private HeartbeatHandler heartbeatHandler = null;
    /**
     * Used as a delay in milliseconds, so the default ping interval is 20 seconds.
     */
    private static final int DEFAULT_PING_INTERVAL_SEC = 20000;
    /**
     * Message codes HeartbeatHandler dispatches on: WHAT_SEND_PING calls sendPing, WHAT_RECONNECT
     * calls reconnect.
     */
    private static final int WHAT_SEND_PING = 0x1101;
    private static final int WHAT_RECONNECT = 0x1102;
    private static final int DEFAULT_RECONNECT_INTERVAL = 5000;

    private int pingIntervalMs = DEFAULT_PING_INTERVAL_SEC;
    private String sessionId;

    private Handler handler;

    /**
     * Starts at 5000 ms; onMessage raises it only when a system message asks for a longer wait and
     * resets it otherwise.
     */
    private int reconnectDelayMs = DEFAULT_RECONNECT_INTERVAL;
    /**
     * Set only by the socket callbacks and release; reconnect and the send methods read it.
     */
    private boolean connected = false;
    private URI serverUri;
    public LiveSocketClient(URI serverUri){
        new StringBuilder().append("serverURI:").append(serverUri);
        socketClient = new LiveWebSocket(serverUri, this);
        this.serverUri = serverUri;
        heartbeatHandler = new HeartbeatHandler(this);
    }

    private void closeClient(){
        if(socketClient == null){
            return;
        }
        try {
            socketClient.close();
        } catch (Exception e){
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }

    /**
     * A normal close (code 1000) that we started ends the session; any other close, or one started
     * by the server, schedules a reconnect.
     */
    @Override
    public void onClosed(int code, String reason, boolean remote) {
        new StringBuilder().append("Connection closed by ").append(remote ? "remote peer" : "us").append(";code=").append(code);
        connected = false;
        if(!remote && 1000 == code){
            return;
        }
        // Removing first keeps at most one reconnect pending however many close events arrive.
        heartbeatHandler.removeMessages(WHAT_RECONNECT);
        heartbeatHandler.sendEmptyMessageDelayed(WHAT_RECONNECT, reconnectDelayMs);
    }

    /**
     * Starts the ping loop; sendPing reschedules itself, so one message here keeps pings going
     * while connected.
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        connected = true;
        heartbeatHandler.removeMessages(WHAT_SEND_PING);
        heartbeatHandler.sendEmptyMessageDelayed(WHAT_SEND_PING, pingIntervalMs);
    }

    /**
     * Expects a JSON object with a "stat" string and a "data" payload; malformed JSON is printed
     * and dropped, and an unparsable payload is ignored.
     */
    @Override
    public void onMessage(String message) {
        if(TextUtils.isEmpty(message)){
            return;
        }

        try {
            JSONObject object = new JSONObject(message);
            String stat = object.optString("stat");
            new StringBuilder().append("onMessage:").append(object);
            LiveEmojiMsgModel emojiMsgModel = BasicProObject.convertFromJson(new LiveEmojiMsgModel(), object.optString("data"));
            if(emojiMsgModel == null){
                return;
            }
            // The type checks come before the msgType check, so a system or open message is never
            // forwarded as emoji.
            if("system".equals(emojiMsgModel.getType())){
                // A server can only lengthen the delay: with stat "-1" and connectTime 30000 the
                // next reconnect waits 30000 ms, while connectTime 3000 or any other stat restores
                // 5000 ms.
                if("-1".equals(stat) && emojiMsgModel.getConnectTime() > DEFAULT_RECONNECT_INTERVAL){
                    new StringBuilder().append("服务端设置延迟重连:").append(emojiMsgModel.getConnectTime());
                    reconnectDelayMs = emojiMsgModel.getConnectTime();
                }else{
                    reconnectDelayMs = DEFAULT_RECONNECT_INTERVAL;
                }
            } else if("open".equals(emojiMsgModel.getType())){
                // Stores the connection's fd as the session id and restores the default reconnect
                // delay.
                sessionId = emojiMsgModel.getFd();
                reconnectDelayMs = DEFAULT_RECONNECT_INTERVAL;
            } else if("emoji".equals(emojiMsgModel.getMsgType())) {
                if(handler != null) {
                    // The model travels in the message's Bundle under "emoji_model"; with no
                    // handler set, emoji messages are discarded.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = msg.getData();
                    if(bundle == null){
                        bundle = new Bundle();
                    }
                    bundle.putParcelable("emoji_model", emojiMsgModel);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }

    /**
     * Errors are printed, not thrown; a failed first connect does not schedule a retry, because
     * retries start only from onClosed.
     */
    public void connect(){
        try {
            socketClient.connect();
        }catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference so pending delayed messages do not keep the client alive; once
     * the client is collected, messages are ignored. Built with the no-argument Handler
     * constructor, so it runs on the Looper of the thread that created the client.
     */
    private static class HeartbeatHandler extends Handler {
        WeakReference<LiveSocketClient> ownerRef;
        public HeartbeatHandler(LiveSocketClient context) {
            ownerRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveSocketClient client = ownerRef.get();
            if (client != null) {
                switch (msg.what) {
                    case WHAT_SEND_PING:
                        client.sendPing();
                        break;
                    case WHAT_RECONNECT:
                        client.reconnect();
                        break;
                    default:break;
                }
            }
        }
    }

    /**
     * Clears every pending ping and reconnect and drops the handler; afterwards the client is not
     * meant to be reused.
     */
    public void release(){
        closeClient();
        heartbeatHandler.removeCallbacksAndMessages(null);
        heartbeatHandler = null;
        connected = false;
    }

    /**
     * Retries while disconnected, always scheduling the next attempt after reconnectDelayMs; once
     * connected it only cancels the pending retry.
     */
    public void reconnect(){
        if(connected) {
            heartbeatHandler.removeMessages(WHAT_RECONNECT);
            return;
        }
        // connect on an already used client throws IllegalStateException, so the socket is rebuilt
        // and the next scheduled attempt connects the new one.
        try {
            socketClient.connect();
        } catch (IllegalStateException e){
            //当前连接不可再用，关闭后重新创建
            closeClient();
            socketClient = new LiveWebSocket(serverUri, this);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
        heartbeatHandler.removeMessages(WHAT_RECONNECT);
        heartbeatHandler.sendEmptyMessageDelayed(WHAT_RECONNECT, reconnectDelayMs);
    }

    /**
     * Sends only while connected; after a send attempt, failed or not, the caller's list is
     * emptied, while a disconnected client leaves it untouched.
     */
    public void sendEmojis(ArrayList<LiveEmojiInfoModel> emoji){
        if(connected) {
            if (emoji != null) {
                LiveEmojiMsgModel msgModel = new LiveEmojiMsgModel();
                msgModel.setType("msg");
                msgModel.setMsgType("emoji");
                msgModel.setEmojiInfo(emoji);
                try {
                    socketClient.send(msgModel.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                //emoji list 发出去就得清理了
                emoji.clear();
                new StringBuilder().append("sendEmoji:").append(msgModel.toJson());
            }
        }
    }

    /**
     * When disconnected it returns without rescheduling, which ends the ping loop until onOpen
     * starts it again.
     */
    public void sendPing(){
        if(!connected){
            return;
        }
        LiveEmojiMsgModel msgModel = new LiveEmojiMsgModel();
        msgModel.setType("msg");
        msgModel.setMsgType("ping");
        try {
            socketClient.send(msgModel.toJson());
        } catch (Exception e){
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
        // Scheduled after each send, so pings repeat at pingIntervalMs until the connection drops.
        heartbeatHandler.sendEmptyMessageDelayed(WHAT_SEND_PING, pingIntervalMs);
        new StringBuilder().append("Ping:").append(msgModel.toJson());
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Takes seconds and stores milliseconds, so 15 becomes 15000; zero or negative values are
     * ignored. The change applies from the next scheduled ping.
     */
    public void setPingInterval(int seconds) {
        if(seconds <= 0){
            return;
        }
        pingIntervalMs = seconds * 1000;
    }
}
