/*
 * Splits an int into four big-endian bytes: 0x01020304 becomes {1, 2, 3, 4}, and -1 becomes four
 * bytes of -1.
 */
package callara.client.android.utils;

public class Helper {

    /**
     * 大端序：下标 0 是最高字节，下标 3 是最低字节。
     */
    public static byte[] int2Bytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
