package com.zalrito.SYLATO_Phone.video;

/**
 * Posted when a list's video playback state changes: a position, a state code and whether it
 * plays; the no-argument form is a plain "a video started".
 */
public class VideoStateEvent {
    public final int position;
    public final int state;
    public final boolean playing;

    public VideoStateEvent() {
        this.position = 0;
        this.state = 0;
        this.playing = false;
    }

    public VideoStateEvent(int position, int state, boolean playing) {
        this.position = position;
        this.state = state;
        this.playing = playing;
    }
}
