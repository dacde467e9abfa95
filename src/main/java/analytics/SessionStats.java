/*
 * Mutable public counters for one playback session: latest frame size, frame totals and load type.
 */
package analytics;

import media.FrameSize;

public final class SessionStats {
    public FrameSize frameSize;
    public long droppedFrames;
    public long playedFrames;
    public int loadDataType;
}
