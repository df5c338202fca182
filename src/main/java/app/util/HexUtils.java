/*
 * Converts between bytes and two-character hex text, with upper-case and lower-case forms for
 * single bytes.
 */
package app.util;

import android.text.TextUtils;

public class HexUtils {

    public static String byteToHexUpper(byte b) {
        // Masking with 0xFF maps a negative byte into 0..255, e.g. -1 gives "FF" and 10 gives "0A"
        // after padding.
        String stmp = (Integer.toHexString(b & 0XFF));
        if (stmp.length() < 2) {
            stmp = "0" + stmp;
        }
        return stmp.toUpperCase();
    }

    /**
     * Convert hex to bytes, length by half
     */
    public static byte[] hexToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return null;
        }
        hexString = hexString.toUpperCase();

        // Length is halved with integer division, so an odd trailing character is ignored, e.g.
        // "1AF" gives the single byte 0x1A.
        byte[] byteArray = new byte[hexString.length()/2];
        char[] chars = hexString.toCharArray();
        int n = 0;
        String dw = "";
        for (int i = 0; i < byteArray.length; i++) {
            n = i * 2;
            byteArray[i] = (byte) (hexCharValue(chars[n]) << 4 | hexCharValue(chars[n + 1]));
            dw += byteArray[i] + ",";
        }
        return byteArray;

    }

    public static int hexCharValue(char hexChar) {

        String hexDigits = "0123456789ABCDEF";
        // Returns the digit's index 0..15, or -1 for any character outside the upper-case digits,
        // which is why hexToBytes upper-cases its input first.
        return (byte) hexDigits.indexOf(hexChar);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Lower-case counterpart of byteToHexUpper, e.g. 10 gives "0a".
     */
    public static String byteToHex(byte bt) {

        String tmp = Integer.toHexString(bt & 0xFF);
        return tmp.length() == 1 ? "0" + tmp : tmp;
    }
}
