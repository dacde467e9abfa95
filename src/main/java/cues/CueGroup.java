/*
 * Empty final type passed to the grouped cue callback of player listeners.
 */
package cues;

public final class CueGroup {
}
