package util2;

/**
 * Lower-case hex text of a hash (the form S3 expects in x-amz-content-sha256).
 */
public class Encoder {

    public static String encode(byte[] data) {
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }
}
