package companion;

import android.annotation.SuppressLint;
import android.webkit.WebView;

@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public final class CompanionWebView extends WebView {
    // Built with a null Context. Lint's ViewConstructor check is suppressed because the standard
    // View constructors are absent.
    protected CompanionWebView() {
        super(null);
    }
}
