/*
 * An action exposes its ActionTypeData, takes a weakly held listener and runs on execute. Events,
 * interactivity changes and completion go back through the ActionListener it was given.
 */
package com.adswizz.interactivead.internal.action;

import android.net.Uri;

import ad.media.mediafile.ActionContext;
import app.interactivity.SkipOption;
import com.adswizz.interactivead.internal.model.ActionTypeData;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * One interactive action, run by its InteractiveManager when a detector fires.
 */
public interface ActionDispatcher {

    ActionTypeData getActionData();

    /**
     * The action holds the listener only weakly, so the reference may be cleared and get may
     * return null.
     */
    void setListenerRef(WeakReference<ActionListener> listenerRef);

    void execute();

    /** Drops work still pending; called for actions queued while the app was in the background. */
    default void release() {
    }

    /**
     * Told about every event of an action; held weakly by the action.
     */
    interface ActionListener {

        void onActionEvent(ActionDispatcher action, ActionContext key, Map<String, String> urlParams);

        /** An event without URL params, as the download action reports it. */
        default void reportEvent(ActionDispatcher action, ActionContext key) {
            // Passes null for urlParams, so every onActionEvent implementation must accept null.
            onActionEvent(action, key, null);
        }

        void onInteractivityEvent(ActionDispatcher action, SkipOption interactivityEvent);

        void onActionFinished(ActionDispatcher action);

        /** True when the host takes the URL (a coupon or pass) itself. */
        boolean shouldInterceptUrl(Uri uri);
    }
}
