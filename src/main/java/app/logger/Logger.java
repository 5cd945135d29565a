/*
 * Static entry point that null-checks each entry and forwards it to a shared BufferedPrinter.
 */
package app.logger;

import androidx.annotation.NonNull;

public final class Logger {
    @NonNull
    private static Printer printer = new BufferedPrinter();

    public static void log(@NonNull Loggable log) {
        printer.log(Preconditions.requireNonNull(log));
    }
}
