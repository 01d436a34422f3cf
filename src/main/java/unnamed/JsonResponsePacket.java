/*
 * Reply packet that PacketType builds for code 0x2111. readFrom fills text from the response
 * stream and getText hands it to AlarmReporter.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class JsonResponsePacket extends Packet {
    private String text;

    public JsonResponsePacket() {
    }

    @Override
    public final byte[] serialize() {
        // A null result means ServerConnection.send would return without sending this packet.
        return null;
    }

    @Override
    public final void readFrom(DataInputStream inputStream) throws IOException {
        // readUTF reads a 2-byte length then modified UTF-8; text stays null until this runs.
        this.text = inputStream.readUTF();
    }

    public final String getText() {
        return this.text;
    }
}
