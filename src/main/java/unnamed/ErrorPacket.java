/*
 * Packet that writes a text message under the ServerSendError code (0x1113); reading a reply into
 * it does nothing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ErrorPacket extends Packet {
    private String message;

    public ErrorPacket() {
    }

    @Override
    public final byte[] serialize() throws IOException {
        // Returning null makes ServerConnection.send return without opening a connection.
        if (this.message == null) {
            return null;
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(bytes);

            stream.writeShort(PacketType.ServerSendError.getCode());
            // The length is the byte count in the platform default charset, followed by the raw
            // bytes rather than writeUTF, so no 65535-byte limit applies.
            stream.writeInt(this.message.getBytes().length);
            stream.write(this.message.getBytes());

            return bytes.toByteArray();
        }
    }

    @Override
    public final void readFrom(DataInputStream inputStream) {

    }
}
