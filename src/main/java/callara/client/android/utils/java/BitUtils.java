package callara.client.android.utils.java;

public class BitUtils {

    /**
     * value 的第 bitIndex 位（0 为最低位）是否为 1。
     */
    public static boolean checkBitValue(byte value, int bitIndex) {
        return ((value >> bitIndex) & 1) == 1;
    }
}
