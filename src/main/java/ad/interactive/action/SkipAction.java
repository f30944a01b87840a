/*
 * execute does not skip anything itself. It hands SkipOption.SKIP_AD to the listener, which does
 * the skipping, and then reports the action finished.
 */
package ad.interactive.action;

import app.interactivity.SkipOption;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;

import java.lang.ref.WeakReference;

/**
 * Skips the ad: the manager asks its ad manager to skip and tells the host.
 */
public final class SkipAction implements ActionDispatcher {

    private final ActionTypeData actionData;
    private WeakReference<ActionListener> listenerRef;

    public SkipAction(ActionTypeData actionTypeData) {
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
            listener.onInteractivityEvent(this, SkipOption.SKIP_AD);
            listener.onActionFinished(this);
        }
    }
}
