/*
 * Base for wire packets: serialize gives the bytes ServerConnection frames and sends, and readFrom
 * fills a reply from the response stream after its code has been read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Packet {
    public abstract byte[] serialize() throws IOException;

    public abstract void readFrom(DataInputStream inputStream) throws IOException;
}
