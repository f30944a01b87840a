/*
 * Connects one interactive ad's detector and its actions to the ad manager, on-screen
 * notifications, tracking URLs and analytics. The constructor gives the detector and every action
 * a weak reference to this manager, and they call back through the detector and action listener
 * methods. Those callbacks show notifications looked up by tracking key, dispatch tracking URLs
 * with a built query string, run or queue actions, skip the ad when a speech detector allows it,
 * and report each step as an analytics event. Player states enter through onPlaybackStateChanged,
 * which also creates and deletes the notification channel. A weakly held InteractiveListener
 * learns of skips, media plays, coupon URIs and the end of detection.
 */
package interactive.manager;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import ad.interactive.action.ExtendMediaAction;
import ad.interactive.action.SkipAction;
import ad.manager.AdManager;
import ad.manager.VastAd;
import ad.media.mediafile.ActionContext;
import ad.media.mediafile.PlayMediaFileAdapter;
import ad.player.AdEvents.AdEventType;
import ad.player.AdEvents.AdEventType.AdPosition;
import ad.player.AdEvents.AdEventType.CommonEventTypes;
import ad.player.AdEvents.AdEventType.OtherEvents;
import analytics.sink.AnalyticsLifecycle;
import analytics.sink.AnalyticsListener;
import app.interactivity.InteractivityManager;
import app.interactivity.SkipOption;
import app.notify.AdErrorCodes;
import app.notify.NotificationHelper;
import com.ad.core.analytics.AnalyticsEvent;
import com.ad.core.analytics.AnalyticsLevels;
import com.adswizz.interactivead.internal.action.ActionDispatcher;
import com.adswizz.interactivead.internal.model.InteractiveNotification;
import com.adswizz.interactivead.internal.model.Params;
import com.adswizz.interactivead.internal.model.PlayMediaFileParams;
import com.adswizz.interactivead.internal.model.SpeechParams;
import detection.Detector;
import detection.DetectorBase;
import logging.AppLogger;
import context.AppContextHolder;
import kotlin.jvm.internal.Intrinsics;
import speech.detection.SpeechDetector;
import tracking.TrackingDispatcher;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.text.StringsKt;

public final class InteractiveManager implements Detector.DetectorCallback, ActionDispatcher.ActionListener {
   /**
    * Keyed by the action id the detector passes to onDetected. An id with no entry runs nothing
    * there, and reportDetected then sends its event without an "action" key.
    */
   private final Map<Integer, ActionDispatcher> actions;
   /**
    * Counter shared by every instance. Each constructor reads it for its notification channel name
    * and id and then increments it, so the first manager gets "0" and 0, and the second gets "1"
    * and 10000.
    */
   private static int instanceCount;
   private final AdManager adBaseManager;
   private final VastAd adData;
   /**
    * Set by skipAdIfAllowed before it calls skipAd, so the error, not-detected and delayed-skip
    * paths skip the ad at most once per manager. The skip case in onInteractivityEvent neither
    * reads nor sets it.
    */
   private boolean adSkipped;
   private final Detector detector;
   /**
    * Null until setListener is called. Because the reference is weak, every listener call is
    * silently dropped once the listener has been collected.
    */
   private WeakReference<InteractiveListener> listenerRef;
   /**
    * Each instance owns its own helper, so notifications and their channel are separate for each
    * manager.
    */
   private final NotificationHelper notificationHelper;

   @Override
   public void onActionEvent(ActionDispatcher action, ActionContext interactiveTrackingKey, Map<String, String> urlParams) {
      Intrinsics.checkNotNullParameter(action, "action");
      Intrinsics.checkNotNullParameter(interactiveTrackingKey, "interactiveTrackingKey");
      Map<String, InteractiveNotification> map = action.getActionData().getNotifications();
      InteractiveNotification interactiveNotification = map != null ? map.get(interactiveTrackingKey.getKey()) : null;
      if (interactiveNotification != null) {
         this.notificationHelper.show(interactiveNotification.getTitle(), interactiveNotification.getText(), interactiveNotification.getImageUrl(), Boolean.TRUE, null);
      }

      Map<String, List<String>> trackingUrls = action.getActionData().getTracking();
      if (trackingUrls != null) {
         List<String> list = trackingUrls.get(interactiveTrackingKey.getKey());
         if (list != null) {
            // Every URL listed under the key gets the same query string. For example, urlParams
            // {a=1, b=2} becomes "a=1&b=2", and null urlParams give an empty string.
            fireTrackingUrls(list, buildQueryString(urlParams));
         }
      }

      this.reportActionEventFired(action, interactiveTrackingKey);
   }

