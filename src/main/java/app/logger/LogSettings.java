package app.logger;

/**
 * How entries are laid out; LogConfig is the one implementation.
 */
public interface LogSettings {
}
