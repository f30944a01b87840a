/*
 * Opens a pass file by its URL and MIME type through a VIEW intent. When no activity can handle
 * that pair, it hands the fallback URL to a DownloadImageAction instead. Before the activity
 * starts, the listener may claim the URL through shouldInterceptUrl; in that case nothing is
 * started, yet PRESENTED is still sent. A missing context, params of another type, or a null pass
 * URL or MIME type each lead to ERROR. There is no catch block, so an exception from startActivity
 * propagates after the finally block has sent onActionFinished.
 */
package ad.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ad.media.mediafile.ActionContext;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;
import com.adswizz.interactivead.internal.model.DownloadImageParams;
import com.adswizz.interactivead.internal.model.DownloadPassParams;
import com.adswizz.interactivead.internal.model.Params;
import context.AppContextHolder;
import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadPassAction implements ActionDispatcher {
    private final ActionTypeData actionData;
    private WeakReference<ActionDispatcher.ActionListener> listenerRef;

    public DownloadPassAction(ActionTypeData actionTypeData) {
        Intrinsics.checkNotNullParameter(actionTypeData, "actionTypeData");
        this.actionData = actionTypeData;
    }

    @Override
    public ActionTypeData getActionData() {
        return this.actionData;
    }

    @Override
    public void setListenerRef(WeakReference<ActionDispatcher.ActionListener> listenerRef) {
        this.listenerRef = listenerRef;
    }

    @Override
    public void execute() {
        ActionTypeData data = this.getActionData();

        Params params = data.getParams();
        boolean isDownloadPass = params instanceof DownloadPassParams;

        DownloadPassParams downloadParams = (DownloadPassParams)(!isDownloadPass ? null : params);

        try {
            Context context = AppContextHolder.getContext();

            if (context == null) {
                this.notifyError();
                return;
            }

            if (downloadParams != null) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                // Intent resolution only matches activities whose filters declare every category
                // on the intent, so this narrows the match to activities declaring BROWSABLE.
                intent.addCategory("android.intent.category.BROWSABLE");

                if (downloadParams.getPassFileUrl() == null || downloadParams.getMimeType() == null) {
                    this.notifyError();
                    return;
                }

                // setDataAndType is used because setData and setType each clear the other's value.
                intent.setDataAndType(Uri.parse(downloadParams.getPassFileUrl()), downloadParams.getMimeType());
                // A null result means no activity accepts this URI and MIME type together, which
                // routes to the fallback branch instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    boolean intercepted = false;

                    if (this.listenerRef != null) {
                        ActionListener listener = this.listenerRef.get();
                        if (listener != null) {
                            Uri passUri = Uri.parse(downloadParams.getPassFileUrl());
                            Intrinsics.checkNotNullExpressionValue(passUri, "Uri.parse(downloadParams.passFileUrl)");
                            // shouldInterceptUrl is asked only when a listener is reachable;
                            // without one, the intent is always started.
                            intercepted = listener.shouldInterceptUrl(passUri);
                        }
                    }

                    if (!intercepted) {
                        context.startActivity(intent);
                    }

                    boolean presented = false;
                    if (this.listenerRef != null) {
                        ActionListener listener = this.listenerRef.get();
                        if (listener != null) {
                            listener.onActionEvent(this, ActionContext.PRESENTED, null);
                            presented = true;
                        }
                    }

                    if (!presented) {
                        this.notifyError();
                    }
                } else {
                    // FALLBACK is sent before the image action runs, and this action's own
                    // onActionFinished arrives only after that call returns, from the finally
                    // block. Without a fallback URL the result is ERROR.
                    if (downloadParams.getFallbackUrl() != null) {
                        if (this.listenerRef != null) {
                            ActionListener listener = this.listenerRef.get();
                            if (listener != null) {
                                listener.onActionEvent(this, ActionContext.FALLBACK, null);
                            }
                        }

                        this.fallbackToDownload(downloadParams);
                    }
                    else {
                        this.notifyError();
                    }
                }

            } else {
                this.notifyError();
            }
        } finally {

            if (this.listenerRef != null) {
                ActionListener listener = this.listenerRef.get();
                if (listener != null) {
                    listener.onActionFinished(this);
                }

            }
        }

    }

    // Hands the fallback url over to an image download action sharing this action's listener.
    private final void fallbackToDownload(DownloadPassParams passParams) {

        // The fallback carries over this action's notifications and tracking, while its
        // DownloadImageParams gets only the fallback URL, with both other arguments null.
        ActionTypeData fallbackData = new ActionTypeData(ActionType.DOWNLOAD_IMAGE_FILE, new DownloadImageParams(passParams.getFallbackUrl(), null, null), this.actionData.getNotifications(),
                this.actionData.getTracking());
        DownloadImageAction action = new DownloadImageAction(fallbackData);
        // Passing the same WeakReference makes the image action report to the same listener
        // object.
        action.setListenerRef(this.listenerRef);
        action.execute();
    }

    /**
     * Sends ERROR only when a listener is reachable; otherwise the failure goes unreported.
     */
    private final void notifyError() {
        if (this.listenerRef != null) {
            ActionListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onActionEvent(this, ActionContext.ERROR, null);
            }
        }
    }
}
