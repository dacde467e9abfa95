/*
 * Empty final type passed to listeners when audio attributes change.
 */
package media;

public final class AudioSettings {
}
