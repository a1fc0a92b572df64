package media.transcode;

import android.media.MediaFormat;

/**
 * Performs conversion of audio/video formats.
 */
public interface FormatConverter {

    /**
     * Returns an audio output format associated with the specified input format.
     *
     * @param inputAudioFormat Input audio format.
     * @return Audio output format or null.
     */
    MediaFormat convertAudio(MediaFormat inputAudioFormat);

    /**
     * Returns a video output format associated with the specified input format.
     *
     * @param inputVideoFormat Input video format.
     * @return Video output format or null.
     */
    MediaFormat convertVideo(MediaFormat inputVideoFormat);

}
