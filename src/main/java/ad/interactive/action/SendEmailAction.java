/*
 * Opens an email composer from SendEmailParams through the app context. It reports exactly one
 * outcome, PRESENTED or ERROR, to the listener and then finishes. A recipient is required; the
 * subject and body are optional.
 */
package ad.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ad.media.mediafile.ActionContext;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;
import com.adswizz.interactivead.internal.model.SendEmailParams;
import context.AppContextHolder;

import java.lang.ref.WeakReference;

/**
 * Opens a mail composer addressed and filled from SendEmailParams and reports PRESENTED or
 * ERROR.
 */
public final class SendEmailAction implements ActionDispatcher {

    private final ActionTypeData actionData;
    private WeakReference<ActionListener> listenerRef;

    public SendEmailAction(ActionTypeData actionTypeData) {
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
        // Starts as ERROR, so params of another type, a null recipient or a missing context all
        // report ERROR.
        ActionContext result = ActionContext.ERROR;
        try {
            SendEmailParams params = this.actionData.getParams() instanceof SendEmailParams ? (SendEmailParams) this.actionData.getParams() : null;
            Context context = AppContextHolder.getContext();
            // Only the recipient is checked. A null subject or body is still put as an extra, with
            // a null value.
            if (params != null && params.getTo() != null && context != null) {
                // ACTION_SENDTO with a mailto: URI limits the handlers to email apps. The
                // recipient is escaped with Uri.encode before it goes into the URI.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(params.getTo())))
                        .putExtra(Intent.EXTRA_SUBJECT, params.getSubject())
                        .putExtra(Intent.EXTRA_TEXT, params.getBody())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Runs from a non-Activity context, which is why the new-task flag is added above.
                context.startActivity(intent);
                result = ActionContext.PRESENTED;
            }
        } catch (Exception e) {
            // Any exception, such as no email app installed, becomes ERROR instead of propagating.
            result = ActionContext.ERROR;
        }
        // The outcome reaches the listener only if it was still reachable when execute began.
        if (listener != null) {
            listener.onActionEvent(this, result, null);
            listener.onActionFinished(this);
        }
    }
}
