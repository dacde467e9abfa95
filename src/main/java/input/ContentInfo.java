/*
 * Record wrapping an input-method content item that forwards each call straight to it: permission
 * request, description, content URI and link URI. unwrap returns the wrapped object itself.
 */
package input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public record ContentInfo(InputContentInfo info) {
    public void requestPermission() {
        info.requestPermission();
    }

    public Object unwrap() {
        return info;
    }

    public ClipDescription getDescription() {
        return info.getDescription();
    }

    public Uri getContentUri() {
        return info.getContentUri();
    }

    public Uri getLinkUri() {
        return info.getLinkUri();
    }
}
