/*
 * Immutable cue sample: time in microseconds plus the cues' serialized bytes.
 */
package text;

public record CueSample(long timeUs, byte[] data) {
}
