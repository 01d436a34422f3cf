/*
 * Sends one Packet per call as an HTTP POST to a fixed URL and, on status 200, parses the framed
 * reply into response. send serializes the packet and wraps the PayloadEncoder-shifted payload in
 * marker bytes and a length. It then reads the reply header to get a code, asks PacketType for the
 * matching packet and lets that packet read its body. The finally block closes both streams and
 * calls disconnect, so busy is true only while a request is in flight.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ServerConnection {
    private String url;
    public boolean busy;
    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    private HttpURLConnection connection;

    /**
     * Assigned only on a 200 reply with a known code, so on a new instance it stays null
     * otherwise.
     */
    public Packet response;

    public ServerConnection(String url) {
        this.url = url;
    }

    public final void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }

        this.busy = false;
    }

    public final void send(Packet packet) {
        try {
            byte[] requestData = packet.serialize();

            // Packets whose serialize returns null, such as JsonResponsePacket or an ErrorPacket
            // without a message, stop here; the finally block still runs.
            if (requestData == null) {
                return;
            }

            this.busy = true;
            this.connection = (HttpURLConnection) new URL(this.url).openConnection();
            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);
            this.connection.setUseCaches(false);
            this.connection.setRequestMethod("POST");
            // Reads and connection setup each time out after 30 seconds.
            this.connection.setReadTimeout(30 * 1000);
            this.connection.setConnectTimeout(30 * 1000);

            // frame: start marker, length, encoded payload, end marker
            this.outputStream = new DataOutputStream(this.connection.getOutputStream());
            // The length written is that of the encoded array, which equals the serialized length
            // because encode shifts bytes in place.
            this.outputStream.writeByte(174);
            byte[] encodedData = PayloadEncoder.encode(requestData);
            this.outputStream.writeInt(encodedData.length);
            this.outputStream.write(encodedData);
            this.outputStream.writeByte(175);
            this.outputStream.flush();
            // The output is closed before getResponseCode so the whole request body is sent first.
            this.outputStream.close();

            if (this.connection.getResponseCode() == 200) {
                this.inputStream = new DataInputStream(this.connection.getInputStream());
                // Reply header: one byte, a 4-byte length that is not used, one byte, then the
                // 2-byte code. The body size is left to the packet's readFrom, and the reply bytes
                // are not shifted back.
                this.inputStream.readByte();
                @SuppressWarnings("unused")
                int packetLength = this.inputStream.readInt();
                this.inputStream.readByte();
                short packetCode = this.inputStream.readShort();

                // An unknown code raises IOException, which the catch below prints, leaving
                // response unassigned.
                PacketType type = PacketType.fromCode(packetCode);
                if (type == null) {
                    throw new IOException("Unknown packet code: " + packetCode);
                }
                // response is assigned before readFrom, so if readFrom throws, response holds a
                // packet whose fields were not filled.
                this.response = type.newPacket();
                this.response.readFrom(this.inputStream);

                // Consumes the trailing byte after the packet body.
                this.inputStream.readByte();
                this.inputStream.close();
            }
        } catch (IOException ex) {
            // IO, instantiation and access failures are all printed only; the caller learns the
            // outcome solely through response.
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } finally {
            // Streams are set to null after closing so a later send starts without them; close
            // failures are printed.
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                    this.outputStream = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                    this.inputStream = null;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // Releases the HTTP connection and clears busy on every path, including the early
            // return for a null payload.
            this.disconnect();
        }
    }
}
