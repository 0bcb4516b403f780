/*
 * Stream copy helpers built on one read/write loop, plus null-tolerant closers that swallow
 * errors.
 */
package cn.jalnotix.reward.widget.bigImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied, so a 3 GB stream is copied in
     * full but reports -1.
     */
    public static int copyIntSize(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        } else {
            return (int) count;
        }
    }

    public static long copyWithBufferSize(InputStream input, OutputStream output, int size) throws IOException {
        byte[] buffer = new byte[size];
        return copyWithBuffer(input, output, buffer);
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        return copyWithBufferSize(input, output, 4096);
    }

    /**
     * Writes each chunk as it is read until read returns -1; neither stream is flushed or closed
     * here, so the caller keeps that duty.
     */
    public static long copyWithBuffer(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Null is ignored and any exception from close is swallowed.
     */
    public static void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception ignored) {
        }
    }

    public static void closeQuietly(OutputStream output) {
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception ignored) {
        }
    }
}
