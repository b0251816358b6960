/*
 * Opens bundled resources and reads a whole stream as UTF-8 text split into lines.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {

    public static InputStream openResource(String resourcePath) {
        // Only this object's class is used, to reach getResourceAsStream, which gives null for a
        // missing path.
        final Object resourceObtainer = Runtime.getRuntime();
        return resourceObtainer.getClass().getResourceAsStream(resourcePath);
    }

    /**
     * Any failure is caught and gives null. This includes a null stream, where readAllBytes
     * returns null and the String constructor then throws.
     */
    public static String[] readLines(InputStream inputStream) {
        try {
            byte[] data = readAllBytes(inputStream);
            String content = new String(data, "utf-8");
            // The two-character CRLF sequence is passed to Splitter as the separator.
            return Splitter.split(content, "\r\n");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on a read error. The caller's input stream is not closed here.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream buffer = null;

        try {
            buffer = new ByteArrayOutputStream();
            byte[] tmp = new byte[4096];

            int read;
            while ((read = inputStream.read(tmp)) != -1) {
                buffer.write(tmp, 0, read);
            }

            return buffer.toByteArray();

        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException closeExceptionStackTrace) {
                closeExceptionStackTrace.printStackTrace();
            }
        }
    }
}
