/*
 * Asks a calendar app to create an event through an INSERT intent on the calendar events URI,
 * filled from the action's CalendarParams, and reports PRESENTED or ERROR to a weakly held
 * listener. execute checks, in order, for an app context, params of the right type and the three
 * required fields, and the first failed check sends ERROR and returns. Any exception raised inside
 * the try, including a failure to start the activity, is caught and reported as ERROR. The finally
 * block then sends onActionFinished on every path.
 */
package ad.interactive.action;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import ad.media.mediafile.ActionContext;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.ActionTypeData;
import com.adswizz.interactivead.internal.model.CalendarParams;
import com.adswizz.interactivead.internal.model.Params;
import context.AppContextHolder;
import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class CalendarAction implements ActionDispatcher {

    private final ActionTypeData actionData;
    private WeakReference<ActionDispatcher.ActionListener> listenerRef;

    public CalendarAction(ActionTypeData actionTypeData) {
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

    /**
     * No-op when the listener was never set or has been collected.
     */
    private final void notifyError() {
        if (this.listenerRef != null) {
            ActionListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onActionEvent(this, ActionContext.ERROR, null);
            }
        }
    }

    @Override
    public void execute() {
        try {
                ActionTypeData data = this.getActionData();

                Params params = data.getParams();

            boolean isCalendarParams = params instanceof CalendarParams;

            CalendarParams calendarParams = (CalendarParams)(!isCalendarParams ? null : params);

                Context context = AppContextHolder.getContext();

                if (context == null) {
                   this.notifyError();
                   return;
                }

                if (calendarParams == null) {
                    this.notifyError();
                    return;
                }

                // These three checks also keep the (long) unboxing of the begin and end times
                // below from throwing. Description, all-day flag, availability, location and mail
                // are not checked before they are added as extras.
                if (calendarParams.getBeginTime() == null || calendarParams.getEndTime() == null || calendarParams.getTitle() == null) {
                   this.notifyError();
                   return;
                }

                // The extra keys are the string values of CalendarContract's event extras and
                // columns, plus Intent.EXTRA_EMAIL for the mail value.
                Intent intent = (new Intent("android.intent.action.INSERT")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra("beginTime", (long)calendarParams.getBeginTime())
                        .putExtra("endTime", (long)calendarParams.getEndTime())
                        .putExtra("title", calendarParams.getTitle())
                        .putExtra("description", calendarParams.getDescription())
                        .putExtra("allDay", calendarParams.getAllDay())
                        .putExtra("availability", calendarParams.getAvailability())
                        .putExtra("eventLocation", calendarParams.getLocation())
                        .putExtra("android.intent.extra.EMAIL", calendarParams.getMail());

                Intrinsics.checkNotNullExpressionValue(intent, "Intent(Intent.ACTION_INS\u2026AIL, calendarParams.mail)");
                // Builds a recurrence rule from frequency and count without validating either. For
                // example, "WEEKLY" and "5" give FREQ=WEEKLY;COUNT=5, frequency alone gives
                // FREQ=WEEKLY; with its trailing semicolon, count alone gives COUNT=5, and neither
                // gives an empty string.
                StringBuilder rruleBuilder = new StringBuilder();
                String rrulePart = calendarParams.getFrequency();

                if (rrulePart != null) {
                    rruleBuilder.append("FREQ=" + rrulePart + ";");
                }

                rrulePart = calendarParams.getCount();

                if (rrulePart != null) {
                    rruleBuilder.append("COUNT=" + rrulePart);
                }

                String rrule = rruleBuilder.toString();
                Intrinsics.checkNotNullExpressionValue(rrule, "rruleBuilder.toString()");

                // An empty rule is left out of the intent entirely rather than sent as an empty
                // rrule extra.
                if (!TextUtils.isEmpty(rrule)) {
                    intent.putExtra("rrule", rrule);
                }

                // If no installed app handles the intent, the ActivityNotFoundException thrown
                // here is caught below and reported as ERROR.
                context.startActivity(intent);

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
            return;
        } catch(Exception e) {
            notifyError();
            return;
        } finally{
            if (this.listenerRef != null) {
                ActionListener listener = this.listenerRef.get();
                if (listener != null) {
                    listener.onActionFinished(this);
                }
            }
        }
    }
}
