/*
 * The view's tag under tagId is the only record of the watcher last set, so the call returns null
 * when nothing was stored there.
 */
package binding;

import android.text.TextWatcher;
import android.view.View;

public class TextWatcherBinder {

    /**
     * Keeps newValue in the view's tag under tagId and returns the watcher kept there before.
     */
    public static TextWatcher replaceTextWatcher(View view, TextWatcher newValue, int tagId) {
        TextWatcher oldValue = (TextWatcher) view.getTag(tagId);
        view.setTag(tagId, newValue);
        return oldValue;
    }
}
