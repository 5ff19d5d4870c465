package com.bravevan.library.utils;

/**
 * Stand-in for the UPnP library's byte-order helper (not served): swaps the four bytes of an int,
 * turning big-endian into little-endian and back; the result is unsigned.
 */
public class ByteOrderUtils {
    public static long convert(int value) {
        return Integer.reverseBytes(value) & 0xffffffffL;
    }
}
