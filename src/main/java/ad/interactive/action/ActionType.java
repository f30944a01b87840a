/*
 * Maps each action's JSON type string to the params class its payload is read into. fromValue
 * turns an incoming string back into a constant.
 */
package ad.interactive.action;

import com.adswizz.interactivead.internal.model.BrowseParams;
import com.adswizz.interactivead.internal.model.CalendarParams;
import com.adswizz.interactivead.internal.model.DownloadImageParams;
import com.adswizz.interactivead.internal.model.DownloadPassParams;
import com.adswizz.interactivead.internal.model.NavigateParams;
import com.adswizz.interactivead.internal.model.Params;
import com.adswizz.interactivead.internal.model.PermissionParams;
import com.adswizz.interactivead.internal.model.PlayMediaFileParams;
import com.adswizz.interactivead.internal.model.SendEmailParams;

/**
 * Action kinds; the ordinal picks the action class in InteractivityManager and the value is the
 * JSON "type". Skip takes no params.
 */
public enum ActionType {
    /**
     * getParamsClass() returns null for SKIP, so code that deserializes params must handle that
     * case first.
     */
    SKIP("skip", null),
    BROWSE("browse", BrowseParams.class),
    DOWNLOAD_PASS("downloadPass", DownloadPassParams.class),
    DOWNLOAD_IMAGE_FILE("downloadImageFile", DownloadImageParams.class),
    CALENDAR("calendar", CalendarParams.class),
    PERMISSION("permission", PermissionParams.class),
    SEND_EMAIL("sendEmail", SendEmailParams.class),
    PLAY_MEDIA_FILE("playMediaFile", PlayMediaFileParams.class),
    NAVIGATE("navigate", NavigateParams.class),
    /**
     * PLAY_MEDIA_FILE and EXTEND_MEDIA_FILE share PlayMediaFileParams, so only the type string
     * tells their payloads apart.
     */
    EXTEND_MEDIA_FILE("extendMediaFile", PlayMediaFileParams.class);

    private final String value;
    private final Class<? extends Params> paramsClass;

    /**
     * Reordering or inserting constants shifts the ordinals and so changes which action class each
     * one selects.
     */
    ActionType(String value, Class<? extends Params> paramsClass) {
        this.value = value;
        this.paramsClass = paramsClass;
    }

    public String getValue() {
        return value;
    }

    public Class<? extends Params> getParamsClass() {
        return paramsClass;
    }

    /**
     * Scans the constants in declaration order and compares case-sensitively. An unknown or null
     * value returns null. For example, "browse" gives BROWSE while "Browse" gives null.
     */
    public static ActionType fromValue(String value) {
        for (ActionType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
