package com.lanverio.arabic;

/**
 * Turns Arabic text into its presentation forms (isolated, final, initial, medial and the lam-alef
 * ligatures), so that it shows joined where the text renderer does no shaping.
 */
public class ArabicUtilities {

	/** Isolated presentation form of each letter U+0621..U+064A, 0 for none. */
	private static final char[] ISOLATED = {
		0xFE80, 0xFE81, 0xFE83, 0xFE85, 0xFE87, 0xFE89, 0xFE8D, 0xFE8F, 0xFE93, 0xFE95, // 0621-062A
		0xFE99, 0xFE9D, 0xFEA1, 0xFEA5, 0xFEA9, 0xFEAB, 0xFEAD, 0xFEAF, 0xFEB1, 0xFEB5, // 062B-0634
		0xFEB9, 0xFEBD, 0xFEC1, 0xFEC5, 0xFEC9, 0xFECD, 0, 0, 0, 0, 0,                  // 0635-063F
		0, 0xFED1, 0xFED5, 0xFED9, 0xFEDD, 0xFEE1, 0xFEE5, 0xFEE9, 0xFEED, 0xFEEF, 0xFEF1 // 0640-064A
	};

	/** Letters that join only to the preceding letter (two forms: isolated, final). */
	private static final String RIGHT_JOINING = "\u0622\u0623\u0624\u0625\u0627\u0629\u062F\u0630\u0631\u0632\u0648\u0649\u0671";

	private static final char LAM = '\u0644';
	private static final String ALEFS = "\u0622\u0623\u0625\u0627";
	/** Isolated lam-alef ligature for each of ALEFS; the final form is the next code point. */
	private static final char[] LAM_ALEF = {0xFEF5, 0xFEF7, 0xFEF9, 0xFEFB};

	/**
	 * Shapes each space-separated word, and puts a space after every word, so the result ends with
	 * one space more than the input.
	 */
	public static String reshapeSentence(String sentence) {
		if (sentence == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Repeated spaces give empty words, which are kept as extra spaces. split drops trailing
		// empty words, so trailing spaces are lost. An empty sentence gives " ".
		for (String word : sentence.split(" ")) {
			sb.append(reshapeWord(word)).append(' ');
		}
		return sb.toString();
	}

	/**
	 * The number in Arabic-Indic digits.
	 */
	public static String getArabicNumberString(int number) {
		String digits = String.valueOf(number);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			// Example: 25 becomes U+0662 U+0665. Characters that are not digits, such as '-', pass
			// through unchanged.
			sb.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
		}
		return sb.toString();
	}

	private static String reshapeWord(String word) {
		StringBuilder sb = new StringBuilder();
		int len = word.length();
		for (int i = 0; i < len; i++) {
			char c = word.charAt(i);
			// Marks, hamza and characters outside the Arabic letters are copied unchanged.
			if (isTransparent(c) || !isJoining(c)) {
				sb.append(c);
				continue;
			}
			// Marks are skipped. At the start of a word this gives 0, which joinsNext treats as
			// not joining.
			boolean prevJoins = joinsNext(previousLetter(word, i));
			int next = nextIndex(word, i);
			char n = next < len ? word.charAt(next) : 0;
			// Lam followed by an alef becomes one ligature. Its final form (lig + 1) is used when
			// the letter before joins.
			if (c == LAM && ALEFS.indexOf(n) >= 0) {
				char lig = LAM_ALEF[ALEFS.indexOf(n)];
				sb.append(prevJoins ? (char) (lig + 1) : lig);
				sb.append(word, i + 1, next); // marks between lam and alef
				// The loop's i++ then moves past the alef.
				i = next;
				continue;
			}
			boolean nextJoins = joinsNext(c) && isJoining(n);
			// isJoining keeps c within U+0622..U+064A or equal to U+0671, so the index stays
			// inside ISOLATED. Alef wasla lies outside the table and has its own base.
			char base = c == '\u0671' ? '\uFB50' : ISOLATED[c - 0x0621];
			if (c == '\u0640' || base == 0) {
				sb.append(c);
			} else if (RIGHT_JOINING.indexOf(c) >= 0) {
				// Right-joining letters have only an isolated and a final form.
				sb.append(prevJoins ? (char) (base + 1) : base);
			} else if (prevJoins && nextJoins) {
				// The forms follow base: +1 final, +2 initial, +3 medial.
				sb.append((char) (base + 3));
			} else if (nextJoins) {
				sb.append((char) (base + 2));
			} else if (prevJoins) {
				sb.append((char) (base + 1));
			} else {
				sb.append(base);
			}
		}
		return sb.toString();
	}

	/** Harakat and Quranic marks: they sit on a letter and don't break the joining. */
	private static boolean isTransparent(char c) {
		return (c >= '\u064B' && c <= '\u065F') || c == '\u0670' || (c >= '\u06D6' && c <= '\u06ED');
	}

	/** A letter that joins to the letter before it (hamza joins to neither side). */
	private static boolean isJoining(char c) {
		return (c >= '\u0622' && c <= '\u064A' && (c == '\u0640' || ISOLATED[c - 0x0621] != 0)) || c == '\u0671';
	}

	/** A letter that also joins to the letter after it. */
	private static boolean joinsNext(char c) {
		return isJoining(c) && RIGHT_JOINING.indexOf(c) < 0;
	}

	private static char previousLetter(String word, int i) {
		for (int j = i - 1; j >= 0; j--) {
			if (!isTransparent(word.charAt(j))) {
				return word.charAt(j);
			}
		}
		return 0;
	}

	private static int nextIndex(String word, int i) {
		int j = i + 1;
		// Returns the word length when nothing follows, and the caller then reads 0.
		while (j < word.length() && isTransparent(word.charAt(j))) {
			j++;
		}
		return j;
	}
}
