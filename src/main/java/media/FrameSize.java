/*
 * Empty final type stored as the latest frame size in session stats.
 */
package media;

public final class FrameSize {
}
