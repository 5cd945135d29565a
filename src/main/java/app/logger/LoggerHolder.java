/*
 * Loggable that holds a LogConfig built entirely from builder defaults.
 */
package app.logger;

import androidx.annotation.NonNull;

public class LoggerHolder implements Loggable {
    @NonNull
    private final LogSettings logger = LogConfig.newBuilder().build();
}
