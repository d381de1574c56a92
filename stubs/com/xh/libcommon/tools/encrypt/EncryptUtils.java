// Stand-in for the maker's common library (libcommon): the reversible encoding of the uinfo and
// device payloads, keyed with the game key (UTF-8 bytes XORed with the key, then Base64).
package com.xh.libcommon.tools.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EncryptUtils {
    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    public static String encodeString(String text, String key) {
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String decodeString(String text, String key) {
        return new String(xor(Base64.getDecoder().decode(text), key), StandardCharsets.UTF_8);
    }
}