   public InteractiveManager(AdManager adBaseManagerForModules, VastAd adData, Detector detector, Map<Integer, ? extends ActionDispatcher> actions) {
      Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
      Intrinsics.checkNotNullParameter(adData, "adData");
      Intrinsics.checkNotNullParameter(detector, "detector");
      Intrinsics.checkNotNullParameter(actions, "actions");
      this.adBaseManager = adBaseManagerForModules;
      this.adData = adData;
      this.detector = detector;
      // Stores the caller's map reference itself, so later changes the caller makes to that map
      // are seen by onDetected and reportDetected.
      this.actions = (Map<Integer, ActionDispatcher>) actions;
      WeakReference reference = new WeakReference<>(this);
      ((DetectorBase)detector).setListener(reference);
      Iterator<? extends ActionDispatcher> iterator = actions.values().iterator();

      while(iterator.hasNext()) {
         // Each action gets its own weak reference to this manager. onDetectorFinished later
         // replaces these with null.
         iterator.next().setListenerRef(new WeakReference<>(this));
      }

      // The channel name and notification id both derive from the instance count at construction
      // time. For example, the third manager built (count 2) gets channel "2" and id 20000.
      this.notificationHelper = new NotificationHelper(String.valueOf(instanceCount), instanceCount * 10000 + 0);
      ++instanceCount;
   }

   /**
    * True only when the detector is a SpeechDetector and its speech params report Boolean.TRUE
    * from getExtendable(). A missing or non-speech Params, or a null or FALSE value, all give false.
    */
   private final boolean isSkipAllowed() {
      Params params = this.detector.getMethod().getParams();
      SpeechParams speechParams;
      if (params instanceof SpeechParams) {
         speechParams = (SpeechParams)params;
      } else {
         speechParams = null;
      }

      boolean allowed;
      if (this.detector instanceof SpeechDetector && Intrinsics.areEqual(speechParams != null ? speechParams.getExtendable() : null, Boolean.TRUE)) {
         allowed = true;
      } else {
         allowed = false;
      }

      return allowed;
   }

   /**
    * The type's string value becomes the "detector" parameter in every analytics event built
    * below.
    */
   private final String getDetectorType(Detector detector) {
      return detector.getMethod().getType().getValue();
   }

   /**
    * Skips only when isSkipAllowed holds and no skip has yet happened through this path. The flag
    * is set before skipAd, so a nested call made during skipAd finds it already true and does
    * nothing.
    */
   private final void skipAdIfAllowed() {
      if (this.isSkipAllowed() && !this.adSkipped) {
         this.adSkipped = true;
         // The listener reference is read before skipAd runs. After the skip, the listener is told
         // with SKIP_AD if it is still reachable.
         WeakReference<InteractiveListener> reference = this.listenerRef;
         this.adBaseManager.skipAd();
         if (reference != null) {
            InteractiveListener listener = reference.get();
            if (listener != null) {
               listener.onInteractivityEvent(this, SkipOption.SKIP_AD);
            }
         }
      }

   }

   /**
    * Static entry point called by the Runnable that onDetected posts. It defers entirely to
    * skipAdIfAllowed, so its effect depends on the skip state at run time, not at posting time.
    */
   public static final void runDelayedSkip(InteractiveManager manager) {
      manager.skipAdIfAllowed();
   }

