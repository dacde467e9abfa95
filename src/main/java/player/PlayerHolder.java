/*
 * Wraps an immutable player state whose only content is the current media metadata, both fixed at
 * construction.
 */
package player;

import media.MediaDetails;

public final class PlayerHolder {
    public final State state;

    public PlayerHolder(State state) {
        this.state = state;
    }

    public static final class State {
        public final MediaDetails mediaMetadata;

        public State(MediaDetails mediaMetadata) {
            this.mediaMetadata = mediaMetadata;
        }
    }
}
