/*
 * Splits a string on any of the characters in token, using StringTokenizer, into either an array
 * or a list. Both methods return null for null or blank input. Runs of delimiters yield no empty
 * pieces, so "a,,b" split on "," gives a and b.
 */
package com.lanverio.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 字符串中含有不能作为分隔的分隔符时，该类不适用，可以使用正则表达式
 */
public class StringSplit {

	public static String[] splitStringByToken(String str, String token) {

		if (str == null || str.trim().equals("")) {
			return null;
		}

		StringTokenizer stringtokenizer = new StringTokenizer(str, token);
		// The count is taken before any token is read, so the array has exactly one slot per
		// token.
		int strCount = stringtokenizer.countTokens();
		String[] tokenStr = new String[strCount];

		int i = 0;

		while (stringtokenizer.hasMoreTokens()) {
			tokenStr[i++] = stringtokenizer.nextToken();
		}

		return tokenStr;
	}

	public static ArrayList<String> splitStringByTokenToArray(String str,
			String token) {
		if (str == null || str.trim().equals("")) {
			return null;
		}
		ArrayList<String> tokenStr = new ArrayList<String>();
		StringTokenizer stringtokenizer = new StringTokenizer(str, token);
		while (stringtokenizer.hasMoreTokens()) {
			tokenStr.add(stringtokenizer.nextToken());
		}
		return tokenStr;
	}
}
