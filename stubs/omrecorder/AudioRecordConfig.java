/*
 * Stand-in for the OmRecorder library (omrecorder.*), which no registry here serves: a small
 * working replacement with only the members the app calls. The microphone's settings.
 */
package omrecorder;

public class AudioRecordConfig {
    final int audioSource;
    final int audioEncoding;
    final int channelPositionMask;
    final int frequency;

    AudioRecordConfig(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
        this.audioSource = audioSource;
        this.audioEncoding = audioEncoding;
        this.channelPositionMask = channelPositionMask;
        this.frequency = frequency;
    }

    int channels() {
        return Integer.bitCount(channelPositionMask);
    }

    public static final class Default extends AudioRecordConfig {
        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            super(audioSource, audioEncoding, channelPositionMask, frequency);
        }
    }
}
