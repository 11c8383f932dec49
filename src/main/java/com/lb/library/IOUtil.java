package com.lb.library;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能:流相关
 */
public class IOUtil {

    /**
     * Copies in to out until the end of in, or until the controller says it is cancelled. A null
     * controller never cancels, a null buffer is replaced by an 8 KB one.
     */
    public static void writeStream(InputStream in, OutputStream out, CancelController controller, byte[] buffer)
            throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        int len;
        while ((controller == null || !controller.isCanceled()) && (len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
