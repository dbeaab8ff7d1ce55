/*
 * Encrypts and decrypts with RSA PKCS#1 v1.5 padding, using Base64 keys: a PKCS#8 private key for
 * decrypt and an X.509 public key for encrypt. Each call parses its key and builds a fresh Cipher.
 * decrypt returns null on failure, and encrypt returns an empty string.
 */
package com.velvatra.metacollection.android.service.core.network.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用于非对称密钥的加解密
 */
public class RSAEncrypt {

    // 加密用的 Cipher 对象，非线程安全，只在同步的 encrypt 中使用
    private static Cipher encryptCipher;

    /**
     * The ciphertext is Base64 text. The result is decoded with the platform default charset,
     * while encrypt encodes its input as UTF-8.
     */
    public static String decrypt(String encodedmessage, String privateKey) {
        try {
            byte[] messageData = encodedmessage.getBytes("UTF-8");
            messageData = Base64.decode(messageData, Base64.DEFAULT);

            byte[] keyBytes = privateKey.getBytes(StandardCharsets.UTF_8);
            keyBytes = Base64.decode(keyBytes, Base64.DEFAULT);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKey key = (RSAPrivateKey) keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));//返回实现指定转换的密钥对象

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);//用指定的模式和密钥对象初始化密码

            byte[] result = cipher.doFinal(messageData);
            return new String(result);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * synchronized because every call writes the shared static encryptCipher.
     */
    public static synchronized String encrypt(String message, String publicKey) {
        try {
            byte[] keyBytes = publicKey.getBytes(StandardCharsets.UTF_8);
            // NO_WRAP on both the decode and the encode below, so the output has no line breaks or
            // trailing newline.
            keyBytes = Base64.decode(keyBytes, Base64.NO_WRAP);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey key = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));//返回实现指定转换的密钥对象

            encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);//用指定的模式和密钥对象初始化密码
            // PKCS#1 padding costs 11 bytes, so with a 2048-bit key the message can be at most 256
            // − 11 = 245 UTF-8 bytes. Longer input throws, and the method returns "".
            byte[] result = encryptCipher.doFinal(message.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            // Cleared so that no half-initialised cipher is left in the field after a failure.
            encryptCipher = null;
            return "";
        }
    }
}
