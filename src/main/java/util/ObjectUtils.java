package util;

import functions.Transform;

/** Static methods for dealing with {@link Object} instances. */
public final class ObjectUtils {
  static final Transform<Object, Object> IDENTITY = new ObjectTransform();

  /** Returns {@code true} if the two objects are equal. */
  public static boolean equal(Object lhs, Object rhs) {
    // Two nulls are equal; a single null is equal to nothing.
    return (lhs == rhs) || (lhs != null && lhs.equals(rhs));
  }

  /** Throws a {@link NullPointerException} with {@code msg} if {@code ref} is null. */
  public static <T> T requireNonNull(T ref, String msg) {
    if (ref == null) {
      throw new NullPointerException(msg);
    }
    return ref;
  }

  /** Throws a {@link IllegalArgumentException} unless {@code val > 0}. */
  public static int requirePositive(int val, String name) {
    // Zero is rejected along with negatives.
    if (val <= 0) {
      throw new IllegalArgumentException(name + " > 0 required but it was " + val);
    }
    return val;
  }

  /**
   * Compares instead of subtracting, which could overflow: MIN_VALUE - 1 wraps to a positive
   * number.
   */
  public static int compareInts(int thisVal, int thatVal) {
    return (thisVal < thatVal ? -1 : (thisVal > thatVal ? 1 : 0));
  }

  public static int compareLongs(long thisVal, long thatVal) {
    return (thisVal < thatVal ? -1 : (thisVal > thatVal ? 1 : 0));
  }

  static final class ObjectTransform implements Transform<Object, Object> {}
}
