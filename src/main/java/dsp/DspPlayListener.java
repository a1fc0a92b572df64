package dsp;

/** Hears an ad (DSP) video in a list: when it starts playing and when its surface is tapped. */
public interface DspPlayListener {

    default void onPlay() {
    }

    default void onVideoClicked() {
    }
}
