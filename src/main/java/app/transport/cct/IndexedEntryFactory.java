/*
 * Builds the track list for one track group, pairing each track with its support value, the shared
 * selection parameters and flag, a per-group offset, and one callback tied to the selector state.
 */
package app.transport.cct;

import collect.FrozenList;
import collect.FrozenListBuilder;
import collect.RegularFrozenList;

import media.TrackGroup;

public final class IndexedEntryFactory implements TrackInfoFactory {
    public final boolean flag;
    public final SelectorState owner;
    public final int[] offsets;
    public final SelectionParameters source;

    public IndexedEntryFactory(SelectorState owner, SelectionParameters source, boolean flag, int[] offsets) {
        this.owner = owner;
        this.source = source;
        this.flag = flag;
        this.offsets = offsets;
    }

    @Override
    public final RegularFrozenList buildTracks(int index, TrackGroup group, int[] support) {
        SelectorCallback callback = new SelectorCallback(this.owner);
        // Offsets are indexed by group index, so the array needs an entry for every index passed
        // in; all tracks of a group share this offset and callback.
        int offset = this.offsets[index];
        FrozenListBuilder builder = FrozenList.builder();
        for (int track = 0; track < group.length; track++) {
            builder.add(new IndexedTrackEntry(index, group, track, this.source, support[track], this.flag, callback, offset));
        }
        return builder.build();
    }
}
