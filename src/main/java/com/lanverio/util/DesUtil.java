/*
 * Encrypts and decrypts strings with DES, using the bytes of a caller-supplied string as the key.
 * The public encrypt turns text and key into bytes with the platform default charset, runs them
 * through a cipher built by cipherInit and passes the ciphertext to Base64.encode. decrypt takes
 * the reverse path through Base64.decode and the same cipherInit, so both sides need the same key
 * string and default charset for a round trip. No state is kept between calls: each call builds a
 * fresh key and Cipher.
 */
package com.lanverio.util;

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
 * des加密
 * 
 * 
 */

public class DesUtil {
	/**
	 * Algorithm name for both the key factory and the Cipher; with no mode or padding given, the
	 * provider's default DES transformation is used, so the encrypting and decrypting sides need
	 * providers with matching defaults.
	 */
	private static final String DES = "DES";
	/**
	 * 加密数据
	 * 
	 * @param xml
	 * @param encrKey
	 * @return
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
    public static String encrypt(String xml, String encrKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null text or key throws NullPointerException from getBytes before any cipher work
        // starts.
        return Base64.encode(encrypt(xml.getBytes(), encrKey.getBytes()));
    }
    private static byte[] encrypt(byte[] xmlBuff, byte[] keyBuff) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cp = cipherInit(xmlBuff, keyBuff, Cipher.ENCRYPT_MODE);
        return cp.doFinal(xmlBuff);
    }
    /**
     * 解密
     *
     * @param xml
     * @param decKey
     * @return
     * @throws Base64DecoderException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeySpecException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String decrypt(String xml, String decKey) throws Base64DecoderException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //开始解密
        if (xml == null) {
            // A null input gives null instead of an exception; a null key is not checked and fails
            // at getBytes.
            return null;
        }
        byte[] bt = decrypt(Base64.decode(xml), decKey.getBytes());
        // Plaintext bytes become a String with the default charset, matching the getBytes call in
        // encrypt.
        String xmls = new String(bt);
        return xmls;
    }
    private static byte[] decrypt(byte[] xmlbuff, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cp = cipherInit(xmlbuff, key, Cipher.DECRYPT_MODE);
        return cp.doFinal(xmlbuff);
    }
    private static Cipher cipherInit(byte[] xmlBuff, byte[] mKey, int opmode) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        // DESKeySpec reads only the first 8 key bytes and throws InvalidKeyException for fewer;
        // e.g. key "abcdefgh12" behaves exactly like "abcdefgh".
        DESKeySpec dks = new DESKeySpec(mKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cp = Cipher.getInstance(DES);
        // Each call initialises a new Cipher in the given mode, so the caller's single doFinal
        // shares no cipher state with other calls.
        cp.init(opmode, key, sr);
        return cp;
    }
}
