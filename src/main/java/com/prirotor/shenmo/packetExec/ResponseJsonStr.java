/*
 * Holds one string response read from a stream and reports type 0x2111.
 */
package com.prirotor.shenmo.packetExec;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 返回Event对象的json格式字符串
 *
 */
public class ResponseJsonStr extends Packet {
	private String response;
	
	public ResponseJsonStr() {
		super();
	}
	
	public String getResponse() {
		return response;
	}
	
	@Override
	public PacketType getType() {
		return PacketType.ResponseJsonStr;
	}
	
	/**
	 * Reads one string written by DataOutputStream.writeUTF: a 2-byte length, then modified UTF-8
	 * bytes.
	 */
	@Override
	public void readFromStream(DataInputStream dis) throws IOException {
		this.response = dis.readUTF();
	}
	
	public void setResponse(String response) {
		this.response = response;
	}
	
	@Override
	public byte[] writeToStream() throws IOException {
		return null;
	}
}
