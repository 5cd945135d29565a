package app.logger;

/**
 * Where laid-out entries go; DefaultStrategy is the one LogConfig falls back to.
 */
public interface LogStrategy {
}
