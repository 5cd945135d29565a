/*
 * Immutable logging settings built through LogConfigBuilder, which starts from defaults: two
 * methods, offset 0, thread info shown, tag PRETTY_LOGGER.
 */
package app.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogConfig implements LogSettings {
    private final int methodCount;
    private final int methodOffset;
    private final boolean showThreadInfo;
    @NonNull
    private final LogStrategy strategy;
    @Nullable
    private final String tag;

    @NonNull
    public static LogConfigBuilder newBuilder() {
        return new LogConfigBuilder();
    }

    /**
     * Copies every builder field once, so later changes to the builder don't reach a built config.
     */
    private LogConfig(@NonNull LogConfigBuilder builder) {
        Preconditions.requireNonNull(builder);
        this.methodCount = builder.methodCount;
        this.methodOffset = builder.methodOffset;
        this.showThreadInfo = builder.showThreadInfo;
        this.strategy = builder.strategy;
        this.tag = builder.tag;
    }

    public static class LogConfigBuilder {
        int methodCount = 2;
        int methodOffset = 0;
        boolean showThreadInfo = true;
        @Nullable
        LogStrategy strategy;
        @Nullable
        String tag = "PRETTY_LOGGER";

        /**
         * When no strategy was set, a DefaultStrategy is stored on the builder itself, so the
         * strategy field is never null.
         */
        @NonNull
        public LogConfig build() {
            if (strategy == null) {
                strategy = new DefaultStrategy();
            }

            return new LogConfig(this);
        }

        /**
         * Private, so builders come only from LogConfig.newBuilder().
         */
        private LogConfigBuilder() {
        }
    }
}
