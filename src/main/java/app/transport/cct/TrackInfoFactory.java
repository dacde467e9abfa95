/*
 * Contract for turning one track group, its index and its per-track support values into a frozen
 * list.
 */
package app.transport.cct;

import collect.RegularFrozenList;

import media.TrackGroup;

public interface TrackInfoFactory {
    RegularFrozenList buildTracks(int index, TrackGroup group, int[] support);
}
