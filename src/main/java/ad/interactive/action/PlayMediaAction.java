/*
 * execute does not play the file itself. It hands SkipOption.EXTEND_AD to the listener, which does
 * the playing, and then reports the action finished.
 */
package ad.interactive.action;

import app.interactivity.SkipOption;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;

import java.lang.ref.WeakReference;

/**
 * Plays the media file of its PlayMediaFileParams after the ad, through the manager's ad manager.
 */
public final class PlayMediaAction implements ActionDispatcher {

    private final ActionTypeData actionData;
    private WeakReference<ActionListener> listenerRef;

    public PlayMediaAction(ActionTypeData actionTypeData) {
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
        // With no listener set, or a collected one, execute does nothing, including
        // onActionFinished.
        if (listener != null) {
            listener.onInteractivityEvent(this, SkipOption.EXTEND_AD);
            listener.onActionFinished(this);
        }
    }
}
