/*
 * Callbacks through which a player reports metadata, audio attributes, cues (grouped or as a list)
 * and timed metadata.
 */
package media;

import cues.CueGroup;

import java.util.List;

public interface PlayerListener {
    void onMediaMetadataChanged(MediaDetails mediaMetadata);

    void onAudioAttributesChanged(AudioSettings audioAttributes);

    void onCues(CueGroup cueGroup);

    void onCues(List cues);

    void onMetadata(MetadataEntries metadata);
}
