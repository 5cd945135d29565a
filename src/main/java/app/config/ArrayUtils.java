/*
 * Linear membership test for a string in an array.
 */
package app.config;

public class ArrayUtils {

    /**
     * Calls equals on each element, so a null element throws, while a null value simply never
     * matches.
     */
    public static boolean contains(String value, String[] arr) {
        for (String val : arr) {
            if (val.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
