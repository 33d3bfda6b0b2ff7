/*
 * Encrypts strings with DES in ECB mode without padding and returns lowercase hex, and reverses
 * that with decrypt. Both the text and the fixed KEY are extended with NUL characters to a
 * multiple of 8 chars before use. encryptBlock hex-encodes the ciphertext, while decrypt
 * hex-decodes, decrypts with the same padded key and trims the NULs away. The public entry points
 * return an empty string when any step throws.
 */
package com.veltedex.huadean.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密工具类
 */
public class DesCipher {

    private static final String ALGORITHM = "DES";
    /**
     * NoPadding needs input whose byte length is a multiple of 8. padToBlock supplies that only
     * when the UTF-8 form has one byte per char; otherwise doFinal throws.
     */
    private static final String TRANSFORMATION = "DES/ECB/NoPadding";
    private static final String CHARSET = "UTF-8";
    private static final String KEY = "YOUR_DES_KEY";
    /**
     * Pad character. trim() in decrypt removes it because it is below U+0020, together with any
     * leading or trailing whitespace of the real text.
     */
    private static final String PAD_CHAR = "\0";

    /**
     * 使用密钥进行des加密
     */
    public static String encrypt(String text) {
        String rst = "";
        try {
            rst = encryptBlock(padToBlock(text), padToBlock(KEY));
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * 打包为block的形式进行加密
     */
    private static String encryptBlock(String block, String key)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec reads only the first 8 bytes of the padded key and throws if fewer exist.
        DESKeySpec dks = new DESKeySpec(key.getBytes(CHARSET));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        byte[] encrypted = cipher.doFinal(block.getBytes(CHARSET));
        return toHex(encrypted);

    }

    /**
     * 字节转换成16进制字符串
     */
    public static String toHex(byte[] buf) {
        int len = buf.length;
        StringBuffer result = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            // Shifts the signed byte into 0..255, e.g. -1 becomes 255 and prints as ff.
            int n = buf[i];
            while (n < 0) {
                n += 256;
            }
            // Keeps two digits per byte: 10 prints as 0a, not a.
            if (n < 16) {
                result.append("0");
            }
            result.append(Integer.toString(n, 16));

        }
        return result.toString();
    }

    /**
     * DES解密运算
     */
    public static String decrypt(String text) {
        String rst = "";
        try {
            rst = decryptBlock(text, padToBlock(KEY)).trim();
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * 打包为block进行解密运算
     */
    private static String decryptBlock(String text, String key)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key.getBytes(CHARSET));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        byte[] plainTextBytes = cipher.doFinal(hexToBytes(text));
        return new String(plainTextBytes, CHARSET);
    }

    /**
     * HEX字符串转换成字节
     */
    public static byte[] hexToBytes(String key) {
        byte[] src = key.getBytes();
        int len = src.length;
        byte[] dest = new byte[len / 2];
        // Odd-length input makes the last two-char read run past the end and throw; decrypt turns
        // that into an empty result.
        for (int i = 0; i < len; i += 2) {
            String str = new String(src, i, 2);
            // The cast folds values back to signed bytes, so ff gives 255 and then -1.
            dest[i / 2] = (byte) Integer.parseInt(str, 16);
        }
        return dest;
    }

    /**
     * 确保字符串长度为8个字节的整数倍
     */
    private static String padToBlock(String text) {
        // Example: 13 chars leave remainder 5, so three NULs are added to reach 16; lengths 0 and
        // 8 come back unchanged.
        int remainder = text.length() % 8;
        String rst = text;
        if (remainder != 0) {
            StringBuffer sb = new StringBuffer(text);
            while (sb.length() % 8 != 0) {
                sb.append(PAD_CHAR);
            }
            rst = sb.toString();
        }
        return rst;
    }
}
