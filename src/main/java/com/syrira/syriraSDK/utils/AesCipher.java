/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, exchanging Base64 text
 * without line breaks. The key string is cut or padded to 16 characters, and its bytes serve both
 * as the AES key and as the initialization vector. getKeySpec fills the iv field as a side effect,
 * so it has to run before iv is read. encrypt returns null on failure, while decrypt returns its
 * input unchanged, so text that was never encrypted passes through decrypt as is.
 */
package com.syrira.syriraSDK.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private final String transformation = "AES/CBC/PKCS7Padding";
    private final String charsetName = "UTF-8";
    private final String algorithm = "AES-128-cbc";

    private final int blockSize = 16;
    private String key;
    private byte[] iv;

    /**
     * Forces the key to 16 characters: longer keys keep their first 16 and shorter ones are filled
     * with '0' characters. For example, "com.app" gets nine '0' characters appended. A null key
     * throws here.
     */
    public AesCipher(String key)  {
        if (key.length() == blockSize) {
            this.key = key;
        }
        String paddedKey = "";
        for(int i=0; i<blockSize; i++){
            try {
                char c = key.charAt(i);
                paddedKey += String.valueOf(c);
            } catch (StringIndexOutOfBoundsException e) {
                paddedKey +="0";
            }
        }
        this.key = paddedKey;
    }

    /**
     * Builds the key spec from the key's bytes and stores the same bytes in iv. Sixteen ASCII
     * characters give 16 bytes, an AES-128 key; under Android's default UTF-8 charset, non-ASCII
     * characters take more bytes.
     */
    private SecretKeySpec getKeySpec() {
        iv = this.key.getBytes();
        return new SecretKeySpec(iv , algorithm);
    }

    private  byte[] encryptBytes(SecretKeySpec key, byte[] iv, byte[] message)
            throws   InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(message);
    }

    private byte[] decryptBytes(SecretKeySpec key, byte[] iv, byte[] decodedCipherText)
            throws  InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(decodedCipherText);

    }

    public String encrypt(String message) {
        try {
            // Java evaluates arguments left to right, so getKeySpec() has set iv before iv is
            // passed on.
            byte[] encryptedMsg = encryptBytes(getKeySpec(), iv, message.getBytes(charsetName));
            return Base64.encodeToString(encryptedMsg, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String decrypt(String message) {
        if (message == null) return null;
        try {
            // Base64, padding and decryption failures are all swallowed, and the original message
            // is returned below.
            return (new String(decryptBytes(getKeySpec(), iv, Base64.decode(message, Base64.NO_WRAP)), charsetName));
        } catch (Exception e) {
        }
        return message;

    }

}
