/*
 * Collects device and usage data as an ad module: parseConfig turns a raw config into a
 * ConfigDataCollector with each numeric endpoint setting clamped into range, and initialize stores
 * the first config it receives and starts the profile, dynamic, self-declared, location and
 * activity collectors and the scheduler with it. All state lives in static fields shared through
 * the single INSTANCE, so a second initialize only runs its completion. A message-center listener
 * passes urlDecorate events on to the self-declared collector, and the report methods send
 * collector lifecycle events to the app's analytics listener when one is registered.
 */
package app.datacollector;

import com.ad.core.analytics.AnalyticsEvent;
import com.ad.core.analytics.AnalyticsLevels;
import com.adswizz.datacollector.config.ConfigAccelerometer;
import com.adswizz.datacollector.config.ConfigDataCollector;
import com.adswizz.datacollector.config.ConfigDynamic;
import com.adswizz.datacollector.config.ConfigEndpoints;
import com.adswizz.datacollector.config.ConfigGyroscope;
import com.adswizz.datacollector.config.ConfigPolling;
import com.adswizz.datacollector.config.ConfigProfile;
import com.adswizz.datacollector.config.ConfigSelfDeclared;
import com.adswizz.datacollector.config.ConfigTracking;
import com.adswizz.datacollector.config.DataFormatEnum;

import app.notify.AdErrorCodes;

import ad.manager.AdModuleConfig;
import ad.manager.AdModule;

import messaging.MessageCenter;

import analytics.sink.AnalyticsListener;

import activity.ActivityTracker;

import profile.CollectorScheduler;
import datacollector.profile.DynamicCollector;
import datacollector.profile.LocationTracker;
import datacollector.profile.ProfileCollector;
import datacollector.profile.SelfDeclaredCollector;

import kotlin.reflect.KClass;

import context.AppContextHolder;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Class reponsible for collecting data defined by the parameters of {@link ConfigDataCollector}.
 */
public final class DataCollector implements AdModule {
    /**
     * configReceived lets only the first initialize(config, completion) take effect. startedOnce
     * limits the silent profile send to the first initialize.
     */
    private static boolean started;
    private static boolean startedOnce;
    private static boolean configReceived;
    /**
     * Built in the static block but registered with MessageCenter only inside the private
     * initialize, so it receives nothing before collection starts.
     */
    private static final MessageCenter.Listener urlDecorateListener;
    /**
     * The collectors, scheduler and trackers are assigned only in the static block, so the null
     * checks in initialize pass in this code.
     */
    private static ProfileCollector profileCollector;
    private static DynamicCollector dynamicCollector;
    private static SelfDeclaredCollector selfDeclaredCollector;
    private static CollectorScheduler scheduler;
    private static LocationTracker locationTracker;
    private static ActivityTracker activityTracker;
    /**
     * Read by every collector's start call; the first initialize(config, completion) replaces it
     * before those calls run.
     */
    private static ConfigDataCollector config;
    private static String name = "dataCollector";
    /**
     * Kotlin class handle for ConfigDataCollector, looked up once and returned by getConfigClass.
     */
    private static final KClass<ConfigDataCollector> configClass;

    /**
     * Single instance behind a private constructor; it carries no state of its own, since every
     * field is static.
     */
    public static final DataCollector INSTANCE = new DataCollector();

    private DataCollector (){
    }

