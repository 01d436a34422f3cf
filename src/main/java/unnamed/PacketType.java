/*
 * Maps each 16-bit packet code to its packet class, so ServerConnection can create the matching
 * reply object from a code read off the stream.
 */
package unnamed;

public enum PacketType {
    ServerCommonRequest((short) 0x1111, CommonRequestPacket.class),
    ServerSendError((short) 0x1113, ErrorPacket.class),
    ResponseJsonStr((short) 0x2111, JsonResponsePacket.class);

    private short code;
    private Class packetClass;

    private PacketType(short code, Class packetClass) {
        this.code = code;
        this.packetClass = packetClass;
    }

    public final short getCode() {
        return this.code;
    }

    // packet types indexed by code
    private static PacketType[] typesById;
    static {
        // The largest code is 0x2111 (8465), so after the increment the array has 8466 slots and
        // each type sits at the index equal to its code.
        int maxValue = 0;

        for (PacketType data : values()) {
            if (data.code > maxValue) {
                maxValue = data.code;
            }
        }

        maxValue++;

        typesById = new PacketType[maxValue];

        for (PacketType data : values()) {
            if (data.code < 0x3000) {
                typesById[data.code] = data;
            }
        }
    }

    public static PacketType fromCode(short code) {
        // Negative codes and codes past the end return null; an in-range code with no type, such
        // as 0x1112, returns null from its empty slot.
        if (code < 0 || code >= typesById.length) {
            return null;
        }
        return typesById[code];
    }

    public final Packet newPacket() throws IllegalAccessException, InstantiationException {
        // newInstance needs a public no-argument constructor, which each listed packet class
        // provides.
        Packet packet = (Packet) this.packetClass.newInstance();
        return packet;
    }
}
