/*
 * Sink for non-null Loggable entries; BufferedPrinter collects them.
 */
package app.logger;

import androidx.annotation.NonNull;

public interface Printer {
    void log(@NonNull Loggable log);
}
