package text;

import java.util.ArrayList;
import java.util.List;

import util.Sink;

public final class CueOutput {
    /**
     * Holds every sample, whether or not it was passed to the sink.
     */
    public final List<CueSample> samples = new ArrayList<>();
    // Unset until the caller seeks: then every sample is output.
    public long outputStartTimeUs = -9223372036854775807L;
    private final Sink sink;

    public CueOutput(Sink sink) {
        this.sink = sink;
    }

    public void output(CueSample sample) {
        // Passes the sample on without adding it to samples.
        sink.accept(sample);
    }
}
