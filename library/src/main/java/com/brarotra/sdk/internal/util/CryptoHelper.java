/*
 * Gives three crypto primitives: creating a random AES-256 key, encrypting bytes with AES in CFB
 * mode under a caller's key, and encrypting bytes with RSA under a public key built into the code.
 * `rsaEncrypt` turns every failure into a thrown exception without wrapping it, while `aesEncrypt`
 * declares its checked exceptions.
 */
package com.brarotra.sdk.internal.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    // Генерировать 256-битный ключ (AES)
    public static byte[] generateAesKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // A 256-bit size yields a 32-byte raw key, the form `aesEncrypt` accepts back.
        keyGenerator.init(256);
        SecretKey key = keyGenerator.generateKey();
        return key.getEncoded();
    }

    // AES-шифрование данных (CFB, NoPadding)
    public static byte[] aesEncrypt(byte[] rawKey, byte[] data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
        byte[] initialVector = new byte[16];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initialVector);
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        // CFB with no padding works as a stream, so the output is exactly as long as `data`; for
        // example, 5 input bytes give 5 output bytes. `rawKey` must be 16, 24 or 32 bytes, or
        // `init` throws `InvalidKeyException`.
        return cipher.doFinal(data);
    }

    // RSA-шифрование данных (NONE, PKCS1-паддинг)
    public static byte[] rsaEncrypt(byte[] data) {
        try {
            // The key is parsed from its Base64 X.509 form on every call; nothing is cached
            // between calls.
            PublicKey key = decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApjf0hKDudREjhBx2byWbigUmg+d0lp+p2GOTO1bWApYOxbjEqBhR/hmg3/H05+sSs1fVUecZh+NLAxrR+2i+pyMs691zBXGhyPS3lC2n4utw0Bz/gV+vN3iOgqRWAXFvy8yzh6PDH1XxNjbUJ9V15/wt0sYrz9jzGBdQ5VJdvqzviGahNt6mcmHo492VAJHuz5wJtXQvgI9jG8NgY/4dkxMM8+d7/nPhvG7B3t86vdF5DkX/Rs7hOg3PujhL2m+04N/6dXSuXr8lQybxiWVPLOwi8xwANbTLiqwubLG689B8A/xIwkYcrBczQgAASCataIAOqK+pA//QoajNtV6oJwIDAQAB");
            // With PKCS#1 padding, `data` must be at most the modulus length minus 11 bytes, or
            // `doFinal` throws.
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Throwable ex) {
            // Checked exceptions leave this method as they are, not wrapped, although the
            // signature declares none.
            throw rethrow(ex);
        }
    }

    // Декодировать открытый ключ RSA
    private static PublicKey decodePublicKey(String encodedKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encodedData = Base64.decode(encodedKey, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(encodedData);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    // Пробросить исключение дальше без обёртки
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to `T` unchecked, so any `Throwable` is thrown as is. The
        // `RuntimeException` return type only lets callers write `throw rethrow(ex)`; it never
        // actually returns.
        throw (T) thrown;
    }

}
