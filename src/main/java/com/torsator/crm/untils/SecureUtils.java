/*
 * Hashing, symmetric encryption and hex conversion helpers built on the standard JCA classes and
 * Android's Base64. The methods are independent static calls that share no state apart from the
 * AES transformation constant. Failure handling differs per method: most catch exceptions, print
 * them and return an empty string or null, while decryptDES lets exceptions reach the caller.
 */
package com.torsator.crm.untils;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureUtils {
    /**
     * encode md5
     *
     * @param src_str324 the string to hash
     * @return lowercase hex digest, or an empty string on error
     */
    public static String md5Encode(String src_str324) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Hashing the UTF-8 bytes gives the same digest for the same text on any device; the
            // digest is always 16 bytes, so the result is 32 hex characters.
            byte[] results = md.digest(src_str324.getBytes("UTF-8"));

            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < results.length; i++) {
                // Masking turns the signed byte into 0 to 255; a byte of 0x0A gives 10, which
                // toHexString writes as "a", so a leading "0" is added to make "0a".
                int val = results[i] & 0xff;
                if (val < 0x10) { // ‘0’
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();

        } catch (Exception err) {
            System.out.println(err.toString());
            err.printStackTrace();
        }

        // Reached only after an exception, so callers get an empty string instead of a digest.
        return "";
    }

    /**
     * The key, the key length DES algorithm must be greater than or equal to 8
     */
    public static byte[] encryptDES(byte[] raw_data, String key) {

        byte[] result = null;
        // DES algorithm requires a reliable random number source
        SecureRandom dsr = new SecureRandom();
        // Create a SecretKeyFactory object from the original key data
        // DESKeySpec An interface that transparently represents a DES secret key
        DESKeySpec dks;
        try {
            // DESKeySpec reads the first 8 bytes of the key's default-charset encoding and throws
            // if there are fewer; longer keys are cut to those 8 bytes.
            dks = new DESKeySpec(key.getBytes());
            // Create a key factory to convert the corresponding secret key
            // The specified secret key algorithm generates a SecretKey Object
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            // Cipher a tool that can perform encryption and decryption, using DES the algorithm
            Cipher cipher = Cipher.getInstance("DES");
            // Initialize encryption key and random number source
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, dsr);
            // Any failure, including a key that is too short, is caught and printed, and null is
            // returned.
            result = cipher.doFinal(raw_data);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * @param raw_data data to decrypt
     * @param key      key
     * @return decrypted bytes
     * @throws Exception
     */
    public static byte[] decryptDES(byte[] raw_data, String key) throws Exception {
        // Key handling matches encryptDES, so the same key string decrypts what it encrypted;
        // unlike encryptDES, exceptions propagate to the caller.
        SecureRandom dsr = new SecureRandom();

        // Create a SecretKeyFactory object from the original key data
        // DESKeySpec An interface that transparently represents a DES secret key
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        // Create a key factory that converts the corresponding secret key
        // The specified secret key algorithm generates
        // Create a SecretKey object
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);

        // Cipher a tool that can perform encryption and decryption, use DES it to the algorithm
        Cipher cipher = Cipher.getInstance("DES");

        // Initialize the key and random source
        cipher.init(Cipher.DECRYPT_MODE, secretKey, dsr);

        return cipher.doFinal(raw_data);
    }


    /**
     * ECB mode takes no IV, so the same key and plaintext always give the same ciphertext.
     */
    private static final String AESTYPE = "AES/ECB/PKCS5Padding";

    /**
     * Encrypted information using AES encryption
     *
     * @param keystr   encrypt key
     * @param plainStr the plaintext to be encrypted
     * @return The Base64 encoded ciphertext, or an empty string if an error occurs
     */
    public static String AES_Encrypt(String keystr, String plainStr) {

        byte[] encryptedBytes = null;

        try {
            // The key string's bytes are used directly as the AES key, so they must be 16, 24 or
            // 32 bytes long; any other length makes init throw, and an empty string is returned.
            Key key = generateKey(keystr);
            Cipher cipher = Cipher.getInstance(AESTYPE);

            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedBytes = cipher.doFinal(plainStr.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (encryptedBytes == null) {
            return "";
        }
        // Base64.DEFAULT wraps longer output with line breaks and ends it with a newline.
        return new String(Base64.encode(encryptedBytes, Base64.DEFAULT));
    }

    /**
     * decrypt AES decryption
     *
     * @param keystr     encrypt key
     * @param encryptStr Base64 encoded ciphertext waiting to be decrypted
     * @return The decrypted string
     */
    public static String AES_Decrypt(String keystr, String encryptStr) {

        byte[] decryptedBytes = null;
        try {
            Key key = generateKey(keystr);
            Cipher cipher = Cipher.getInstance(AESTYPE);
            cipher.init(Cipher.DECRYPT_MODE, key);
            decryptedBytes = cipher.doFinal(Base64.decode(encryptStr, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decryptedBytes != null) {
            // The result is trimmed, so leading or trailing whitespace in the original plaintext
            // is lost.
            return new String(decryptedBytes).trim();
        } else {
            return "";
        }
    }

    /**
     * Generate an encryption key based on a password
     *
     * @return The generated encryption key
     */
    private static Key generateKey(String password) throws Exception {

        Key key = null;
        try {

            key = new SecretKeySpec(password.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so that the callers' catch blocks turn it into their own
            // empty result.
            throw e;
        }

        return key;
    }

    //AES-128-CBC encryption

    public static String encryptAES_128_CBC(String data, String key, String iv) {
        String ret = null;
        try {
            // Key and IV are UTF-8 encoded; the IV must encode to 16 bytes for AES in CBC mode,
            // otherwise init throws and null is returned.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encode = cipher.doFinal(data.getBytes());
            ret = new String(Base64.encode(encode, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any failure, unlike AES_Encrypt, which returns an empty string.
        return ret;
    }

    //Decrypt using  AES-128-CBC


    public static String decryptAES_128_CBC(String data, String key, String iv) {
        String ret = null;
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            // Expects Base64 text as produced by encryptAES_128_CBC with the same key and IV; any
            // decode, key or padding error yields null.
            byte[] encode = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            ret = new String(encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * convert hexadecimal string to byte array
     *
     * @param src_str hexadecimal string
     * @return byte array
     */
    public static byte[] hexStr2Bytes(String src_str) {
        // Spaces are removed and letters uppercased, so "0a ff" becomes "0AFF".
        src_str = src_str.trim().replace(" ", "").toUpperCase(Locale.US);

        // create result array
        byte[] returnBytes = new byte[src_str.length() / 2];
        // The array length is half the string length rounded down, so an odd trailing digit is
        // ignored; "0AFF" gives 2 bytes.
        for (int i = 0; i < returnBytes.length; i++) {
            // Each pair is decoded as a 0x-prefixed hex number; "FF" gives 255, which the byte
            // cast stores as -1.
            String str = "0x" + src_str.substring(i * 2, i * 2 + 1) + src_str.substring(i * 2 + 1, i * 2 + 2);
            // Down conversion
            returnBytes[i] = (byte) (Integer.decode(str) & 0xFF);
        }
        return returnBytes;
    }

    /**
     * The byte array is converted to hexadecimal
     *
     * @param b byte array
     * @return hexadecimal string
     */
    public static String byte2HexStr(byte[] b) {
        StringBuilder hexString = new StringBuilder();
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking makes negative bytes positive, so -1 gives "ff", while 5 gives "5" and is
            // padded to "05"; the output is lowercase.
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) { // str length insufficient, not enough will complete 0
                hexString.append("0");
            }
            hexString.append(stmp);
        }
        return hexString.toString();
    }

}
