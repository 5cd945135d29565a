/*
 * Printer that keeps every logged entry in an in-memory list, adding under the instance lock so
 * concurrent log calls don't interleave.
 */
package app.logger;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class BufferedPrinter implements Printer {
    private final List<Loggable> logs;
    private final ThreadLocal<String> threadTag;

    BufferedPrinter() {
        threadTag = new ThreadLocal<>();
        logs = new ArrayList<>();
    }

    @Override
    public synchronized void log(@NonNull Loggable log) {
        // A null entry throws before reaching the list, so the list holds only non-null entries.
        logs.add(Preconditions.requireNonNull(log));
    }
}
