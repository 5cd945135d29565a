/*
 * LogStrategy with no behaviour of its own; LogConfig falls back to it.
 */
package app.logger;

public class DefaultStrategy implements LogStrategy {
}
