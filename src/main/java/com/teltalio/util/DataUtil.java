/*
 * Static helpers that convert between byte arrays, hex text, decimal digit strings, packed BCD,
 * binary text and integers, plus a Luhn check digit, a dp-to-pixel conversion and a cents-to-yuan
 * formatter. Most methods stand alone. Several hex decoders funnel through ConverHexStringToByte,
 * and several encoders through ConverByteToHexString(byte), so they share two-digit uppercase
 * output. Multi-byte integer conversions are big-endian except intToByteArray, which is
 * little-endian. StringToBCD and BCDToString use two lookup maps that are built lazily and held in
 * static fields. Each takes a flag choosing whether an odd extra nibble sits at the end (left) or
 * at the start (right).
 */
package com.teltalio.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtil {

    /**
     * Masks off the sign extension so a byte reads as 0 to 255, e.g. (byte) 0xFF gives 255 instead
     * of -1.
     */
    public static int converByteToInt(byte b) {
        return b & 0xff;
    }

    public static byte encodeHex(int integer) {
        StringBuffer buf = new StringBuffer(2);

        if ((integer & 0xff) < 0x10)
            buf.append("0");

        buf.append(Long.toString(integer & 0xff, 16));

        return Byte.parseByte(buf.toString());
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds non-negative
     * results to the nearest pixel, e.g. 11 dp at density 1.5 is 16.5 + 0.5 = 17.0, giving 17.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Each byte is written as two hex digits, so 0x05 becomes "05" and hexStr2ByteArr reads it back.
     */
    public static String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++)
        {
            int intTmp = arrB[i];
            while (intTmp < 0) {//把负数转换为正数
                intTmp += 256;
            }
            if (intTmp < 16) {
                sb.append("0");
            }
            // Integer.toString with radix 16 yields lowercase digits, so this output differs in
            // case from ConverByteToHexString, which formats with %02X.
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    /**
     * Reads the string two characters at a time as a hex byte, so "0aff" gives {0x0A, (byte)
     * 0xFF}; the length must be even, since an odd final character leaves a pair that runs past
     * the array and throws.
     */
    public static byte[] hexStr2ByteArr(String strIn) {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        byte[] arrOut = new byte[iLen / 2];
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

    // 返回奇数下标位置上的字符
    public static String interceptAllStr(String all) {
        // Input that StringUtil.isEmpty rejects is returned unchanged; otherwise "A1B2" keeps
        // indexes 1 and 3 and gives "12".
        if (!StringUtil.isEmpty(all)) {
            if (all.length() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < all.length(); i++) {
                    if ((i % 2) != 0) {
                        sb.append(all.charAt(i));
                    }
                }
                all = sb.toString();
            }
        }
        return all;
    }

    /**
     * Each character must be a decimal digit and becomes one byte written as two uppercase hex
     * digits, so "19" gives "0109"; a non-digit makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static String ConverDStringToHexString(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int n = Integer.parseInt("" + c);
            sb.append(DataUtil.ConverByteToHexString((byte) n));
        }
        return sb.toString();
    }

    /**
     * Inverse of ConverDStringToHexString: each two-character slice is parsed as a decimal number
     * and appended, so "0109" gives "19"; pairs must be decimal, not hex, and the length must be
     * even.
     */
    public static String ConverHexStringToDString(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i += 2) {
            String s = str.substring(i, i + 2);
            int n = Integer.parseInt(s);
            sb.append(n);
        }
        return sb.toString();
    }

    /**
     * Returns its argument as given, with no conversion.
     */
    public static String changeHexString2CharStringData(String t) {
        return t;
    }

    /**
     * Casts each character to its low byte and appends Integer.toHexString of that signed byte
     * plus a space, so "AB" gives "41 42 "; source and result are also printed to standard error.
     */
    private static String ConverStringToByteArray(String str) {
        byte[] result = new byte[str.length()];
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            byte in = (byte) c;
            result[i] = in;
            sb.append(Integer.toHexString(in) + " ");
        }
        System.err.println("src=" + str + "------dst=" + sb.toString());
        return sb.toString();
    }

    /**
     * Splits on single spaces, decodes each token as a hex byte and casts it to a char, then
     * prints the source and the decoded text to standard error.
     */
    public static String ConverByteHexStringToString(String str) {
        StringBuilder sb = new StringBuilder();
        String[] strs = str.split(" ");
        for (int i = 0; i < strs.length; i++) {
            String s = strs[i];
            byte in = DataUtil.ConverHexStringToByte(s);
            char c = (char) in;
            sb.append(c);
        }
        System.err.println("src=" + str + "------dst=" + sb.toString());
        return null;
    }

    /**
     * Odd-length input yields null; otherwise each pair goes through ConverHexStringToByte, so
     * "0AFF" gives {0x0A, (byte) 0xFF}.
     */
    public static byte[] ConverHexStringToByteArray(String hexString) {
        byte[] result = null;
        if (hexString.length() % 2 != 0) {
            return result;
        }
        result = new byte[hexString.length() / 2];
        for (int i = 0; i < result.length; i++) {
            String s = hexString.substring(i * 2, (i + 1) * 2);
            byte in = DataUtil.ConverHexStringToByte(s);
            result[i] = in;
        }
        return result;
    }

    /**
     * Same pairing as ConverHexStringToByteArray but collects boxed bytes into a list, again null
     * for odd-length input.
     */
    public static List<Byte> ConverHexStringToListByte(String hexString) {
        List<Byte> bytes = null;
        if (hexString.length() % 2 != 0) {
            return bytes;
        }
        bytes = new ArrayList<Byte>();
        for (int i = 0; i < hexString.length() / 2; i++) {
            String s = hexString.substring(i * 2, (i + 1) * 2);
            byte in = DataUtil.ConverHexStringToByte(s);
            bytes.add(in);
        }
        return bytes;
    }

    /**
     * Parses the text as a base-16 int and keeps only its low eight bits, so "FF" gives -1 and
     * "1FF" also gives -1.
     */
    public static byte ConverHexStringToByte(String str) {
        return Integer.valueOf(str, 16).byteValue();
    }

    /**
     * Reads big-endian starting at offset, taking up to four bytes; how many depends on the whole
     * array length, not on what remains after offset, so {0x01, 0x02} gives 0x0102 = 258.
     */
    public static int ConvertByteArrayToInt(byte[] bytes, int offset) {
        int idex = offset;
        int value = 0;
        if (bytes.length > 3) {
            // The masks drop the sign extension that shifting a negative byte brings, keeping each
            // byte in its own eight-bit slot.
            value |= bytes[idex++] << 24 & 0xFF000000;
        }
        if (bytes.length > 2) {
            value |= bytes[idex++] << 16 & 0x00FF0000;
        }
        if (bytes.length > 1) {
            value |= bytes[idex++] << 8 & 0X0000FF00;
        }
        if (bytes.length > 0) {
            value |= bytes[idex++] & 0X000000FF;
        }
        return value;
    }

    /**
     * Little-endian, the reverse order of ConvertIntToByteArray: 258 gives {2, 1, 0, 0}; unlike
     * the other converters it is an instance method.
     */
    public byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) (i & 0xFF);
        result[1] = (byte) ((0xFF00 & i) >> 8);
        result[2] = (byte) ((0xFF0000 & i) >> 16);
        result[3] = (byte) ((0xFF000000 & i) >> 24);
        return result;
    }

    public static short ConvertByteArrayToShort(byte[] bytes) {
        return ConvertByteArrayToShort(bytes, 0);
    }

    /**
     * Big-endian like ConvertByteArrayToInt; the compound |= narrows back to short, so {(byte)
     * 0xFF, (byte) 0xFE} gives 0xFFFE, which is -2.
     */
    public static short ConvertByteArrayToShort(byte[] bytes, int offset) {
        int idex = offset;
        short value = 0;
        if (bytes.length > 1) {
            value |= bytes[idex++] << 8 & 0XFF00;
        }
        if (bytes.length > 0) {
            value |= bytes[idex++] & 0X00FF;
        }
        return value;
    }

    public static int ConvertByteArrayToInt(byte[] bytes) {
        return ConvertByteArrayToInt(bytes, 0);
    }

    /**
     * Big-endian, most significant byte first, so 258 gives {0, 0, 1, 2}; ConvertByteArrayToInt
     * reads it back.
     */
    public static byte[] ConvertIntToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Only the low byte of the parsed value survives, as an unsigned 0 to 255, so "FF" gives 255
     * and "1FF" also gives 255.
     */
    public static int ConverHexStringToInt(String str) {
        return Integer.valueOf(str, 16).byteValue() & 0xFF;
    }

    /**
     * Formatter treats a negative Byte as its unsigned value for %X, so (byte) -1 gives "FF" and 5
     * gives "05".
     */
    public static String ConverByteToHexString(byte b) {
        return String.format("%02X", b);
    }

    public static String ConverByteToHexString(byte[] bs) {
        if (bs == null) {
            return "";
        }
        return ConverByteToHexString(bs, 0, bs.length);
    }

    /**
     * Stops at whichever comes first, offset + len or the array end, so an over-long len is
     * clipped rather than throwing; null gives an empty string.
     */
    public static String ConverByteToHexString(byte[] bs, int offset, int len) {
        if (bs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < bs.length && i < offset + len; i++) {
            sb.append(ConverByteToHexString(bs[i]));
        }
        return sb.toString();
    }

    public static String ConverByteToLogHexString(byte[] bs) {
        if (bs == null) {
            return "";
        }
        return ConverByteToLogHexString(bs, 0, bs.length);
    }

    /**
     * Same range rule as ConverByteToHexString, with a space after every byte including the last,
     * e.g. {0x0A, 0x1B} gives "0A 1B ".
     */
    public static String ConverByteToLogHexString(byte[] bs, int offset, int len) {
        if (bs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < bs.length && i < offset + len; i++) {
            sb.append(ConverByteToHexString(bs[i]) + " ");
        }
        return sb.toString();
    }

    /**
     * Keeps the characters at odd indexes and uppercases them, so "0a0b" gives "AB"; null or
     * odd-length input comes back unchanged.
     */
    public static String ConverHexToHexString(String string) {
        if (string == null || string.length() % 2 != 0) {
            return string;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < string.length() / 2; i++) {
            int index = i * 2 + 1;
            sb.append(string.charAt(index));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * XORs the arrays position by position; arrays of different lengths give null.
     */
    public static byte[] bytesOXR(byte[] btye1, byte[] byte2) {
        byte[] result = new byte[btye1.length];
        if (btye1.length != byte2.length) {
            return null;
        }
        for (int i = 0; i < btye1.length; i++) {
            byte b1 = btye1[i];
            byte b2 = byte2[i];
            result[i] = (byte) (b1 ^ b2);
        }
        return result;
    }

    /**
     * Integer.toBinaryString sees the byte widened to int, so a negative byte is sign-extended
     * before StringUtil.leftPad is applied with "0" and 8.
     */
    public static String ConvertByteToBinaryString(byte data) {
        String s = Integer.toBinaryString(data);
        return StringUtil.leftPad("0", s, 8);
    }

    /**
     * Joins each byte's binary text with single spaces; trim drops the final one.
     */
    public static String ConvertByteToBinaryString(byte[] datas) {
        StringBuilder sb = new StringBuilder();
        for (byte b : datas) {
            sb.append(ConvertByteToBinaryString(b) + " ");
        }
        return sb.toString().trim();
    }

    /**
     * Computes the Luhn check digit to append to the given digits: going leftward from the
     * rightmost digit, every other digit starting with the rightmost is doubled, and a two-digit
     * result has its digits summed. For "7992739871" the sum is 67, so 10 - 7 gives 3.
     */
    public static int doLuhn(String string) {
        try {
            // Empty input, or any character that Integer.parseInt rejects, yields -1 instead of a
            // digit.
            if (StringUtil.isEmpty(string)) {
                return -1;
            }
            int len = string.length();
            boolean isdouble = true;
            int cv = 0;
            for (int i = len - 1; i >= 0; i--) {
                char c = string.charAt(i);
                int r = Integer.parseInt("" + c);
                if (isdouble) {
                    r = r * 2;
                }
                if (r > 9) {
                    r = r % 10 + r / 10;
                }
                cv += r;
                if (!isdouble) {
                    isdouble = true;
                } else {
                    isdouble = false;
                }
            }
            // A sum that is already a multiple of ten gives check digit 0, not 10.
            cv = cv % 10;
            if (cv != 0) {
                cv = (10 - cv);
            }
            return cv;
        } catch (Exception e) {
        }
        return -1;

    }

    /**
     * Each byte is cast straight to char, which sign-extends, so a byte of 0x80 or above becomes a
     * char from U+FF80 upward rather than the Latin-1 character ConvertBytesToASCII would give;
     * the hex text must have even length.
     */
    public static String convertHexToASCIIString(String hex) {
        byte[] array = ConverHexStringToByteArray(hex);
        StringBuilder sb = new StringBuilder();
        for (byte b : array) {
            sb.append((char) b);
        }
        return sb.toString();
    }

    /**
     * Big-endian, eight bytes, most significant first; ConvertBytesToLong reverses it.
     */
    public static byte[] ConvertLongToBytes(long x) {
        byte[] bb = new byte[8];
        bb[0] = (byte) (x >> 56);
        bb[1] = (byte) (x >> 48);
        bb[2] = (byte) (x >> 40);
        bb[3] = (byte) (x >> 32);
        bb[4] = (byte) (x >> 24);
        bb[5] = (byte) (x >> 16);
        bb[6] = (byte) (x >> 8);
        bb[7] = (byte) (x >> 0);
        return bb;
    }

    /**
     * Reads the first eight bytes big-endian; each is masked after widening to long so a negative
     * byte adds no high one-bits.
     */
    public static long ConvertBytesToLong(byte[] bb) {
        return (((long) bb[0] & 0xff) << 56 |
                ((long) bb[1] & 0xff) << 48 |
                ((long) bb[2] & 0xff) << 40 |
                ((long) bb[3] & 0xff) << 32 |
                ((long) bb[4] & 0xff) << 24 |
                ((long) bb[5] & 0xff) << 16 |
                ((long) bb[6] & 0xff) << 8 |
                ((long) bb[7] & 0xff) << 0);
    }

    /**
     * Maps nibble values 0 to 15 to uppercase hex characters for BCDToString; built on first use
     * and kept in bcdKey.
     */
    private static Map<Byte, Character> GetBcdKey() {
        if (bcdKey == null) {
            bcdKey = new HashMap<Byte, Character>();
            bcdKey.put((byte) 0, '0');
            bcdKey.put((byte) 1, '1');
            bcdKey.put((byte) 2, '2');
            bcdKey.put((byte) 3, '3');
            bcdKey.put((byte) 4, '4');
            bcdKey.put((byte) 5, '5');
            bcdKey.put((byte) 6, '6');
            bcdKey.put((byte) 7, '7');
            bcdKey.put((byte) 8, '8');
            bcdKey.put((byte) 9, '9');
            bcdKey.put((byte) 10, 'A');
            bcdKey.put((byte) 11, 'B');
            bcdKey.put((byte) 12, 'C');
            bcdKey.put((byte) 13, 'D');
            bcdKey.put((byte) 14, 'E');
            bcdKey.put((byte) 15, 'F');
        }
        return bcdKey;
    }

    private static Map<Byte, Character> bcdKey;

    /**
     * Reverse of GetBcdKey, used by StringToBCD; only digits and uppercase A to F are keys, so any
     * other character makes the lookup return null.
     */
    private static Map<Character, Byte> GetCharKey() {
        if (charKey == null) {
            charKey = new HashMap<Character, Byte>();
            charKey.put('0', (byte) 0);
            charKey.put('1', (byte) 1);
            charKey.put('2', (byte) 2);
            charKey.put('3', (byte) 3);
            charKey.put('4', (byte) 4);
            charKey.put('5', (byte) 5);
            charKey.put('6', (byte) 6);
            charKey.put('7', (byte) 7);
            charKey.put('8', (byte) 8);
            charKey.put('9', (byte) 9);
            charKey.put('A', (byte) 10);
            charKey.put('B', (byte) 11);
            charKey.put('C', (byte) 12);
            charKey.put('D', (byte) 13);
            charKey.put('E', (byte) 14);
            charKey.put('F', (byte) 15);
        }
        return charKey;
    }

    private static Map<Character, Byte> charKey;

    /**
     * 数字字符转换为BCD码
     *
     * @param data 需要转换的数字字符串
     * @param left 是左补0还是右补0
     */
    public static byte[] StringToBCD(String data, boolean left) throws Exception {
        try {
            int index = 0;
            int dataLen = data.length();
            int len;
            if (left) {
                // With left set, the byte count is dataLen / 2 + 1 for even lengths too, so "1234"
                // gives {0x12, 0x34, 0x00} and "123" gives {0x12, 0x30}.
                len = dataLen / 2 + 1;
            } else {
                if ((dataLen & 1) > 0) {
                    len = (dataLen - 1) / 2 + 1;
                } else {
                    len = (dataLen) / 2;
                }
            }
            byte[] buffer = new byte[len];
            Map<Character, Byte> cKey = GetCharKey();
            int i;
            if (left) {
                for (i = 0; i < dataLen - 1; i += 2) {
                    int high = (cKey.get(data.charAt(i)) & 0xF) << 4;
                    buffer[index++] = (byte) (cKey.get(data.charAt(i + 1)) & 0xF | high);
                }
                if (i < dataLen) {
                    buffer[index++] = (byte) ((cKey.get(data.charAt(i)) & 0xF) << 4);
                }
            } else {
                // Right-aligned odd input puts its first digit alone in the low nibble of byte 0,
                // so "123" gives {0x01, 0x23}.
                if ((dataLen & 1) > 0) {
                    buffer[0] = (byte) (cKey.get(data.charAt(0)) & 0xF);
                    index++;
                    for (i = 1; i < data.length() - 1; i += 2) {
                        int high = (cKey.get(data.charAt(i)) & 0xF) << 4;
                        buffer[index++] = (byte) (cKey.get(data.charAt(i + 1)) & 0xF | high);
                    }
                } else {
                    for (i = 0; i < dataLen - 1; i += 2) {
                        int high = (cKey.get(data.charAt(i)) & 0xF) << 4;
                        buffer[index++] = (byte) (cKey.get(data.charAt(i + 1)) & 0xF | high);
                    }
                }
            }
            return buffer;
        } catch (Exception e) {
            // A null lookup from an unsupported character fails on unboxing, and that or any other
            // failure is rethrown as a plain Exception carrying the source text.
            throw new Exception("StringToBCD 错误 源数据：" + data);
        }
    }

    /**
     * Widens a byte to 0..255 so that shifting right by four yields the high nibble; without it
     * 0x98 would read as -104, and >> 4 would give -7 instead of 9.
     */
    private static short ConvertByteToUnShort(byte b) {

        short s = (short) b;
        if (b < 0) {
            s = (short) ((short) b + 256);
        }
        return s;
    }


    /**
     * BCD码转换为数字字符
     *
     * @param buffer      需要转换的BCD字节数组
     * @param offset      数组偏移量
     * @param lenght      数据的长度
     * @param left        是左补0还是右补0
     */
    public static Data BCDToString(byte[] buffer, int offset, int lenght, boolean left) {
        Map<Byte, Character> bKey = GetBcdKey();
        StringBuilder sb = new StringBuilder();
        int i;
        // lenght counts digits, not bytes; bufferLenght starts as the number of whole bytes and
        // grows by one when an odd digit needs a half byte.
        int bufferLenght = lenght / 2;
        Data data = new Data();
        if (left) {
            for (i = 0; i < bufferLenght; i++) {
                short b = ConvertByteToUnShort(buffer[i + offset]);
                sb.append(bKey.get((byte) (b >> 4)));
                sb.append(bKey.get((byte) (b & 0xF)));
            }
            // Left-aligned odd input takes its last digit from the high nibble of the next byte,
            // so {0x12, 0x30} with length 3 gives "123" and bufferLength 2.
            if ((lenght & 1) > 0) {
                sb.append(bKey.get((byte) (ConvertByteToUnShort(buffer[i + offset]) >> 4)));
                bufferLenght++;
            }
        } else {
            // Right-aligned odd input reads only the low nibble of the first byte, so {0x01, 0x23}
            // with length 3 gives "123"; the loop then starts at byte 1 either way.
            if ((lenght & 1) > 0) {
                sb.append(bKey.get((byte) (ConvertByteToUnShort(buffer[offset]) & 0xF)));
                bufferLenght++;
            } else {
                short b = ConvertByteToUnShort(buffer[offset]);
                sb.append(bKey.get((byte) (b >> 4)));
                sb.append(bKey.get((byte) (b & 0xF)));
            }
            for (i = 1; i < bufferLenght; i++) {
                short b = ConvertByteToUnShort(buffer[i + offset]);
                sb.append(bKey.get((byte) (b >> 4)));
                sb.append(bKey.get((byte) (b & 0xF)));
            }
        }
        // bufferLength reports how many bytes of buffer the digits occupied.
        data.data = sb.toString();
        data.bufferLength = bufferLenght;
        return data;
    }

    /**
     * ISO-8859-1 maps every byte to the char of the same value 0 to 255, so the result has one
     * char per byte; the catch leaves null, though the standard charsets always include this one.
     */
    public static String ConvertBytesToASCII(byte[] bytes) {
        String s = null;
        try {
            s = new String(bytes, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {

        }

        return s;
    }

    public static String ConvertBytesToASCII(byte[] bytes, int offset, int len) {
        String s = null;
        // Null is returned for a null or empty array, a negative or out-of-range offset, a
        // non-positive len, or fewer than len bytes after offset; otherwise the slice is copied
        // and decoded.
        if (bytes == null || bytes.length == 0 || offset < 0 || len <= 0 || offset >= bytes.length || bytes.length - offset < len) {
            return s;
        }

        byte[] data = new byte[len];
        System.arraycopy(bytes, offset, data, 0, len);

        s = ConvertBytesToASCII(data);

        return s;
    }

    /**
     * Converts cents to a yuan string, e.g. 12345 gives "123.45"; 5 gives "0.05", 10 gives "0.10",
     * and negative values are not handled.
     */
    public static String ConvertF2YStr(int fMoney) {
        String tmp = "" + fMoney;
        int len = tmp.length();
        // Padding to at least three digits guarantees a digit before the point once the last two
        // are split off.
        if (len < 3) {
            tmp = (len < 2 ? "00" : "0") + tmp;
            len = tmp.length();
        }
        return tmp.substring(0, len - 2) + "." + tmp.substring(len - 2, len);
    }

}
