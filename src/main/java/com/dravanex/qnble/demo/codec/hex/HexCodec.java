/*
 * Converts between byte data, spaced hexadecimal text and ASCII, and pulls fields out of frames
 * written in that spaced form. bytesToHex produces the space-separated upper-case text. splitFrame
 * reads fixed character ranges of such text and runs the first range through hexToAscii.
 * extractSecondChars reduces a spaced code string to the second character of each token. All
 * methods are static and share no mutable state.
 */
package com.dravanex.qnble.demo.codec.hex;

/**
 * 16进制的编解码类
 */
public class HexCodec {
    public static char[] HEADER_PREFIX = new char[]{0x01};
    public static char[] FOOTER_PREFIX = new char[]{0x04};
    private static char[] CMD_1200 = new char[]{'1', '2', '0', '0'};
    private static char[] CMD_1100 = new char[]{'1', '1', '0', '0'};

    /**
     * byte[]转成16进制字符串
     */
    public static String bytesToHex(byte[] data) {
        // Null or empty input gives null rather than an empty string.
        if (data == null || data.length <= 0) {
            return null;
        }
        String[] result = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so (byte) -1 becomes "ff"
            // instead of a sign-extended value.
            String hex = Integer.toHexString(data[i] & 0xFF);

            if ((hex.length()) < 2) {
                result[i] = "0";
            }
            result[i] = hex;
        }
        StringBuffer sb = new StringBuffer();//转成16进制字符串
        for (String val : result) {
            // A zero byte gives "0" from toHexString and is skipped here, so it leaves nothing in
            // the output. Single-digit values get a leading zero, so 0x0A gives "0A ", and every
            // kept byte is followed by one space, the last one included.
            if (!val.equals("0")) {//去除0
                if ((val.length()) < 2)
                    sb.append("0");
                sb.append(val).append(" ");//加空格
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 拆分帧数据，主要作用将序列号拆分出来
     */
    public static String[] splitFrame(String frame) {
        String[] results = new String[2];
        // Frames shorter than 42 characters give null, because the ranges below reach index 41.
        if (frame == null || frame.length() < 42) {
            return null;
        }
        // Characters 6 to 23 are split on spaces and each token is decoded to ASCII; split drops
        // the empty token left by a final space. Characters 25 to 41 are split the same way and
        // joined back without spaces.
        String sn = frame.substring(6, 24);
        String passWord = frame.substring(25, 42);
        String[] snes = sn.split(" ");
        String[] pws = passWord.split(" ");

        StringBuffer sbsn = new StringBuffer();
        for (String sne : snes) {
            sbsn.append(hexToAscii(sne));
        }
        results[0] = sbsn.toString();
        StringBuffer sbPws = new StringBuffer();
        for (String pw : pws) {
            sbPws.append(pw);
        }
        results[1] = sbPws.toString();
        return results;
    }

    /**
     * 取出相同密码
     *
     * @param password 完整密码
     * @return 相同密码
     */
    public static String extractSecondChars(String password) {
        StringBuffer sb = new StringBuffer();
        // Input of six characters or fewer gives null, since three characters are cut from each
        // end.
        if (password == null || password.length() <= 6) {
            return null;
        }
        password = password.substring(3, password.length() - 3);
        String[] codes = password.split(" ");
        // Each token needs at least two characters. Even-indexed tokens get a leading space, so
        // "01 31 32 33 34 04" trims to "31 32 33 34" and yields " 12 34".
        for (int n = 0; n < codes.length; n++) {
            char[] chars = codes[n].toCharArray();
            if (n % 2 == 0) {
                sb.append(" " + chars[1]);
            } else {
                sb.append(chars[1]);
            }
        }
        return sb.toString();
    }

    /**
     * 16进制转成ascii码字符串
     */
    public static String hexToAscii(String hex) {
        String ascii = "";
        // Reads two hex digits at a time, ignores an odd trailing digit, and gives "" for empty
        // input. byteValue makes pairs from 80 upward negative, and the char cast maps them to
        // U+FF80 through U+FFFF, while "41" gives 'A'.
        for (int i = 0; i < hex.length() / 2; i++) {
            int code = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
            ascii += (char) code;
        }
        return ascii;
    }
}
