package util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hash of an upload (sent as ContentHashString / x-amz-content-sha256): SHA-256.
 */
public class Hasher {

    public static byte[] hash(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
