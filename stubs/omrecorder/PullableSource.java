/*
 * Stand-in for the OmRecorder library (omrecorder.*), which no registry here serves: a small
 * working replacement with only the members the app calls. The microphone, read through
 * android.media.AudioRecord.
 */
package omrecorder;

import android.media.AudioRecord;

public class PullableSource {
    final AudioRecordConfig config;
    final int bufferSize;

    PullableSource(AudioRecordConfig config) {
        this.config = config;
        this.bufferSize = AudioRecord.getMinBufferSize(config.frequency, config.channelPositionMask,
                config.audioEncoding);
    }

    AudioRecord preparedToBePulled() {
        AudioRecord audioRecord = new AudioRecord(config.audioSource, config.frequency,
                config.channelPositionMask, config.audioEncoding, bufferSize);
        audioRecord.startRecording();
        return audioRecord;
    }

    public static final class Default extends PullableSource {
        public Default(AudioRecordConfig config) {
            super(config);
        }
    }
}
