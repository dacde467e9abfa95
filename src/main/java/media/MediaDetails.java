/*
 * Empty final type for media metadata, given to listeners and held in player state.
 */
package media;

public final class MediaDetails {
}
