package media.transcode;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

/**
 * Builds encoder formats: H.264 video capped to a small size and an optional AAC audio track.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DefaultFormatConverter implements FormatConverter {

    private final int videoBitrate;
    private final int audioBitrate;
    private final int audioChannels;

    /**
     * Creates an instance having the specified video bitrate; audio conversion is disabled.
     *
     * @param videoBitrate Bitrate of the video stream in bits per second.
     */
    public DefaultFormatConverter(int videoBitrate) {
        this(videoBitrate, -1, -1);
    }

    /**
     * Creates an instance having the specified video/audio bitrate and channel count.
     * If the audio bitrate or channel count is {@code -1}, {@link #convertAudio} returns null.
     *
     * @param videoBitrate Bitrate of the video stream in bits per second.
     * @param audioBitrate Bitrate of the audio stream in bits per second.
     * @param audioChannels Number of channels in the audio stream.
     */
    public DefaultFormatConverter(int videoBitrate, int audioBitrate, int audioChannels) {
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.audioChannels = audioChannels;
    }
   /**
    * Uses 500000 bits per second for video and turns audio off.
    */
   public DefaultFormatConverter(){
        this(500000);

   }

    @Override
    public MediaFormat convertVideo(MediaFormat inputFormat) {
        // getInteger throws if the key is missing, so the input must carry width and height.
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // A null result means no video output format is produced.
        if (width == 0 || height == 0) {
            return null;
        }

        // -1 marks a format that does not report rotation.
        int rotation = -1;
        if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            rotation = inputFormat.getInteger(MediaFormat.KEY_ROTATION);
        }

        //按旋转角度限制输出宽高, 等比缩放
        int outWidth = width;
        int outHeight = height;
        StringBuilder sb= new StringBuilder();

        sb.append("rotation-> ").append(rotation);
        // For example, 1920x1080 at rotation 0 becomes 480x270, and at rotation 90 becomes 360x202
        // (202.5 truncated). Any other rotation value keeps the source size.
        if ((rotation == 0 || rotation == 180) && (width > 480)) {
            outWidth = 480;
            outHeight = (int) (height * (480 / (float) width));
        } else if ((rotation == 90 || rotation == 270) && (width > 360)) {
            outWidth = 360;
            outHeight = (int) (height * (360 / (float) width));
        } else if (rotation == -1) {
            // Without rotation, the longer side is capped at 480. For example, 720x1280 becomes
            // 270x480.
            if (width > height && width > 480) {
                outWidth = 480;
                outHeight = (int) (height * (480 / (float) width));
            } else {
                if (height > 480) {
                    outHeight = 480;
                    outWidth = (int) (width * (480 / (float) height));
                }
            }
        }

        int originbitrate = 0;
        if (inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            originbitrate = inputFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        sb = new StringBuilder();
        sb.append("outWidth  ").append(outWidth).append("  outHeight ").append(outHeight).append(" mVideoBitrate-> ").append(videoBitrate).append("  FRAMERATE ").append(30).append("originbitrate-> ").append(originbitrate);

        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        // The source bitrate is kept only when it is positive and not above the configured one.
        // For example, with 500000 configured, 300000 stays 300000 and 2000000 becomes 500000.
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, originbitrate>videoBitrate || originbitrate<=0 ? videoBitrate:originbitrate);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        // The encoder takes its input from a Surface, not from byte buffers.
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,  MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        return outputFormat;
    }

    @Override
    public MediaFormat convertAudio(MediaFormat inputFormat) {
        // -1 in either value turns audio conversion off.
        if (audioBitrate == -1 || audioChannels == -1) {
            return null;
        }

        // The sample rate is copied from the input, so KEY_SAMPLE_RATE must be present or
        // getInteger throws.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), audioChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
        return format;
    }
}
