package com.zalrito.SYLATO_Phone.video;

/**
 * Video screen request on the event bus. The code says what is asked (16 toggles full screen,
 * 32 starts play, 64 rechecks visibility, 1024 and 4096 hand a stream position back), for the
 * video named by the id. type, code, action and eventType all hold that same code.
 */
public class FullScreenEvent {
    public final int type;
    public final int code;
    public final int action;
    public final int eventType;
    public final String videoId;
    public final long position;
    public final boolean mute;
    public final int shutterStatus;

    public FullScreenEvent(int type, String videoId) {
        this.type = type;
        this.videoId = videoId;
        this.code = this.type;
        this.action = this.type;
        this.eventType = this.type;
        this.position = 0L;
        this.mute = false;
        this.shutterStatus = 0;
    }

    public FullScreenEvent(int type, String videoId, long position, boolean mute) {
        this.type = type;
        this.videoId = videoId;
        this.position = position;
        this.mute = mute;
        this.code = this.type;
        this.action = this.type;
        this.eventType = this.type;
        this.shutterStatus = 0;
    }

    public FullScreenEvent(int type, String videoId, long position, boolean mute, int shutterStatus) {
        this.type = type;
        this.videoId = videoId;
        this.position = position;
        this.mute = mute;
        this.shutterStatus = shutterStatus;
        this.code = this.type;
        this.action = this.type;
        this.eventType = this.type;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoKey() {
        return videoId;
    }

    public long getPosition() {
        return position;
    }

    public boolean isControllerVisible() {
        return mute;
    }

    public int getShutterStatus() {
        return shutterStatus;
    }
}
