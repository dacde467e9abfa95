/*
 * Group of tracks described only by how many tracks it has.
 */
package media;

public final class TrackGroup {
    public final int length;

    public TrackGroup(int length) {
        this.length = length;
    }
}