    static {
        name = "dataCollector";
        // Acts only on the urlDecorate event and ignores any other event name; the Intrinsics
        // checks throw NullPointerException if the sender, event or payload is null.
        urlDecorateListener = (senderName, eventName, additionalData) -> {
            Intrinsics.checkNotNullParameter(senderName, "senderName");
            Intrinsics.checkNotNullParameter(eventName, "event");
            Intrinsics.checkNotNullParameter(additionalData, "payload");
            if (Intrinsics.areEqual(eventName, "urlDecorate")) {
                Object uriValue = additionalData.get("uriString");
                // A payload value of the wrong type is treated as absent rather than raising a
                // ClassCastException.
                String uriString = (String) (!(uriValue instanceof String) ? null : uriValue);
                Object advertisingIdValue = additionalData.get("advertisingID");
                String advertisingId = (String) (!(advertisingIdValue instanceof String) ? null : advertisingIdValue);
                Object limitAdTrackingValue = additionalData.get("isLimitAdTrackingEnabled");
                if (!(limitAdTrackingValue instanceof Boolean)) {
                    limitAdTrackingValue = null;
                }
                Boolean limitAdTrackingEnabled = (Boolean) limitAdTrackingValue;
                // A missing or non-Boolean flag counts as limited tracking; for example, a payload
                // holding the string "false" still yields true.
                boolean limitAdTracking = limitAdTrackingEnabled != null ? limitAdTrackingEnabled.booleanValue() : true;
                // Without a URI nothing is sent, while a missing advertising ID alone still lets
                // the send go ahead with null.
                if (uriString == null) {
                    return;
                }
                SelfDeclaredCollector selfDeclaredCollector = getSelfDeclaredCollector(DataCollector.INSTANCE);
                if (selfDeclaredCollector != null) {
                    selfDeclaredCollector.sendWithoutCallback(uriString, advertisingId, limitAdTracking);

                }
            }
        };
        profileCollector = new ProfileCollector();
        dynamicCollector = new DynamicCollector();
        selfDeclaredCollector = new SelfDeclaredCollector();
        scheduler = new CollectorScheduler();
        locationTracker = new LocationTracker();
        activityTracker = new ActivityTracker();
        // Same default as createDefaultConfig, used until initialize(config, completion) replaces it.
        config = new ConfigDataCollector();
        name = "dataCollector";
        configClass = Reflection.getOrCreateKotlinClass(ConfigDataCollector.class);
    }

    public final ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /**
     * Returns the default config until the first initialize(config, completion) stores its own.
     */
    public final ConfigDataCollector getConfig() {
        return config;
    }

    /**
     * Used by the listener lambda; it returns the same static collector whatever instance is
     * passed in.
     */
    public static final SelfDeclaredCollector getSelfDeclaredCollector(DataCollector dataCollector) {
        return selfDeclaredCollector;
    }

    /**
     * Starts each collector with the current config field, so that field has to be set first,
     * which the public initialize does before calling here. The completion goes only to the
     * scheduler, which decides when to invoke it.
     */
    private final void initialize(Function0<Unit> completion) {
        MessageCenter.INSTANCE.addListener("adswizz-data-collector", urlDecorateListener);
        if (profileCollector != null) {
            profileCollector.start(config);
        }

        if (dynamicCollector != null) {
            dynamicCollector.start(config);
        }

        if (selfDeclaredCollector != null) {
            selfDeclaredCollector.start(config);
        }

        if (locationTracker != null) {
            locationTracker.start(config);
        }

        if (activityTracker != null) {
            activityTracker.start();
        }

        if (scheduler != null) {
            scheduler.start(completion);
        }
        if (!startedOnce)  {
            startedOnce = true;
            if (profileCollector != null) {
                profileCollector.sendProfileSilently();
            }
        }

    }

    /**
     * Sends an INFO event named data-collector-finished whose only parameter is the collector
     * name. If AppContextHolder has no analytics listener, the event is dropped, and a null name
     * throws NullPointerException.
     */
    public final void reportFinished(String collectorName) {
        Intrinsics.checkNotNullParameter(collectorName, "collectorName");
        Map params = new LinkedHashMap();
        params.put("collector", collectorName);
        AnalyticsLevels.AnalyticsSeverity sev = AnalyticsLevels.AnalyticsSeverity.INFO;
        AnalyticsEvent event = new AnalyticsEvent(
                "data-collector-finished",
                "SONAR",
                sev,
                params,
                null);
        AnalyticsListener  listener =AppContextHolder.getAnalyticsListener();
        if (listener != null) {
            listener.trackEvent(event);
        }
    }

