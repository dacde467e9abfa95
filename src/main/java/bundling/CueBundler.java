/*
 * Puts a cue list and its duration into one Bundle, writes that Bundle into a pooled Parcel, and
 * returns the Parcel's raw bytes before recycling it.
 */
package bundling;

import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class CueBundler {
    public static byte[] serialize(long durationUs, List<CharSequence> cues) {
        Bundle bundle = new Bundle();
        // The list is copied because the Bundle method takes an ArrayList.
        bundle.putCharSequenceArrayList("c", new ArrayList<>(cues));
        bundle.putLong("d", durationUs);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }
}
