/*
 * Holds resource ids for data binding; the class cannot be instantiated.
 */
package res;

import com.renvolia.templateapp.R;

public final class BindingDefaults {
    /** View-tag key of the text watcher a binding set. */
    public static final int TEXT_WATCHER = R.id.textWatcher;

    private BindingDefaults() {
    }
}
