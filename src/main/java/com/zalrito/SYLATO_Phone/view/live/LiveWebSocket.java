/*
 * Java-WebSocket client that hands its events to a LiveSocketListener and, for wss addresses,
 * installs a TLS socket before connecting.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.text.TextUtils;

import java.net.URI;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Passes onClose, onOpen, onMessage and onError on to the listener as onClosed, onOpen, onMessage
 * and onError. With a null listener they are dropped.
 */
public class LiveWebSocket extends WebSocketClient {

    private LiveSocketListener listener = null;

    /**
     * Package-private, so only classes in this package can implement it and receive the forwarded
     * events.
     */
    interface LiveSocketListener {

        void onClosed(int code, String reason, boolean remote);

        void onOpen(ServerHandshake handshakedata);

        void onMessage(String message);

        void onError(Exception ex);
    }

    public LiveWebSocket(URI serverUri, LiveSocketListener listener) {
        super(serverUri);
        this.listener = listener;

        // The scheme is checked by prefix on the whole URI string, so any address beginning with
        // "wss" gets the TLS socket and others use the library's plain socket.
        String uriScheme = serverUri.toString();
        if(TextUtils.isEmpty(uriScheme)){
            return;
        }
        if(uriScheme.startsWith("wss")){
            initSsl();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if(listener != null) {
            listener.onClosed(code, reason, remote);
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        if (listener != null) {
            listener.onOpen(handshakedata);
        }
    }

    @Override
    public void onMessage(String message) {
        if(listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onError(Exception ex) {
        if(listener != null) {
            listener.onError(ex);
        }
    }

    /**
     * Any failure is only printed, and setSocket is then not called.
     */
    public void initSsl() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory factory = sslContext.getSocketFactory();
            // The socket is created unconnected and handed to the library, which uses it for the
            // connection.
            this.setSocket(factory.createSocket());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
