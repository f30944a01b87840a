/*
 * Opens the URL from the action's BrowseParams in whatever app handles a VIEW intent, and reports
 * the outcome to a listener held through a WeakReference. execute checks the params and the URL,
 * starts the activity from the context held by AppContextHolder, then sends STARTED or ERROR, and
 * the finally block follows with onActionFinished. setListenerRef has to be called before execute
 * for any event to reach a listener, since a null or cleared reference turns every notification
 * into a silent no-op.
 */
package ad.interactive.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import ad.media.mediafile.ActionContext;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;
import com.adswizz.interactivead.internal.model.BrowseParams;
import com.adswizz.interactivead.internal.model.Params;
import context.AppContextHolder;
import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class BrowseAction implements ActionDispatcher {

    private final ActionTypeData actionData;
    /**
     * Null until setListenerRef is called, and the referent can also be cleared by the garbage
     * collector, so each notification re-reads it and skips delivery when it is absent.
     */
    private WeakReference<ActionDispatcher.ActionListener> listenerRef;

    public BrowseAction(ActionTypeData actionTypeData) {
        Intrinsics.checkNotNullParameter(actionTypeData, "actionTypeData");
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

        ActionTypeData data = this.getActionData();

        try {
            Params params = data.getParams();
            // Params of any other type become null here and so take the ERROR branch below.
            BrowseParams browseParams = (BrowseParams) (!(params instanceof BrowseParams) ? null : params);

            // TextUtils.isEmpty rejects null and empty strings before the matcher sees them, and
            // matches() needs the entire string to fit Patterns.WEB_URL, so a string that only
            // contains a URL somewhere inside it fails.
            boolean isUrlValid = browseParams != null && !TextUtils.isEmpty(browseParams.getUrl()) && Patterns.WEB_URL.matcher(browseParams.getUrl()).matches();

            Intent browseIntent;
            if (isUrlValid) {
                browseIntent = new Intent("android.intent.action.VIEW");
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri browseUrl = Uri.parse(browseParams.getUrl());
                browseIntent.setData(browseUrl);

                // Without an app context nothing is started, so ERROR is reported instead of STARTED.
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    context.startActivity(browseIntent);
                } else {
                    reportError();
                    return;
                }

                // STARTED is only sent once startActivity has returned without throwing.
                WeakReference listenerWeak = this.listenerRef;
                if (listenerWeak == null) {
                    return;
                }

                ActionListener listener = (ActionListener) listenerWeak.get();
                if (listener == null) {
                    return;
                }

                listener.onActionEvent(this, ActionContext.STARTED, null);
            } else {
                WeakReference listenerWeak = this.listenerRef;
                if (listenerWeak == null) {
                    return;
                }

                ActionListener listener = (ActionListener) listenerWeak.get();
                if (listener == null) {
                    return;
                }

                listener.onActionEvent(this, ActionContext.ERROR, null);
            }
            return;
        } catch (ActivityNotFoundException e) {
            // No installed app handles the URL.
            reportError();
        } finally {
            // Runs after either branch, including the early returns. An exception from
            // startActivity other than ActivityNotFoundException still passes through this block before
            // propagating.
            WeakReference listenerWeak = this.listenerRef;
            if (listenerWeak != null) {
                ActionListener listener = (ActionListener) listenerWeak.get();
                if (listener != null) {
                    listener.onActionFinished(this);
                }
            }

        }

    }

    /**
     * Shared by the missing-context and ActivityNotFoundException paths, and does nothing when no
     * listener is reachable.
     */
    private void reportError() {
        ActionListener listener = this.listenerRef != null ? this.listenerRef.get() : null;
        if (listener != null) {
            listener.onActionEvent(this, ActionContext.ERROR, null);
        }
    }
}
