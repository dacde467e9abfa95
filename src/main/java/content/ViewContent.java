package content;

import android.os.Build;
import android.view.ContentInfo;

import widget.EditorView;

public final class ViewContent {
    public static ContentPayload performReceiveContent(EditorView view, ContentPayload payload) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and up the view returns the part it didn't take.
            ContentInfo remaining = view.performReceiveContent(payload.platform());
            // null means the view took everything.
            return remaining == null ? null : new ContentPayload(remaining, null);
        }
        // Below API 31 the view has no content receiver, so it takes the whole clip.
        view.insert(payload.legacy().clip);
        return null;
    }
}
