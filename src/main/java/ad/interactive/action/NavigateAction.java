/*
 * Builds a geo: URI from the NavigateParams, using coordinates when both are present and otherwise
 * the address. It starts a view activity with the app context. It then reports one outcome,
 * STARTED or ERROR, to the listener and finishes.
 */
package ad.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ad.media.mediafile.ActionContext;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;
import com.adswizz.interactivead.internal.model.NavigateParams;
import context.AppContextHolder;

import java.lang.ref.WeakReference;

/**
 * Opens the maps app at the destination of NavigateParams (coordinates, else the address) and
 * reports STARTED or ERROR.
 */
public final class NavigateAction implements ActionDispatcher {

    private final ActionTypeData actionData;
    private WeakReference<ActionListener> listenerRef;

    public NavigateAction(ActionTypeData actionTypeData) {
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
        // Starts as ERROR, so every path that never reaches startActivity reports ERROR: params of
        // another type, neither coordinates nor address, or no context.
        ActionContext result = ActionContext.ERROR;
        try {
            NavigateParams params = this.actionData.getParams() instanceof NavigateParams ? (NavigateParams) this.actionData.getParams() : null;
            Context context = AppContextHolder.getContext();
            Uri destination = null;
            // Coordinates win only when both latitude and longitude are non-null; a single
            // coordinate falls through to the address.
            if (params != null && params.getLatitude() != null && params.getLongitude() != null) {
                String point = params.getLatitude() + "," + params.getLongitude();
                // The point doubles as the query. For example, latitude 48.85 and longitude 2.35
                // give geo:48.85,2.35?q=48.85%2C2.35.
                destination = Uri.parse("geo:" + point + "?q=" + Uri.encode(point));
            } else if (params != null && params.getAddress() != null) {
                // With only an address, the point is 0,0 and the encoded address is the query. For
                // example, "1 Main St" gives geo:0,0?q=1%20Main%20St.
                destination = Uri.parse("geo:0,0?q=" + Uri.encode(params.getAddress()));
            }
            if (destination != null && context != null) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, destination).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result = ActionContext.STARTED;
            }
        } catch (Exception e) {
            // Any exception, such as no app handling geo URIs, is reported as ERROR instead of
            // propagating to the caller.
            result = ActionContext.ERROR;
        }
        // The listener was read at the start, so it is held for the whole run and is told both the
        // outcome and the finish.
        if (listener != null) {
            listener.onActionEvent(this, result, null);
            listener.onActionFinished(this);
        }
    }
}
