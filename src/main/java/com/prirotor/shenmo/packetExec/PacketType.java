/*
 * Maps each packet type code to its enum constant and creates the matching Packet subclass by
 * reflection.
 */
package com.prirotor.shenmo.packetExec;

/**
 * 统一数据类型
 *
 */
public enum PacketType {
	// 客户端发送日志请求
	ServerCommonRequest((short) 0x1111, ServerRequest.class),
	
	// 服务端发送错误信息
	ServerSendError((short) 0x1113, ServerSendError.class),
	
	// 客户端获取到服务端返回的json字符串
	ResponseJsonStr((short) 0x2111, ResponseJsonStr.class);

	private short type;
	private Class<? extends Packet> cla_packet;

	private static PacketType[] packetTypes;
	static {
		int max = 0;
		for (PacketType s : values()
				) {
			if (s.getValue() > max) {
				max = s.getValue();
			}
		}
		// The table is indexed directly by code, so it has 0x2111 + 1 slots, and codes without a
		// constant stay null.
		packetTypes = new PacketType[max + 1];
		for (PacketType s : values()
				) {
			if (s.getValue() < 0x3000)
				packetTypes[s.getValue()] = s;
		}
	}

	private PacketType(short type, Class<? extends Packet> cla_packet) {
		this.type = type;
		this.cla_packet = cla_packet;
	}

	public short getValue() {
		return type;
	}
	
	/**
	 * A negative code, or one above 0x2111, throws ArrayIndexOutOfBoundsException.
	 */
	public static PacketType getPacket(short type) {
		return packetTypes[type];
	}
	
	/**
	 * The packet class needs an accessible no-argument constructor.
	 */
	public Packet getPacketInstance() throws InstantiationException, IllegalAccessException {
		return cla_packet.newInstance();
	}

}
