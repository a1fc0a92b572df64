package com.zalrito.SYLATO_Phone.video;

/**
 * Video request on the event bus: a code (16 when the home tab refreshes its hot list) for the
 * video with this id, or null for none.
 */
public class VideoEvent {
    public final int type;
    public final String videoId;

    public VideoEvent(int type, String videoId) {
        this.type = type;
        this.videoId = videoId;
    }
}
