/*
 * Carries an error text for type 0x1113 and serializes it as the type, a byte length and the raw
 * bytes.
 */
package com.prirotor.shenmo.packetExec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 服务器传回错误信息
 *
 */
public class ServerSendError extends Packet {
	private String errorContent;

	public String getErrorContent() {
		return errorContent;
	}

	@Override
	public PacketType getType() {
		return PacketType.ServerSendError;
	}

	@Override
	public void readFromStream(DataInputStream dis) throws IOException {
	}

	public void setErrorContent(String errorContent) {
		this.errorContent = errorContent;
	}

	@Override
	public byte[] writeToStream() throws IOException {
		// Without a message, no bytes are built and null is returned.
		if (errorContent == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeShort(this.getType().getValue());
		// The int length counts encoded bytes in the default charset, not characters.
		dos.writeInt(errorContent.getBytes().length);
		dos.write(errorContent.getBytes());
		return baos.toByteArray();
	}
}
