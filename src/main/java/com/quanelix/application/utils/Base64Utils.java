/*
 * Converts between bytes and Base64 text using the standard 64-character alphabet with '='
 * padding, in three families. The strict decoders (decodeString, decodeBytes, decodeChars) skip
 * any character outside the alphabet wherever it sits, and return null when the usable count is
 * not a multiple of four. The lenient decoders trim invalid characters only from the ends and
 * assume a CRLF after every 76 characters. The encoders write four characters per three bytes, pad
 * the last group, and can insert a CRLF after every 76 characters. All of them share the alphabet
 * and the reverse decodeTable built once in the static block.
 */
package com.quanelix.application.utils;

public final class Base64Utils {

    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * One slot per possible char value (65,536), so any char can index it directly; entries stay
     * -1 for characters outside the alphabet and hold 0 to 63 for alphabet characters.
     */
    private static final int[] decodeTable = new int[Character.MAX_VALUE + 1];

    static {
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }

        for (int i = 0, n = alphabet.length; i < n; i++) {
            decodeTable[alphabet[i]] = i;
        }
        // Mapping '=' to 0 lets decoders treat padding as a valid character that adds zero bits;
        // it also means '=' and 'A' both read as 0 in the trailing scans below.
        decodeTable['='] = 0; // padding
    }

    public static final byte[] decodeString(String in) {
        // Null or empty input gives an empty array; null is returned only for a bad length.
        int iLen = in != null ? in.length() : 0;
        if (iLen == 0) {
            return new byte[0];
        }
        int ip = 0;
        int opMax = iLen;
        // This first pass counts alphabet characters (and '='), so line breaks or spaces anywhere
        // are left out of the length check.
        while (ip < iLen) {
            if (decodeTable[in.charAt(ip)] < 0) {
                opMax--;
            }
            ip++;
        }
        if ((opMax % 4) != 0) {
            return null;
        }
        int r = 0;
        ip = iLen;
        // Walks back over trailing characters that read as 0 or invalid, counting only real '='
        // signs in r; for "TWE=" it sees '=' (r = 1), then stops at 'E', whose value is 4.
        while (ip > 1 && decodeTable[in.charAt(--ip)] <= 0) {
            if (in.charAt(ip) == '=') {
                r++;
            }
        }
        // Each character holds 6 bits, so 4 valid characters give 3 bytes, minus one per pad: for
        // "TWE=", (4 * 6 >> 3) - 1 = 2 output bytes.
        opMax = (opMax * 6 >> 3) - r;
        byte[] out = new byte[opMax];

        int bits, op;
        for (ip = 0, op = 0; op < opMax; op += 3) {
            bits = 0;
            // Gathers four alphabet characters into a 24-bit group; an invalid character is
            // skipped by stepping i back, so breaks inside the text are passed over.
            for (int i = 0; i < 4; i++) {
                int i0 = decodeTable[in.charAt(ip++)];
                if (i0 >= 0) {
                    bits |= (i0 << ((3 * 6) - i * 6));
                }
                else {
                    i--;
                }
            }
            out[op] = (byte) (bits >> 16);
            // The last group may carry only one or two real bytes, so the later writes are guarded
            // by opMax and the pad bits are dropped.
            if (op + 1 < opMax) {
                out[op + 1] = (byte) (bits >> 8);
                if (op + 2 < opMax) {
                    out[op + 2] = (byte) bits;
                }
            }
        }
        return out;
    }

    /**
     * Same algorithm as decodeString over bytes; there is no null check, so null input throws,
     * while an empty array yields an empty result.
     */
    public static final byte[] decodeBytes(byte[] in) {
        int iLen = in.length;
        int ip = 0;
        int opMax = iLen;
        while (ip < iLen) {
            // Masking with 0xff turns negative bytes into 128 to 255, which keeps the index
            // non-negative; those entries are -1, so such bytes are skipped.
            if (decodeTable[(int) in[ip] & 0xff] < 0) {
                opMax--;
            }
            ip++;
        }
        if ((opMax % 4) != 0) {
            return null;
        }
        int r = 0;
        ip = iLen;
        while (ip > 1 && decodeTable[(int) in[--ip] & 0xff] <= 0) {
            if (in[ip] == '=') {
                r++;
            }
        }
        opMax = (opMax * 6 >> 3) - r;
        byte[] out = new byte[opMax];

        int bits, op;
        for (ip = 0, op = 0; op < opMax; op += 3) {
            bits = 0;
            for (int i = 0; i < 4; i++) {
                int i0 = decodeTable[(int) in[ip++] & 0xff];
                if (i0 >= 0) {
                    bits |= (i0 << ((3 * 6) - i * 6));
                }
                else {
                    i--;
                }
            }
            out[op] = (byte) (bits >> 16);
            if (op + 1 < opMax) {
                out[op + 1] = (byte) (bits >> 8);
                if (op + 2 < opMax) {
                    out[op + 2] = (byte) bits;
                }
            }
        }
        return out;
    }

    /**
     * Same algorithm as decodeString, reading a char array; null or empty input gives an empty
     * array.
     */
    public static final byte[] decodeChars(char in[]) {
        int iLen = in != null ? in.length : 0;
        if (iLen == 0) {
            return new byte[0];
        }
        int ip = 0;
        int opMax = iLen;
        while (ip < iLen) {
            if (decodeTable[in[ip]] < 0) {
                opMax--;
            }
            ip++;
        }
        if ((opMax % 4) != 0) {
            return null;
        }
        int r = 0;
        ip = iLen;
        while (ip > 1 && decodeTable[in[--ip]] <= 0) {
            if (in[ip] == '=') {
                r++;
            }
        }
        opMax = (opMax * 6 >> 3) - r;
        byte[] out = new byte[opMax];

        int bits, op;
        for (ip = 0, op = 0; op < opMax; op += 3) {
            bits = 0;
            for (int i = 0; i < 4; i++) {
                int i0 = decodeTable[in[ip++]];
                if (i0 >= 0) {
                    bits |= (i0 << ((3 * 6) - i * 6));
                }
                else {
                    i--;
                }
            }
            out[op] = (byte) (bits >> 16);
            if (op + 1 < opMax) {
                out[op + 1] = (byte) (bits >> 8);
                if (op + 2 < opMax) {
                    out[op + 2] = (byte) bits;
                }
            }
        }
        return out;
    }

    /**
     * Checks characters only at the ends: it trims invalid ones there and counts up to two '='
     * signs. It expects the body to hold only alphabet characters plus a CRLF after each 76. A
     * null argument throws.
     */
    public static final byte[] decodeLenientString(String in) {
        int iLen = in.length();
        if (iLen == 0) {
            return new byte[0];
        }
        int ip = 0;
        int iEnd = iLen - 1; // point to last char.

        while (ip < iEnd && decodeTable[(int) in.charAt(ip) & 0xff] < 0) {
            ip++; // skip leading "invalid" chars.
        }
        while (iEnd > 0 && decodeTable[(int) in.charAt(iEnd) & 0xff] < 0) {
            iEnd--; // skip trailing "invalid" chars.
        }
        int r = 0; // # of trailing '=' chars.
        if (in.charAt(iEnd) == '=') {
            r++; // got one
            if (in.charAt(iEnd - 1) == '=') {
                r++; // got two
            }
        }

        int sLen = iEnd - ip + 1; // length of the trimmed content.
        // If the input is longer than 76 and its character at index 76 is '\r', one CRLF is
        // assumed per 78 characters: a 154-character body of two 76-character lines gives 154 / 78
        // = 1 break, so eols = 2.
        int eols = (iLen > 76) ? (in.charAt(76) == '\r' ? sLen / 78 : 0) << 1 : 0;
        // For that example, (152 * 6 >> 3) - r = 114 - r bytes.
        int opMax = ((sLen - eols) * 6 >> 3) - r; // bytes out without CRLFs or '='.
        byte[] out = new byte[opMax]; // output array.
        int op = 0; // output position.
        int bits, cc = 0; // line length count.
        // Full 3-byte groups are written in the main loop up to lim; the one or two bytes past it
        // come from the final padded group.
        int lim = opMax / 3 * 3; // points to last op for a 3-byte write.

        while (op < lim) {// loop for each output chunk.
            bits =
                decodeTable[in.charAt(ip++)] << 18 | decodeTable[in.charAt(ip++)] << 12 | decodeTable[in.charAt(ip++)] << 6 | decodeTable[in.charAt(ip++)];
            out[op++] = (byte) (bits >> 16);
            out[op++] = (byte) (bits >> 8);
            out[op++] = (byte) bits;

            // Nineteen groups make 76 characters, so after every nineteenth group the
            // two-character line break is stepped over.
            if (eols > 0 && (++cc == 19)) {
                cc = 0;
                ip++; // skip the CR
                ip++; // skip the LF
            }
        }

        if (op < opMax) {// loop for up to two leftover ips.
            int shift = 18;
            bits = 0;
            // Reads the remaining characters up to the one before any '=' signs, placing them from
            // bit 18 downward, then copies out only as many bytes as opMax still needs.
            while (ip <= iEnd - r) {
                bits |= (decodeTable[in.charAt(ip++)] << shift);
                shift -= 6;
            }
            shift = 16;
            while (op < opMax) {
                out[op++] = (byte) (bits >> shift);
                shift -= 8;
            }
        }
        return out;
    }

    /**
     * Same lenient algorithm as decodeLenientString, over a byte array.
     */
    public static final byte[] decodeLenientBytes(byte in[]) {
        int iLen = in.length;
        if (iLen == 0) {
            return new byte[0];
        }
        int ip = 0;
        int iEnd = iLen - 1; // point to last char.

        while (ip < iEnd && decodeTable[(int) in[ip] & 0xff] < 0) {
            ip++; // skip leading "invalid" chars.
        }
        while (iEnd > 0 && decodeTable[(int) in[iEnd] & 0xff] < 0) {
            iEnd--; // skip trailing "invalid" chars.
        }
        int r = 0; // # of trailing '=' chars.
        if (in[iEnd] == '=') {
            r++; // got one
            if (in[iEnd - 1] == '=') {
                r++; // got two
            }
        }

        int sLen = iEnd - ip + 1; // length of the trimmed content.
        int eols = (iLen > 76) ? (in[76] == '\r' ? sLen / 78 : 0) << 1 : 0;
        int opMax = ((sLen - eols) * 6 >> 3) - r; // bytes out without CRLFs or '='.
        byte[] out = new byte[opMax]; // output array.
        int op = 0; // output position.
        int bits, cc = 0; // line length count.
        int lim = opMax / 3 * 3; // points to last op for a 3-byte write.

        while (op < lim) {// loop for each output chunk.
            bits =
                decodeTable[in[ip++]] << 18 | decodeTable[in[ip++]] << 12 | decodeTable[in[ip++]] << 6 | decodeTable[in[ip++]];
            out[op++] = (byte) (bits >> 16);
            out[op++] = (byte) (bits >> 8);
            out[op++] = (byte) bits;

            if (eols > 0 && (++cc == 19)) {
                cc = 0;
                ip++; // skip the CR
                ip++; // skip the LF
            }
        }

        if (op < opMax) {// loop for up to two leftover ips.
            int shift = 18;
            bits = 0;
            while (ip <= iEnd - r) {
                bits |= (decodeTable[in[ip++]] << shift);
                shift -= 6;
            }
            shift = 16;
            while (op < opMax) {
                out[op++] = (byte) (bits >> shift);
                shift -= 8;
            }
        }
        return out;
    }

    /**
     * Same lenient algorithm, over a char array.
     */
    public static final byte[] decodeLenientChars(char in[]) {
        int iLen = in.length;
        if (iLen == 0) {
            return new byte[0];
        }
        int ip = 0;
        int iEnd = iLen - 1; // point to last char.

        while (ip < iEnd && decodeTable[in[ip]] < 0) {
            ip++; // skip leading "invalid" chars.
        }
        while (iEnd > 0 && decodeTable[in[iEnd]] < 0) {
            iEnd--; // skip trailing "invalid" chars.
        }
        int r = 0; // # of trailing '=' chars.
        if (in[iEnd] == '=') {
            r++; // got one
            if (in[iEnd - 1] == '=') {
                r++; // got two
            }
        }

        int sLen = iEnd - ip + 1; // length of the trimmed content.
        int eols = (iLen > 76) ? (in[76] == '\r' ? sLen / 78 : 0) << 1 : 0;
        int opMax = ((sLen - eols) * 6 >> 3) - r; // bytes out without CRLFs or '='.
        byte[] out = new byte[opMax]; // output array.
        int op = 0; // output position.
        int bits, cc = 0; // line length count.
        int lim = opMax / 3 * 3; // points to last op for a 3-byte write.

        while (op < lim) {// loop for each output chunk.
            bits =
                decodeTable[in[ip++]] << 18 | decodeTable[in[ip++]] << 12 | decodeTable[in[ip++]] << 6 | decodeTable[in[ip++]];
            out[op++] = (byte) (bits >> 16);
            out[op++] = (byte) (bits >> 8);
            out[op++] = (byte) bits;

            if (eols > 0 && (++cc == 19)) {
                cc = 0;
                ip++; // skip the CR
                ip++; // skip the LF
            }
        }

        if (op < opMax) {// loop for up to two leftover ips.
            int shift = 18;
            bits = 0;
            while (ip <= iEnd - r) {
                bits |= (decodeTable[in[ip++]] << shift);
                shift -= 6;
            }
            shift = 16;
            while (op < opMax) {
                out[op++] = (byte) (bits >> shift);
                shift -= 8;
            }
        }
        return out;
    }

    /**
     * Encodes to ASCII bytes; null or empty input gives an empty array.
     */
    public static final byte[] encodeToBytes(byte[] data, boolean lineBreaks) {
        int dataLen = data != null ? data.length : 0;
        if (dataLen == 0) {
            return new byte[0];
        }
        int dLimit = (dataLen / 3) * 3, cc = 0;
        // Output size is 4 characters per started group of 3 bytes, plus 2 for each full
        // 76-character line followed by more text. For example, 58 bytes give 20 groups, or 80
        // characters, and (80 - 1) / 76 = 1 break, so 82; 57 bytes give exactly 76 and no break.
        int opMax = (4 * ((dataLen + 2) / 3)) + (lineBreaks ? ((((dataLen - 1) / 3 + 1) << 2) - 1) / 76 << 1 : 0);
        byte[] out = new byte[opMax];

        for (int d = 0, r = 0; d < dLimit;) {
            int bits =
                (((data[d++] & 0xff) << 16)) | (((data[d++] & 0xff) << 8)) | ((data[d++] & 0xff));
            out[r++] = (byte) alphabet[(bits >>> 18) & 0x3f];
            out[r++] = (byte) alphabet[(bits >>> 12) & 0x3f];
            out[r++] = (byte) alphabet[(bits >>> 6) & 0x3f];
            out[r++] = (byte) alphabet[bits & 0x3f];
            // The r < opMax - 2 test stops a break after the last line: with 57 bytes r reaches 76
            // while opMax - 2 is 74, so no CRLF is written.
            if (lineBreaks && ++cc == 19 && r < opMax - 2) {
                cc = 0;
                out[r++] = '\r';
                out[r++] = '\n';
            }
        }

        int left = dataLen - (dataLen / 3) * 3; // 0 - 2
        if (left > 0) {// left over to be encoded
            // One leftover byte is shifted by 10 and a second by 2, so the 8 or 16 bits sit at the
            // top of an 18-bit value read as three 6-bit indices. For example, the single byte
            // 0xFF gives indices 63 and 48 and the output "/w==".
            int bits =
                ((data[dLimit] & 0xff) << 10) | ((left == 2) ? ((data[dataLen - 1] & 0xff) << 2) : 0);
            // The last group always fills the final four slots, so they are addressed from opMax
            // rather than from the loop position.
            out[opMax - 4] = (byte) alphabet[bits >> 12];
            out[opMax - 3] = (byte) alphabet[(bits >>> 6) & 0x3f];
            // Two leftover bytes give three characters and one '='; one byte gives two characters
            // and two '='.
            out[opMax - 2] = (left == 2) ? (byte) alphabet[bits & 0x3f] : (byte) '=';
            out[--opMax] = '=';
        }
        return out;
    }

    /**
     * Same as encodeToBytes, but fills a char array.
     */
    public static final char[] encodeToChars(byte[] data, boolean lineBreaks) {
        int dataLen = data != null ? data.length : 0;
        if (dataLen == 0) {
            return new char[0];
        }
        int dLimit = (dataLen / 3) * 3, cc = 0;
        int opMax = (4 * ((dataLen + 2) / 3)) + (lineBreaks ? ((((dataLen - 1) / 3 + 1) << 2) - 1) / 76 << 1 : 0);
        char[] out = new char[opMax];

        for (int d = 0, r = 0; d < dLimit;) {
            int bits =
                (((data[d++] & 0xff) << 16)) | (((data[d++] & 0xff) << 8)) | ((data[d++] & 0xff));
            out[r++] = alphabet[(bits >>> 18) & 0x3f];
            out[r++] = alphabet[(bits >>> 12) & 0x3f];
            out[r++] = alphabet[(bits >>> 6) & 0x3f];
            out[r++] = alphabet[bits & 0x3f];
            if (lineBreaks && ++cc == 19 && r < opMax - 2) {
                cc = 0;
                out[r++] = '\r';
                out[r++] = '\n';
            }
        }

        int left = dataLen - (dataLen / 3) * 3; // 0 - 2
        if (left > 0) {// left over to be encoded
            int bits =
                ((data[dLimit] & 0xff) << 10) | ((left == 2) ? ((data[dataLen - 1] & 0xff) << 2) : 0);
            out[opMax - 4] = alphabet[bits >> 12];
            out[opMax - 3] = alphabet[(bits >>> 6) & 0x3f];
            out[opMax - 2] = (left == 2) ? alphabet[bits & 0x3f] : '=';
            out[--opMax] = '=';
        }
        return out;
    }

    /**
     * Builds a String from encodeToChars, so null or empty data gives an empty string.
     */
    public static final String encodeToString(byte[] data, boolean lineBreaks) {
        return new String(encodeToChars(data, lineBreaks));
    }
}
