package com.lanverio.util;

import java.io.IOException;

/**
 * Thrown by {@link Base64#decode(String)} for text that is not valid Base64.
 */
public class Base64DecoderException extends IOException {

	/**
	 * Being an IOException, it is also caught by callers that catch IOException.
	 */
	public Base64DecoderException(String message) {
		super(message);
	}
}
