package app.crypto;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256/CBC with a key made from a seed by SHA-256. A random IV leads every cipher text.
 */
public class PasswordEncryptor {

    /**
     * App-lock password: encrypted with a key made from the package name and the device id.
     */
    public static void encrypt(Context context, byte[] data, OutputStream out) throws Exception {
        out.write(cipher(Cipher.ENCRYPT_MODE, deviceSeed(context), data));
    }

    public static void decrypt(Context context, byte[] data, OutputStream out) throws Exception {
        out.write(cipher(Cipher.DECRYPT_MODE, deviceSeed(context), data));
    }

    /**
     * Login with a random key from the server: Base64 of the password encrypted with that key.
     */
    public static String encrypt(String randomKey, String password) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, randomKey,
                    password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One-way form of a password: Base64 of its SHA-256.
     */
    public static String encrypt(String password) {
        return Base64.encodeToString(sha256(password), Base64.NO_WRAP);
    }

    /**
     * Lower-case hex of the SHA-256 of the text.
     */
    public static String hash(String text) {
        StringBuilder builder = new StringBuilder();
        for (byte b : sha256(text)) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    private static String deviceSeed(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + (androidId == null ? "" : androidId);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] cipher(int mode, String seed, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec key = new SecretKeySpec(sha256(seed), "AES");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, result, iv.length, body.length);
            return result;
        }
        cipher.init(mode, key, new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }
}
