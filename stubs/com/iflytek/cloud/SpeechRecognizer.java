/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud recognizer that no registry
 * here serves: only the members the app calls, plus getRecognizer and getParameter.
 * What the microphone hears is the WAV file named by the system property "iflytek.speech"; what
 * was said in it is the text file beside it, same name with ".txt". startListening writes that
 * audio to "asr_audio_path" and answers on the main thread: onBeginOfSpeech, then onResult with
 * the text as the SDK's result JSON, then, once the audio is heard out and "vad_eos"
 * milliseconds of silence have followed, onEndOfSpeech unless stopListening came first.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class SpeechRecognizer {
    public static final String INPUT_PROPERTY = "iflytek.speech";
    private static SpeechRecognizer recognizer;

    private final HashMap<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable endOfSpeech;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        recognizer = new SpeechRecognizer();
        listener.onInit(0);
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /** A null value for "params" clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        cancel();
        if (!SpeechUtility.hasAppid()) {
            return fail(listener, 10407, "用户校验失败");
        }
        String input = System.getProperty(INPUT_PROPERTY);
        final String json;
        long heardMillis;
        try {
            if (input == null) {
                throw new IOException("no " + INPUT_PROPERTY + " set");
            }
            byte[] audio = read(new File(input));
            String text = new String(read(new File(input.substring(0, input.lastIndexOf('.')) + ".txt")), "UTF-8");
            File out = new File(params.get("asr_audio_path"));
            out.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(out);
            try {
                stream.write(audio);
            } finally {
                stream.close();
            }
            int byteRate = ByteBuffer.wrap(audio, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            heardMillis = (audio.length - 44) * 1000L / byteRate;
            json = resultJson(text.trim());
        } catch (IOException | JSONException | RuntimeException e) {
            return fail(listener, 20006, "录音失败: " + e.getMessage());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onResult(new RecognizerResult(json), true);
            }
        });
        endOfSpeech = new Runnable() {
            @Override
            public void run() {
                endOfSpeech = null;
                listener.onEndOfSpeech();
            }
        };
        String vadEos = params.get("vad_eos");
        handler.postDelayed(endOfSpeech, heardMillis + (vadEos == null ? 1000 : Long.parseLong(vadEos)));
        return 0;
    }

    public void stopListening() {
        handler.removeCallbacks(endOfSpeech);
        endOfSpeech = null;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        endOfSpeech = null;
    }

    public boolean destroy() {
        cancel();
        if (recognizer == this) {
            recognizer = null;
        }
        return true;
    }

    private int fail(final RecognizerListener listener, final int code, final String description) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(code, description));
            }
        });
        return code;
    }

    /** One result: each word of the text, with the spaces after it, is one "ws" entry. */
    private static String resultJson(String text) throws JSONException {
        JSONArray words = new JSONArray();
        for (String word : text.split("(?<=\\s)")) {
            words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
        }
        return new JSONObject().put("sn", 1).put("ls", true).put("ws", words).toString();
    }

    private static byte[] read(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return bytes;
        } finally {
            raf.close();
        }
    }
}
