/*
 * Stand-in for the OmRecorder library (omrecorder.*), which no registry here serves: a small
 * working replacement with only the members the app calls. One chunk of 16-bit PCM read from the
 * microphone.
 */
package omrecorder;

public class AudioChunk {
    private final byte[] bytes;
    private final int length;

    AudioChunk(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public double maxAmplitude() {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            max = Math.max(max, Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8))));
        }
        return max;
    }
}
