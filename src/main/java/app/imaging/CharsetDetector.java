/*
 * Guesses a character-set name for a byte array by checking it against UTF-8, ISO-8859-1 and
 * Shift_JIS rules in a single pass. For each encoding the scan also gathers counts and run
 * lengths, and a fixed order of tests then picks among the encodings the bytes did not rule out. A
 * CHARACTER_SET hint skips the scan entirely. The only shared state is two static fields taken
 * once from the platform default charset.
 */
package app.imaging;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.util.Map;

public final class CharsetDetector {

	private static final String defaultCharset = Charset.defaultCharset().name();
	/**
	 * True when the platform default is Shift_JIS or EUC-JP; it lets Shift_JIS win later even
	 * without long runs of Japanese bytes.
	 */
	private static final boolean japaneseCharset = "Shift_JIS".equalsIgnoreCase(defaultCharset) ||
			"EUC-JP".equalsIgnoreCase(defaultCharset);

	/**
	 * Guesses the encoding of the given bytes, unless the hints name a character set.
	 */
	public static String detect(byte[] data, Map<DecodeHintType, ?> hints) {

		// First try to get this from user hint.
		if (hints != null && hints.containsKey(DecodeHintType.CHARACTER_SET)) {
			// The hint's value is returned through toString whatever its type, and the data is
			// never examined.
			return hints.get(DecodeHintType.CHARACTER_SET).toString();
		}

		int length = data.length;
		boolean canBeLatin1 = true;
		boolean canBeShiftJIS = true;
		boolean canBeUTF8 = true;

		// -17, -69 and -65 are the signed forms of the UTF-8 byte order mark EF BB BF; the array
		// must be longer than 3 bytes, so a bare 3-byte mark does not count.
		boolean utf8bom = data.length > 3 && // BOM has to be at the front.
				data[0] == -17 && data[1] == -69 && data[2] == -65;

		// Continuation bytes still owed by the current UTF-8 or Shift_JIS character; both must be
		// zero at the end for that encoding to stay possible.
		int possibleUTF8SequenceLength = 0;
		int possibleShiftJISSequenceLength = 0;
		// Lead bytes seen for 2-, 3- and 4-byte UTF-8 sequences; any nonzero total means real
		// multibyte UTF-8 text was found.
		int utf8sc2 = 0, utf8sc3 = 0, utf8sc4 = 0;
		int sjissc2 = 0;
		int sjisKatakanaSeqLen = 0, sjisMaxKatakanaSeqLen = 0;
		int sjisDblByteSeqLen = 0, sjismaxDblByteSeqLen = 0;
		// Counts bytes 160 to 191, plus 215 and 247; a share of at least a tenth of the data later
		// tips a Latin-1/Shift_JIS tie toward Shift_JIS.
		int latin1c2c3 = 0;

		// The scan stops early once all three encodings have been ruled out.
		for (int i = 0; i < length && (canBeLatin1 || canBeShiftJIS || canBeUTF8); i++) {

			// Masking turns the signed Java byte into 0..255.
			int value = data[i] & 0xFF;

			// UTF8 validation.
			if (canBeUTF8) {
				// Any byte with the high bit set is accepted as a continuation byte; an ASCII byte
				// in mid-sequence rules UTF-8 out.
				if (possibleUTF8SequenceLength > 0) {
					if ((value & 0x80) != 0) {
						possibleUTF8SequenceLength--;
					} else {
						canBeUTF8 = false;
					}
				} else if ((value & 0x80) != 0) {
					// A 10xxxxxx byte with no sequence open is a stray continuation byte.
					if ((value & 0x40) == 0) {
						canBeUTF8 = false;
					} else {
						// Each further leading 1 bit adds one owed byte; for example 0xE2 (1110
						// 0010) passes the 0x20 test, fails the 0x10 test, owes 2 bytes and counts
						// as a 3-byte lead, while 11111xxx rejects.
						possibleUTF8SequenceLength++;
						if ((value & 0x20) == 0) {
							utf8sc2++;
						} else {
							possibleUTF8SequenceLength++;
							if ((value & 0x10) == 0) {
								utf8sc3++;
							} else {
								possibleUTF8SequenceLength++;
								if ((value & 0x08) == 0) {
									utf8sc4++;
								} else {
									canBeUTF8 = false;
								}
							}
						}
					}
				}
			}


			// Latin1 validation.
			if (canBeLatin1) {
				// Bytes 128 to 159 are the C1 control range, which does not appear in printable
				// ISO-8859-1 text.
				if (value > 127 && value < 160) {
					canBeLatin1 = false;
				} else if (value > 159 && (value < 192 || value == 215 || value == 247)) {
					latin1c2c3++;
				}
			}

			// Shift JIS validation.
			if (canBeShiftJIS) {
				if (possibleShiftJISSequenceLength > 0) {
					// A Shift_JIS trail byte must lie in 64..252 and must not be 127.
					if (value < 64 || value == 127 || value > 252) {
						canBeShiftJIS = false;
					} else {
						possibleShiftJISSequenceLength--;
					}
				} else if (value == 128 || value == 160 || value > 239) {
					canBeShiftJIS = false;
				} else if ((value > 160 && value < 224)) {
					// single-byte katakana
					sjissc2++;
					// A katakana byte extends the single-byte run and ends any double-byte run;
					// ASCII bytes end both runs.
					sjisKatakanaSeqLen++;
					if (sjisKatakanaSeqLen > sjisMaxKatakanaSeqLen)
						sjisMaxKatakanaSeqLen = sjisKatakanaSeqLen;
					sjisDblByteSeqLen = 0;
				} else if (value > 127) {
					// lead byte of a double-byte character
					possibleShiftJISSequenceLength++;
					// A lead byte (129..159 or 224..239 after the earlier tests) owes exactly one
					// trail byte.
					sjisDblByteSeqLen++;
					if (sjisDblByteSeqLen > sjismaxDblByteSeqLen)
						sjismaxDblByteSeqLen = sjisDblByteSeqLen;
					sjisKatakanaSeqLen = 0;
				} else {
					sjisDblByteSeqLen = 0;
					sjisKatakanaSeqLen = 0;
				}
			}
		}

		// Conclude initial result.
		if (canBeUTF8 && possibleUTF8SequenceLength > 0) {
			// A multibyte sequence cut off by the end of the data rules the encoding out.
			canBeUTF8 = false;
		}

		if (canBeShiftJIS && possibleShiftJISSequenceLength > 0) {
			canBeShiftJIS = false;
		}

		// Make the best guess based on the results.
		if (canBeUTF8 && (utf8bom || utf8sc2 + utf8sc3 + utf8sc4 > 0)) {
			// Pure ASCII never returns here, because it needs the BOM or at least one multibyte
			// sequence.
			return "UTF8";
		} else if (canBeShiftJIS && (japaneseCharset || sjisMaxKatakanaSeqLen >= 3 || sjismaxDblByteSeqLen >= 3)) {
			return "SJIS";
		} else if (canBeLatin1 && canBeShiftJIS) {
			// Empty data reaches this test as 10 * 0 >= 0 and so returns SJIS; 20 bytes with two
			// counted symbol bytes give 20 >= 20 and also return SJIS.
			if ((sjisMaxKatakanaSeqLen == 2 && sjissc2 == 2) || ((10 * latin1c2c3) >= length)) {
				return "SJIS";
			} else {
				return "ISO8859_1";
			}
		} else if (canBeLatin1) {
			return "ISO8859_1";
		} else if (canBeShiftJIS) {
			return "SJIS";
		} else if (canBeUTF8) {
			return "UTF8";
		} else {
			// When no encoding fits, the platform default name is returned.
			return defaultCharset;
		}
	}
}
