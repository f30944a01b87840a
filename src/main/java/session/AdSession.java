/*
 * Lets measurement code reach an ad's view without knowing its session type.
 */
package session;

import android.view.View;

/**
 * An ad being measured, with the view it shows in (null for an ad without a view).
 */
public interface AdSession {
    View getAdView();
}
