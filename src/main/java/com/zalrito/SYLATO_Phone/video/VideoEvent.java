package com.zalrito.SYLATO_Phone.video;

/**
 * Video request on the event bus: a code for the video with this id, or null for none. The same
 * event as FullScreenEvent, the name its posters and subscribers use.
 */
public class VideoEvent {
    public final int type;
    public final String videoId;

    public VideoEvent(int type, String videoId) {
        this.type = type;
        this.videoId = videoId;
    }
}
