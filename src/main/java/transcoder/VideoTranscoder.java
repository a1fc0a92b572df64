/*
 * Runs one video conversion at a time on a single background thread and reports the outcome on the
 * main thread. transcode opens the input on the caller's thread, then queues a Job whose run
 * method reads the file with a MediaExtractor. The video is either copied sample by sample, or
 * decoded onto the encoder's input surface and re-encoded; any audio track is then copied, and the
 * MediaMuxer writes the MPEG-4 output. The muxer must be started by startMuxer before any sample
 * is written. In the encode path that happens only when the encoder reports its output format.
 * Exactly one of onSuccess, onCancel or onError is posted once the input stream is closed.
 */
package transcoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.media.track.TrackFinder;
import media.transcode.FormatConverter;

/**
 * Re-encodes a video file to the format a {@link FormatConverter} picks, on one background
 * thread. The decoder draws each frame straight onto the encoder's input surface, which scales it
 * to the new size; the rotation goes into the output file as a hint. A track whose converted
 * format is null (audio with the default converter) is copied unchanged. The listener hears on
 * the main thread.
 */
public class VideoTranscoder {

    public interface TranscodeListener {
        /** progress runs from 0 to 1 while the video track is encoded. */
        void onProgress(double progress);

        void onSuccess();

        void onCancel();

        void onError(Exception e);
    }

    /**
     * Each dequeue waits at most 10 ms, so every pass of a loop returns to checkInterrupted often.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * The shared instance owns the one executor, so conversions queued from anywhere run one after
     * another.
     */
    private static VideoTranscoder instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread keeps the queued jobs in order and does not hold the JVM open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VideoTranscoder");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Synchronized lazy creation, so callers racing on the first call still share one instance and
     * one worker thread.
     */
    public static synchronized VideoTranscoder getInstance() {
        if (instance == null) {
            instance = new VideoTranscoder();
        }
        return instance;
    }

