/*
 * Holds one arbitrary value. When built from a clip and source it holds a platform ContentInfo
 * builder and acts as the content builder for newer platforms. It then forwards link URI and
 * extras to that builder and wraps the built ContentInfo in a payload with no legacy part.
 */
package shared;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import content.ContentBuilder;
import content.ContentPayload;

public final class TaggedValue implements ContentBuilder {
    public final Object value;

    public TaggedValue(Object value) {
        this.value = value;
    }

    public TaggedValue(ClipData clip, int source) {
        this.value = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) value).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) value).setExtras(extras);
    }

    @Override
    public ContentPayload build() {
        return new ContentPayload(((ContentInfo.Builder) value).build(), null);
    }
}
