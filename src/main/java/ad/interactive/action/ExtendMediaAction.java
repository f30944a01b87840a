/*
 * An action that plays nothing itself. execute hands SkipOption.EXTEND_AD to the listener, which
 * does the extending, and then reports the action finished.
 */
package ad.interactive.action;

import app.interactivity.SkipOption;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;

import java.lang.ref.WeakReference;

/**
 * Extends the ad with the media file of its PlayMediaFileParams; unlike PlayMediaAction it also runs while the app is in the background.
 */
public final class ExtendMediaAction implements ActionDispatcher {

    private final ActionTypeData actionData;
    /**
     * Null until setListenerRef is called; execute reads it once per run.
     */
    private WeakReference<ActionListener> listenerRef;

    public ExtendMediaAction(ActionTypeData actionTypeData) {
        this.actionData = actionTypeData;
    }

    @Override
    public ActionTypeData getActionData() {
        return this.actionData;
    }

    @Override
    public void setListenerRef(WeakReference<ActionListener> listenerRef) {
        this.listenerRef = listenerRef;
    }

    @Override
    public void execute() {
        ActionListener listener = this.listenerRef != null ? this.listenerRef.get() : null;
        // With no listener set, or a collected one, execute does nothing at all, not even
        // onActionFinished.
        if (listener != null) {
            listener.onInteractivityEvent(this, SkipOption.EXTEND_AD);
            listener.onActionFinished(this);
        }
    }
}
