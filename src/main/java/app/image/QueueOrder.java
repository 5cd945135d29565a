/*
 * Two named queue orderings, FIFO and LIFO; the enum holds no behavior.
 */
package app.image;

public enum QueueOrder {
    FIFO,
    LIFO
}
