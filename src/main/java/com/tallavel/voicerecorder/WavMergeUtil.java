/*
 * Joins WAV files that share one format. It writes a 44-byte placeholder, then appends each
 * input's bytes after skipping that input's first 44. Finally it patches the RIFF and data sizes
 * into the last header it read and writes that header over the placeholder. With an empty list,
 * the output is a header of zeros except for the sizes 36 and 0.
 */
package com.tallavel.voicerecorder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Joins WAV segments of one format into one WAV file.
 */
public class WavMergeUtil {
    private static final int HEADER_SIZE = 44;

    /**
     * Copies each segment's samples after one header, then writes that header with the sizes of
     * the whole.
     */
    public static void mergeWav(List<File> inputs, File output) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        long dataSize = 0;
        FileOutputStream out = new FileOutputStream(output);
        try {
            out.write(header);
            byte[] buffer = new byte[8192];
            for (File input : inputs) {
                DataInputStream in = new DataInputStream(new FileInputStream(input));
                try {
                    // Each input's header overwrites the buffer, so the header finally written is
                    // the last input's. This assumes a plain 44-byte header in front of the
                    // samples.
                    in.readFully(header);
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        dataSize += read;
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        // The fields are little-endian, as RIFF requires. Byte 4 holds the file length minus 8 (36
        // + dataSize) and byte 40 holds the data length; two segments of 1000 sample bytes each
        // give 2036 and 2000.
        ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(4, (int) (36 + dataSize))
                .putInt(40, (int) dataSize);
        RandomAccessFile raf = new RandomAccessFile(output, "rw");
        try {
            raf.write(header);
        } finally {
            raf.close();
        }
    }
}
