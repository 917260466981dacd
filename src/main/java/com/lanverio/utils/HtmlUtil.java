package com.lanverio.utils;

public class HtmlUtil {

	public enum Color {
		White("#FFFFFF");

		private final String mHex;

		Color(String hex) {
			mHex = hex;
		}
	}

	/**
	 * Wraps text in a font tag for Html.fromHtml.
	 */
	public static String fmtColor(String text, Color color) {
		// E.g. ("Hi", White) gives <font color="#FFFFFF">Hi</font>; text goes in unchanged.
		return "<font color=\"" + color.mHex + "\">" + text + "</font>";
	}
}
