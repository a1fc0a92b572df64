/*
 * Finds the first video track and the first audio track in a MediaExtractor and records each one's
 * index, MIME type and format. The scan stops as soon as both are found. A missing video track is
 * an error, while a missing audio track is not.
 */
package app.media.track;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TrackFinder {

    public static class TrackInfo {
        public int videoTrackIndex;
        public int audioTrackIndex;
        public String audioMime;
        public MediaFormat audioFormat;
        public String videoMime;
        public MediaFormat videoFormat;

        private TrackInfo() {}
    }

    public static TrackInfo findTracks(MediaExtractor extractor) {
        TrackInfo trackInfo = new TrackInfo();
        // -1 marks a kind not yet found; audioTrackIndex stays -1 for a file with no audio.
        trackInfo.audioTrackIndex = trackInfo.videoTrackIndex = -1;

        for (int i = 0, n = extractor.getTrackCount(); i < n; i++) {

            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            //拿到视频通道index
            if (trackInfo.videoTrackIndex < 0 && mime.startsWith("video/")) {

                trackInfo.videoTrackIndex = i;
                trackInfo.videoMime = mime;
                trackInfo.videoFormat = format;

            } else if (trackInfo.audioTrackIndex < 0 && mime.startsWith("audio/")) {
                //拿到音频通道index
                trackInfo.audioTrackIndex = i;
                trackInfo.audioMime = mime;
                trackInfo.audioFormat = format;

            }

            // For tracks audio, video, audio the result is audio 0 and video 1, and the loop stops
            // at index 1.
            if (trackInfo.videoTrackIndex >= 0 && trackInfo.audioTrackIndex >= 0) {
                break;
            }
        }

        if (trackInfo.videoTrackIndex < 0 ) {
            throw new IllegalArgumentException("extractor does not contain video and/or audio tracks.");
        }
        return trackInfo;
    }
}
