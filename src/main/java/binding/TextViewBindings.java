/*
 * Data-binding helpers for a TextView. One helper writes bound text only when it differs from what
 * the view shows. Another folds three optional text-change callbacks and a two-way binding
 * listener into one TextWatcher, which replaces the watcher this code installed before.
 * getTextString is the read side that two-way binding uses after the inverse listener fires.
 */
package binding;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import res.BindingDefaults;

public class TextViewBindings {

    public interface AfterTextChangedListener {
        void afterTextChanged(Editable editable);
    }

    public interface BeforeTextChangedListener {
        void beforeTextChanged(CharSequence charSequence, int start, int count, int after);
    }

    public interface TextChangedListener {
        void onTextChanged(CharSequence charSequence, int start, int before, int count);
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    /**
     * Compares by content. Null against non-null differs, two nulls are equal, and otherwise
     * lengths and then each char are checked. For example, "ab" against "ac" has equal lengths but
     * differs at index 1, so the result is true.
     */
    private static boolean textDiffers(CharSequence a, CharSequence b) {
        if ((a == null) != (b == null)) {
            return true;
        }
        if (a == null) {
            return false;
        }
        int length = a.length();
        if (length != b.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    public static void setTextIfChanged(TextView view, CharSequence previous) {
        CharSequence text = view.getText();
        // The same reference, or a null value against an empty view, counts as unchanged. This way
        // a null binding never triggers a setText on a view that is already empty.
        if (previous == text || (previous == null && text.length() == 0)) {
            return;
        }
        // A Spanned value is judged by its own equals rather than char by char. Plain text only
        // needs matching characters.
        if (previous instanceof Spanned) {
            if (previous.equals(text)) {
                return;
            }
        } else if (!textDiffers(previous, text)) {
            return;
        }
        view.setText(previous);
    }

    public static void setTextWatcher(TextView view, final BeforeTextChangedListener before, final TextChangedListener changed, final AfterTextChangedListener after, final InverseBindingListener textAttrChanged) {
        TextWatcher newValue;
        // With every callback null, no watcher is built, but the previous one is still removed
        // below.
        if (before == null && after == null && changed == null && textAttrChanged == null) {
            newValue = null;
        } else {
            newValue = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (before != null) {
                        before.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (changed != null) {
                        changed.onTextChanged(s, start, before, count);
                    }
                    // The inverse listener fires on every onTextChanged. Two-way binding then
                    // reads the text back through getTextString.
                    if (textAttrChanged != null) {
                        textAttrChanged.onChange();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (after != null) {
                        after.afterTextChanged(s);
                    }
                }
            };
        }
        // The watcher returned for the TEXT_WATCHER slot is detached before the new one is
        // attached. Repeated binds therefore never stack watchers from this method.
        TextWatcher oldValue = TextWatcherBinder.replaceTextWatcher(view, newValue, BindingDefaults.TEXT_WATCHER);
        if (oldValue != null) {
            view.removeTextChangedListener(oldValue);
        }
        if (newValue != null) {
            view.addTextChangedListener(newValue);
        }
    }
}
