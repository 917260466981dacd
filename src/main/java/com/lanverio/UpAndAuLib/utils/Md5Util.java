/*
 * Computes MD5 digests of strings and renders bytes as lowercase hexadecimal text.
 */
package com.lanverio.UpAndAuLib.utils;

import java.security.MessageDigest;

/**
 * MD5加密类
 * 
 */
public class Md5Util {
	
	/**
	 * 计算字符串的MD5值，失败时返回null
	 */
	public static String getStringMD5(String source){
		String result=null ;
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, and a null source throws here, so the
			// method returns null.
			md5.update(source.getBytes());
		} catch (Exception e) {
			return null;
		}
		result = encodeHex(md5.digest());
		return result;
	}
	
	/**
	 * 编码加密后的数据为字符串
	 * @param bytes 已经加密的数据
	 */
	public static String encodeHex(byte[] bytes){
		if(bytes==null){
			return null;
		}
		char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		int l = bytes.length;
		char[] out = new char[l << 1];
		int i = 0;
		for (int j = 0; i < l; i++) {
			// The high nibble comes first, so byte 0xAF gives 'a' then 'f'; masking before the
			// unsigned shift keeps the sign bits of negative bytes out of the index.
			out[j++] = hexDigits[(0xF0 & bytes[i]) >>> 4];
			out[j++] = hexDigits[0xF & bytes[i]];
		}
		return new String(out);
	}
}