   /**
    * Joins the map's entries as key=value pairs in the map's own iteration order, with "&" between
    * them. A null map gives "". An empty map also gives "", because the length check leaves the
    * string untouched.
    */
   private final String buildQueryString(Map<String, String> urlParams) {
      Set<String> keys;
      if (urlParams != null) {
         keys = urlParams.keySet();
      } else {
         keys = null;
      }

      String query = "";
      if (keys != null) {
         for (String key : keys) {
            query = query + "&" + key + "=" + urlParams.get(key);
         }

         // Each pair is prefixed with "&", so the first character is dropped. For example,
         // "&a=1&b=2" becomes "a=1&b=2".
         if (query.length() > 0) {
            query = query.substring(1);
            Intrinsics.checkNotNullExpressionValue(query, "(this as java.lang.String).substring(startIndex)");
         }
      }

      return query;
   }

   /**
    * URLs go out one by one in list order. Each has the query string appended by
    * VastUtils.appendQueryParams and is dispatched with the ad manager.
    */
   private final void fireTrackingUrls(List<String> urls, String queryString) {
      Iterator<String> iterator = urls.iterator();

      while(iterator.hasNext()) {
         String url = iterator.next();
         TrackingDispatcher.INSTANCE.dispatch(VastAd.VastUtils.appendQueryParams(url, queryString), this.adBaseManager);
      }

   }

   /**
    * Returns null for a null action. This is how reportDetected handles an action id that has no
    * entry in the map.
    */
   private final String getActionName(ActionDispatcher action) {
      if (action != null) {
         return action.getActionData().getType().getValue();
      }

      return null;
   }

   /**
    * All report methods follow the same steps. They start from the shared base parameters for this
    * ad, add their own keys, and send an event in the "IADS" category with a fixed name. The event
    * is sent only if a global analytics listener is registered; otherwise it is dropped.
    */
   public final void reportActionFinished(ActionDispatcher action) {
      Intrinsics.checkNotNullParameter(action, "action");
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      String actionName = this.getActionName(action);
      if (actionName != null) {
         params.put("action", actionName);
      }

      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      // The event name tells this report apart from the others. Its parameters carry the action
      // name, when there is one, but no detector type.
      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-action-finished", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

   }

   /**
    * Reported last in onDetectorFinished, after the detector, the actions and the listener have
    * been told.
    */
   public final void reportDetectorFinished() {
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-finished", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

   }

   /**
    * Besides the analytics event, this writes a log line made of the detector's toString followed
    * by " - didNotDetect".
    */
   public final void reportDetectorNotDetected() {
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-not-detected", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

      AppLogger logger = AppLogger.INSTANCE;
      String message = this.detector + " - didNotDetect";
      AppLogger.log(logger, "Interactive", message, false, 4);
   }

   public final void reportDetectorPaused() {
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-paused", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

   }

   public final void reportDetectorResumed() {
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-resumed", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

   }

   /**
    * Reports the start and then logs the detector's toString followed by " - didStart". Called
    * only from onDetectorStarted.
    */
   public final void reportDetectorStarted() {
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-started", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

      AppLogger logger = AppLogger.INSTANCE;
      StringBuilder message = new StringBuilder();
      message.append(this.detector);
      message.append(" - didStart");
      AppLogger.log(logger, "Interactive", message.toString(), false, 4);
   }

   /**
    * Reports the stop and then logs the detector's toString followed by " - didStop". Called only
    * from onDetectorStopped.
    */
   public final void reportDetectorStopped() {
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-stopped", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

      AppLogger logger = AppLogger.INSTANCE;
      StringBuilder message = new StringBuilder();
      message.append(this.detector);
      message.append(" - didStop");
      AppLogger.log(logger, "Interactive", message.toString(), false, 4);
   }

   /**
    * Called from onDetected only after the action has been run or queued, and before the delayed
    * skip fires.
    */
   public final void reportDetected(int actionId) {
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      // The int id is boxed for the map lookup. A missing id gives null, so the event is sent
      // without an "action" key.
      String actionName = this.getActionName(this.actions.get(actionId));
      if (actionName != null) {
         params.put("action", actionName);
      }

      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-detected", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

      AppLogger logger = AppLogger.INSTANCE;
      StringBuilder message = new StringBuilder();
      message.append(this.detector);
      message.append(" - didDetect");
      AppLogger.log(logger, "Interactive", message.toString(), false, 4);
   }

