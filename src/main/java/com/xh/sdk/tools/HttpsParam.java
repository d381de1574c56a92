package com.xh.sdk.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: the sign is the MD5 of the parameters sorted by key, joined as k=v with &,
 * followed by the game key.
 */
public class HttpsParam {

    public static String encryptionMd5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros that BigInteger drops, so the sign is always 32 hex
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keys are sorted by String order, with upper case before lower case. A null value is written
     * as "null", and a null key throws in the TreeMap.
     */
    public static String encodeMd5Parameter(Map<String, Object> param, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(param).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: pid=1, gid=2, tm=5 with key K hashes "gid=2&pid=1&tm=5K".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The key is appended directly, with no & before it.
        return encryptionMd5(sb.append(key).toString());
    }

    /**
     * Adds pid, gid, tm and the sign, as the hand-written requests in HttpApi do.
     */
    public static HashMap<String, Object> packHttpParams(HashMap<String, Object> param) {
        param.put(HttpApi.PID, XHSDKConfig.getXhPid());
        param.put(HttpApi.GID, XHSDKConfig.getXhGid());
        // This is tenths of a second: 1700000000123 ms gives 17000000001.
        param.put(HttpApi.TM, System.currentTimeMillis() / 100);
        // Must stay last so the sign covers pid, gid and tm but not itself. Packing the same map
        // twice signs over the old sign.
        param.put(HttpApi.SIGN, encodeMd5Parameter(param, XHSDKConfig.getXhGameKey()));
        return param;
    }
}
