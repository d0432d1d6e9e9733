/*
 * Stand-in for the OmRecorder library (omrecorder.*), which no registry here serves: a small
 * working replacement with only the members the app calls. Pulls the microphone on its own
 * thread into the output, and hands each chunk to the listener on the main thread.
 */
package omrecorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;

public class PullTransport {
    public interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    final PullableSource source;
    private final OnAudioChunkPulledListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean pulling;

    PullTransport(PullableSource source, OnAudioChunkPulledListener listener) {
        this.source = source;
        this.listener = listener;
    }

    void start(final OutputStream out) {
        audioRecord = source.preparedToBePulled();
        running = true;
        pulling = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[source.bufferSize];
                try {
                    while (running) {
                        if (!pulling) {
                            Thread.sleep(10);
                            continue;
                        }
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            final AudioChunk chunk = new AudioChunk(buffer.clone(), read);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAudioChunkPulled(chunk);
                                }
                            });
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    void pause() {
        pulling = false;
        audioRecord.stop();
    }

    void resume() {
        audioRecord.startRecording();
        pulling = true;
    }

    void stop() {
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
    }

    public static final class Default extends PullTransport {
        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            super(source, listener);
        }
    }
}
