/*
 * Builder contract shared across platform versions: set link URI and extras, then build.
 */
package content;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentPayload build();
}
