/*
 * Six named image scale options; the enum holds no behavior.
 */
package app.image;

/**
 * Image scale types.
 */
public enum ImageScaleType {
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED;
}
