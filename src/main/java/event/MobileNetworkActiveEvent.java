package event;

import app.event.NetworkChangeEvent;

/**
 * Wi-Fi went down while mobile data is connected. It is a network change, so the bus also hands it
 * to NetworkChangeEvent subscribers (the video views check their mobile-data warning there).
 */
public class MobileNetworkActiveEvent extends NetworkChangeEvent {
}
