/*
 * Creates, reads and joins the WAV files that the tests exchange with the app and the recognizer.
 * samples makes repeatable bytes from a seed. write puts a 44-byte header before the samples. data
 * checks that header and strips it, and concat joins two sets of samples.
 */
package com.tallavel.voicerecorder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** WAV files for the tests: 16 kHz, 16-bit mono, as the recognizer records. */
final class Wav {
    static byte[] samples(int count, int seed) {
        byte[] data = new byte[count * 2];
        for (int i = 0; i < data.length; i++) {
            // Byte i is i × seed truncated to a byte, so seed 3 gives 0, 3, 6, … and each seed
            // gives different audio.
            data[i] = (byte) (i * seed);
        }
        return data;
    }

    static File write(File file, byte[] data) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data, which is the file length minus 8. The rest is PCM, 1
        // channel, 16000 Hz, a byte rate of 32000, 2-byte blocks and 16 bits. The recognizer
        // divides the data length by this byte rate, so 3200 bytes last 100 ms.
        wav.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data.length).put(data);
        // Creates the folder, such as msc, when it does not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), wav.array());
        return file;
    }

    /** The samples of a WAV file, after checking that its header gives their size. */
    static byte[] data(File file) throws IOException {
        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 4 holds the RIFF size and offset 40 holds the data size. Both must match the
        // file's real length.
        if (header.getInt(4) != wav.length - 8 || header.getInt(40) != wav.length - 44) {
            throw new AssertionError("wrong sizes in the header of " + file);
        }
        return Arrays.copyOfRange(wav, 44, wav.length);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
