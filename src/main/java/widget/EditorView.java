package widget;

import android.content.ClipData;
import android.content.Context;
import android.view.ContentInfo;
import android.widget.EditText;

public class EditorView extends EditText {
    public EditorView(Context context) {
        super(context);
    }

    @Override
    public ContentInfo onReceiveContent(ContentInfo payload) {
        insert(payload.getClip());
        return null;
    }

    // Each item's URI is inserted where it has no text, since coerceToText gives "" for content:// URIs.
    public void insert(ClipData clip) {
        // Items go in order, each replacing the selection.
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            // An item without text contributes its URI string instead.
            CharSequence text = item.getText() != null ? item.getText() : item.getUri().toString();
            // A cursor at 1 in "ab" with a URI item gives "a<uri>b".
            getText().replace(getSelectionStart(), getSelectionEnd(), text);
        }
    }
}
