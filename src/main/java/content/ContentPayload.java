/*
 * Pairs a platform content object with a legacy builder; each builder here fills one part and
 * leaves the other null.
 */
package content;

import android.view.ContentInfo;

public record ContentPayload(ContentInfo platform, LegacyContentBuilder legacy) {
}
