/*
 * Arrays.copyOf pads with zero bytes when len passes the array's end and throws on a negative len;
 * the caller's array is left as it is.
 */
package com.veltevio.sdk.util;

import org.xxtea.XXTEA;

import java.util.Arrays;

/** The wire cipher: XXTEA of the first len bytes of data; null when they can't be read. */
public class XXTea {
    public static byte[] XXTeaEncrypt(byte[] data, int len, byte[] key) {
        return XXTEA.encrypt(Arrays.copyOf(data, len), key);
    }

    public static byte[] XXTeaDecrypt(byte[] data, int len, byte[] key) {
        return XXTEA.decrypt(Arrays.copyOf(data, len), key);
    }
}
