/*
 * Contract for mapping a time in microseconds to a clamped index.
 */
package extractor;

public interface IndexMapper {
    long clampIndex(long timeUs);
}