    /**
     * Works like reportFinished but at ERROR severity; a null errorCode leaves out the error
     * parameter, and otherwise its raw value is added after passing through String.valueOf.
     */
    public final void reportError(AdErrorCodes.CompanionErrorCode errorCode, String collectorName) {
        Intrinsics.checkNotNullParameter(collectorName, "collectorName");
        // LinkedHashMap keeps collector ahead of error when the parameters are iterated.
        Map params = new LinkedHashMap();
        params.put("collector", collectorName);
        if (errorCode != null) {
            params.put("error", String.valueOf(errorCode.getRawValue()));
        }

        AnalyticsLevels.AnalyticsSeverity sev = AnalyticsLevels.AnalyticsSeverity.ERROR;
        AnalyticsEvent event = new AnalyticsEvent(
                "data-collector-error",
                "SONAR",
                sev,
                params,
                null);
        AnalyticsListener  listener =AppContextHolder.getAnalyticsListener();
        if (listener != null) {
            listener.trackEvent(event);
        }
    }

    /**
     * Same shape as reportFinished, at INFO severity with the event name
     * data-collector-will-start.
     */
    public final void reportWillStart(String collectorName) {
        Intrinsics.checkNotNullParameter(collectorName, "collectorName");
        Map params = new LinkedHashMap();
        params.put("collector", collectorName);
        AnalyticsLevels.AnalyticsSeverity sev = AnalyticsLevels.AnalyticsSeverity.INFO;
        AnalyticsEvent event = new AnalyticsEvent(
                "data-collector-will-start",
                "SONAR",
                sev,
                params,
                null);
        AnalyticsListener  listener =AppContextHolder.getAnalyticsListener();
        if (listener != null) {
            listener.trackEvent(event);
        }
    }

    @Override
    public KClass<ConfigDataCollector> getConfigClass() {
        return configClass;
    }

