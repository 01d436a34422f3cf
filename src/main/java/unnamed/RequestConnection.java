/*
 * Holds a URL, a record string and slots for an HTTP connection and output stream, and offers the
 * same position-based byte shift as PayloadEncoder.
 */
package unnamed;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

public final class RequestConnection {
    public String url;
    public String record;
    public HttpURLConnection connection;
    public DataOutputStream outputStream;

    public RequestConnection(String url, String record) {
        this.url = url;
        this.record = record;
    }

    // shifts each byte in place by an offset derived from its position
    public static byte[] encode(byte[] data) {
        // Offsets (i*i + 4*i) % 10 for i = 1..10 are 5, 2, 1, 2, 5, 0, 7, 6, 7, 0 and repeat every
        // 10 bytes. The addition wraps within the byte range, so 127 + 5 becomes -124, and the
        // input array itself is changed and returned.
        for (int i = 1; i <= data.length; i++) {
            int keyIndex = (i * i + i * 4) % 10;
            data[i - 1] += keyIndex;
        }
        return data;
    }
}
