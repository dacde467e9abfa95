/*
 * Adds a flag, a selector callback and an offset to the basic track entry, all fixed at
 * construction. The base fields go up unchanged through the super call, so both entry kinds read
 * the same way.
 */
package app.transport.cct;

import media.TrackGroup;

public final class IndexedTrackEntry extends BasicTrackEntry {
    public final boolean flag;
    public final SelectorCallback callback;
    public final int offset;

    public IndexedTrackEntry(int groupIndex, TrackGroup group, int trackIndex, SelectionParameters parameters, int support, boolean flag, SelectorCallback callback, int offset) {
        super(groupIndex, group, trackIndex, parameters, support);
        this.flag = flag;
        this.callback = callback;
        this.offset = offset;
    }
}