    @Override
    public AdModuleConfig parseConfig(Object config) {
        Intrinsics.checkNotNullParameter(config, "config");
        ConfigDataCollector configDataCollector = (ConfigDataCollector)(!(config instanceof ConfigDataCollector) ? null : config);
        if (configDataCollector != null) {
            DataFormatEnum format;
            // The buffer size is kept within 225 to 13500, so 100 becomes 225 and 20000 becomes
            // 13500.
            int internalBufferSize = configDataCollector.getEndpoints().getDynamic().getInternalBufferSize();
            if (internalBufferSize < 225) {
                internalBufferSize = 225;
            }
            if (internalBufferSize > 13500) {
                internalBufferSize = 13500;
            }
            // The minimum sampling interval is kept within 10 to 3600 and the maximum within 10 to
            // 86400, each clamped on its own without being compared to the other.
            double samplingIntervalMin = configDataCollector.getEndpoints().getDynamic().getSamplingIntervalMin();
            if (samplingIntervalMin < 10.0) {
                samplingIntervalMin = 10.0;
            }
            if (samplingIntervalMin > 3600.0) {
                samplingIntervalMin = 3600.0;
            }
            double samplingIntervalMax = configDataCollector.getEndpoints().getDynamic().getSamplingIntervalMax();
            if (samplingIntervalMax < 10.0) {
                samplingIntervalMax = 10.0;
            }
            if (samplingIntervalMax > 86400.0) {
                samplingIntervalMax = 86400.0;
            }
            // Sample counts are kept within 0 to 200, so a negative count becomes 0 and 500
            // becomes 200.
            int accelerometerSamples = configDataCollector.getEndpoints().getDynamic().getAccelerometer().getSamples();
            if (accelerometerSamples < 0) {
                accelerometerSamples = 0;
            }
            if (accelerometerSamples > 200) {
                accelerometerSamples = 200;
            }
            int gyroscopeSamples = configDataCollector.getEndpoints().getDynamic().getGyroscope().getSamples();
            if (gyroscopeSamples < 0) {
                gyroscopeSamples = 0;
            }
            if (gyroscopeSamples > 200) {
                gyroscopeSamples = 200;
            }
            // The tracking interval is kept within 10 to 3600.
            double trackingInterval = configDataCollector.getEndpoints().getTracking().getInterval();
            if (trackingInterval < 10.0) {
                trackingInterval = 10.0;
            }
            if (trackingInterval > 3600.0) {
                trackingInterval = 3600.0;
            }
            // The polling interval is kept within 5 to 3600, so 2.5 becomes 5.0.
            double pollingInterval = configDataCollector.getEndpoints().getPolling().getInterval();
            if (pollingInterval < 5.0) {
                pollingInterval = 5.0;
            }
            if (pollingInterval > 3600.0) {
                pollingInterval = 3600.0;
            }
            // The polling timeout is kept within 0.1 to 3600, so a zero or negative timeout
            // becomes 0.1.
            double pollingTimeout = configDataCollector.getEndpoints().getPolling().getTimeout();
            if (pollingTimeout < 0.1) {
                pollingTimeout = 0.1;
            }
            if (pollingTimeout > 3600.0) {
                pollingTimeout = 3600.0;
            }

            // An invalid or missing base URL is replaced by an empty one
            String baseUrl = configDataCollector.getBaseURL();
            try {
                // Only the URL syntax is checked here, since constructing a java.net.URL opens no
                // connection.
                new URL(baseUrl);
            }
            catch (Exception e) {
                baseUrl = "";
            }

            boolean enabled = configDataCollector.getEnabled();
            ConfigProfile configProfile = configDataCollector.getEndpoints().getProfile();

            boolean dynamicEnabled = configDataCollector.getEndpoints().getDynamic().getEnabled();
            format = configDataCollector.getEndpoints().getDynamic().getFormat();
            ConfigAccelerometer accelerometer = new ConfigAccelerometer(accelerometerSamples);
            ConfigGyroscope gyroscope = new ConfigGyroscope(gyroscopeSamples);
            ConfigDynamic configDynamic = new ConfigDynamic(dynamicEnabled, format,
                    internalBufferSize, samplingIntervalMin, samplingIntervalMax, accelerometer, gyroscope);
            boolean trackingEnabled = configDataCollector.getEndpoints().getTracking().getEnabled();
            DataFormatEnum trackingFormat = configDataCollector.getEndpoints().getTracking().getFormat();
            ConfigTracking configTracking = new ConfigTracking(trackingEnabled, trackingFormat, trackingInterval);
            boolean pollingEnabled = configDataCollector.getEndpoints().getPolling().getEnabled();
            DataFormatEnum pollingFormat = configDataCollector.getEndpoints().getPolling().getFormat();
            ConfigPolling configPolling = new ConfigPolling(pollingEnabled, pollingFormat, pollingInterval, pollingTimeout);
            boolean selfDeclaredEnabled = configDataCollector.getEndpoints().getSelfDeclared().getEnabled();
            DataFormatEnum selfDeclaredFormat = configDataCollector.getEndpoints().getSelfDeclared().getFormat();
            ConfigSelfDeclared configSelfDeclared = new ConfigSelfDeclared(selfDeclaredEnabled, selfDeclaredFormat);
            ConfigEndpoints configEndpoints = new ConfigEndpoints(configProfile, configDynamic, configTracking, configPolling, configSelfDeclared);
            return new ConfigDataCollector(enabled, baseUrl, configEndpoints);

        }
        return new ConfigDataCollector();
    }

    @Override
    public void initialize(AdModuleConfig config, Function0<Unit> completion) {
        // The cast throws ClassCastException if a different AdModuleConfig type is passed.
        ConfigDataCollector conf = (ConfigDataCollector)config;
        // Only the first call stores its config and starts collection, handing its completion on
        // to the scheduler.
        if (!configReceived) {
            configReceived = true;
            this.config = conf;
            if (!started) {
                // The scheduler runs completion once the polling is set up.
                initialize(completion);
            }
        } else if (completion != null) {
            // Later calls keep the first config and invoke a non-null completion right away.
            completion.invoke();
        }
    }

    /**
     * The module id is the fixed string dataCollector.
     */
    @Override
    public String getModuleId() {
        return name;
    }

    /**
     * Returns a new default on each call, the same value parseConfig falls back to.
     */
    @Override
    public AdModuleConfig createDefaultConfig() {
        return new ConfigDataCollector();
    }

}