   /**
    * Used for events triggered by the detector itself. The tracking key string goes in as "event".
    */
   public final void reportEventFired(ActionContext trackingKey) {
      Intrinsics.checkNotNullParameter(trackingKey, "trackingKey");
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      params.put("event", trackingKey.getKey());
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-event-fire", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

   }

   /**
    * Used for events triggered by an action. This carries the action name and the event key but,
    * unlike reportEventFired, no detector type.
    */
   public final void reportActionEventFired(ActionDispatcher action, ActionContext interactiveTrackingKey) {
      Intrinsics.checkNotNullParameter(action, "action");
      Intrinsics.checkNotNullParameter(interactiveTrackingKey, "interactiveTrackingKey");
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      String actionName = this.getActionName(action);
      if (actionName != null) {
         params.put("action", actionName);
      }

      params.put("event", interactiveTrackingKey.getKey());
      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.INFO;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-action-event-fire", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

   }

   /**
    * This is the only report at ERROR severity; all the others use INFO.
    */
   public final void reportDetectionError(Error error) {
      Intrinsics.checkNotNullParameter(error, "error");
      Map params = new LinkedHashMap();
      params.putAll(AnalyticsEvent.buildAnalyticsParams(this.adBaseManager, this.adData, null));
      params.put("detector", this.getDetectorType(this.detector));
      // The error code is the same fixed detection-failed value for every Error passed in. Only
      // the message differs between calls.
      params.put("error", String.valueOf(AdErrorCodes.CompanionErrorCode.DETECTION_FAILED_ERROR.getRawValue()));
      String localizedMessage = error.getLocalizedMessage();
      if (localizedMessage != null) {
         // Keeps at most the first 200 characters, so a 500-character message is sent as its first
         // 200. A null message leaves out the "errorMessage" key.
         String truncatedMessage = StringsKt.take(localizedMessage, 200);
         if (truncatedMessage != null) {
            params.put("errorMessage", truncatedMessage);
         }
      }

      AnalyticsLevels.AnalyticsSeverity level = AnalyticsLevels.AnalyticsSeverity.ERROR;
      AnalyticsLifecycle lifecycle = this.adBaseManager.getAnalyticsLifecycle();
      if (lifecycle != null) {
         lifecycle.getCustomData();
      }

      AnalyticsEvent event = new AnalyticsEvent("interactive-manager-detector-error", "IADS", level, params, null);
      AnalyticsListener analytics = AppContextHolder.getAnalyticsListener();
      if (analytics != null) {
         analytics.trackEvent(event);
      }

   }

   public final AdManager getAdBaseManager() {
      return this.adBaseManager;
   }

   public final VastAd getAdData() {
      return this.adData;
   }

   /**
    * Replaces any earlier listener. Passing null turns off every listener callback, and
    * shouldInterceptUrl then returns false.
    */
   public final void setListener(WeakReference<InteractiveListener> listener) {
      this.listenerRef = listener;
   }

