/*
 * Stand-in for the OmRecorder library (omrecorder.*), which no registry here serves: a small
 * working replacement with only the members the app calls. wav() records 16-bit PCM into a WAV
 * file; pause and resume continue the same file, and stop writes the header's sizes.
 */
package omrecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OmRecorder {
    private OmRecorder() {
    }

    public static Recorder wav(final PullTransport pullTransport, final File file) {
        return new Recorder() {
            private OutputStream out;

            @Override
            public void startRecording() {
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    out.write(new byte[44]);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                pullTransport.start(out);
            }

            @Override
            public void pauseRecording() {
                pullTransport.pause();
            }

            @Override
            public void resumeRecording() {
                pullTransport.resume();
            }

            @Override
            public void stopRecording() throws IOException {
                pullTransport.stop();
                out.close();
                AudioRecordConfig config = pullTransport.source.config;
                int channels = config.channels();
                int dataSize = (int) file.length() - 44;
                ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                // This stub always writes a 16-bit PCM header, with 2 bytes per sample and
                // channel, whatever the config's encoding; OmRecorder instead takes the bits per
                // sample from the config's audio encoding.
                header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                        .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                        .putInt(config.frequency).putInt(config.frequency * channels * 2)
                        .putShort((short) (channels * 2)).putShort((short) 16)
                        .put("data".getBytes()).putInt(dataSize);
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                try {
                    raf.write(header.array());
                } finally {
                    raf.close();
                }
            }
        };
    }
}
