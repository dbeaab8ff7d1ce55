/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the same IV_STRING bytes as
 * the IV on every call. The string methods convert text to UTF-8 bytes and the ciphertext to
 * Base64, then hand off to the byte methods, which all go through cipherOperation. The key bytes
 * become the AES key directly, so a key string must be 16, 24 or 32 UTF-8 bytes or init throws
 * InvalidKeyException. No exception is caught here; every failure goes to the caller.
 */
package com.velvatra.metacollection.android.service.core.network.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

    // 定义16字节的向量
    private static final String IV_STRING = "A-16-Byte-String";
    private static final String charset = "UTF-8";

    public static String aesEncryptString(String content, String encryptKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // Base64.DEFAULT adds a line break every 76 characters and a trailing newline, which
        // aesDecryptString's DEFAULT decode accepts. For example, 5 bytes of text pad to 16 bytes
        // of ciphertext, which gives 24 Base64 characters plus the newline.
        return Base64.encodeToString(
                aesEncryptBytes(content.getBytes(charset),
                        encryptKey.getBytes(charset)), Base64.DEFAULT);
    }

    public static String aesDecryptString(String encryptStr, String decryptKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // Reverses aesEncryptString only when the same key string is given; a different key
        // usually ends in BadPaddingException from doFinal.
        return new String(
                aesDecryptBytes(Base64.decode(encryptStr, Base64.DEFAULT),
                        decryptKey.getBytes(charset)), charset);
    }

    public static byte[] aesEncryptBytes(byte[] content, byte[] encryptKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        return cipherOperation(content, encryptKey, Cipher.ENCRYPT_MODE);
    }

    public static byte[] aesDecryptBytes(byte[] encryptBytes, byte[] decryptKey)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        return cipherOperation(encryptBytes, decryptKey, Cipher.DECRYPT_MODE);
    }

    private static byte[] cipherOperation(byte[] content, byte[] keyBytes,
                                          int mode) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        // Both modes must use these same IV bytes, or decryption garbles the first block.
        byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        // A new Cipher is built on each call, so no cipher state is shared between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, ivParameterSpec);
        // With padding, the output length is the next multiple of 16 above the input length: 16
        // input bytes give 32 output bytes.
        return cipher.doFinal(content);
    }

}
