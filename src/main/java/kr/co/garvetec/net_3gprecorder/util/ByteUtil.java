/*
 * Static helpers that pack and unpack 32- and 16-bit integers at an offset in a byte array, most
 * significant byte first, plus a fill of the array's leading bytes.
 */
package kr.co.garvetec.net_3gprecorder.util;

/**
 * Reads and writes integers in network (big-endian) byte order.
 */
public class ByteUtil {

    public static int getInt (byte[] buffer, int offset) {
        // Each byte is masked with 0xff before the shift, so sign extension of a negative byte
        // can't set higher bits; for example, the bytes ff 00 00 01 give -16777215.
        return ((buffer[offset] & 0xff) << 24) | ((buffer[offset+1] & 0xff) << 16)
                | ((buffer[offset+2] & 0xff) << 8) | (buffer[offset+3] & 0xff);
    }

    public static void setInt (byte[] buffer, int offset, int value) {
        // The byte cast keeps only the low eight bits of each shifted value. Only the array's own
        // bounds are checked.
        buffer[offset] = (byte)(value >>> 24);
        buffer[offset+1] = (byte)(value >>> 16);
        buffer[offset+2] = (byte)(value >>> 8);
        buffer[offset+3] = (byte)value;
    }

    public static short getShort (byte[] buffer, int offset) {
        // The result is cast back to short, so the bytes 80 00 read as -32768.
        return (short)(((buffer[offset] & 0xff) << 8) | (buffer[offset+1] & 0xff));
    }

    public static void setShort (byte[] buffer, int offset, short value) {
        buffer[offset] = (byte)(value >>> 8);
        buffer[offset+1] = (byte)value;
    }

    public static void memset (byte[] buffer, int value, int length) {
        // Fills only the first length bytes with the low eight bits of value; there is no offset,
        // so the fill always starts at index 0.
        java.util.Arrays.fill(buffer, 0, length, (byte)value);
    }
}
