/*
 * Converts byte arrays to lowercase hex strings and back. Parsing uppercases the input first, so
 * either case is read.
 */
package com.lanverio.utils;

/*
 * 字符串格式转换
 */
public class StringTransformUtil {
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		String retStr = null;
		// Returns null, not an empty string, for null or empty input.
		if (src == null || src.length <= 0) {
			;
		} else {
			for (int i = 0; i < src.length; i++) {
				// Masking with 0xFF reads the byte as 0 to 255, so -1 becomes "ff". Values below
				// 16 get a leading zero, so 10 gives "0a".
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hv);
			}
			retStr = stringBuilder.toString();
		}
		return retStr;
	}

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// Uses two characters per byte. With an odd length the last character is ignored, so "ABC"
		// gives the single byte 0xAB.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			int tmp = (charToByte(hexChars[pos]) << 4)
					| charToByte(hexChars[pos + 1]);
			d[i] = (byte) tmp;
		}
		return d;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