   /**
    * The started, paused, resumed and stopped callbacks only report to analytics. The detector
    * argument is checked for null but is not used, because the reports read this.detector.
    */
   @Override
   public void onDetectorStarted(Detector detector) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      this.reportDetectorStarted();
   }

   /**
    * This mirrors onActionEvent, but takes the notification and tracking URLs from the detector's params
    * instead of an action's. The analytics event is always reported last.
    */
   @Override
   public void onEventTriggered(Detector detector, ActionContext trackingKey, Map<String, String> urlParams) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      Intrinsics.checkNotNullParameter(trackingKey, "trackingKey");
      Map<String, InteractiveNotification> map = detector.getMethod().getNotifications();
      if (map != null) {
         InteractiveNotification interactiveNotification = map.get(trackingKey.getKey());
         if (interactiveNotification != null) {
            this.notificationHelper.show(interactiveNotification.getTitle(), interactiveNotification.getText(), interactiveNotification.getImageUrl(), Boolean.TRUE, null);
         }
      }

      List<String> trackingUrls = detector.getMethod().getTracking().get(trackingKey.getKey());
      if (trackingUrls != null) {
         this.fireTrackingUrls(trackingUrls, this.buildQueryString(urlParams));
      }

      this.reportEventFired(trackingKey);
   }

   @Override
   public void onDetected(Detector detector, final int actionId) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      // Computed once, before branching, so both the background and foreground paths and the
      // choice to run a skip action rest on the same value.
      boolean skipAllowed = this.isSkipAllowed();
      ActionDispatcher action;
      // In the background on Android 10+, only extend and skip actions run right away; the rest are queued
      if (!AppContextHolder.isInForeground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         action = this.actions.get(actionId);
         if (action != null) {
            if (action instanceof ExtendMediaAction) {
               action.execute();
            } else if (action instanceof SkipAction) {
               if (!skipAllowed) {
                  action.execute();
               }
            } else {
               // Queued actions are added to the shared InteractivityManager list and are not
               // executed here.
               InteractivityManager.INSTANCE.getActiveActions().add(this.actions.get(actionId));
            }
         }
      } else {
         action = this.actions.get(actionId);
         if (action != null) {
            boolean isSkipAction;
            if (action instanceof SkipAction) {
               isSkipAction = true;
            } else {
               isSkipAction = false;
            }

            // Equivalent to "not (skip action and skip allowed)". When skipping is allowed, a
            // SkipAction is not run here, and the delayed skip below handles the ad instead.
            if (isSkipAction && !skipAllowed || !isSkipAction) {
               action.execute();
            }
         }
      }

      // Posted on every detection, even for an unknown id or a non-skip action. After 1000 ms on
      // the main looper, skipAdIfAllowed decides whether to skip. The anonymous Runnable holds
      // this manager strongly until it runs.
      final InteractiveManager manager = this;
      (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
         @Override
         public final void run() {
            InteractiveManager.runDelayedSkip(manager);
         }
      }, 1000L);
      // Sent right away, so the "detected" event always comes before any skip done by the delayed
      // Runnable.
      this.reportDetected(actionId);
   }

   @Override
   public void onDetectorPaused(Detector detector) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      this.reportDetectorPaused();
   }

   @Override
   public void onInteractivityEvent(ActionDispatcher action, SkipOption interactivityEvent) {
      Intrinsics.checkNotNullParameter(action, "action");
      Intrinsics.checkNotNullParameter(interactivityEvent, "interactivityEvent");
      // Dispatch depends on the enum's declaration order. Case 1 skips the ad, case 2 plays a
      // media file, case 0 only forwards the event, and any other value does nothing.
      switch (interactivityEvent.ordinal()) {
         // Unlike skipAdIfAllowed, this skips with no check of isSkipAllowed or adSkipped, and it
         // does not set the flag.
         case 1:
            WeakReference<InteractiveListener> skipReference = this.listenerRef;
            this.adBaseManager.skipAd();
            if (skipReference == null) {
               break;
            }

            InteractiveListener skipListener = skipReference.get();
            if (skipListener == null) {
               break;
            }

            skipListener.onInteractivityEvent(this, interactivityEvent);
            break;
         case 2:
            // Only PlayMediaFileParams can be played. The params are wrapped in a
            // PlayMediaFileAdapter and handed to the ad manager.
            Params params = action.getActionData().getParams();
            PlayMediaFileParams mediaParams;
            if (params instanceof PlayMediaFileParams) {
               mediaParams = (PlayMediaFileParams)params;
            } else {
               mediaParams = null;
            }

            if (mediaParams == null) {
               // When the params are of another type, this returns before the listener is told, so
               // no media play is reported to it.
               return;
            }

            this.adBaseManager.playMediaFile(new PlayMediaFileAdapter(mediaParams));
            WeakReference<InteractiveListener> mediaReference = this.listenerRef;
            if (mediaReference == null) {
               break;
            }

            InteractiveListener mediaListener = mediaReference.get();
            if (mediaListener == null) {
               break;
            }

            mediaListener.onInteractivityEvent(this, interactivityEvent);
            break;
         // Nothing runs here on the manager's side; the event is only passed on to the listener,
         // if it is still reachable.
         case 0:
            WeakReference<InteractiveListener> reference = this.listenerRef;
            if (reference == null) {
               break;
            }

            InteractiveListener listener = reference.get();
            if (listener == null) {
               break;
            }

            listener.onInteractivityEvent(this, interactivityEvent);
            break;
         default:
            break;
      }

   }

   @Override
   public void onActionFinished(ActionDispatcher action) {
      Intrinsics.checkNotNullParameter(action, "action");
      this.reportActionFinished(action);
   }

   /**
    * Teardown order: the detector and every action are handed null in place of this manager, the
    * listener is told, and only then is the finish reported to analytics. The notification channel
    * stays, as deleting it would take down the notices shown for the detection.
    */
   @Override
   public void onDetectorFinished(Detector detector) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      ((DetectorBase)detector).setListener(null);
      Iterator<ActionDispatcher> iterator = this.actions.values().iterator();

      while(iterator.hasNext()) {
         iterator.next().setListenerRef(null);
      }

      WeakReference<InteractiveListener> reference = this.listenerRef;
      if (reference != null) {
         InteractiveListener listener = reference.get();
         if (listener != null) {
            listener.onManagerFinished(this);
         }
      }

      this.reportDetectorFinished();
   }

   @Override
   public void onDetectorResumed(Detector detector) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      this.reportDetectorResumed();
   }

   @Override
   public void onDetectorError(Detector detector, Error error) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      Intrinsics.checkNotNullParameter(error, "error");
      this.reportDetectionError(error);
      this.skipAdIfAllowed();
   }

   @Override
   public void onDetectorStopped(Detector detector) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      this.reportDetectorStopped();
   }

   @Override
   public boolean shouldInterceptUrl(Uri couponUri) {
      Intrinsics.checkNotNullParameter(couponUri, "couponUri");
      WeakReference<InteractiveListener> reference = this.listenerRef;
      boolean handled;
      if (reference != null) {
         InteractiveListener listener = reference.get();
         if (listener != null) {
            handled = listener.handleCouponUri(this, couponUri);
            return handled;
         }
      }

      handled = false;
      return handled;
   }

   @Override
   public void onDetectorNotDetected(Detector detector) {
      Intrinsics.checkNotNullParameter(detector, "detector");
      this.skipAdIfAllowed();
      this.reportDetectorNotDetected();
   }

   /**
    * Forwards a fixed set of player states to the detector when it is a DetectorBase, and ignores
    * every other state. Starting creates the notification channel, and CompletedEvent deletes it.
    */
   public final void onPlaybackStateChanged(AdEventType newState) {
      Intrinsics.checkNotNullParameter(newState, "newState");
      Detector currentDetector;
      if (Intrinsics.areEqual(newState, CommonEventTypes.Starting.INSTANCE)) {
         // The channel is created before the detector sees Starting, so notifications shown during
         // detection have a channel to post to.
         this.notificationHelper.createChannel(false);
         currentDetector = this.detector;
         DetectorBase startedDetector;
         if (currentDetector instanceof DetectorBase) {
            startedDetector = (DetectorBase)currentDetector;
         } else {
            startedDetector = null;
         }

         if (startedDetector == null) {
            return;
         }
      } else if (Intrinsics.areEqual(newState, CommonEventTypes.CompletedEvent.INSTANCE)) {
         // The detector sees CompletedEvent before the channel is deleted. The return that follows
         // keeps the shared forwarding at the bottom from sending the state a second time.
         currentDetector = this.detector;
         DetectorBase completedDetector;
         if (currentDetector instanceof DetectorBase) {
            completedDetector = (DetectorBase)currentDetector;
         } else {
            completedDetector = null;
         }

         if (completedDetector != null) {
            completedDetector.onStateChanged(newState);
         }

         this.notificationHelper.deleteChannel();
         return;
      } else if (!Intrinsics.areEqual(newState, CommonEventTypes.Paused.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.Resumed.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.Buffering.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.Buffered.INSTANCE) && !Intrinsics.areEqual(newState, AdPosition.FirstQuartile.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.ViewEvent.INSTANCE) && !Intrinsics.areEqual(newState, AdPosition.Midpoint.INSTANCE) && !Intrinsics.areEqual(newState, AdPosition.ThirdQuartile.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.Skipped.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.ImpressionEvent.INSTANCE) && !Intrinsics.areEqual(newState, OtherEvents.VolumeChanged.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.Playing.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.Interrupted.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.Closed.INSTANCE) && !Intrinsics.areEqual(newState, CommonEventTypes.AllAdsCompleted.INSTANCE)) {
         return;
      }

      // Shared forwarding for Starting and the listed states. A detector that is not a
      // DetectorBase receives nothing.
      currentDetector = this.detector;
      DetectorBase detectorBase;
      if (currentDetector instanceof DetectorBase) {
         detectorBase = (DetectorBase)currentDetector;
      } else {
         detectorBase = null;
      }

      if (detectorBase == null) {
         return;
      }

      detectorBase.onStateChanged(newState);
   }

   /**
    * For a DetectorBase, calls finish first and then notifyListener. Any other detector type is
    * left untouched.
    */
   public final void suspendDetector() {
      Detector currentDetector = this.detector;
      DetectorBase detectorBase;
      if (currentDetector instanceof DetectorBase) {
         detectorBase = (DetectorBase)currentDetector;
      } else {
         detectorBase = null;
      }

      if (detectorBase != null) {
         detectorBase.finish();
      }

      if (detectorBase != null) {
         detectorBase.notifyListener();
      }

   }

   @Override
   public boolean equals(Object other) {
      boolean equal = false;
      if (this == other) {
         equal = true;
      } else {
         if (other instanceof InteractiveManager) {
            InteractiveManager that = (InteractiveManager)other;
            if (Intrinsics.areEqual(this.adBaseManager, that.adBaseManager) && Intrinsics.areEqual(this.adData, that.adData) && Intrinsics.areEqual(this.detector, that.detector) && Intrinsics.areEqual(this.actions, that.actions)) {
               equal = true;
            }
         }

         return equal;
      }

      return equal;
   }

   @Override
   public int hashCode() {
      // Combines the four constructor arguments as ((manager*31 + ad)*31 + detector)*31 + actions,
      // matching the fields that equals compares. The null branches yield 0, but the constructor
      // already rejects nulls.
      AdManager manager = this.adBaseManager;
      int result;
      if (manager != null) {
         result = manager.hashCode();
      } else {
         result = 0;
      }

      result *= 31;
      VastAd ad = this.adData;
      int adHash;
      if (ad != null) {
         adHash = ad.hashCode();
      } else {
         adHash = 0;
      }

      result = (result + adHash) * 31;
      Detector currentDetector = this.detector;
      int detectorHash;
      if (currentDetector != null) {
         detectorHash = currentDetector.hashCode();
      } else {
         detectorHash = 0;
      }

      // The variable adHash is reused here to hold the running total, and result is reset to hold
      // the actions map's hash.
      adHash = (result + detectorHash) * 31;
      Map<Integer, ActionDispatcher> actionMap = this.actions;
      result = 0;
      if (actionMap != null) {
         result = actionMap.hashCode();
      }

      return adHash + result;
   }

   @Override
   public String toString() {
      // Prints the four constructor arguments, using the constructor's parameter name for the ad
      // manager.
      return "Interactive(adBaseManagerForModules=" + this.adBaseManager + ", adData=" + this.adData + ", detector=" + this.detector + ", actions=" + this.actions + ")";
   }

   /**
    * Implemented by whoever owns this manager and attached through setListener. Every call into it
    * goes through the weak reference, so it receives nothing after it has been collected.
    */
   public interface InteractiveListener {
      void onInteractivityEvent(InteractiveManager manager, SkipOption interactivityEvent);

      void onManagerFinished(InteractiveManager manager);

      boolean handleCouponUri(InteractiveManager manager, Uri couponUri);
   }
}
