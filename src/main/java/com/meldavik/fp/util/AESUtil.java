/*
 * AES helpers in which the cipher key is not the password itself but 128 bits produced by a
 * KeyGenerator whose SecureRandom is seeded with the password bytes. The String-key overloads turn
 * the key into bytes with the platform default charset and delegate to the byte-array versions.
 * Encryption uses the provider's default AES transformation on UTF-8 content, while decryption
 * names ECB with zero-byte padding. Both byte-array versions print any exception and return null.
 * generateKey separately derives a 16-byte key by XOR with a fixed label, and main runs an
 * encrypt-then-decrypt demonstration.
 */
package com.meldavik.fp.util;

import android.util.Base64;

import app.misc.TextHelpers;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */
public class AESUtil {
    /**
     * AES解密
     *
     * @param content 需要解密的内容
     * @param key     解密密钥
     */
    public static byte[] decrypt(byte[] content, String key) {
        // getBytes uses the platform default charset, and a null key throws NullPointerException
        // here, before the guarded try block is reached.
        return decrypt(content, key.getBytes());
    }
  
    /**
     * AES加密
     *
     * @param content 需要加密的内容
     * @param key     加密密钥
     */
    public static byte[] encrypt(String content, String key) {
        // Only the key goes through the default charset here; the content is encoded as UTF-8
        // later.
        return encrypt(content, key.getBytes());
    }

    /**
     * XORs the first 16 bytes of key with the 16 bytes of the fixed label; for example a key byte
     * 0x00 at index 0 gives 0x45, the byte of 'E'. A null key returns null, and a key shorter than
     * 16 bytes throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] generateKey(byte[] key) {
        byte[] SN = "Exampleco Device".getBytes();
        byte[] AesKey = new byte[16];
        if (key == null) {
            return null;
        }
        for (int i = 0; i < 16; i++) {
            AesKey[i] = (byte) (key[i] ^ SN[i]);
        }
        return AesKey;
    }

    public static void main(String[] args) {
        System.out.println("加密前："+"小智");
        // 加密
        byte[] ret_byte = encrypt("小智", "123456");
        System.out.println(TextHelpers.newBuilderFrom("加密后：").
                append(Base64.encodeToString(ret_byte, Base64.NO_WRAP)).toString());
        // 解密
        ret_byte = decrypt(ret_byte, "123456");
        System.out.println(TextHelpers.newBuilderFrom("解密后：").
                append(new String(ret_byte)).toString());
    }

    /**
     * AES解密
     *
     * @param content  需要解密的内容
     * @param password 解密密钥
     */
    public static byte[] decrypt(byte[] content, byte[] password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // 128 requests a 16-byte key; the password bytes reach the key only as the seed of
            // this SecureRandom.
            kgen.init(128, new SecureRandom(password));
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            // ECB takes no IV, so init below needs only the key.
            Cipher cipher = Cipher.getInstance("AES/ECB/ZeroBytePadding");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, key);// 初始化
            byte[] result = cipher.doFinal(content);
            return result; // 解密
        } catch (Exception e) {
            // Every failure, from provider lookup to a bad ciphertext, is printed and swallowed;
            // callers get null and must check for it.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES加密
     *
     * @param content  需要加密的内容
     * @param password 加密密钥
     */
    public static byte[] encrypt(String content, byte[] password) {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, new SecureRandom(password));
            SecretKey secretKey = kgen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            // Plain "AES" leaves mode and padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            // Content is always encoded as UTF-8, whatever charset produced the key bytes.
            byte[] result = cipher.doFinal(content.getBytes("utf-8"));
            return result; // 加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
  
}
