/*
 * Seals and opens strings with AES-GCM under one static key that all callers share. init must run
 * first, because encrypt and decrypt read that key. encrypt puts a fresh random 12-byte IV in
 * front of the cipher text, and decrypt splits it off again, so the two only work as a pair.
 * Crypto failures come back as IllegalStateException.
 */
package com.g.is;

import android.content.Context;
import android.util.Base64;

import com.frxxz.zyldq.R;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM for the "data" field exchanged with the config server: Base64 of a 12-byte IV followed by
 * the cipher text. The key is the shared setting R.string.confme_aes_key, loaded by init.
 */
public class AesUtils {
    private static final AesUtils instance = new AesUtils();
    /**
     * This is null until init runs, and each later init replaces it for every caller.
     */
    private static SecretKeySpec key;

    public static AesUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        key = new SecretKeySpec(Base64.decode(context.getString(R.string.confme_aes_key), Base64.NO_WRAP), "AES");
    }

    public static String encrypt(String plain) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128 is the tag length in bits, so doFinal returns the cipher text plus a 16-byte
            // tag. A 5-byte text gives 12 + 5 + 16 = 33 bytes before Base64.
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data) {
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Only the bytes after the 12-byte IV are opened. A wrong key or changed data fails
            // the tag check and throws.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
