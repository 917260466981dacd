package com.lanverio.util;

/**
 * Base64 (standard alphabet, no line breaks) for the billing helpers.
 */
public class Base64 {

	public static String encode(byte[] source) {
		// NO_WRAP: one line with no trailing newline.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Android reports bad input with IllegalArgumentException; it becomes the checked
			// exception the billing code catches.
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
