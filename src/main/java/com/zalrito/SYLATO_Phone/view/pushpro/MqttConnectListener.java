/*
 * Logs the outcome of an MQTT connect attempt through the shared RequestManager log. One
 * PushLog.Builder is created per listener, and each callback fills it with a success flag and
 * content before adding it. On failure the content is the exception text. On success it is a
 * localized prefix plus the client id, server URI and the token's topics, when the token and
 * client are present.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;

import cn.zalrito.future.R;

import push.timedad.PushConnectState;
import push.timedad.RequestManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public class MqttConnectListener implements IMqttActionListener {
    private final PushConnectState connectType;
    private final Context context;
    private final PushLog.Builder logBuilder;

    public MqttConnectListener(PushConnectState connectType, Context context) {
        this.connectType = connectType;
        // The application context is kept so the listener can outlive whatever component created
        // it.
        this.context = context.getApplicationContext();
        // Builder.build returns the same PushLog each time, so every callback on this listener
        // overwrites and re-adds that one object.
        this.logBuilder = new PushLog.Builder(PushLog.LogType.isConnect, this.context);
    }


    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable th) {
        logBuilder.setSuccess(false);
        // Prepending "" turns the Throwable's toString into the content string.
        logBuilder.setContent("" + th.toString());
        RequestManager.getInstance(context).addLog(logBuilder.build());
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        logBuilder.setSuccess(true);
        StringBuffer stringBuffer = new StringBuffer();
        // With no token only the success flag is recorded, and content keeps any earlier value or
        // stays null.
        if (iMqttToken == null) {
            RequestManager.getInstance(context).addLog(logBuilder.build());
            return;
        }
        String[] topics = iMqttToken.getTopics();
        if (topics != null) {
            // Each topic is followed by a space, so topics a and b give "a b ".
            for (String str : topics) {
                stringBuffer.append(str);
                stringBuffer.append(" ");
            }
        }
        IMqttAsyncClient client = iMqttToken.getClient();
        // Content is replaced only when a client is present; otherwise the log carries no
        // connection details.
        if (client != null) {
            String clientId = client.getClientId();
            String serverURI = client.getServerURI();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(context.getString(R.string.push_log_connect_info));
            sb2.append("clientId: ");
            sb2.append(clientId);
            sb2.append(" ipAdress: ");
            sb2.append(serverURI);
            sb2.append(" topics: ");
            sb2.append(stringBuffer.toString());
            String sb3 = sb2.toString();
            logBuilder.setContent(sb3);
        }
        new StringBuilder().append("SimpleMqttActionListener onSuccess: ").append(connectType.name()).append(" - ").append(iMqttToken.getMessageId()).append(" - ").append(stringBuffer.toString());
        RequestManager.getInstance(context).addLog(this.logBuilder.build());
        connectType.ordinal();
    }
}