    /**
     * Starts the work and returns at once; a missing or unreadable input throws here.
     */
    public void transcode(String inPath, final String outPath, final FormatConverter converter,
                          final TranscodeListener listener) throws IOException {
        // The stream stays open until the job's finally block, because the descriptor is valid
        // only while the stream is open.
        final FileInputStream input = new FileInputStream(inPath);
        final FileDescriptor fd = input.getFD();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                boolean cancelled = false;
                // An interrupt of the worker thread becomes a cancel, and any other Exception
                // becomes an error.
                try {
                    new Job(fd, outPath, converter, listener).run();
                } catch (InterruptedException e) {
                    cancelled = true;
                } catch (Exception e) {
                    failure = e;
                } finally {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                final Exception error = failure;
                final boolean wasCancelled = cancelled;
                // The result is posted only after the input is closed, so the listener sees the
                // file released.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasCancelled) {
                            listener.onCancel();
                        } else if (error != null) {
                            listener.onError(error);
                        } else {
                            listener.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the state of one conversion. The muxer and the track indices are set during run, and
     * the indices stay -1 until startMuxer adds the tracks.
     */
    private class Job {
        private final FileDescriptor fd;
        private final String outPath;
        private final FormatConverter converter;
        private final TranscodeListener listener;
        /**
         * This one BufferInfo is reused for decoder output, encoder output and copied samples, and
         * each use overwrites it.
         */
        private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        private MediaMuxer muxer;
        private TrackFinder.TrackInfo tracks;
        private int videoTrack = -1;
        private int audioTrack = -1;
        /**
         * A value of -1 means the duration is unknown, and reportProgress then reports nothing.
         */
        private long durationUs = -1;
        private int lastPercent = -1;

        Job(FileDescriptor fd, String outPath, FormatConverter converter, TranscodeListener listener) {
            this.fd = fd;
            this.outPath = outPath;
            this.converter = converter;
            this.listener = listener;
        }

        void run() throws IOException, InterruptedException {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec decoder = null;
            MediaCodec encoder = null;
            Surface surface = null;
            try {
                extractor.setDataSource(fd);
                tracks = TrackFinder.findTracks(extractor);
                if (tracks.videoTrackIndex < 0) {
                    throw new IOException("no video track");
                }
                MediaFormat videoIn = tracks.videoFormat;
                int rotation = videoIn.containsKey(MediaFormat.KEY_ROTATION) ? videoIn.getInteger(MediaFormat.KEY_ROTATION) : 0;
                if (videoIn.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = videoIn.getLong(MediaFormat.KEY_DURATION);
                }
                MediaFormat videoOut = converter.convertVideo(videoIn);
                // The orientation hint is set here, before the muxer is started, because
                // MediaMuxer accepts it only before start.
                muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                muxer.setOrientationHint(rotation);
                extractor.selectTrack(tracks.videoTrackIndex);
                // A null output format means the video keeps its input format, so its samples are
                // copied without decoding.
                if (videoOut == null) {
                    startMuxer(videoIn);
                    copySamples(extractor, videoTrack, true);
                } else {
                    if (videoIn.containsKey(MediaFormat.KEY_ROTATION)) {
                        // The frames stay unrotated; the hint above turns them when played.
                        videoIn.setInteger(MediaFormat.KEY_ROTATION, 0);
                    }
                    encoder = MediaCodec.createEncoderByType(videoOut.getString(MediaFormat.KEY_MIME));
                    // The encoder is configured before createInputSurface and started after it,
                    // which is the order MediaCodec requires for surface input.
                    encoder.configure(videoOut, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    surface = encoder.createInputSurface();
                    encoder.start();
                    decoder = MediaCodec.createDecoderByType(videoIn.getString(MediaFormat.KEY_MIME));
                    // Because the decoder is given the surface, its frames go to the encoder
                    // instead of into output buffers.
                    decoder.configure(videoIn, surface, null, 0);
                    decoder.start();
                    encodeVideo(extractor, decoder, encoder);
                }
                if (tracks.audioTrackIndex >= 0) {
                    // The extractor has read the video to its end, so it switches tracks and seeks
                    // back to 0 before the audio is copied.
                    extractor.unselectTrack(tracks.videoTrackIndex);
                    extractor.selectTrack(tracks.audioTrackIndex);
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    copySamples(extractor, audioTrack, false);
                }
                // stop is reached only when every step succeeds. If an exception occurs, the
                // finally block releases the muxer without stopping it.
                muxer.stop();
            } finally {
                if (decoder != null) {
                    decoder.release();
                }
                if (encoder != null) {
                    encoder.release();
                }
                if (surface != null) {
                    surface.release();
                }
                if (muxer != null) {
                    muxer.release();
                }
                extractor.release();
            }
        }

        /** Adds the video track and the (copied) audio track, then starts writing. */
        private void startMuxer(MediaFormat videoFormat) {
            // Every track has to be added before start, so the audio track is added here even when
            // only the video is re-encoded. The audio keeps its source format.
            videoTrack = muxer.addTrack(videoFormat);
            if (tracks.audioTrackIndex >= 0) {
                audioTrack = muxer.addTrack(tracks.audioFormat);
            }
            muxer.start();
        }

        /**
         * Each pass feeds the decoder, drains the decoder to the surface and drains the encoder to
         * the muxer. The loop ends only when the encoder emits its end-of-stream buffer.
         */
        private void encodeVideo(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder) throws InterruptedException {
            boolean inputDone = false;
            boolean decoderDone = false;
            while (true) {
                checkInterrupted();
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        // readSampleData returns a negative size once the track is exhausted, so
                        // an empty end-of-stream buffer is queued.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index >= 0) {
                        boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Rendering hands the frame, with its time, to the encoder's surface.
                        decoder.releaseOutputBuffer(index, info.size > 0);
                        if (end) {
                            // With surface input, end of stream is signalled on the encoder
                            // instead of queued as a buffer.
                            encoder.signalEndOfInputStream();
                            decoderDone = true;
                        }
                    }
                }
                // This runs on every pass, even when the decoder has finished. A timeout returns a
                // negative code that matches neither branch, so the loop simply repeats.
                int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Starting the muxer here gives it the encoder's actual output format, and it
                    // happens before any encoded sample reaches the write below.
                    startMuxer(encoder.getOutputFormat());
                } else if (index >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // The codec data is in the output format already.
                        info.size = 0;
                    }
                    if (info.size > 0) {
                        muxer.writeSampleData(videoTrack, encoder.getOutputBuffer(index), info);
                        reportProgress(info.presentationTimeUs);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return;
                    }
                }
            }
        }

        private void copySamples(MediaExtractor extractor, int track, boolean reports) throws InterruptedException {
            // When reports is true this is the video track, and otherwise the audio track.
            MediaFormat format = extractor.getTrackFormat(reports ? tracks.videoTrackIndex : tracks.audioTrackIndex);
            // The buffer uses the track's largest sample size if known, and 1 << 20 = 1048576
            // bytes otherwise.
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
            ByteBuffer buffer = ByteBuffer.allocateDirect(capacity);
            while (true) {
                checkInterrupted();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    return;
                }
                // Sync samples are marked as key frames so the muxer keeps them seekable.
                info.set(0, size, extractor.getSampleTime(),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(track, buffer, info);
                if (reports) {
                    reportProgress(info.presentationTimeUs);
                }
                extractor.advance();
            }
        }

        /**
         * For example, a duration of 10000000 µs and a time of 2500000 µs give 0.25, which is 25
         * percent. Posting happens only when the whole percent changes, so there are at most 101
         * posts. Times past the duration are clamped to 1.
         */
        private void reportProgress(long timeUs) {
            if (durationUs <= 0) {
                return;
            }
            final double progress = Math.min(1.0, timeUs / (double) durationUs);
            int percent = (int) (progress * 100);
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }

        private void checkInterrupted() throws InterruptedException {
            // Thread.interrupted clears the flag as it reads it, so the interrupt is turned into
            // exactly one InterruptedException.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
        }
    }
}
