/*
 * Request packet carrying a one-byte type and a JSON string. AlarmReporter, LogoutReporter and
 * SessionInfoReporter set both fields, and ServerConnection.send serializes and frames it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommonRequestPacket extends Packet {
    private byte type;
    private String json;

    public CommonRequestPacket() {

    }

    public final void setType(byte type) {
        this.type = type;
    }

    @Override
    public final byte[] serialize() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(bytes);

        // Layout: 2-byte code 0x1111, the type byte, then the JSON as writeUTF (2-byte length plus
        // modified UTF-8). JSON whose encoding exceeds 65535 bytes throws UTFDataFormatException.
        stream.writeShort(PacketType.ServerCommonRequest.getCode());
        stream.writeByte(this.type);
        stream.writeUTF(this.json);

        return bytes.toByteArray();
    }

    @Override
    public final void readFrom(DataInputStream inputStream) {

    }

    public final void setJson(String json) {
        this.json = json;
    }
}
