/*
 * Part of the replacement server (stand-in for the app's push service): an embedded MQTT broker
 * (Moquette) on loopback, and a publisher that sends push messages through it.
 */
package stubserver;

import io.moquette.broker.Server;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class Push {
    final int port;
    final Server broker = new Server();
    MqttClient publisher;

    Push(int port) {
        this.port = port;
    }

    void start() throws IOException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker.startServer(config);
    }

    synchronized void publish(String topic, String payload) {
        try {
            if (publisher == null || !publisher.isConnected()) {
                publisher = new MqttClient("tcp://127.0.0.1:" + port, "replacement-server", new MemoryPersistence());
                publisher.connect();
            }
            MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
            message.setQos(1);
            publisher.publish(topic, message);
        } catch (MqttException e) {
            throw new IllegalStateException("push not sent: " + e.getMessage(), e);
        }
    }

    void stop() {
        try {
            if (publisher != null && publisher.isConnected()) {
                publisher.disconnect();
            }
        } catch (MqttException ignored) {
            // the broker goes down next anyway
        }
        broker.stopServer();
    }
}
