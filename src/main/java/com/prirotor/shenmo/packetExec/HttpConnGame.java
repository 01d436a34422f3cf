/*
 * Sends one log string to a URL as an HTTP POST: writeToStream serializes it, encode shifts every
 * byte, and sendRequest frames the result between the bytes 0xae and 0xaf, with an int length
 * after the first marker.
 */
package com.prirotor.shenmo.packetExec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnGame {

    private String url;
    private HttpURLConnection httpConn;
    private String log;
    private DataOutputStream dos;

    public HttpConnGame(String url, String log){
        this.url = url;
        this.log = log;
    }

    /**
     * Changes the array in place and returns it. The byte at 1-based position i gains (i*i+4i)%10,
     * so positions 1, 2 and 3 gain 5, 2 and 1, and the byte cast wraps any overflow.
     */
    public static byte[] encode(byte[] bts) {
        for (int i = 1; i <= bts.length; i++) {
            bts[i - 1] = (byte) (bts[i - 1] + (i * i + i * 4) % 10);
        }
        return bts;
    }

    public void sendRequest()
            throws IOException, InstantiationException, IllegalAccessException {
        byte[] payload = writeToStream();

        URL url = new URL(this.url);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setConnectTimeout(10000);
        httpConn.setReadTimeout(5000);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("POST");
        try {
            dos = new DataOutputStream(httpConn.getOutputStream());
            dos.writeByte(0xae);
            byte[] data = encode(payload);
            dos.writeInt(data.length);
            dos.write(data);
            dos.writeByte(0xaf);
            dos.flush();
            dos.close();
            // Reading the status code makes the connection finish the exchange; the response body
            // is not read, and disconnect releases the connection.
            httpConn.getResponseCode();
        } finally {
            httpConn.disconnect();
        }
    }

    public byte[] writeToStream() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The payload is the short 2, then the log in modified UTF-8 with a 2-byte length.
        dos.writeShort(2);
        dos.writeUTF(log);
        return baos.toByteArray();
    }

}
