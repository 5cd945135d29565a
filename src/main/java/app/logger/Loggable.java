package app.logger;

/**
 * One log sink handed to Logger.log; LoggerHolder is the one the application registers.
 */
public interface Loggable {
}
