/*
 * Builds an outgoing packet of type 0x1111 that carries one command byte and a text content.
 */
package com.prirotor.shenmo.packetExec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 服务器日志报文
 *
 */
public class ServerRequest extends Packet {
	
	/**
	 * 请求进库
	 */
	public static final byte Command_RequestPush = 1;
	/**
	 * push本地未传的日志
	 */
	public static final byte Command_PushLog = 2;
	/**
	 * 该账号今天的故事是否未进过库
	 */
	public static final byte Command_EnterFlag = 3;
	/**
	 * 发送lua崩溃堆栈
	 */
	public static final byte Command_CrashPushLog = 6;
	
	/**
	 * One of the Command_ constants, written as a single byte.
	 */
	private byte command;
	private String content;
	
	public byte getCommand() {
		return command;
	}
	
	public String getContent() {
		return content;
	}
	
	@Override
	public PacketType getType() {
		return PacketType.ServerCommonRequest;
	}
	
	@Override
	public void readFromStream(DataInputStream dis) throws IOException {
	}
	
	public void setCommand(byte command) {
		this.command = command;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	@Override
	public byte[] writeToStream() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// The layout is short 0x1111, the command byte, then content in modified UTF-8 with a
		// 2-byte length. content must be set first, since writeUTF throws on null and on encodings
		// longer than 65535 bytes.
		dos.writeShort(this.getType().getValue());
		dos.writeByte(command);
		dos.writeUTF(content);
		return baos.toByteArray();
	}
}
