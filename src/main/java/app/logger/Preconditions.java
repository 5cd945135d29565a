/*
 * Null check that returns its argument, so callers can validate and pass a value in one
 * expression.
 */
package app.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class Preconditions {
    // throws NullPointerException when obj is null
    @NonNull
    static <T> T requireNonNull(@Nullable T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
