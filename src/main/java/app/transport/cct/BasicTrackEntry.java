/*
 * Immutable description of one track inside a track group. It holds the group's position, the
 * track's index within that group, the shared selection parameters and that track's support value,
 * all set once by the constructor.
 */
package app.transport.cct;

import media.TrackGroup;

public class BasicTrackEntry {
    public final int groupIndex;
    public final TrackGroup group;
    public final int trackIndex;
    public final SelectionParameters parameters;
    public final int support;

    public BasicTrackEntry(int groupIndex, TrackGroup group, int trackIndex, SelectionParameters parameters, int support) {
        this.groupIndex = groupIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.support = support;
    }
}
