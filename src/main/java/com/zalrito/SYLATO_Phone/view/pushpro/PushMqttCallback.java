/*
 * Receives MQTT client callbacks for the push channel. A lost connection is recorded as a
 * disconnect log entry with the cause text. Each arrived message is logged with its raw payload. A
 * non-empty payload is then handed to PushArriveTask in an intent extra for background handling.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import push.timedad.RequestManager;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushMqttCallback implements MqttCallback {
    private final Context context;


    public PushMqttCallback(Context context) {
        // Uses the application context so the callback does not hold on to a shorter-lived
        // component.
        this.context = context.getApplicationContext();
    }

    /**
     * 丢失连接
     */
    @Override
    public void connectionLost(Throwable th) {
        String str = "";
        // A null cause leaves the detail as an empty string rather than null.
        if (th != null) {
            str = th.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SimpleMqttCallback connectionLost cause: ");
        sb.append(str);
        sb.append(" -- ");
        sb.append(th);
        RequestManager.getInstance(context).addLog(new PushLog.Builder(PushLog.LogType.isDisconnect, context).setDetail(str).build());
    }


    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        new StringBuilder().append("SimpleMqttCallback deliveryComplete token: ").append(iMqttDeliveryToken.getMessageId());
    }

    /**
     * 接收Mqtt订阅内容的话题
     * @param str 话题
     * @param mqttMessage Mqtt推送内容
     */
    @Override
    public void messageArrived(String str, MqttMessage mqttMessage) throws Exception {
        boolean isMainLooper = Looper.myLooper() == Looper.getMainLooper();
        String messageContent;
        new StringBuilder().append("SimpleMqttCallback messageArrived topic: ").append(str).append(" isMainLooper: ").append(isMainLooper).append(" message: ").append(mqttMessage != null ? mqttMessage.toString() : "is null");
        if (mqttMessage == null) {
            return;
        }
        messageContent = mqttMessage.toString();
        // 写入推送日志
        RequestManager.getInstance(context).addLog(new PushLog.Builder(PushLog.LogType.isArrived, context).setContent(messageContent).build());

        // 交给后台任务处理消息内容
        if (TextUtils.isEmpty(messageContent)) {
            return;
        }
        // The component is set, but the intent is only passed to PushArriveTask.start as a
        // carrier; the payload travels under push_arrive_message_key, and type_key is absent, so
        // the default of 1 applies.
        Intent intent = new Intent(context, PushArriveTask.class);
        intent.putExtra("push_arrive_message_key", messageContent);
        PushArriveTask.start(context, intent);

    }
}
