/*
 * Shifts each byte in place by (i*i+4i)%10 for 1-based position i.
 */
package com.prirotor.shenmo.packetExec;

/**
 * HTTP 数据编码
 *
 */
public class HttpEncode {
	
	public static byte[] doMyEncode(byte[] bts) {
		for (int i = 1; i <= bts.length; i++) {
			bts[i - 1] = (byte) (bts[i - 1] + (i * i + i * 4) % 10);
		}
		return bts;
	}
	
}
