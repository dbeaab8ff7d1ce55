/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, turning any key string
 * into a 16-byte AES key through getSecretKey. encrypt takes its key as a parameter, but decrypt
 * always uses AES_KEY, so decrypt only reverses encrypt output made with that same key. Both
 * methods return null on failure; decrypt logs the exception and encrypt does not.
 */
package com.velvatra.metacollection.android.service.core.network.helper;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用AES对称加密算法加解密信息
 */
public class AESUtil {

    private static final String AES_KEY = "YOUR_AES_KEY";

    private static final String KEY_ALGORITHM = "AES";
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    /**
     * 加密数据
     *
     * @param content 待加密数据
     * @param key     密钥
     * @return 加密后的 Base64 字符串，失败时返回 null
     */
    public static String encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            byte[] byteContent = content.getBytes("utf-8");
            // If getSecretKey returned null, init throws, and the catch below turns that into
            // null.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(key));
            byte[] result = cipher.doFinal(byteContent);
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure, including a null content or key, ends here with no log.
            return null;
        }
    }

    /**
     * 解密数据
     *
     * @param content Base64 编码的密文
     * @return 解密后的明文，失败时返回 null
     */
    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            // The key is fixed to AES_KEY here, whatever key was used to encrypt.
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(AES_KEY));
            byte[] decryptFrom = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(decryptFrom, "utf-8");
        } catch (Exception e) {
            Logger.getLogger(AESUtil.class.getName()).log(
                    Level.SEVERE, null, e);
        }
        return null;
    }

    /**
     * 生成加密秘钥
     *
     * @return 由 key 派生的 AES 密钥，失败时返回 null
     */
    private static SecretKeySpec getSecretKey(String key) {
        try {
            //AES要求密钥长度为128位、192位或256位：取 SHA-1(SHA-1(key)) 的前16字节，即以 key 为种子的 SHA1PRNG 的输出（Android 上 SHA1PRNG 不随种子重复）
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // key.getBytes() uses the platform default charset, which is UTF-8 on Android, so the
            // same key string gives the same AES key on every device.
            return new SecretKeySpec(Arrays.copyOf(sha1.digest(sha1.digest(key.getBytes())), 16), KEY_ALGORITHM);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(AESUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
